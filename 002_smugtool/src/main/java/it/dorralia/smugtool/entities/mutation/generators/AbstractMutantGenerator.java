package it.dorralia.smugtool.entities.mutation.generators;

import it.dorralia.smugtool.entities.beans.MethodBean;
import it.dorralia.smugtool.entities.coverage.Coverage;
import it.dorralia.smugtool.entities.coverage.CoveredFile;
import it.dorralia.smugtool.entities.mutation.AbstractMutant;
import it.dorralia.smugtool.entities.mutation.CompositeMutant;
import it.dorralia.smugtool.entities.mutation.MutantException;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.InfixExpression;

/**
 * Base of the generators: a visitor of the mutated method's declaration that adds its mutants to
 * the pool. With a coverage, only covered code is mutated.
 */
public abstract class AbstractMutantGenerator extends ASTVisitor {

	protected MethodBean mutatedMethod;
	protected CompositeMutant mutantPool;
	protected AST ast;
	protected ICompilationUnit unit;
	private Coverage coverage;

	public AbstractMutantGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool) {
		this(mutatedMethod, mutantPool, null);
	}

	/**
	 * The AST and the compilation unit are taken from the method's declaration.
	 */
	public AbstractMutantGenerator(MethodBean mutatedMethod, CompositeMutant mutantPool, Coverage coverage) {
		this.mutatedMethod = mutatedMethod;
		this.mutantPool = mutantPool;
		this.coverage = coverage;
		this.ast = mutatedMethod.getMethodDeclaration().getAST();
		this.unit = (ICompilationUnit) ((CompilationUnit) mutatedMethod.getMethodDeclaration().getRoot()).getJavaElement();
	}

	public boolean isCoverageUsed() {
		return coverage != null;
	}

	/**
	 * True when the node's file has a covered line within the node's lines. JaCoCo names the
	 * file by its file name and its dotted package.
	 */
	protected boolean isCovered(ASTNode node) {
		CoveredFile coveredFile = coverage.searchCoveredFile(unit.getElementName(),
				mutatedMethod.getDeclaringClass().getPackage());
		if (coveredFile == null) {
			return false;
		}
		CompilationUnit root = (CompilationUnit) node.getRoot();
		int startLine = root.getLineNumber(node.getStartPosition());
		int endLine = root.getLineNumber(node.getStartPosition() + node.getLength() - 1);
		return coveredFile.isCovered(startLine, endLine);
	}

	protected abstract AbstractMutant newMutant(int startPos, int length, String mutatedContent);

	/**
	 * Adds a mutant that replaces the operator token of the node, found in the unit's source
	 * after the left operand, with the given operator.
	 */
	protected void generateMutant(InfixExpression node, InfixExpression.Operator operator) throws MutantException {
		try {
			String token = node.getOperator().toString();
			ASTNode leftOperand = node.getLeftOperand();
			int startPos = unit.getSource().indexOf(token, leftOperand.getStartPosition() + leftOperand.getLength());
			mutantPool.addChild(newMutant(startPos, token.length(), operator.toString()));
		} catch (JavaModelException e) {
			throw new MutantException(e);
		}
	}
}
