/*
 * Stand-in for the payment gateway server, which cannot be had here: a small program that answers the seven
 * gateway functions the library calls, keeping payments in memory. It listens on localhost for both connectors,
 * as the p12et settings of the active business delegate say: HTTP at urlWebServer (form field xmlData,
 * GatewayConnectorImplementation1) and TCP at webServerPort (three lines with the header prefixes,
 * GatewayConnectorImplementation2). Each request is an OperationResult; the reply is an OperationResult whose
 * returnValue holds the function's XML, or resultadoOK false with the reason when the request cannot be processed.
 */
package gatewaystandin;

import com.ejie.r01f.xmlproperties.XMLProperties;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import p12f.exe.pasarelapagos.cancellation.CancellationData;
import p12f.exe.pasarelapagos.cancellation.CancellationResult;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.Mensaje;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PaymentQueryData;
import p12f.exe.pasarelapagos.objects.PaymentResult;
import p12f.exe.pasarelapagos.objects.PaymentStateData;
import p12f.exe.pasarelapagos.objects.SignedAuth;
import p12f.exe.pasarelapagos.objects.ValidationResult;

public class GatewayStandIn {

	private final Map<String, Pago> pagos = new HashMap<>();
	private final Map<String, Estado> estados = new HashMap<>();
	private final Properties params;
	private HttpServer http;
	private ServerSocket tcp;

	private GatewayStandIn() {
		params = XMLProperties.getProperties("p12et", "businessDelegatesConfig/businessDelegate[@oid='"
				+ XMLProperties.get("p12et", "businessDelegatesConfig/@active") + "']/bzdRemote/gatewayConnector/params");
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Gateway stand-in listening; stop it with Ctrl+C");
	}

	/** Starts both listeners and gives the running stand-in. */
	public static GatewayStandIn start() throws IOException {
		GatewayStandIn standIn = new GatewayStandIn();
		URI url = URI.create(standIn.params.getProperty("urlWebServer"));
		standIn.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
		standIn.http.createContext(url.getPath(), exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String xmlData = null;
			for (String pair : form.split("&")) {
				String[] nameValue = pair.split("=", 2);
				if (nameValue.length == 2 && "xmlData".equals(URLDecoder.decode(nameValue[0], StandardCharsets.ISO_8859_1))) {
					xmlData = URLDecoder.decode(nameValue[1], StandardCharsets.ISO_8859_1);
				}
			}
			byte[] reply = standIn.process(xmlData).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		standIn.http.start();
		standIn.tcp = new ServerSocket(Integer.parseInt(standIn.params.getProperty("webServerPort")), 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(standIn::acceptTcp, "gateway-stand-in-tcp");
		acceptor.setDaemon(true);
		acceptor.start();
		return standIn;
	}

	public void stop() throws IOException {
		http.stop(0);
		tcp.close();
	}

	private void acceptTcp() {
		while (!tcp.isClosed()) {
			try (Socket socket = tcp.accept()) {
				// The connector writes with the platform charset: the sender line, the data line, the URI line.
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				in.readLine();
				String dataLine = in.readLine();
				in.readLine();
				String dataHeader = params.getProperty("dataHeader");
				String xmlData = dataLine != null && dataLine.startsWith(dataHeader) ? dataLine.substring(dataHeader.length()) : null;
				OutputStream out = socket.getOutputStream();
				out.write(process(xmlData).getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				if (!tcp.isClosed()) e.printStackTrace();
			}
		}
	}

	/** Answers one request; the reply is the XML of an OperationResult. */
	synchronized String process(String requestXML) {
		OperationResult reply = new OperationResult();
		try {
			OperationResult request = OperationResult.getObject(requestXML);
			reply.operationData = request.operationData;
			reply.resultado.returnValue = answer(request.operationData.function, request);
			reply.resultado.resultadoOK = true;
		} catch (Exception e) {
			reply.resultado.resultadoOK = false;
			reply.resultado.returnCode = 1;
			reply.resultado.returnValue = "Gateway stand-in could not process the request: " + e;
		}
		try {
			return reply.toXML();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String param(OperationResult request, String name) {
		return request.operationData.parameters.containsKey(name) ? request.operationData.parameters.get(name).value : null;
	}

	private String answer(String function, OperationResult request) throws Exception {
		ValidationResult result = new ValidationResult();
		switch (function) {
			case "getPayment": {
				Pago pago = pagos.get(param(request, "paymentId"));
				return pago == null ? null : pago.toXML();
			}
			case "validatePaymentData": {
				PaymentData paymentData = PaymentData.getObject(param(request, "paymentData"));
				String error = paymentData.pagos.isEmpty() ? "No hay ningun pago" : null;
				for (Pago pago : paymentData.pagos.values()) {
					if (pago.id == null || pago.datosPago == null) error = "Pago sin id o sin datosPago";
				}
				String signedAuth = param(request, "signedAuth");
				if (signedAuth != null) {
					SignedAuth auth = SignedAuth.getObject(signedAuth);
					if (auth.signedAuthContent == null || auth.signedAuthContent.signature == null || auth.signedAuthContent.signature.isEmpty()) {
						error = "Autorizacion sin firma";
					}
				}
				if (error == null) {
					paymentData.pagos.values().forEach(pago -> pagos.put(pago.id, pago));
					result.resultado = true;
				} else {
					result.mensajes.put("errorValidacion", mensaje("errorValidacion", error));
				}
				return result.toXML();
			}
			case "setPaymentResult": {
				for (PaymentStateData state : PaymentResult.getObject(param(request, "paymentResult")).paymentStateDatas.values()) {
					estados.put(state.id, state.estado);
				}
				return null;
			}
			case "validatePaymentQuery": {
				PaymentQueryData query = PaymentQueryData.getObject(param(request, "paymentQueryData"));
				result.pago = query.csb != null ? pagos.get(query.csb) : pagos.get(idByNrc(query.nrc, null));
				result.resultado = result.pago != null;
				if (result.pago == null) result.mensajes.put("errorConsulta", mensaje("errorConsulta", "Pago no encontrado"));
				return result.toXML();
			}
			case "validateCancellationData": {
				CancellationData cancellation = CancellationData.getObject(param(request, "cancellationData"));
				result.pago = pagos.get(idByNrc(cancellation.nrc, "04"));
				result.resultado = result.pago != null;
				if (result.pago == null) {
					Mensaje error = mensaje("errorCancellation", "No hay ningun pago realizado con ese NRC");
					error.texto.put("eu", "Ez dago NRC horrekin egindako ordainketarik");
					result.mensajes.put(error.id, error);
				}
				return result.toXML();
			}
			case "setCancellationResult": {
				CancellationResult cancellation = CancellationResult.getObject(param(request, "cancellationResult"));
				estados.put(cancellation.id, cancellation.estado);
				return null;
			}
			default:
				throw new IllegalArgumentException("Unknown function " + function);
		}
	}

	/** The id of the payment whose stored estado has this nrc (and this codigo, when one is given). */
	private String idByNrc(String nrc, String codigo) {
		for (Map.Entry<String, Estado> entry : estados.entrySet()) {
			Estado estado = entry.getValue();
			if (estado != null && nrc != null && nrc.equals(estado.nrc) && (codigo == null || codigo.equals(estado.codigo))) {
				return entry.getKey();
			}
		}
		return null;
	}

	private static Mensaje mensaje(String id, String textoEs) {
		Mensaje mensaje = new Mensaje();
		mensaje.id = id;
		mensaje.texto.put("es", textoEs);
		return mensaje;
	}
}
