/*
 * Checked exception for failed test-suite runs, built empty, from a message or around another
 * exception.
 */
package it.dorralia.smugtool.entities.testing;

public class TestSuiteException extends Exception {

	private static final long serialVersionUID = 1L;

	public TestSuiteException() {
		super();
	}

	public TestSuiteException(String s) {
		super(s);
	}

	public TestSuiteException(Exception e) {
		super(e);
	}
}
