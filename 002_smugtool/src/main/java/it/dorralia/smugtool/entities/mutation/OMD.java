/*
 * Mutant kind whose name is AbstractMutant.OMD and which dispatches to visitOMD. Mutator.mutate
 * treats it specially: after building, it judges the mutant by whether the whole project has
 * errors, not by the working copy's problem requestor.
 */
package it.dorralia.smugtool.entities.mutation;

import it.dorralia.smugtool.entities.beans.MethodBean;

public class OMD extends AbstractMutant{

	public OMD(MethodBean mutatedMethod, int startPos, int length,
			String mutatedContent, IComponent parent) {
		super(mutatedMethod, startPos, length, mutatedContent, parent);
	}

	@Override
	public String getName() {
		return AbstractMutant.OMD;
	}

	@Override
	public void accept(IComponetVisitor visitor) {
		visitor.visitOMD(this);
	}
	
	@Override
	public String toString() {
		// Formats the fields, with the mutated method shown by its id.
		StringBuilder builder = new StringBuilder();
		builder.append("OMD [mutatedMethod=");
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
