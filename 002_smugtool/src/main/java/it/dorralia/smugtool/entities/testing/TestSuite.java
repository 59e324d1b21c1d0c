package it.dorralia.smugtool.entities.testing;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TestSuite {

	// Set of test cases that compose this test suite
	private Set<TestCase> testCases;
	
	/**
	 * Constructs a TestSuite specifying its test cases.
	 * @param testCases the test cases of this test suite
	 */
	public TestSuite(Set<TestCase> testCases) {
		// The given set is kept by reference, so add() also changes the caller's set. A null set
		// makes add, size and both scans throw.
		this.testCases = testCases;
	}

	/**
	 * Constructs an empty TestSuite.
	 */
	public TestSuite() {
		this.testCases = new HashSet<TestCase>();
	}
	
	/**
	 * Gets the test cases that compose this test suite.
	 * @return the test cases
	 */
	public Set<TestCase> getTestCases() {
		// Returns the live set, so changes made by the caller show up in this suite.
		return testCases;
	}

	/**
	 * Adds the specified test to this test suite.
	 * @param testCase the test case to add
	 */
	public void add(TestCase testCase) {
		testCases.add(testCase);
	}
	
	/**
	 * Searches and selects the failed test cases.
	 */
	public Set<TestCase> searchFailedTestCases() {
		Set<TestCase> failedTestCases = new HashSet<TestCase>();
		Iterator<TestCase> it = testCases.iterator();
		while (it.hasNext()) {
			TestCase testCase = it.next();
			// Equality is checked on the outcome, so a test case with a null outcome throws here.
			if (testCase.getOutcome().equals(TestCase.Outcome.FAILURE)) 
				failedTestCases.add(testCase);
		}
		return failedTestCases;
	}
	
	/**
	 * Calculates the total run time of test cases.
	 */
	public long calculateTotalRunTime() {
		// Sum over all test cases; an empty suite gives 0.
		long tot = 0;
		Iterator<TestCase> it = testCases.iterator();
		while (it.hasNext()) {
			TestCase testCase = it.next();
			tot += testCase.getRunTime();
		}
		return tot;
	}
	
	/**
	 * Gets the number of test cases in this test suite.
	 * @return the number of test cases in this test suite
	 */
	public int size() {
		return testCases.size();
	}
}
