/*
 * Exception type for failures while operating with the payment gateway. Every constructor only
 * forwards its arguments to R01FBaseException, offering combinations of a numeric code, a message
 * and a cause.
 */
package p12e.exe.pasarelapagos.communications.exceptions;

import com.ejie.r01f.exceptions.R01FBaseException;

/**
 * <P>
 * Excepcion que se lanza en caso de producirse cualquier problema al realizar las operaciones con la Pasarela de pagos
 */
public class GatewayConnectorException
	 extends R01FBaseException {
	
    /**
     * Fixed serialization version, so serialized instances stay compatible as long as the class
     * shape is unchanged.
     */
    private static final long serialVersionUID = 3256439196788078391L;
	
	public GatewayConnectorException() {
		super();
	}
	
	public GatewayConnectorException(final Exception cause) {
		super(cause);
	}

	public GatewayConnectorException(final long exNumber, 
								     final Exception cause) {
		super(exNumber,
			  cause);
	}
	
	public GatewayConnectorException(final long exNumber, 
								     final String msg, 
								     final Exception cause) {
		super(exNumber,
			  msg,
			  cause);
	}
	
	public GatewayConnectorException(final long exNumber, 
								     final String msg) {
		super(exNumber,
			  msg);
	}
	
	public GatewayConnectorException(final String msg, 
									 final Exception cause) {
		super(msg,
			  cause);
	}
	
	public GatewayConnectorException(final String msg) {
		super(msg);
	}
}
