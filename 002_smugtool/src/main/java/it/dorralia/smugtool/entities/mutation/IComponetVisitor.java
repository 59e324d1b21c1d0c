/*
 * Visitor with one callback per concrete node type, called from each node's accept method.
 */
package it.dorralia.smugtool.entities.mutation;

public interface IComponetVisitor {

	public void visitCompositeMutant(CompositeMutant composite);

	public void visitAOP(AOP aop);

	public void visitLCC(LCC lcc);

	public void visitROC(ROC roc);

	public void visitOMD(OMD omd);

	public void visitAOC(AOC aoc);

}
