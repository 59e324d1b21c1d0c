/*
 * Checked exception for mutant failures, built with nothing, a message, or a wrapped cause.
 */
package it.dorralia.smugtool.entities.mutation;

public class MutantException extends Exception {

	private static final long serialVersionUID = 1L;

	public MutantException() {
		super();
	}

	public MutantException(String s) {
		super(s);
	}
	
	public MutantException(Exception e) {
		super(e);
	}
	
}
