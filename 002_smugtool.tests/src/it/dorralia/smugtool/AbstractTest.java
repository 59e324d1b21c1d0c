/*
 * Base class for JUnit tests that work on a fixture project in the workspace. Before each test it
 * opens the project named at construction, finds it among the workspace projects, wraps it as a
 * Java project and collects all its methods. Subclasses then look methods up by id, build mutant
 * pools from them with chosen operators, and check a mutant's method id, start position, length
 * and replacement in a single call.
 */
package it.dorralia.smugtool;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IMutant;
import it.dorralia.smugtool.entities.mutation.generators.CompositeMutantGenerator;
import it.dorralia.smugtool.entities.parsering.JavaProjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.junit.Assert;
import org.junit.Before;

public abstract class AbstractTest {

	protected IJavaProject javaProject;
	protected List<MethodBean> methods;
	protected String projectName;
	
	public AbstractTest(String projectName) {
		this.projectName = projectName;
	}
	
	@Before
	public void setUp() throws Exception {
		// Opening must come first so that the project is among the workspace projects searched
		// below. If no project matches the name, javaProject and methods keep their previous
		// values, which are null on the first run.
		FixtureProjects.open(projectName);
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();
		for (IProject iProject : projects) {
			if (iProject.getName().equals(projectName)) {
				this.javaProject = JavaCore.create(iProject);
				this.methods = JavaProjectUtils.getAllMethods(javaProject);
			}
		}
	}
	
	/**
	 * Checks run in the order method id, start offset, length, replacement text, and the first
	 * mismatch ends the test.
	 */
	protected void assertEquals(IMutant actMutants, String expMethodId, int expStartPos,
			int expLength, String expMutatedContent) {
		Assert.assertEquals(expMethodId, actMutants.getMutatedMethod().getId());
		Assert.assertEquals(expStartPos, actMutants.getStartPos());
		Assert.assertEquals(expLength, actMutants.getLength());		
		Assert.assertEquals(expMutatedContent, actMutants.getReplacement());
	}

	/**
	 * The pool that the given operators generate for the methods of the given ids.
	 */
	protected CompositeMutant generateMutantPool(List<String> operators, String... methodIds) {
		// Each id is resolved through getMethod, so an unknown id puts a null entry into the list
		// handed to the generator.
		List<MethodBean> mutatedMethods = new ArrayList<MethodBean>();
		for (String methodId : methodIds) {
			mutatedMethods.add(getMethod(methodId));
		}
		CompositeMutantGenerator generator = new CompositeMutantGenerator(mutatedMethods, operators);
		generator.generate();
		return generator.getMutantPool();
	}

	/**
	 * Linear scan over the methods gathered in setUp that returns the first method whose id equals
	 * the argument, or null when none does.
	 */
	protected MethodBean getMethod(String id) {
		Iterator<MethodBean> iterator = methods.iterator();
		while (iterator.hasNext()) {
			MethodBean method = iterator.next();
			if (method.getId().equals(id)) {
				return method;
			}
		}
		return null;				
	}
		
}
