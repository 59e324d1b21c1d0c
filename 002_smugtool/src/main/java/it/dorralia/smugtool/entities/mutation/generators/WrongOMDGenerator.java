/*
 * Emits one mutant with empty content over every method declaration whose binding overrides a
 * non-abstract method declared in the direct superclass. Every declaration, constructors included,
 * goes through the check, and no coverage filter applies. isAnOverridingMethod decides,
 * createMutant takes the node's start and length, and newMutant wraps them in an OMD added to the
 * shared pool.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.OMD;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;

public class WrongOMDGenerator extends AbstractMutantGenerator {

    public WrongOMDGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool) {
        super(mutatedMethod, mutantPool);
    }

    @Override
    public boolean visit(MethodDeclaration node) {
        if (isAnOverridingMethod(node)) {
            createMutant(node);
        }
        return true;
    }

    @Override
    protected AbstractMutant newMutant(int startPos, int length, String mutatedContent) {
        return new OMD(mutatedMethod, startPos, length, mutatedContent, mutantPool);
    }

    /**
     * Interfaces and java.lang.Object have a null superclass and return false at once. Otherwise,
     * only methods declared directly in the superclass are compared, and the abstract ones are
     * skipped.
     */
    private boolean isAnOverridingMethod(MethodDeclaration node) {
        IMethodBinding methodBinding = node.resolveBinding();
        ITypeBinding superClass = methodBinding.getDeclaringClass().getSuperclass();
        if (superClass != null) {
            for (IMethodBinding method : superClass.getDeclaredMethods()) {
                if (!Modifier.isAbstract(method.getModifiers())) {
                    if (methodBinding.overrides(method)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private void createMutant(ASTNode node) {
        String mutatedContent = "";
        final int startPos = node.getStartPosition();
        int length = node.getLength();
        // Appends in visit order. The visit runs before children, so an outer method's mutant
        // precedes those of methods in classes nested in its body.
        mutantPool.addChild(newMutant(startPos, length, mutatedContent));
    }
}
