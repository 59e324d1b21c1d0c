/*
 * Mutant kind whose name is AbstractMutant.ROC and which dispatches to visitROC. Mutator.mutate
 * judges it by the working copy's problem requestor after reconciling.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.beans.MethodBean;

public class ROC extends AbstractMutant{

	public ROC(MethodBean mutatedMethod, int startPos, int length, String replacement,
			IComponent parent) {
		super(mutatedMethod, startPos, length, replacement, parent);
	}

	@Override
	public void accept(IComponetVisitor visitor) {
		visitor.visitROC(this);
	}
	
	@Override
	public String getName(){
		return AbstractMutant.ROC;
	}
	
	@Override
	public String toString() {
		// Same layout as the other mutant kinds, with the mutated method shown by its id.
		StringBuilder builder = new StringBuilder();
		builder.append("ROC [mutatedMethod=");
		builder.append(mutatedMethod.getId());
		builder.append(", startPos=");
		builder.append(startPos);
		builder.append(", length=");
		builder.append(length);
		builder.append(", mutatedContent=");
		builder.append(replacement);
		builder.append(", killingTests=");
		builder.append(killingTests);
		builder.append("]");
		return builder.toString();
	}
	
}
