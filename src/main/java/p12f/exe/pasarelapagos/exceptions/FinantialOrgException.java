/*
 * Error from the financial entity side, built from a message or by wrapping another exception as
 * its cause.
 */
package p12f.exe.pasarelapagos.exceptions;

import com.ejie.r01f.exceptions.R01FBaseException;

public class FinantialOrgException extends R01FBaseException {
	private static final long serialVersionUID = 1L;

	public FinantialOrgException(final String msg) {
		super(msg);
	}

	public FinantialOrgException(final Exception cause) {
		super(cause);
	}
}
