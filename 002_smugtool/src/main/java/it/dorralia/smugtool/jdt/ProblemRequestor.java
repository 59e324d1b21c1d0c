/*
 * Collects only error-level compiler problems reported to it, so containsErrors tells whether the
 * latest reporting pass found any errors, since beginReporting empties the list first.
 */
package it.dorralia.smugtool.jdt;

import java.util.Vector;

import org.eclipse.jdt.core.IProblemRequestor;
import org.eclipse.jdt.core.compiler.IProblem;

public class ProblemRequestor implements IProblemRequestor {

	private Vector<IProblem> errorProblems = new Vector<IProblem>();

	public void acceptProblem(IProblem problem) {
		if (problem.isError()) {
			this.errorProblems.add(problem);
		}
	}

	public void beginReporting() {
		this.errorProblems.clear();
	}

	public void endReporting() {
	}

	/**
	 * Returning true keeps this requestor always active.
	 */
	public boolean isActive() {
		return true;
	}

	public boolean containsErrors() {
		if (this.errorProblems.isEmpty()) {
			return false;
		}
		return true;
	}

}
