/*
 * Checks that DAOTXTTestSuite reads the outcome file under test-resources into a TestSuite, and
 * that a save followed by a reload keeps the same data. Both tests assert the same three named
 * cases, each with its outcome and run time, and look them up by exact name through findTestCase.
 */
package it.dorralia.smugtool.persistence;

import it.dorralia.smugtool.entities.testing.TestCase;
import it.dorralia.smugtool.entities.testing.TestSuite;

import java.io.File;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class DAOTXTTestSuiteTest {

    String base = "test-resources";

    /**
     * The path is relative, so it resolves against the working directory the tests run from. The
     * file must describe exactly three test cases.
     */
    String fileName = base + File.separator + "testOutcomes.txt";

    @Test
    public void testLoad() throws Exception {
        TestSuite testSuite = DAOTXTTestSuite.load(fileName);
        Set<TestCase> testCases = testSuite.getTestCases();
        Assert.assertEquals(3, testCases.size());
        TestCase testCase = findTestCase(testSuite, "it.dorralia.tennisgame.test.GameTest#scoreShouldBeDuece");
        Assert.assertEquals(TestCase.Outcome.FAILURE, testCase.getOutcome());
        Assert.assertEquals(2, testCase.getRunTime());
        testCase = findTestCase(testSuite, "it.dorralia.tennisgame.test.GameTest#firstPlayerShouldHaveHardWin");
        Assert.assertEquals(TestCase.Outcome.SUCCESS, testCase.getOutcome());
        Assert.assertEquals(543, testCase.getRunTime());
        testCase = findTestCase(testSuite, "it.dorralia.tennisgame.test.GameTest#atTheBeginningBothPlayersShouldHaveScoreEqualsToLove");
        Assert.assertEquals(TestCase.Outcome.SUCCESS, testCase.getOutcome());
        Assert.assertEquals(0, testCase.getRunTime());
    }

    @Test
    public void testSave() throws Exception {
        TestSuite testSuite = DAOTXTTestSuite.load(fileName);
        // The copy is written to the system temporary directory, so repeated runs overwrite the
        // same file. The reload below reads only this copy, so the assertions show the save wrote
        // every field the loader needs.
        String newFileName = System.getProperty("java.io.tmpdir") + File.separator + "newOut.txt";
        DAOTXTTestSuite.save(testSuite, newFileName);

        testSuite = DAOTXTTestSuite.load(newFileName);
        Set<TestCase> testCases = testSuite.getTestCases();
        Assert.assertEquals(3, testCases.size());
        TestCase testCase = findTestCase(testSuite, "it.dorralia.tennisgame.test.GameTest#scoreShouldBeDuece");
        Assert.assertEquals(TestCase.Outcome.FAILURE, testCase.getOutcome());
        Assert.assertEquals(2, testCase.getRunTime());
        testCase = findTestCase(testSuite, "it.dorralia.tennisgame.test.GameTest#firstPlayerShouldHaveHardWin");
        Assert.assertEquals(TestCase.Outcome.SUCCESS, testCase.getOutcome());
        Assert.assertEquals(543, testCase.getRunTime());
        testCase = findTestCase(testSuite, "it.dorralia.tennisgame.test.GameTest#atTheBeginningBothPlayersShouldHaveScoreEqualsToLove");
        Assert.assertEquals(TestCase.Outcome.SUCCESS, testCase.getOutcome());
        Assert.assertEquals(0, testCase.getRunTime());
    }

    /**
     * Linear scan by exact name that returns null when no case matches. A missing name therefore
     * shows up as a NullPointerException at the next getOutcome call rather than as an assertion
     * failure.
     */
    private TestCase findTestCase(TestSuite testSuite, String name) {
        for (TestCase testCase : testSuite.getTestCases()) {
            if (testCase.getName().equals(name)) {
                return testCase;
            }
        }
        return null;
    }

}
