/*
 * Drives Tester end to end against the testMutantExecution workspace project. Each test looks up a
 * method, lets a mutant generator visit its AST, takes a mutant from the pool, runs the suite on
 * it with Tester.exercise(mutant), and checks the status and killing tests. Before every test,
 * setUp runs the unmutated suite once, so a broken baseline stops the test early. exercise(mutant)
 * undoes the source change in its finally block, so each test starts from unmutated code.
 */
package it.dorralia.smugtool.entities.testing;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IMutant;
import it.dorralia.smugtool.entities.mutation.generators.CompositeMutantGenerator;
import it.dorralia.smugtool.entities.mutation.generators.LCCGenerator;
import it.dorralia.smugtool.entities.mutation.generators.WrongLCCGenerator;
import it.dorralia.smugtool.entities.mutation.generators.WrongOMDGenerator;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TesterTest extends AbstractTest {

	private Tester tester;
	
	public TesterTest() {
		// The string is the package prefix of every method signature looked up below.
		super("testMutantExecution");
	}

	/**
	 * Runs once before any test, and a failure is only printed, so the tests still run. With
	 * auto-building off, the source edits made while mutating start no builds by themselves;
	 * Tester.exercise() runs its clean and full builds explicitly.
	 */
	@BeforeClass
	public static void init() {
		try {		
			WorkspaceUtils.disableAutoBuilding();
		} catch (CoreException e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	@Before
	public void setUp() throws Exception {
		super.setUp();

		ILaunchConfiguration conf = WorkspaceUtils.getSMUGConfiguration(projectName);		
		tester = new Tester(conf);	
		// Baseline run: exercise() throws TestSuiteException when the process exits with 1, 2 or
		// 3, so a missing test class, an execution error or a too-early timeout stops the test
		// here.
		tester.exercise();	
	}
		
	@Test
	public void testKilledMutant() throws Exception {
		System.out.println("testKilledMutant");
		// Creating the method bean
		MethodBean method = getMethod("testMutantExecution.Class1#conditionalAnd(boolean,boolean)");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		
		// Generating the mutants 
		CompositeMutant mutantPool = new CompositeMutant(null);
		LCCGenerator lccCreator = new LCCGenerator(method, mutantPool);
		// The generator visits the AST and adds its mutants to mutantPool; get(0) throws if none
		// was produced, and the cast assumes the children are AbstractMutant.
		methodDeclaration.accept(lccCreator);
		AbstractMutant mutant = (AbstractMutant) mutantPool.getChildren().get(0);
		System.out.println(mutant);
		
		// Exercising the mutant
		tester.exercise(mutant);
		// Checking the results achieved
		Assert.assertEquals(IMutant.Status.KILLED, mutant.getStatus());
		// Size 1 plus containsAll means the failed set is exactly testConditionalAnd. KILLED is
		// set only when the suite loaded after the run holds a FAILURE outcome, and that set
		// becomes the killing tests.
		Assert.assertEquals(1, mutant.getKillingTests().size());
		Set<TestCase> expTestCases = new HashSet<TestCase>();
		expTestCases.add(new TestCase("testMutantExecution.TestClass1#testConditionalAnd"));
		Assert.assertTrue(expTestCases.containsAll(mutant.getKillingTests()));
	}
	
	@Test
	public void testCompileErrorMutant() throws Exception {
		System.out.println("testCompileErrorMutant");
		// Creating the method bean
		MethodBean method = getMethod("testMutantExecution.Class1#conditionalAnd(boolean,boolean)");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		
		// Generating the mutants 
		CompositeMutant mutantPool = new CompositeMutant(null);
		// WrongLCCGenerator fits an LCCGenerator variable, so it is a subclass. The expected
		// COMPILE_ERROR comes from Mutator.mutate returning false, in which case nothing is
		// launched and no killing tests are recorded.
		LCCGenerator lccGenerator = new WrongLCCGenerator(method, mutantPool);
		methodDeclaration.accept(lccGenerator);
		AbstractMutant mutant = (AbstractMutant) mutantPool.getChildren().get(0);
		System.out.println(mutant);
		
		// Exercising the mutant
		tester.exercise(mutant);
		// Checking the results achieved
		Assert.assertEquals(IMutant.Status.COMPILE_ERROR, mutant.getStatus());
		Assert.assertTrue(mutant.getKillingTests().isEmpty());
	}

	@Test
	public void testAliveMutant() throws Exception {
		System.out.println("testAliveMutant");
		// Creating the method bean
		MethodBean method = getMethod("testMutantExecution.Class1#conditionalOr(boolean,boolean)");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		
		// Generating the mutants 
		CompositeMutant mutantPool = new CompositeMutant(null);
		LCCGenerator lccGenerator = new LCCGenerator(method, mutantPool);
		methodDeclaration.accept(lccGenerator);
		AbstractMutant mutant = (AbstractMutant) mutantPool.getChildren().get(0);
		System.out.println(mutant);

		// Exercising the mutant
		tester.exercise(mutant);
		// Checking the results achieved
		Assert.assertEquals(IMutant.Status.ALIVE, mutant.getStatus());
		// ALIVE means the suite loaded after the mutated run had no FAILURE outcome.
		// setKilligTests is called only for KILLED, so the killing tests stay empty.
		Assert.assertTrue(mutant.getKillingTests().isEmpty());
	}

	@Test
	public void testTimedOutMutant() throws Exception {
		System.out.println("testTimedOutMutant");
		// Creating the method bean
		MethodBean method = getMethod("testMutantExecution.Class1#loop()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		
		// Generating the mutants 
		CompositeMutant mutantPool = new CompositeMutant(null);
		LCCGenerator lccGenerator = new LCCGenerator(method, mutantPool);
		methodDeclaration.accept(lccGenerator);
		AbstractMutant mutant = (AbstractMutant)mutantPool.getChildren().get(0);       
		System.out.println(mutant);
		
		// Exercising the mutant
		tester.exercise(mutant);
		// Checking the results achieved
		Assert.assertEquals(IMutant.Status.TIMED_OUT, mutant.getStatus());
		// Exit value 3 of a mutated run maps to TIMED_OUT, while in the baseline exercise() it is
		// an error. The first LCC mutant of loop() is expected to reach it.
		Assert.assertTrue(mutant.getKillingTests().isEmpty());
	}
	
	@Test
	public void testCompileErrorMutantInOtherClass() throws Exception {
		System.out.println("testCompileErrorMutantInOtherClass");
		// Creating the method bean
		MethodBean method = getMethod("testMutantExecution.Class3#Class3(double[],double[])");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		
		// Generating the mutants 
		CompositeMutant mutantPool = new CompositeMutant(null);
		// Same COMPILE_ERROR path as above, reached through an OMD mutant of the Class3
		// constructor.
		WrongOMDGenerator omdGenerator = new WrongOMDGenerator(method, mutantPool);
		methodDeclaration.accept(omdGenerator);
		AbstractMutant mutant = (AbstractMutant) mutantPool.getChildren().get(0);
		System.out.println(mutant);
		
		// Exercising the mutant
		tester.exercise(mutant);
		// Checking the results achieved
		Assert.assertEquals(IMutant.Status.COMPILE_ERROR, mutant.getStatus());
		Assert.assertTrue(mutant.getKillingTests().isEmpty());
	}
	

	@Test
	public void testManyMutants() throws Exception {
		System.out.println("testManyMutants");
		
		Vector<MethodBean> methods = new Vector<MethodBean>();
		MethodBean method = getMethod("testMutantExecution.Class1#plus(int,int)");	
		methods.add(method);
		method = getMethod("testMutantExecution.Class1#conditionalAnd(boolean,boolean)");	
		methods.add(method);

		List<String> operators = new ArrayList<String>();
		operators.add("AOC");
		operators.add("AOP");
		operators.add("LCC");
		operators.add("OMD");
		operators.add("ROC");
		
		// The pool order comes from the generator over both methods and all five operator codes.
		// Indices 0 and 3 below depend on that order, so adding an operator or reordering methods
		// can change which mutant each index picks.
		CompositeMutantGenerator generator = new CompositeMutantGenerator(methods, operators);
		generator.generate();
		CompositeMutant mutantPool = generator.getMutantPool();
	
		// Index 0 is expected to be a plus mutant killed only by testPlus.
		AbstractMutant mutant0 = (AbstractMutant) mutantPool.getChildren().get(0);
		System.out.println(mutant0);

		// Testing the first mutant
		tester.exercise(mutant0);
		
		// Checking the results achieved
		Assert.assertEquals(IMutant.Status.KILLED, mutant0.getStatus());
		Set<TestCase> expTestCases = new HashSet<TestCase>();
		expTestCases.add(new TestCase("testMutantExecution.TestClass1#testPlus"));
		Assert.assertEquals(1, mutant0.getKillingTests().size());
		Assert.assertTrue(expTestCases.containsAll(mutant0.getKillingTests()));
		
		AbstractMutant mutant3 = (AbstractMutant) mutantPool.getChildren().get(3);
		System.out.println(mutant3);
		
		// Testing the fourth mutant
		tester.exercise(mutant3);
		
		// Checking the results achieved
		Assert.assertEquals(IMutant.Status.KILLED, mutant3.getStatus());
		// A fresh set makes containsAll check against testConditionalAnd alone, since index 3 is
		// expected to be a conditionalAnd mutant.
		expTestCases = new HashSet<TestCase>();
		expTestCases.add(new TestCase("testMutantExecution.TestClass1#testConditionalAnd"));
		Assert.assertEquals(1, mutant3.getKillingTests().size());
		Assert.assertTrue(expTestCases.containsAll(mutant3.getKillingTests()));
	}
}
