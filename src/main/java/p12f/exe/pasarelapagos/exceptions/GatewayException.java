/*
 * Error raised when a gateway call fails; it wraps either a message or the exception that caused
 * it.
 */
package p12f.exe.pasarelapagos.exceptions;

import com.ejie.r01f.exceptions.R01FBaseException;

public class GatewayException extends R01FBaseException {
	private static final long serialVersionUID = 1L;

	public GatewayException(final String msg) {
		super(msg);
	}

	public GatewayException(final Exception cause) {
		super(cause);
	}
}
