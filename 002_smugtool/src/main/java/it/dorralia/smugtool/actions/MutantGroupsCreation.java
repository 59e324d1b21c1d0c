/*
 * Progress-reporting operation that first runs the whole test suite of the project under test and
 * stops if any test fails. It then saves that suite as a text file under the plugin location, in a
 * folder named after the project. Next it hands the pool, the tester and the same monitor to a
 * MutantGroupCreator, which splits the pool into at most groupsNum groups of bounded size. The
 * result is read through getMutantGroups after run returns, and until then the list is empty.
 */
package it.dorralia.smugtool.actions;

import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.MutantGroupCreator;
import it.dorralia.smugtool.entities.testing.TestCase;
import it.dorralia.smugtool.entities.testing.TestSuite;
import it.dorralia.smugtool.entities.testing.TestSuiteException;
import it.dorralia.smugtool.entities.testing.Tester;
import it.dorralia.smugtool.persistence.DAOTXTTestSuite;
import it.dorralia.smugtool.persistence.PersistenceException;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class MutantGroupsCreation implements IRunnableWithProgress {

	private Tester tester;
	private int groupsNum;
	private int maxGroupSize;
	private CompositeMutant pool;
	
	private List<CompositeMutant> mutantGroups = new ArrayList<CompositeMutant>();
	
	public MutantGroupsCreation(Tester tester, int groupsNum, int maxGroupSize, CompositeMutant pool) {
		super();
		this.tester = tester;
		this.groupsNum = groupsNum;
		this.maxGroupSize = maxGroupSize;
		this.pool = pool;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// Total work is groupsNum + 1: one unit covers the baseline run below, and the rest is
		// left for the creator, which receives this monitor.
		monitor.beginTask("Creating mutant groups...", groupsNum + 1);
		monitor.subTask("Executing original test suite");		
		try {
			// Run the entire original test suite
			TestSuite originalTestSuite = tester.exercise();
			monitor.worked(1);
			// Check that all test cases are passed
			Set<TestCase> failedTests = originalTestSuite.searchFailedTestCases();
			// The suite must pass fully on the unmutated code. Otherwise run stops with
			// InterruptedException before anything is saved or grouped.
			if (!failedTests.isEmpty()) {
				throw new InterruptedException("Some test cases are failed");
			}
			// Save the test suite
			IJavaProject javaProject = tester.getProjectUnderTest();
			// For a project named demo, the file is test-suite.txt inside the folder demo under
			// the plugin location.
			DAOTXTTestSuite.save(
					originalTestSuite, 
					Activator.getDefault().getPluginLocation().append(javaProject.getElementName()).append(Constants.TEST_SUITE_FILE).toOSString());
			MutantGroupCreator creator = new MutantGroupCreator(pool, tester, monitor);
			mutantGroups = creator.createGroups(groupsNum, maxGroupSize);
			monitor.done();
			
		} catch (TestSuiteException | CoreException | PersistenceException e) {
			// Checked failures become InterruptedException keeping only the message, so the
			// cause's stack trace is not carried along.
			throw new InterruptedException(e.getMessage());
		}
	}

	public List<CompositeMutant> getMutantGroups() {
		return mutantGroups;
	}

}
