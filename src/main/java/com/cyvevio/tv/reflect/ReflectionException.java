package com.cyvevio.tv.reflect;

/**
 * Used by reflective access to indicate a failure.
 */
public final class ReflectionException extends RuntimeException {

    /**
     * Constructor.
     */
    public ReflectionException() {

    }

    /**
     * Constructor.
     */
    public ReflectionException(final Throwable cause) {
        // Keeps the reflective or invoked-method failure as the cause.
        super(cause);
    }

}
