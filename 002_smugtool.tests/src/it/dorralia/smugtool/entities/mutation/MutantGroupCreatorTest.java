/*
 * Checks how MutantGroupCreator splits a pool of mutants into groups. init1 and init2 build a pool
 * by running CompositeMutantGenerator over methods of the "testMutantExecution" project for a list
 * of operator names. Each then wraps that pool in a MutantGroupCreator, together with a Tester
 * made from the project's SMUG launch configuration. setUp only delegates to the superclass, so
 * each test calls one of these builders first. The assertions check group sizes, which methods the
 * grouped mutants come from, and that groups share no mutant.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.generators.CompositeMutantGenerator;
import it.dorralia.smugtool.entities.testing.Tester;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class MutantGroupCreatorTest extends AbstractTest{

	/**
	 * Rebuilt by init1 or init2 at the start of each test; one test calls createGroup on it twice
	 * and expects the second call to return mutants not given out by the first.
	 */
	private MutantGroupCreator mutantPoolCreator;
	/**
	 * Set by the init methods and compared by containsMethod against each grouped mutant's mutated
	 * method.
	 */
	private MethodBean method1;
	private MethodBean method2;
	private MethodBean method3;
	
	public MutantGroupCreatorTest() {
		super("testMutantExecution");
	}
	
	@Override
	@Before
    public void setUp() throws Exception {
        super.setUp();
    }	
	
	/**
	 * Pool of mutants from three methods of Class1 under three operators; the pool is read only
	 * after generate() has run.
	 */
	public void init1() throws Exception{
		ILaunchConfiguration conf = WorkspaceUtils.getSMUGConfiguration(projectName);
		Tester tester = new Tester(conf);
		List<MethodBean> methods = new ArrayList<MethodBean>();
		method1 = getMethod("testMutantExecution.Class1#plus(int,int)");
		methods.add(method1);
		method2 = getMethod("testMutantExecution.Class1#conditionalAnd(boolean,boolean)");
		methods.add(method2);
		method3 = getMethod("testMutantExecution.Class1#conditionalOrEquals(boolean,int,int)");
		methods.add(method3);
		List<String> operators = new ArrayList<String>();
		operators.add("AOP");
		operators.add("LCC");
		operators.add("ROC");
		CompositeMutantGenerator generator = new CompositeMutantGenerator(methods, operators);
		generator.generate();
		CompositeMutant mutantPool = generator.getMutantPool();
		mutantPoolCreator = new MutantGroupCreator(mutantPool, tester, new NullProgressMonitor());
	}
	
	@Test
	public void testCreateGroup() throws Exception{
		init1();
		// A size of 3 that also contains all three methods means the group holds exactly one
		// mutant from each method.
		CompositeMutant group = mutantPoolCreator.createGroup(4);
		Assert.assertEquals(3, group.getChildren().size());
		Assert.assertTrue(containsMethod(group, method1));
		Assert.assertTrue(containsMethod(group, method2));
		Assert.assertTrue(containsMethod(group, method3));		
	}
	
	@Test
	public void testCreateTwoGroups() throws Exception{
		init1();
		CompositeMutant group1 = mutantPoolCreator.createGroup(4);
		Assert.assertEquals(3, group1.getChildren().size());
		Assert.assertTrue(containsMethod(group1, method1));
		Assert.assertTrue(containsMethod(group1, method2));
		Assert.assertTrue(containsMethod(group1, method3));		
		
		// The test expects conditionalAnd to contribute nothing to the second group, so only plus
		// and conditionalOrEquals appear.
		CompositeMutant group2 = mutantPoolCreator.createGroup(4);
		Assert.assertEquals(2, group2.getChildren().size());
		Assert.assertTrue(containsMethod(group2, method1));
		Assert.assertTrue(containsMethod(group2, method3));
		
		Assert.assertTrue(Collections.disjoint(group1.getChildren(), group2.getChildren()));
		
	}
	
	@Test
	public void testCreateGroups() throws Exception{
		init1();
		// Only adjacent groups are compared below, so disjointness between the first and third
		// group is not checked.
		List<CompositeMutant> groups = mutantPoolCreator.createGroups(3, 100);
		Assert.assertEquals(3, groups.size());
		//check disjointness
		for(int i = 1; i < groups.size(); i++){
			Assert.assertTrue(Collections.disjoint(groups.get(i-1).getChildren(), 
					groups.get(i).getChildren()));
		}
	}
	
	/**
	 * Smallest pool: one method and the single AOP operator.
	 */
	private void init2() throws Exception{
		ILaunchConfiguration conf = WorkspaceUtils.getSMUGConfiguration(projectName);
		Tester tester = new Tester(conf);
		List<MethodBean> methods = new ArrayList<MethodBean>();
		method1 = getMethod("testMutantExecution.Class1#plus(int,int)");
		methods.add(method1);
		List<String> operators = new ArrayList<String>();
		operators.add("AOP");
		CompositeMutantGenerator generator = new CompositeMutantGenerator(methods, operators);
		generator.generate();
		CompositeMutant mutantPool = generator.getMutantPool();
		mutantPoolCreator = new MutantGroupCreator(mutantPool, tester, new NullProgressMonitor());
	}
	
	@Test
	public void testCreateGroupsWhenThereAreNotEnoughMutants() throws Exception{
		init2();
		// Although 10 is passed, this one-method pool is expected to yield just 3 groups, each
		// holding a single mutant.
		List<CompositeMutant> groups = mutantPoolCreator.createGroups(10, 5);
		Assert.assertEquals(3, groups.size());
		for(CompositeMutant group : groups){
			Assert.assertEquals(group.getChildren().size(), 1);
		}
		
	}
	
	/**
	 * Linear scan that returns false for an empty group; each child is cast to AbstractMutant, so
	 * a group holding any other component would throw.
	 */
	private boolean containsMethod(CompositeMutant group, MethodBean targetMethod) {
		for(IComponent mutant : group.getChildren())
			if (((AbstractMutant) mutant).getMutatedMethod().equals(targetMethod))
				return true;
		return false;
	}
	
	
}
