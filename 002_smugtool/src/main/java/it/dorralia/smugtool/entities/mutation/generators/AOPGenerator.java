/*
 * Visits the infix expressions of the mutated method and adds three mutants to the shared pool for
 * each +, -, * or /, one for each of the other operators in OPERATORS. Operators outside the
 * array, such as % or ==, add nothing.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.mutation.AOP;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.MutantException;

import org.eclipse.jdt.core.dom.InfixExpression;

/**
 * Replaces each arithmetic operator with each of the other three, in the order +, -, *, / with
 * the original skipped.
 */
public class AOPGenerator extends AbstractMutantGenerator {

    /**
     * The order here sets the order in which mutants are added; for example, a MINUS node yields
     * PLUS, then TIMES, then DIVIDE.
     */
    private static final InfixExpression.Operator[] OPERATORS = { InfixExpression.Operator.PLUS,
            InfixExpression.Operator.MINUS, InfixExpression.Operator.TIMES, InfixExpression.Operator.DIVIDE };

    public AOPGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool) {
        super(mutatedMethod, mutantPool);
    }

    public AOPGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool, Coverage coverage) {
        super(mutatedMethod, mutantPool, coverage);
    }

    @Override
    public boolean visit(InfixExpression node) {
        // With coverage in use, an uncovered expression adds nothing, but returning true still
        // visits its nested expressions, each checked on its own lines.
        if (isCoverageUsed() && !isCovered(node)) {
            return true;
        }
        InfixExpression.Operator operator = node.getOperator();
        for (InfixExpression.Operator original : OPERATORS) {
            if (operator.equals(original)) {
                for (InfixExpression.Operator replacement : OPERATORS) {
                    if (!replacement.equals(original)) {
                        try {
                            generateMutant(node, replacement);
                        } catch (MutantException e) {
                            // A failed mutant is printed and the remaining replacements are still
                            // tried.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected AbstractMutant newMutant(int startPos, int length, String mutatedContent) {
        return new AOP(mutatedMethod, startPos, length, mutatedContent, mutantPool);
    }
}
