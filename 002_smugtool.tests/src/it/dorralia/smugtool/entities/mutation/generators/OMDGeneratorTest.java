/*
 * Checks when OMDGenerator emits a mutant for a method of ClassE. It should emit one for a method
 * overriding a concrete superclass method. It should emit none for a method overriding an abstract
 * one, or for a method that overrides nothing. Each test resolves one declaration through
 * getMethod, walks it with a generator writing into a fresh pool, and inspects what the pool
 * received.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.IMutant;

import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.junit.Assert;
import org.junit.Test;

public class OMDGeneratorTest extends AbstractTest {
	
	public OMDGeneratorTest() {
		super("testMutantGenerator");
	}
	
	@Test
	public void testOverriddenNotAbstract() throws Exception {
		MethodBean method = getMethod("testMutantGenerator.ClassE#overriddenNotAbstract()");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		// A fresh pool per test keeps the size check limited to mutants from this one visit.
		CompositeMutant mutantPool = new CompositeMutant(null);
		OMDGenerator omdGenerator = new OMDGenerator(method, mutantPool);
		
		methodDeclaration.accept(omdGenerator);
		
		// Exactly one child is expected because visit adds at most one mutant per declaration, and
		// this declaration has no nested methods that add more. The empty expected content matches
		// createMutant, which always passes an empty string.
		Assert.assertEquals(1, mutantPool.getChildren().size());
		IMutant mutant = (IMutant) mutantPool.getChildren().get(0);
		assertEquals(mutant, "testMutantGenerator.ClassE#overriddenNotAbstract()", 69, 62, "");
	}
	
	@Test
    public void testOverriddenAbstract() throws Exception {
        MethodBean method = getMethod("testMutantGenerator.ClassE#overriddenAbstract()");
        MethodDeclaration methodDeclaration = method.getMethodDeclaration();
        CompositeMutant mutantPool = new CompositeMutant(null);
        OMDGenerator omdGenerator = new OMDGenerator(method, mutantPool);
        
        methodDeclaration.accept(omdGenerator);
        
        // Zero because isAnOverridingMethod ignores superclass methods marked abstract, so
        // implementing an abstract method does not count as overriding.
        Assert.assertEquals(0, mutantPool.getChildren().size());
    }
	
	@Test
    public void testSimpleMethod() throws Exception {
        MethodBean method = getMethod("testMutantGenerator.ClassE#simpleMethod()");
        MethodDeclaration methodDeclaration = method.getMethodDeclaration();
        CompositeMutant mutantPool = new CompositeMutant(null);
        OMDGenerator omdGenerator = new OMDGenerator(method, mutantPool);
        
        methodDeclaration.accept(omdGenerator);
        
        // Zero because the method overrides no non-abstract method of the direct superclass, so
        // visit adds nothing.
        Assert.assertEquals(0, mutantPool.getChildren().size());
    }

}
