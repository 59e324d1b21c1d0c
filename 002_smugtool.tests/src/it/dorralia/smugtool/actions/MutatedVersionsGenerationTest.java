/*
 * Tests MutatedVersionsGeneration, which turns each saved group file into a copied project. Two
 * groups are saved in a temporary folder as 0.xml and 1.xml. The test expects projects named after
 * the fixture with suffix _0 and _1, each holding the original Class1 source with its group's
 * mutants applied. A second run must stop because the _0 copy already exists.
 */
package it.dorralia.smugtool.actions;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IComponent;
import it.dorralia.smugtool.persistence.DAOXMLIComponent;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.junit.Assert;
import org.junit.Test;

public class MutatedVersionsGenerationTest extends AbstractTest {

	public MutatedVersionsGenerationTest() {
		super("testMutantExecution");
	}

	/**
	 * The file is saved as <index>.xml, and the assertions below expect that index as the suffix
	 * of the generated project's name.
	 */
	private void saveGroup(IPath homeMutantGroups, int index, IComponent... mutants) throws Exception {
		CompositeMutant group = new CompositeMutant(null);
		group.addChildren(Arrays.asList(mutants));
		DAOXMLIComponent.save(homeMutantGroups.append(index + ".xml").toOSString(), group);
	}

	/**
	 * Reads the source of the compilation unit that the mutant refers to, looked up in the given
	 * project, so it can read the mutated copies too.
	 */
	private String source(IJavaProject javaProject, AbstractMutant mutant) throws Exception {
		ICompilationUnit compilationUnit = AbstractMutant.getCompilationUnit(javaProject, mutant);
		return compilationUnit.getSource();
	}

	@Test
	public void testGeneratesOneCopyPerGroup() throws Exception {
		// Positions 0, 2 and 3 are picked by index, so the test depends on the order in which
		// generateMutantPool returns mutants.
		List<IComponent> mutants = generateMutantPool(Arrays.asList("AOP", "LCC"), "testMutantExecution.Class1#plus(int,int)",
				"testMutantExecution.Class1#conditionalAnd(boolean,boolean)").getChildren();
		AbstractMutant minus = (AbstractMutant) mutants.get(0);
		AbstractMutant divide = (AbstractMutant) mutants.get(2);
		AbstractMutant or = (AbstractMutant) mutants.get(3);
		// A temporary folder holds only the groups saved here.
		IPath homeMutantGroups = new Path(Files.createTempDirectory("mutant_groups").toString());
		saveGroup(homeMutantGroups, 0, minus, or);
		saveGroup(homeMutantGroups, 1, divide);
		// an entry that is not a group file is passed over
		Files.createFile(homeMutantGroups.append("notes.txt").toFile().toPath());

		new MutatedVersionsGeneration(javaProject, homeMutantGroups).run(new NullProgressMonitor());

		String original = source(javaProject, minus);
		// The expected text is built by applying or first and then minus to the original source.
		Assert.assertEquals(minus.apply(or.apply(original)), source(WorkspaceUtils.getJavaProject(projectName + "_0"), minus));
		Assert.assertEquals(divide.apply(original), source(WorkspaceUtils.getJavaProject(projectName + "_1"), divide));
		// a second run finds the name of its first copy taken
		try {
			// The copies from the first run stay in the workspace, which is what makes this run
			// fail.
			new MutatedVersionsGeneration(javaProject, homeMutantGroups).run(new NullProgressMonitor());
			Assert.fail("an existing copy must stop the generation");
		} catch (InterruptedException e) {
			Assert.assertTrue(e.getMessage(), e.getMessage().contains(projectName + "_0 already exists"));
		}
	}
}
