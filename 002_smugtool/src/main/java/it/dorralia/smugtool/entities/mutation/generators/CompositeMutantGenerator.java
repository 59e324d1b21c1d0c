/*
 * Fills one pool shared by every generator it creates: for each method that has a declaration, and
 * then for each operator name in list order, a fresh generator visits that declaration. So the
 * mutants in the pool follow method order first and operator order second. The optional coverage
 * is handed to every generator.
 */
package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;

import java.util.List;

/**
 * Runs, for every method, the generator named by each operator over the method's declaration,
 * all into one pool.
 */
public class CompositeMutantGenerator {

	private List<MethodBean> methods;
	private List<String> operators;
	private Coverage coverage;
	private CompositeMutant mutantPool;

	public CompositeMutantGenerator(List<MethodBean> methods, List<String> operators) {
		this(methods, operators, null);
	}

	public CompositeMutantGenerator(List<MethodBean> methods, List<String> operators, Coverage coverage) {
		this.methods = methods;
		this.operators = operators;
		this.coverage = coverage;
		// generate adds every mutant to this single pool, and getMutantPool returns it.
		this.mutantPool = new CompositeMutant(null);
	}

	/**
	 * Methods without a declaration, such as those loaded from XML, are skipped.
	 */
	public void generate() {
		for (MethodBean method : methods) {
			if (method.getMethodDeclaration() == null) {
				continue;
			}
			for (String operator : operators) {
				// A new generator is built for each method and operator pair, because each one
				// takes the AST and the compilation unit from its own method's declaration.
				method.getMethodDeclaration().accept(createGenerator(operator, method));
			}
		}
	}

	private AbstractMutantGenerator createGenerator(String operator, MethodBean method) {
		if (operator.equals(AbstractMutant.AOC)) {
			return new AOCGenerator(method, mutantPool, coverage);
		} else if (operator.equals(AbstractMutant.AOP)) {
			return new AOPGenerator(method, mutantPool, coverage);
		} else if (operator.equals(AbstractMutant.LCC)) {
			return new LCCGenerator(method, mutantPool, coverage);
		} else if (operator.equals(AbstractMutant.OMD)) {
			return new OMDGenerator(method, mutantPool, coverage);
		} else if (operator.equals(AbstractMutant.ROC)) {
			return new ROCGenerator(method, mutantPool, coverage);
		}
		// Names must equal one of the AbstractMutant constants exactly; any other name aborts
		// generate, and the mutants added before it stay in the pool.
		throw new IllegalArgumentException("Unknown mutant operator " + operator);
	}

	public CompositeMutant getMutantPool() {
		return mutantPool;
	}
}
