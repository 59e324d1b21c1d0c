/*
 * Checked exception thrown by the persistence helpers, which wrap parser, I/O and zip failures as
 * its cause.
 */
package it.dorralia.smugtool.persistence;

public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException() {
    }

    public PersistenceException(String s) {
        super(s);
    }

    public PersistenceException(Exception e) {
        super(e);
    }
}
