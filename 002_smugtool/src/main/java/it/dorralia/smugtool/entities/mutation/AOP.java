/*
 * Leaf mutant tagged with the AOP name: applying and bookkeeping come from AbstractMutant, while
 * accept routes visitors to visitAOP.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.beans.MethodBean;

public class AOP extends AbstractMutant {

	public AOP(MethodBean mutatedMethod, int startPos, int length,
			String replacement, IComponent parent) {
		super(mutatedMethod, startPos, length, replacement, parent);
	}

	@Override
	public void accept(IComponetVisitor visitor) {
		visitor.visitAOP(this);
	}

	@Override
	public String getName() {
		return AbstractMutant.AOP;
	}

	/**
	 * Prints only the mutated method's id rather than the whole bean.
	 */
	@Override
	public String toString() {
		return "AOP [mutatedMethod=" + mutatedMethod.getId() + ", startPos=" + startPos
				+ ", length=" + length + ", mutatedContent=" + replacement
				+ ", killingTests=" + killingTests + "]";
	}
	
}
