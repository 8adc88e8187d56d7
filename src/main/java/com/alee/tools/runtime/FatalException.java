/*
 * Unchecked exception carrying an optional message; callers need not declare it.
 */
package com.alee.tools.runtime;

public class FatalException extends RuntimeException {
    public FatalException() {
        super();
    }

    public FatalException(String message) {
        super(message);
    }
}
