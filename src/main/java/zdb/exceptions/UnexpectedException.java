/*
 * An unchecked wrapper for rethrowing a checked exception without declaring it.
 */
package zdb.exceptions;

/**
 * Wraps a checked exception that is not expected to happen.
 */
public class UnexpectedException extends RuntimeException {
	
	public UnexpectedException(String message, Throwable cause) {
		super(message, cause);
	}
}
