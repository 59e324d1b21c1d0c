/*
 * Leaf mutant tagged with the LCC name: applying and bookkeeping come from AbstractMutant, while
 * accept routes visitors to visitLCC.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.beans.MethodBean;

public class LCC extends AbstractMutant {

	public LCC(MethodBean mutatedMethod, int startPos, int length,
			String replacement, IComponent parent) {
		super(mutatedMethod, startPos, length, replacement, parent);
	}

	@Override
	public void accept(IComponetVisitor visitor) {
		visitor.visitLCC(this);
	}
	
	@Override
	public String getName() {
		return AbstractMutant.LCC;
	}
	
	/**
	 * Prints only the mutated method's id rather than the whole bean.
	 */
	@Override
	public String toString() {
		return "LCC [mutatedMethod=" + mutatedMethod.getId() + ", startPos=" + startPos
				+ ", length=" + length + ", mutatedContent=" + replacement
				+ ", killingTests=" + killingTests + "]";
	}
	
}
