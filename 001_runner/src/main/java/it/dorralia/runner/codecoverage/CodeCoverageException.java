/*
 * Checked exception for instrumentation and coverage-report failures, carrying a message or
 * wrapping the underlying exception.
 */
package it.dorralia.runner.codecoverage;

public class CodeCoverageException extends Exception {

    private static final long serialVersionUID = 1L;

    public CodeCoverageException(String message) {
        super(message);
    }

    public CodeCoverageException(Exception exception) {
        super(exception);
    }
}
