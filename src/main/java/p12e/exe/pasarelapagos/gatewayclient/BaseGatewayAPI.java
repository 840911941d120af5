package p12e.exe.pasarelapagos.gatewayclient;

import com.ejie.r01f.businessdelegate.BaseAPI;
import com.ejie.r01f.businessdelegate.BzdConfigException;

/**
 * <P>
 * Clase base para las clases que brindan el API cliente de la Pasarela de pagos
 */


abstract class BaseGatewayAPI 
	   extends BaseAPI {

	/**
	 * Default OID, used by the no-argument constructor; the other constructor replaces it with any
	 * value, null included.
	 */
	protected String oid = "gateway";
	
	
	public BaseGatewayAPI () {
		super();
	}
	
	public BaseGatewayAPI (String oid) {
		super();
		this.oid = oid;
	}
	/**
	 * Obtiene el {@link GatewayBzd} para el OID configurado en la instancia
	 * @return el GatewayBzd
	 * @throws BzdConfigException en caso de producirse algun error durante la configuracion de la instancia de GatewayBzd
	 */
	Object getBzd() throws BzdConfigException {
		// Both overloads pass the same first argument "p12et" to BaseAPI and return Object, so
		// callers must cast, as GatewayAPI does to GatewayBzd.
		return getBzd("p12et",oid);
	}
	
	public Object getBzd (String oidBzd) throws BzdConfigException {
		return super.getBzd("p12et",oidBzd);
	}

}
