/*
 * Stand-in for the R01F framework's base exception, which cannot be had from any registry.
 * Only the members this project calls: the constructors and getDetailedMessage().
 */
package com.ejie.r01f.exceptions;

public class R01FBaseException extends Exception {
    private static final long serialVersionUID = 1L;

    private long exNumber = -1;

    public R01FBaseException() {
        super();
    }

    public R01FBaseException(final Exception cause) {
        super(cause);
    }

    public R01FBaseException(final long exNumber, final Exception cause) {
        super(cause);
        this.exNumber = exNumber;
    }

    public R01FBaseException(final long exNumber, final String msg, final Exception cause) {
        super(msg, cause);
        this.exNumber = exNumber;
    }

    public R01FBaseException(final long exNumber, final String msg) {
        super(msg);
        this.exNumber = exNumber;
    }

    public R01FBaseException(final String msg, final Exception cause) {
        super(msg, cause);
    }

    public R01FBaseException(final String msg) {
        super(msg);
    }

    /**
     * The message, preceded by the exception number when there is one and followed by the causes that it does not already repeat.
     */
    public String getDetailedMessage() {
        StringBuilder sb = new StringBuilder();
        if (exNumber >= 0) sb.append("[").append(exNumber).append("] ");
        String message = getMessage();
        sb.append(message);
        for (Throwable c = getCause(); c != null; c = c.getCause()) {
            if (!c.toString().equals(message)) sb.append(" <- ").append(c);
        }
        return sb.toString();
    }
}
