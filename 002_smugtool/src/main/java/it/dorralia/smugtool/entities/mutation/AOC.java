/*
 * Leaf mutant tagged with the AOC name: applying and bookkeeping come from AbstractMutant, while
 * accept routes visitors to visitAOC.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.beans.MethodBean;

public class AOC extends AbstractMutant {
	
	public AOC(MethodBean mutatedMethod, int startPos, int length, 
			String mutatedContent, IComponent parent) {
		super(mutatedMethod, startPos, length, mutatedContent, parent);
	}

	@Override
	public void accept(IComponetVisitor visitor) {
		visitor.visitAOC(this);
	}

	@Override
	public String getName() {
		return AbstractMutant.AOC;
	}
	
	/**
	 * Prints only the mutated method's id rather than the whole bean.
	 */
	@Override
	public String toString() {
		return "AOC [mutatedMethod=" + mutatedMethod.getId() + ", startPos=" + startPos
				+ ", length=" + length + ", mutatedContent=" + replacement
				+ ", killingTests=" + killingTests + "]";
	}
}
