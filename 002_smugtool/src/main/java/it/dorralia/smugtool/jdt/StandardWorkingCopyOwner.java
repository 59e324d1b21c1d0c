/*
 * Hands one shared ProblemRequestor to every working copy it owns, so all their reported errors
 * land in that single instance.
 */
package it.dorralia.smugtool.jdt;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IProblemRequestor;
import org.eclipse.jdt.core.WorkingCopyOwner;

public class StandardWorkingCopyOwner extends WorkingCopyOwner {

	private IProblemRequestor problemRequestor = new ProblemRequestor();
	
	public IProblemRequestor getProblemRequestor(ICompilationUnit workingCopy) {
		return this.problemRequestor;
	}

}
