/*
 * Emits one mutant for each non-constructor method declaration that overrides a concrete method of
 * the direct superclass of its declaring class. visit decides whether to emit, and
 * isAnOverridingMethod compares the resolved binding with that superclass's declared methods.
 * createMutant records the declaration's start and length with empty content, passing them through
 * newMutant into the shared pool. When coverage is in use, uncovered declarations are passed over.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.OMD;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Modifier;

public class OMDGenerator extends AbstractMutantGenerator {

    public OMDGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool) {
        super(mutatedMethod, mutantPool);
    }

    public OMDGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool, Coverage coverage) {
        super(mutatedMethod, mutantPool, coverage);
    }

    @Override
    public boolean visit(MethodDeclaration node) {
        // Returning true even when skipping lets traversal continue into nested type declarations,
        // whose methods get their own check.
        if (isCoverageUsed() && !isCovered(node)) {
            return true;
        }
        if (isAnOverridingMethod(node)) {
            if (!node.isConstructor()) {
                createMutant(node);
            }
        }
        return true;
    }

    @Override
    protected AbstractMutant newMutant(int startPos, int length, String mutatedContent) {
        return new OMD(mutatedMethod, startPos, length, mutatedContent, mutantPool);
    }

    /**
     * Only the direct superclass is searched, and its abstract methods are ignored. A method
     * overriding a concrete method two levels up, or implementing an interface or abstract method,
     * therefore returns false. resolveBinding is dereferenced directly, so the AST must carry
     * bindings.
     */
    private boolean isAnOverridingMethod(MethodDeclaration node) {
        IMethodBinding methodBinding = node.resolveBinding();
        ITypeBinding superClass = methodBinding.getDeclaringClass().getSuperclass();
        // getSuperclass gives null for interfaces and java.lang.Object, so their methods never
        // count as overriding.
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
        // Each call appends one mutant in visit order, so an outer method precedes methods of
        // classes nested in its body.
        mutantPool.addChild(newMutant(startPos, length, mutatedContent));
    }
}
