/*
 * Tests MutantPoolCreation, which mutates only methods whose code differs between a previous and a
 * current set of source roots. The previous version is a copy of the fixture with the operands of
 * plus and conditionalOr swapped. The helper runs the creation, reloads the saved pool file and
 * returns the set of mutated method ids. Without a tester both changed methods are mutated; with
 * one, only plus, the changed method the tests run.
 */
package it.dorralia.smugtool.actions;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.Activator;
import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.FixtureProjects;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;
import it.dorralia.smugtool.entities.testing.Tester;
import it.dorralia.smugtool.persistence.DAOXMLIComponent;
import it.dorralia.smugtool.persistence.IOUtils;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.junit.Assert;
import org.junit.Test;

public class MutantPoolCreationTest extends AbstractTest {

	/**
	 * Method ids take the form package.Class#method(parameter types), the same form
	 * getMutatedMethod().getId() returns.
	 */
	private static final String CLASS1 = "src/testMutantExecution/Class1.java";
	private static final String PLUS = "testMutantExecution.Class1#plus(int,int)";
	private static final String CONDITIONAL_OR = "testMutantExecution.Class1#conditionalOr(boolean,boolean)";

	public MutantPoolCreationTest() {
		super("testMutantExecution");
	}

	/**
	 * The previous version differs in plus and in conditionalOr, which no test runs.
	 */
	@Test
	public void testMutatesChangedMethods() throws Exception {
		// The replacements come in pairs: a + b becomes b + a, and a || b becomes b || a.
		IJavaProject prevJavaProject = FixtureProjects.copy(javaProject, projectName + "_prev", CLASS1,
				"return a + b;", "return b + a;", "return a || b;", "return b || a;");
		IPath homeJavaProject = Activator.getDefault().getPluginLocation().append(projectName);
		IOUtils.createFolder(homeJavaProject, false);

		// A null tester means no coverage filter applies. The second call overwrites the same pool
		// file, which createPool then reloads.
		Assert.assertEquals(new HashSet<String>(Arrays.asList(PLUS, CONDITIONAL_OR)),
				createPool(prevJavaProject, homeJavaProject, null));
		// with a tester only the covered plus is mutated
		Tester tester = new Tester(WorkspaceUtils.getSMUGConfiguration(projectName));
		Assert.assertEquals(new HashSet<String>(Arrays.asList(PLUS)), createPool(prevJavaProject, homeJavaProject, tester));
	}

	/**
	 * Returns the ids of the methods that the saved pool mutates.
	 */
	private Set<String> createPool(IJavaProject prevJavaProject, IPath homeJavaProject, Tester tester) throws Exception {
		// Only the src folder of each project is compared.
		new MutantPoolCreation(sourceRoots(prevJavaProject), sourceRoots(javaProject), Arrays.asList("AOP", "LCC"),
				homeJavaProject, tester).run(new NullProgressMonitor());
		Set<String> methodIds = new HashSet<String>();
		// A method with several mutants adds the same id several times, and the set collapses
		// them.
		for (IComponent mutant : DAOXMLIComponent.load(homeJavaProject.append(Constants.MUTANT_POOL_FILE_NAME).toOSString()).getChildren()) {
			methodIds.add(((AbstractMutant) mutant).getMutatedMethod().getId());
		}
		return methodIds;
	}

	private List<IPackageFragmentRoot> sourceRoots(IJavaProject project) {
		return Arrays.asList(project.getPackageFragmentRoot(project.getProject().getFolder("src")));
	}
}
