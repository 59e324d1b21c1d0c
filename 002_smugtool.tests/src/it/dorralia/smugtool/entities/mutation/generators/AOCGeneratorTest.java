/*
 * Tests AOCGenerator on methods of ClassF in the "testMutantGenerator" project. Each test visits
 * one method declaration with a fresh generator and an empty pool. It then checks the number of
 * mutants and compares each one against expected values using the inherited assertEquals helper. A
 * mutant is expected for every pair of same-typed parameters in a call, holding the arguments with
 * that pair swapped. Calls with no arguments or with all-different types give none.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IMutant;

import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.junit.Assert;
import org.junit.Test;

public class AOCGeneratorTest extends AbstractTest {

	public AOCGeneratorTest() {
		super("testMutantGenerator");
	}

	@Test
	public void testInvocationTwoSameArguments() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassF#methodInvocationTwoSame()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);

		AOCGenerator generator = new AOCGenerator(method, mutantPool);
		methodDeclaration.accept(generator);
		Assert.assertEquals(1, mutantPool.getChildren().size());

		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		// Two same-typed parameters form the single pair (0,1), so the expected replacement is the
		// two arguments in reversed order.
		assertEquals(mutant, "testMutantGenerator.ClassF#methodInvocationTwoSame()", 135, 7, "\"b\", \"a\"");

	}

	@Test
	public void testInvocationTwoDifferentArgs() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassF#methodInvocationTwoDifferentArgs()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);

		AOCGenerator generator = new AOCGenerator(method, mutantPool);
		methodDeclaration.accept(generator);
		// No two parameter types share a binary name, so findSameArgumentTypes returns an empty
		// list.
		Assert.assertEquals(0, mutantPool.getChildren().size());

	}

	@Test
	public void testInvocationNoArgs() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassF#methodInvocationNoArgs()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);

		AOCGenerator generator = new AOCGenerator(method, mutantPool);
		methodDeclaration.accept(generator);
		// With no arguments the size check in visit fails before any pair is searched.
		Assert.assertEquals(0, mutantPool.getChildren().size());

	}
	
	@Test
	public void testInvocationThreeSameArguments() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassF#methodInvocationThreeSame()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);

		AOCGenerator generator = new AOCGenerator(method, mutantPool);
		methodDeclaration.accept(generator);
		// Three same-typed parameters give the pairs (0,1), (0,2) and (1,2) in that order.
		// Swapping each pair in 1, 2, 3 yields the three expected strings below.
		Assert.assertEquals(3, mutantPool.getChildren().size());

		
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		assertEquals(mutant, "testMutantGenerator.ClassF#methodInvocationThreeSame()", 486, 7, "2, 1, 3");
		
		
		mutant = (IMutant) mutantPool.getChildren().get(1);
		assertEquals(mutant, "testMutantGenerator.ClassF#methodInvocationThreeSame()", 486, 7, "3, 2, 1");
		
		mutant = (IMutant) mutantPool.getChildren().get(2);
		assertEquals(mutant, "testMutantGenerator.ClassF#methodInvocationThreeSame()", 486, 7, "1, 3, 2");
		
	}
	
	@Test
	public void testInvocationWorstCaseMethod() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassF#methodInvocationWorstCaseMethod()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);

		AOCGenerator generator = new AOCGenerator(method, mutantPool);
		methodDeclaration.accept(generator);
		// Six arguments give the four pairs (0,2), (0,3), (1,4) and (2,3), traced from the
		// expected strings: for example, (0,2) turns "s1", 1, "s2" into "s2", 1, "s1". The last
		// argument pairs with none of the others, so it never moves.
		Assert.assertEquals(4, mutantPool.getChildren().size());
		
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		assertEquals(mutant, "testMutantGenerator.ClassF#methodInvocationWorstCaseMethod()", 386, 25, "\"s2\", 1, \"s1\", \"s3\", 3, 5");
		
		mutant = (IMutant) mutantPool.getChildren().get(1);
		assertEquals(mutant, "testMutantGenerator.ClassF#methodInvocationWorstCaseMethod()", 386, 25, "\"s3\", 1, \"s2\", \"s1\", 3, 5");
		
		mutant = (IMutant) mutantPool.getChildren().get(2);
		assertEquals(mutant, "testMutantGenerator.ClassF#methodInvocationWorstCaseMethod()", 386, 25, "\"s1\", 3, \"s2\", \"s3\", 1, 5");
		
		mutant = (IMutant) mutantPool.getChildren().get(3);
		assertEquals(mutant, "testMutantGenerator.ClassF#methodInvocationWorstCaseMethod()", 386, 25, "\"s1\", 1, \"s3\", \"s2\", 3, 5");
		
	}


	


}
