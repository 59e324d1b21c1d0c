package it.dorralia.smugtool.entities.testing;

import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.IMutant;
import it.dorralia.smugtool.entities.mutation.MutantException;
import it.dorralia.smugtool.entities.mutation.Mutator;
import it.dorralia.smugtool.launching.DebugElementKindEventWaiter;
import it.dorralia.smugtool.launching.DebugEventWaiter;
import it.dorralia.smugtool.persistence.DAOTXTTestSuite;
import it.dorralia.smugtool.persistence.DAOXMLCoverage;
import it.dorralia.smugtool.persistence.PersistenceException;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.util.Set;

import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;

public class Tester {

	// Launch configuration stored in the Eclipse environment
	private ILaunchConfiguration conf;
	
	/**
	 * Constructs a Tester with the given launch configuration.
	 */
	public Tester(ILaunchConfiguration conf) {
		this.conf = conf;
	}

	/**
	 * Performs the test suite execution and returns the outcome.
	 * @return the test suite outcome
	 * @throws TestSuiteException if any error occurs
	 */
	public TestSuite exercise() throws TestSuiteException {
		try {	
			System.out.println("  - Building the original project");
			// Building the original project
			String javaProjectName = conf.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
			IJavaProject javaProject = WorkspaceUtils.getJavaProject(javaProjectName);
			// The clean build comes before the full build, so the launch runs freshly compiled
			// classes rather than stale output.
			WorkspaceUtils.build(javaProject, IncrementalProjectBuilder.CLEAN_BUILD);	
			WorkspaceUtils.build(javaProject, IncrementalProjectBuilder.FULL_BUILD);		
			
			System.out.println("  - Executing the original project");
			// Executing the original project
			DebugEventWaiter waiter = new DebugElementKindEventWaiter(DebugEvent.TERMINATE, IProcess.class);
			waiter.setTimeout(0);
			conf.launch(ILaunchManager.RUN_MODE, null);
			waiter.waitForEvent();
			DebugEvent event = waiter.getEvent();
			IProcess process = (IProcess) event.getSource();
			int status = process.getExitValue();
			// Exit codes: 1 means test classes were not found, 2 means an execution error, and 3
			// means a timeout. For the unmutated project all three abort. Any other value falls
			// through to reading the result file.
			if (status == 1) {
				throw new TestSuiteException("Some test classes have not been found. Following the command line attributes: " + process.getAttribute(IProcess.ATTR_CMDLINE));
			}
			if (status == 2) {
				throw new TestSuiteException("An error has occurred when executing the project. Following the command line attributes: " + process.getAttribute(IProcess.ATTR_CMDLINE));
			}
			if (status == 3) {
				throw new TestSuiteException("Timeout has occurred too early. The value of a timeout should be greater then the time to execute the test suite. Following the command line attributes: "
						+ process.getAttribute(IProcess.ATTR_CMDLINE));
			} 

			
			System.out.println("  - Saving the result");
			// Saving test suite result
			return DAOTXTTestSuite.load(conf.getAttribute(Constants.ATTR_OUT_FILE, "")); 
			
		} catch (CoreException | PersistenceException e) {
			throw new TestSuiteException(e);
		}
	}
	
	/**
	 * Mutates the project, runs the suite and sets the mutant's status. A failed mutation gives
	 * COMPILE_ERROR and exit 3 gives TIMED_OUT. Any failing test gives KILLED with those tests,
	 * otherwise ALIVE. Exits 1 and 2 throw. Returns null unless the result file was loaded.
	 */
	public TestSuite exercise(AbstractMutant mutant) throws TestSuiteException {
		TestSuite testSuite = null;
		Mutator mutator = null;
		try {
			
			String javaProjectName = conf.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
			IJavaProject javaProject = WorkspaceUtils.getJavaProject(javaProjectName);		
			ICompilationUnit cu = AbstractMutant.getCompilationUnit(javaProject, mutant);			
			mutator = new Mutator(cu, javaProject);
						
			// Mutating the project 
			System.out.println("  - Mutating the project with " + mutant);
			boolean outcome = mutator.mutate(mutant);
			System.out.println("  - The project was mutated");
			
			// A false result from mutate is recorded as COMPILE_ERROR and the suite is not
			// launched.
			if (!outcome) {
				mutant.setStatus(IMutant.Status.COMPILE_ERROR);
			} else {  
				System.out.println("  - Executing the mutated project");
				// Executing the mutated project
				DebugEventWaiter waiter = new DebugElementKindEventWaiter(DebugEvent.TERMINATE, IProcess.class);
				waiter.setTimeout(0);
				conf.launch(ILaunchManager.RUN_MODE, null);
				waiter.waitForEvent();
				DebugEvent event = waiter.getEvent();
				IProcess process = (IProcess) event.getSource();
				int status = process.getExitValue();
				if (status == 1) {
					throw new TestSuiteException("Some test classes have not been found. Following the command line attributes: " + process.getAttribute(IProcess.ATTR_CMDLINE));
				}
				if (status == 2) {
					throw new TestSuiteException("An error has occurred when executing the project. Following the command line attributes: " + process.getAttribute(IProcess.ATTR_CMDLINE));
				}
				// Unlike exercise(), exit code 3 is a result for the mutant here, not an error.
				if (status == 3) {
					mutant.setStatus(IMutant.Status.TIMED_OUT);
				} else {
				
					// Searching the results
					try {
						testSuite = DAOTXTTestSuite.load(conf.getAttribute(Constants.ATTR_OUT_FILE, ""));
						// Searching the killing test
						Set<TestCase> killedTests = testSuite.searchFailedTestCases();
						if (killedTests.isEmpty()) {
							mutant.setStatus(IMutant.Status.ALIVE);
						} else {
							mutant.setStatus(IMutant.Status.KILLED);	
							mutant.setKilligTests(killedTests);
						}
					} catch (PersistenceException pe) {
						// If the results cannot be loaded the mutant is considered alive
						mutant.setStatus(IMutant.Status.ALIVE);
						// testSuite stays null here, so the caller gets null for this ALIVE
						// mutant.
						pe.printStackTrace();
					}
				}
			}
			
		} catch (CoreException | MutantException e) {
			throw new TestSuiteException(e);
		} 		
		finally {
			// The undo runs on every path, including thrown exceptions. An exception from undo
			// replaces any exception already propagating.
			try {
				// mutator is still null if reading the configuration or finding the compilation
				// unit threw.
				if (mutator != null) {
					mutator.undo();
				}
			} catch (MutantException e) {
				throw new TestSuiteException(e);
			}
		}
		
		System.out.println("  - The mutant is " + mutant.getStatus());
		return testSuite;
	}

	/**
	 * Gets the Java project under test.
	 * 
	 * @return the project under test
	 * @throws CoreException
	 */
	public IJavaProject getProjectUnderTest() throws CoreException {
		String javaProjectName = conf.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
		return WorkspaceUtils.getJavaProject(javaProjectName);
	}

	/**
	 * Disables the test classes detection at runtime of the test suite
	 * execution.
	 * @throws CoreException
	 */
	public void disableTestClassesDetection() throws CoreException {
		// Update the launch configuration working copy
		ILaunchConfigurationWorkingCopy copy = conf.getWorkingCopy();
		// The flag is inverted: true disables detection and false enables it.
		copy.setAttribute(Constants.TEST_CLASSES_DETECTION, true);
		copy.doSave();
	}

	/**
	 * Enables the test classes detection at runtime of the test suite
	 * execution.
	 * @throws CoreException
	 */
	public void enableTestClassesDetection() throws CoreException {
		// Update the launch configuration working copy
		ILaunchConfigurationWorkingCopy copy = conf.getWorkingCopy();
		copy.setAttribute(Constants.TEST_CLASSES_DETECTION, false);
		copy.doSave();
	}
	
	/**
	 * Enables the code coverage analysis at runtime of the test suite
	 * execution.
	 * @throws CoreException
	 */
	public void enableCodeCoverage() throws CoreException {
		// Update the launch configuration working copy
		ILaunchConfigurationWorkingCopy copy = conf.getWorkingCopy();
		copy.setAttribute(Constants.CODE_COV, true);
		copy.doSave();
	}
	
	/**
	 * Disables the code coverage analysis at runtime of the test suite
	 * execution.
	 * @throws CoreException
	 */
	public void disableCodeCoverage() throws CoreException {
		// Update the launch configuration working copy
		ILaunchConfigurationWorkingCopy copy = conf.getWorkingCopy();
		copy.setAttribute(Constants.CODE_COV, false);
		copy.doSave();
	}
	
	/**
	 * Gets the last coverage data collected at runtime of the test suite
	 * execution.
	 * @throws CoreException 
	 * @throws PersistenceException 
	 */
	public Coverage getLastCoverage() throws PersistenceException, CoreException {
		return DAOXMLCoverage.load(conf.getAttribute(Constants.ATTR_CODE_COV_OUT_FILE, ""));
	}
}
