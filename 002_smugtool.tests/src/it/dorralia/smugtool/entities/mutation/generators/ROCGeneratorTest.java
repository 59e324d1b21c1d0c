/*
 * Checks that ROCGenerator turns a single relational comparison into five mutants, one for each
 * other relational operator, in a fixed order. Each test looks up one method
 * testMutantGenerator.ClassC#... and walks its declaration with a fresh generator that writes into
 * an empty pool. It then checks the pool size and each child by index. The expected operators are
 * compared by position, so the order of the generateMutant calls in ROCGenerator.visit is part of
 * what is tested. Reordering those calls breaks these assertions even if the same five mutants are
 * still produced.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IMutant;

import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.junit.Assert;
import org.junit.Test;

public class ROCGeneratorTest extends AbstractTest {
	
	/**
	 * Passes the same testMutantGenerator name that also prefixes every method identifier looked
	 * up by the tests below.
	 */
	public ROCGeneratorTest() {
		super("testMutantGenerator");
	}
	
	@Test
	public void testGreaterThanEquals() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassC#greaterThanEquals()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		// A new pool per test means the size assertion counts only what this visit produced, not
		// leftovers from other tests.
		CompositeMutant mutantPool = new CompositeMutant(null);
		ROCGenerator rocGenerator = new ROCGenerator(method, mutantPool);
		
		// accept drives the visitor over the declaration and every nested node, so any relational
		// operator anywhere in the body would add mutants. Five is what a single comparison
		// yields.
		methodDeclaration.accept(rocGenerator);
		
		Assert.assertEquals(5, mutantPool.getChildren().size());
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		// For >= the expected replacements run ==, !=, >, <, <=. This is the GREATER_EQUALS branch
		// order, with >= itself left out.
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThanEquals()", 100, 2, "==");
		mutant = (IMutant) mutantPool.getChildren().get(1);
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThanEquals()", 100, 2, "!=");
		mutant = (IMutant) mutantPool.getChildren().get(2);
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThanEquals()", 100, 2, ">");
		mutant = (IMutant) mutantPool.getChildren().get(3);
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThanEquals()", 100, 2, "<");
		mutant = (IMutant) mutantPool.getChildren().get(4);
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThanEquals()", 100, 2, "<=");
	}
	
	@Test
	public void testGreaterThan() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassC#greaterThan()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);
		ROCGenerator rocGenerator = new ROCGenerator(method, mutantPool);
		
		// Same steps as above; only the looked-up method and the expected operator sequence
		// differ.
		methodDeclaration.accept(rocGenerator);
		
		Assert.assertEquals(5, mutantPool.getChildren().size());
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		// For > the third expected operator becomes >=, because > is the one skipped in the
		// GREATER branch.
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThan()", 152, 1, "==");
		mutant = (IMutant) mutantPool.getChildren().get(1);
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThan()", 152, 1, "!=");
		mutant = (IMutant) mutantPool.getChildren().get(2);
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThan()", 152, 1, ">=");
		mutant = (IMutant) mutantPool.getChildren().get(3);
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThan()", 152, 1, "<");
		mutant = (IMutant) mutantPool.getChildren().get(4);
		assertEquals(mutant, "testMutantGenerator.ClassC#greaterThan()", 152, 1, "<=");
	}
	
	@Test
	public void testLessThanEquals() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassC#lessThanEquals()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);
		ROCGenerator rocGenerator = new ROCGenerator(method, mutantPool);
		
		methodDeclaration.accept(rocGenerator);
		
		Assert.assertEquals(5, mutantPool.getChildren().size());
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		// For <= the list ends with <, since LESS is the final call in the LESS_EQUALS branch.
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThanEquals()", 206, 2, "==");
		mutant = (IMutant) mutantPool.getChildren().get(1);
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThanEquals()", 206, 2, "!=");
		mutant = (IMutant) mutantPool.getChildren().get(2);
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThanEquals()", 206, 2, ">");
		mutant = (IMutant) mutantPool.getChildren().get(3);
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThanEquals()", 206, 2, ">=");
		mutant = (IMutant) mutantPool.getChildren().get(4);
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThanEquals()", 206, 2, "<");
	}
	
	@Test
	public void testLessThan() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassC#lessThan()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);
		ROCGenerator rocGenerator = new ROCGenerator(method, mutantPool);
		
		methodDeclaration.accept(rocGenerator);
		
		Assert.assertEquals(5, mutantPool.getChildren().size());
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		// For < the list ends with <=, because LESS_EQUALS is the last call in the LESS branch.
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThan()", 255, 1, "==");
		mutant = (IMutant) mutantPool.getChildren().get(1);
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThan()", 255, 1, "!=");
		mutant = (IMutant) mutantPool.getChildren().get(2);
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThan()", 255, 1, ">");
		mutant = (IMutant) mutantPool.getChildren().get(3);
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThan()", 255, 1, ">=");
		mutant = (IMutant) mutantPool.getChildren().get(4);
		assertEquals(mutant, "testMutantGenerator.ClassC#lessThan()", 255, 1, "<=");
	}
	
	@Test
	public void testEqualTo() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassC#equalTo()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);
		ROCGenerator rocGenerator = new ROCGenerator(method, mutantPool);
		
		methodDeclaration.accept(rocGenerator);
		
		Assert.assertEquals(5, mutantPool.getChildren().size());
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		// For == there is no equality replacement ahead of !=, so the list starts with != and then
		// the four ordering operators in generator order.
		assertEquals(mutant, "testMutantGenerator.ClassC#equalTo()", 302, 2, "!=");
		mutant = (IMutant) mutantPool.getChildren().get(1);
		assertEquals(mutant, "testMutantGenerator.ClassC#equalTo()", 302, 2, ">");
		mutant = (IMutant) mutantPool.getChildren().get(2);
		assertEquals(mutant, "testMutantGenerator.ClassC#equalTo()", 302, 2, ">=");
		mutant = (IMutant) mutantPool.getChildren().get(3);
		assertEquals(mutant, "testMutantGenerator.ClassC#equalTo()", 302, 2, "<");
		mutant = (IMutant) mutantPool.getChildren().get(4);
		assertEquals(mutant, "testMutantGenerator.ClassC#equalTo()", 302, 2, "<=");
	}
	
	@Test
	public void testNotEqualTo() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassC#notEqualTo()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);
		ROCGenerator rocGenerator = new ROCGenerator(method, mutantPool);
		
		methodDeclaration.accept(rocGenerator);
		
		Assert.assertEquals(5, mutantPool.getChildren().size());
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		// For != the equality replacement == comes first, ahead of the four ordering operators,
		// matching the NOT_EQUALS branch.
		assertEquals(mutant, "testMutantGenerator.ClassC#notEqualTo()", 353, 2, "==");
		mutant = (IMutant) mutantPool.getChildren().get(1);
		assertEquals(mutant, "testMutantGenerator.ClassC#notEqualTo()", 353, 2, ">");
		mutant = (IMutant) mutantPool.getChildren().get(2);
		assertEquals(mutant, "testMutantGenerator.ClassC#notEqualTo()", 353, 2, ">=");
		mutant = (IMutant) mutantPool.getChildren().get(3);
		assertEquals(mutant, "testMutantGenerator.ClassC#notEqualTo()", 353, 2, "<");
		mutant = (IMutant) mutantPool.getChildren().get(4);
		assertEquals(mutant, "testMutantGenerator.ClassC#notEqualTo()", 353, 2, "<=");
	}

}
