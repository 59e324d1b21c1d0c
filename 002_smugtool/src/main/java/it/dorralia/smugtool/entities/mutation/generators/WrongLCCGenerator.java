/*
 * For each && expression, adds one mutant that puts / in place of the operator, and every other
 * infix expression yields none. It reuses LCCGenerator's construction but overrides its infix
 * visit entirely and applies no coverage check.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.MutantException;

import org.eclipse.jdt.core.dom.InfixExpression;

public class WrongLCCGenerator extends LCCGenerator {

    public WrongLCCGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool) {
        super(mutatedMethod, mutantPool);
    }

    @Override
    public boolean visit(InfixExpression node) {
        InfixExpression.Operator operator = node.getOperator();
        if (operator.equals(InfixExpression.Operator.CONDITIONAL_AND)) {
            try {
                generateMutant(node, InfixExpression.Operator.DIVIDE);
            } catch (MutantException e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
