/*
 * Checks that Mutator.mutate returns false for a mutant whose source does not compile.
 * WrongLCCGenerator visits conditionalAnd to fill a pool. The first mutant is applied through a
 * Mutator built on that method's compilation unit. undo() then writes the saved source back and
 * rebuilds.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.AbstractTest;
import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.generators.LCCGenerator;
import it.dorralia.smugtool.entities.mutation.generators.WrongLCCGenerator;
import it.dorralia.smugtool.utils.WorkspaceUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class MutatorTest extends AbstractTest{
	
	public MutatorTest() {
		super("testMutantExecution");
	}
	
	@BeforeClass
	public static void init(){
        try {
			// A failure here is only printed, and the tests still run.
			WorkspaceUtils.disableAutoBuilding();
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}
	
	@Test
	public void testCompilationError() throws Exception{
		MethodBean method = getMethod("testMutantExecution.Class1#conditionalAnd(boolean,boolean)");
		MethodDeclaration methodDeclaration = method.getMethodDeclaration();
		CompositeMutant mutantPool = new CompositeMutant(null);
		LCCGenerator lccGenerator = new WrongLCCGenerator(method, mutantPool);
		methodDeclaration.accept(lccGenerator);
		// Assumes the generator produced at least one mutant; an empty pool makes get(0) throw.
		AbstractMutant mutant = (AbstractMutant) mutantPool.getChildren().get(0);

		// Reaches the compilation unit by going from the declaration to its AST root and then to
		// that root's Java element.
		Mutator mutator = new Mutator((ICompilationUnit)((CompilationUnit)methodDeclaration.getRoot()).getJavaElement(), javaProject);
		boolean outcome = mutator.mutate(mutant);
		Assert.assertFalse(outcome);
		
		// Restores the source saved by mutate, so later tests see the unmutated class.
		mutator.undo();

		
	}
	
}
