/*
 * Tests MutantGroupsCreation on the testMutantExecution fixture. A pool of AOP and LCC mutants for
 * plus and conditionalOr is run through a Tester built on the project's configuration. The first
 * test checks the saved test suite and the groups that come out. The second test uses a copy whose
 * plus subtracts, so an original test fails, and expects the creation to stop with an
 * InterruptedException.
 */
package it.dorralia.smugtool.actions;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.FixtureProjects;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;
import it.dorralia.smugtool.entities.mutation.IMutant;
import it.dorralia.smugtool.entities.testing.Tester;
import it.dorralia.smugtool.persistence.DAOTXTTestSuite;
import it.dorralia.smugtool.persistence.IOUtils;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.util.Arrays;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Assert;
import org.junit.Test;

public class MutantGroupsCreationTest extends AbstractTest {

	public MutantGroupsCreationTest() {
		super("testMutantExecution");
	}

	/**
	 * A fresh pool is built on each call, so the two tests never share mutant statuses.
	 */
	private CompositeMutant createPool() {
		return generateMutantPool(Arrays.asList("AOP", "LCC"), "testMutantExecution.Class1#plus(int,int)",
				"testMutantExecution.Class1#conditionalOr(boolean,boolean)");
	}

	/**
	 * The pool holds three killable mutants of plus and the live one of conditionalOr.
	 */
	@Test
	public void testGroupsHoldKilledMutants() throws Exception {
		Tester tester = new Tester(WorkspaceUtils.getSMUGConfiguration(projectName));
		// the project's folder, which the mutant pool creation makes before
		IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(projectName);
		IOUtils.createFolder(homeJavaProject, false);
		MutantGroupsCreation creation = new MutantGroupsCreation(tester, 2, 2, createPool());
		creation.run(new NullProgressMonitor());

		// Five results matches the five tests that SMUGLaunchConfigurationDelegateTest counts for
		// this fixture.
		Assert.assertEquals(5, DAOTXTTestSuite.load(homeJavaProject.append(Constants.TEST_SUITE_FILE).toOSString()).size());
		// Every grouped mutant must be KILLED, so the live conditionalOr mutant is in neither of
		// the two groups.
		Assert.assertEquals(2, creation.getMutantGroups().size());
		for (CompositeMutant group : creation.getMutantGroups()) {
			for (IComponent mutant : group.getChildren()) {
				Assert.assertEquals(IMutant.Status.KILLED, ((IMutant) mutant).getStatus());
			}
		}
	}

	@Test
	public void testFailingOriginalTestStops() throws Exception {
		String failingName = projectName + "_failing";
		// The guard skips both steps once the copy exists. Without it, createLaunchConfiguration
		// would add and launch a second configuration on each run.
		if (!WorkspaceUtils.getJavaProject(failingName).exists()) {
			// Turning a + b into a - b makes the fixture's test of plus fail on the unmutated
			// code.
			FixtureProjects.copy(javaProject, failingName, "src/testMutantExecution/Class1.java", "return a + b;", "return a - b;");
			FixtureProjects.createLaunchConfiguration(failingName);
		}
		Tester tester = new Tester(WorkspaceUtils.getSMUGConfiguration(failingName));
		try {
			new MutantGroupsCreation(tester, 2, 2, createPool()).run(new NullProgressMonitor());
			Assert.fail("a failing original test must stop the creation");
		} catch (InterruptedException e) {
			// The message is compared exactly, so any change to its wording breaks this test.
			Assert.assertEquals("Some test cases are failed", e.getMessage());
		}
	}
}
