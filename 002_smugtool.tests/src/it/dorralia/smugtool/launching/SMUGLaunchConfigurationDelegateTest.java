/*
 * Tests the launch delegate through real runs of the fixture's configuration. The first test runs
 * the tests under coverage through a Tester. It checks the test classes file, the five passing
 * tests, and that plus's line is covered while conditionalOr's is not. The second test launches a
 * copy whose bin folder is gone and expects the runner to exit with code 1.
 */
package it.dorralia.smugtool.launching;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.coverage.CoveredFile;
import it.dorralia.smugtool.entities.testing.TestCase;
import it.dorralia.smugtool.entities.testing.TestSuite;
import it.dorralia.smugtool.entities.testing.Tester;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.junit.Assert;
import org.junit.Test;

public class SMUGLaunchConfigurationDelegateTest extends AbstractTest {

	public SMUGLaunchConfigurationDelegateTest() {
		super("testMutantExecution");
	}

	/**
	 * The launch runs the runner on the test classes file that the delegate writes; under
	 * coverage the coverage file holds the executed lines only.
	 */
	@Test
	public void testLaunchUnderCoverage() throws Exception {
		ILaunchConfiguration conf = WorkspaceUtils.getSMUGConfiguration(projectName);
		Tester tester = new Tester(conf);
		// The finally block turns coverage off again even when exercise throws.
		tester.enableCodeCoverage();
		TestSuite testSuite;
		try {
			testSuite = tester.exercise();
		} finally {
			tester.disableCodeCoverage();
		}

		// The test classes file, named by ATTR_TEST_CLASSES_FILE, lists one class per line, and
		// here it holds only TestClass1.
		Assert.assertEquals(Arrays.asList("testMutantExecution.TestClass1"),
				Files.readAllLines(Paths.get(conf.getAttribute(Constants.ATTR_TEST_CLASSES_FILE, ""))));
		Assert.assertEquals(5, testSuite.size());
		Assert.assertTrue(testSuite.searchFailedTestCases().isEmpty());
		Assert.assertTrue(testSuite.getTestCases().contains(new TestCase("testMutantExecution.TestClass1#testPlus")));

		List<String> source = Files.readAllLines(Paths.get(WorkspaceUtils.getLocation(javaProject)
				.append("src/testMutantExecution/Class1.java").toOSString()));
		CoveredFile coveredFile = tester.getLastCoverage().searchCoveredFile("Class1.java", "testMutantExecution");
		int plusLine = source.indexOf("\t\treturn a + b;") + 1;
		int conditionalOrLine = source.indexOf("\t\treturn a || b;") + 1;
		// isCovered takes a line range, and a single line is given as the same start and end.
		Assert.assertTrue(coveredFile.isCovered(plusLine, plusLine));
		Assert.assertFalse(coveredFile.isCovered(conditionalOrLine, conditionalOrLine));
	}

	/**
	 * Under coverage, a project that is not built yet has no class folder to measure; the runner
	 * still starts, and finds no test class.
	 */
	@Test
	public void testLaunchUnderCoverageWithoutClassFolder() throws Exception {
		// Auto-building is turned off so the copy is not rebuilt, and bin stays missing after it
		// is deleted.
		WorkspaceUtils.disableAutoBuilding();
		IJavaProject unbuilt = WorkspaceUtils.copy(javaProject, projectName + "_unbuilt");
		unbuilt.getProject().getFolder("bin").delete(true, null);
		// The working copy is retargeted at the unbuilt project and launched without doSave, so
		// the saved configuration still points at the fixture.
		ILaunchConfigurationWorkingCopy conf = WorkspaceUtils.getSMUGConfiguration(projectName).getWorkingCopy();
		conf.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, unbuilt.getElementName());
		conf.setAttribute(Constants.CODE_COV, true);
		// The waiter is registered before the launch so that the terminate event cannot be missed.
		DebugEventWaiter waiter = new DebugElementKindEventWaiter(DebugEvent.TERMINATE, IProcess.class);
		conf.launch(ILaunchManager.RUN_MODE, null);
		// 1 is the code MainTest expects when a listed class cannot be found.
		Assert.assertEquals(1, ((IProcess) waiter.waitForEvent().getSource()).getExitValue());
	}
}
