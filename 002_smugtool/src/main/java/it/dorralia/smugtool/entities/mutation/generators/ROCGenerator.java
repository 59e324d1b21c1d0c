/*
 * Visits every infix expression and asks the inherited generateMutant for one mutant per
 * replacement operator. newMutant supplies ROC as the mutant type stored in the shared pool.
 * Replacements are tried in the fixed order ==, !=, >, >=, <, <=, skipping the original, so the
 * pool order is predictable and the tests index into it. Arithmetic, logical and other infix
 * operators match no branch and add nothing.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.MutantException;
import it.dorralia.smugtool.entities.mutation.ROC;

import org.eclipse.jdt.core.dom.InfixExpression;

/**
 * Replaces each relational operator with each of the other five.
 */
public class ROCGenerator extends AbstractMutantGenerator {

    public ROCGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool) {
        super(mutatedMethod, mutantPool);
    }

    public ROCGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool, Coverage coverage) {
        super(mutatedMethod, mutantPool, coverage);
    }

    @Override
    public boolean visit(InfixExpression node) {
        // Uncovered nodes get no mutants, but still return true so that traversal continues into
        // their operands.
        if (isCoverageUsed() && !isCovered(node)) {
            return true;
        }
        // Exactly one branch can match. For x <= y only the LESS_EQUALS branch runs, giving ==,
        // !=, >, >=, < in that order.
        InfixExpression.Operator operator = node.getOperator();

        if (operator.equals(InfixExpression.Operator.EQUALS)) {
            try {
                generateMutant(node, InfixExpression.Operator.NOT_EQUALS);
                generateMutant(node, InfixExpression.Operator.GREATER);
                generateMutant(node, InfixExpression.Operator.GREATER_EQUALS);
                generateMutant(node, InfixExpression.Operator.LESS);
                generateMutant(node, InfixExpression.Operator.LESS_EQUALS);
            } catch (MutantException e) {
                e.printStackTrace();
            }

        } else if (operator.equals(InfixExpression.Operator.NOT_EQUALS)) {
            try {
                generateMutant(node, InfixExpression.Operator.EQUALS);
                generateMutant(node, InfixExpression.Operator.GREATER);
                generateMutant(node, InfixExpression.Operator.GREATER_EQUALS);
                generateMutant(node, InfixExpression.Operator.LESS);
                generateMutant(node, InfixExpression.Operator.LESS_EQUALS);
            } catch (MutantException e) {
                e.printStackTrace();
            }

        } else if (operator.equals(InfixExpression.Operator.GREATER)) {
            try {
                generateMutant(node, InfixExpression.Operator.EQUALS);
                generateMutant(node, InfixExpression.Operator.NOT_EQUALS);
                generateMutant(node, InfixExpression.Operator.GREATER_EQUALS);
                generateMutant(node, InfixExpression.Operator.LESS);
                generateMutant(node, InfixExpression.Operator.LESS_EQUALS);
            } catch (MutantException e) {
                e.printStackTrace();
            }

        } else if (operator.equals(InfixExpression.Operator.GREATER_EQUALS)) {
            try {
                generateMutant(node, InfixExpression.Operator.EQUALS);
                generateMutant(node, InfixExpression.Operator.NOT_EQUALS);
                generateMutant(node, InfixExpression.Operator.GREATER);
                generateMutant(node, InfixExpression.Operator.LESS);
                generateMutant(node, InfixExpression.Operator.LESS_EQUALS);
            } catch (MutantException e) {
                e.printStackTrace();
            }

        } else if (operator.equals(InfixExpression.Operator.LESS)) {
            try {
                generateMutant(node, InfixExpression.Operator.EQUALS);
                generateMutant(node, InfixExpression.Operator.NOT_EQUALS);
                generateMutant(node, InfixExpression.Operator.GREATER);
                generateMutant(node, InfixExpression.Operator.GREATER_EQUALS);
                generateMutant(node, InfixExpression.Operator.LESS_EQUALS);
            } catch (MutantException e) {
                e.printStackTrace();
            }

        } else if (operator.equals(InfixExpression.Operator.LESS_EQUALS)) {
            try {
                generateMutant(node, InfixExpression.Operator.EQUALS);
                generateMutant(node, InfixExpression.Operator.NOT_EQUALS);
                generateMutant(node, InfixExpression.Operator.GREATER);
                generateMutant(node, InfixExpression.Operator.GREATER_EQUALS);
                generateMutant(node, InfixExpression.Operator.LESS);
            } catch (MutantException e) {
                e.printStackTrace();
            }

        }

        // Always true, so nested comparisons are reached too. For example, (a < b) == (c < d)
        // yields five mutants for == and five for each inner <, fifteen in all.
        return true;
    }

    /**
     * Makes every mutant created for this generator an ROC bound to the mutatedMethod and
     * mutantPool fields set through the constructors.
     */
    @Override
    protected AbstractMutant newMutant(int startPos, int length, String mutatedContent) {
        return new ROC(mutatedMethod, startPos, length, mutatedContent, mutantPool);
    }
}
