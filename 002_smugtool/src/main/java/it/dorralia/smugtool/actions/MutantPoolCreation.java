/*
 * Builds and saves the mutant pool for the current version of a project. When a tester is given,
 * it first runs the test suite with code coverage enabled to capture coverage data. It then
 * gathers the methods under the previous and the current package fragment roots and keeps those
 * that are new or whose body changed. Mutants are generated for these methods with the chosen
 * operators and the coverage, which is null when there is no tester. The pool is written as XML to
 * mutant_pool.xml under the project's home path, and counts are printed to the console.
 */
package it.dorralia.smugtool.actions;

import it.dorralia.smugtool.Constants;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.generators.CompositeMutantGenerator;
import it.dorralia.smugtool.entities.parsering.JavaProjectUtils;
import it.dorralia.smugtool.entities.testing.TestCase;
import it.dorralia.smugtool.entities.testing.TestSuite;
import it.dorralia.smugtool.entities.testing.TestSuiteException;
import it.dorralia.smugtool.entities.testing.Tester;
import it.dorralia.smugtool.persistence.DAOXMLIComponent;
import it.dorralia.smugtool.persistence.PersistenceException;
import it.dorralia.smugtool.views.Console;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class MutantPoolCreation implements IRunnableWithProgress {

	private List<IPackageFragmentRoot> prevPkgFragmentRoots;
	private List<IPackageFragmentRoot> currPkgFragmentRoots;
	private List<String> mutantOperators;
	private IPath homeJavaProject;
	private Tester tester;

	public MutantPoolCreation(List<IPackageFragmentRoot> prevPkgFragmentRoots, List<IPackageFragmentRoot> currPkgFragmentRoots, 
			List<String> mutantOperators, IPath homeJavaProject, Tester tester) {
		super();
		this.prevPkgFragmentRoots = prevPkgFragmentRoots;
		this.currPkgFragmentRoots = currPkgFragmentRoots;
		this.mutantOperators = mutantOperators;
		this.homeJavaProject = homeJavaProject;
		this.tester = tester;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask("Creating mutant pool...", 100);
		try {
			// Progress is measured out of 100. Without a tester, the two later steps report 50
			// each. With a tester they report 30 each, and the coverage run itself reports nothing
			// before done.
			int work = 50;
			Coverage coverage = null;
			if (tester != null) {
				work = 30;
				monitor.subTask("Getting code coverage info by executing the test suite...");
				tester.enableCodeCoverage();
				TestSuite testSuite;
				try {
					testSuite = tester.exercise();
				} finally {
					tester.disableCodeCoverage();
				}
				coverage = tester.getLastCoverage();
				// Unlike group creation, failed tests here only produce warnings, with one console
				// line per failed test, and the pool is still built.
				Set<TestCase> failedTestCases = testSuite.searchFailedTestCases();
				if (!failedTestCases.isEmpty()) {
					Console.getInstance().println("Some test cases are failed due to the code coverage (see below). "
							+ "This means that the code coverage info could be incomplete.", Console.MSG_WARNING);
					for (TestCase failedTestCase : failedTestCases) {
						Console.getInstance().println("  - " + failedTestCase, Console.MSG_WARNING);	
					}
				}
			}
			monitor.subTask("Detecting changed methods...");
			// Search the set of methods changed from the prev project version
			List<MethodBean> prevMethods = JavaProjectUtils.getAllMethods(prevPkgFragmentRoots);
			List<MethodBean> currMethods = JavaProjectUtils.getAllMethods(currPkgFragmentRoots);
			List<MethodBean> changedMethods = this.computeChangedMethods(prevMethods, currMethods);
			Console.getInstance().println(changedMethods.size() + " changed methods have been identified", Console.MSG_INFORMATION);
			monitor.worked(work);
			
			monitor.subTask("Creating mutants...");
			// Generate the mutant pool
			CompositeMutantGenerator generator = new CompositeMutantGenerator(changedMethods, mutantOperators, coverage);
			generator.generate();
			CompositeMutant mutantPool = generator.getMutantPool();
			DAOXMLIComponent.save(homeJavaProject.append(Constants.MUTANT_POOL_FILE_NAME).toOSString(), mutantPool);
			Console.getInstance().println(mutantPool.getChildren().size() + " mutants have been created", Console.MSG_INFORMATION);
			monitor.worked(work);
			Console.getInstance().show();
		} catch (CoreException | PersistenceException | TestSuiteException e) {
			throw new InterruptedException(e.getMessage());
		}
		// This call sits outside the try block, so it is skipped when a failure is rethrown as
		// InterruptedException.
		monitor.done();
	}

	/**
	 * Matching relies on indexOf and therefore on MethodBean.equals, and only the first equal
	 * previous method is compared. A current method with no match is always kept. For a matched
	 * method, the bodies decide: both null means unchanged, and a null previous body with a
	 * non-null current body means changed. Otherwise equals decides, so a previous body "return
	 * 1;" against a current "return 2;" counts as changed, and so does a non-null previous body
	 * against a null current one.
	 */
	private List<MethodBean> computeChangedMethods(List<MethodBean> prevMethods, List<MethodBean> currMethods) {		
		List<MethodBean> changedMethods = new ArrayList<MethodBean>();
		for (MethodBean currMethod : currMethods) {
			int index = prevMethods.indexOf(currMethod);
			if (index != -1) {
				MethodBean prevMethod = prevMethods.get(index);
				if (prevMethod.getBody() == null) {
					if (currMethod.getBody() != null) {
						changedMethods.add(currMethod);
					}
				} else {					
					if (!prevMethod.getBody().equals(currMethod.getBody())) {
						changedMethods.add(currMethod);
					}
				}
			} else {
				changedMethods.add(currMethod);
			}
		}
		return changedMethods;
	}

}
