/*
 * Visits the infix expressions of the mutated method and adds one mutant to the pool for each &&
 * or ||, swapping it for the other connector. Any other operator adds nothing.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.LCC;
import it.dorralia.smugtool.entities.mutation.MutantException;

import org.eclipse.jdt.core.dom.InfixExpression;

/**
 * Swaps the logical connectors: && becomes || and || becomes &&.
 */
public class LCCGenerator extends AbstractMutantGenerator {

    public LCCGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool) {
        super(mutatedMethod, mutantPool);
    }

    public LCCGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool, Coverage coverage) {
        super(mutatedMethod, mutantPool, coverage);
    }

    @Override
    public boolean visit(InfixExpression node) {
        // With coverage in use, an uncovered expression adds nothing, but since true is returned
        // its children are still visited.
        if (isCoverageUsed() && !isCovered(node)) {
            return true;
        }
        InfixExpression.Operator operator = node.getOperator();
        try {
            if (operator.equals(InfixExpression.Operator.CONDITIONAL_AND)) {
                generateMutant(node, InfixExpression.Operator.CONDITIONAL_OR);
            } else if (operator.equals(InfixExpression.Operator.CONDITIONAL_OR)) {
                generateMutant(node, InfixExpression.Operator.CONDITIONAL_AND);
            }
        } catch (MutantException e) {
            // A failure on one expression is printed and visiting carries on with the rest.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected AbstractMutant newMutant(int startPos, int length, String mutatedContent) {
        // Binds the mutant to this method and pool, at the position and length that generateMutant
        // found for the operator token.
        return new LCC(mutatedMethod, startPos, length, mutatedContent, mutantPool);
    }
}
