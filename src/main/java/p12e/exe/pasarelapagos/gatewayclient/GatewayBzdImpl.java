/*
 * Client side of the gateway calls: each public method turns its arguments into named Parameters,
 * serializing every object argument to XML through _parameter, and hands them to _call with a
 * function name. _call wraps them in an OperationResult request. It reads from the p12et
 * configuration which business delegate is active and which connector class and URI that delegate
 * uses, creates the connector by reflection, sends the request XML and parses the reply. A reply
 * whose resultado is not OK becomes a GatewayException carrying its returnValue. Otherwise the
 * returnValue is the method's result, which the void methods ignore.
 */
package p12e.exe.pasarelapagos.gatewayclient;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;
import com.ejie.r01f.xmlproperties.XMLProperties;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import p12e.exe.pasarelapagos.communications.GatewayConnectorInterface;

import p12f.exe.pasarelapagos.cancellation.CancellationData;
import p12f.exe.pasarelapagos.cancellation.CancellationResult;
import p12f.exe.pasarelapagos.exceptions.GatewayException;
import p12f.exe.pasarelapagos.objects.AccountData;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.Parameter;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentQueryData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.SignedAuth;
import p12f.exe.pasarelapagos.utils.XMLSerializable;

/**
 * <P>
 * Implementacion de {@link GatewayBzd} que envia cada operacion a la Pasarela de pagos como un OperationResult
 * (modulo "IG", la funcion y un Parameter por argumento) a traves del conector configurado para el business
 * delegate activo, y devuelve el returnValue de la respuesta.
 */
public class GatewayBzdImpl implements GatewayBzd {

	private static final String APP_CODE = "p12et";

	@Override
	public Pago getPayment(String pagoId, ProtocolData pd) throws GatewayException {
		// The id is plain text, not an XMLSerializable, so its Parameter is built here instead of
		// through _parameter.
		Parameter id = new Parameter();
		id.name = "paymentId";
		id.value = pagoId;
		String pagoXML = _call("getPayment", id, _parameter("protocolData", pd));
		try {
			// A null returnValue gives null without parsing; otherwise the text must be a Pago's
			// XML.
			return pagoXML == null ? null : Pago.getObject(pagoXML);
		} catch (XOMarshallerException e) {
			throw new GatewayException(e);
		}
	}

	@Override
	public String validatePaymentData(PaymentData pagoData, ProtocolData pd) throws GatewayException {
		return _call("validatePaymentData", _parameter("paymentData", pagoData), _parameter("protocolData", pd));
	}

	/**
	 * The interface declares no GatewayException here, so a failure goes out unchecked.
	 */
	@Override
	public String validatePaymentData(PaymentData pagoData, ProtocolData pd, AccountData accountData, SignedAuth auth) {
		try {
			return _call("validatePaymentData", _parameter("paymentData", pagoData), _parameter("protocolData", pd),
						 _parameter("accountData", accountData), _parameter("signedAuth", auth));
		} catch (GatewayException e) {
			throw new IllegalStateException(e.getDetailedMessage(), e);
		}
	}

	@Override
	public String validateCancellationData(CancellationData cancellationData, ProtocolData pd) throws GatewayException {
		return _call("validateCancellationData", _parameter("cancellationData", cancellationData), _parameter("protocolData", pd));
	}

	@Override
	public void setPaymentResult(PaymentResult paymentResult, ProtocolData pd) throws GatewayException {
		_call("setPaymentResult", _parameter("paymentResult", paymentResult), _parameter("protocolData", pd));
	}

	@Override
	public void setCancellationResult(CancellationResult cancellationResult, ProtocolData pd) throws GatewayException {
		_call("setCancellationResult", _parameter("cancellationResult", cancellationResult), _parameter("protocolData", pd));
	}

	@Override
	public String validatePaymentQuery(PaymentQueryData pagoQuery, ProtocolData pd) throws GatewayException {
		return _call("validatePaymentQuery", _parameter("paymentQueryData", pagoQuery), _parameter("protocolData", pd));
	}

	/**
	 * A null value fails with NullPointerException before any request is built, because only
	 * XOMarshallerException is caught.
	 */
	private static Parameter _parameter(String name, XMLSerializable value) throws GatewayException {
		Parameter parameter = new Parameter();
		parameter.name = name;
		try {
			parameter.value = value.toXML();
		} catch (XOMarshallerException e) {
			throw new GatewayException(e);
		}
		return parameter;
	}

	/**
	 * Envia la operacion por el conector configurado y devuelve el returnValue de la respuesta.
	 * @throws GatewayException si no se puede enviar o la pasarela no la ha podido procesar
	 */
	private static String _call(String function, Parameter... parameters) throws GatewayException {
		OperationResult reply;
		try {
			OperationResult request = new OperationResult();
			request.operationData.module = "IG";
			request.operationData.function = function;
			for (Parameter parameter : parameters) {
				// Parameters are keyed by name in a LinkedHashMap, so argument order is kept, and
				// a repeated name would keep only the last value.
				request.operationData.parameters.put(parameter.name, parameter);
			}
			// For an active value of x this gives
			// businessDelegatesConfig/businessDelegate[@oid='x']/bzdRemote/, the prefix for both
			// the connector class lookup and the URI lookup.
			String bzdPath = "businessDelegatesConfig/businessDelegate[@oid='" + XMLProperties.get(APP_CODE, "businessDelegatesConfig/@active") + "']/bzdRemote/";
			// The connector class is loaded and created on every call and needs a no-argument
			// constructor. An unknown or badly configured class ends in the catch below.
			GatewayConnectorInterface connector = (GatewayConnectorInterface) Class.forName(XMLProperties.get(APP_CODE, bzdPath + "gatewayConnector/@class"))
																					 .getDeclaredConstructor().newInstance();
			// The stream is closed once reading ends, and the whole reply is decoded as UTF-8
			// before parsing.
			try (InputStream in = connector.send(XMLProperties.get(APP_CODE, bzdPath + "gatewayURI"), request.toXML())) {
				reply = OperationResult.getObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			// Configuration, reflection, sending and parsing failures all leave as a
			// GatewayException wrapping the cause.
			throw new GatewayException(e);
		}
		// The reply arrived and parsed, but the gateway did not accept the operation; its
		// returnValue becomes the message.
		if (!reply.resultado.resultadoOK) {
			throw new GatewayException(reply.resultado.returnValue);
		}
		return reply.resultado.returnValue;
	}
}
