/*
 * Shared helpers for gateway tests: startStandIn starts one GatewayStandIn for the whole JVM, and
 * the builders make minimal payments, PaymentData and Estado values.
 */
package p12e.exe.pasarelapagos;

import gatewaystandin.GatewayStandIn;

import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;

/** Starts the gateway stand-in once for the test run and builds the payments sent to it. */
public final class GatewayTestSupport {
	private static GatewayStandIn standIn;

	private GatewayTestSupport() {
	}

	/**
	 * The method is synchronized and checks for null, so several test classes calling it start the
	 * server at most once.
	 */
	public static synchronized void startStandIn() throws Exception {
		if (standIn == null) standIn = GatewayStandIn.start();
	}

	/**
	 * Only the id and one active period are set, so getImporte returns importe; the DatosPago
	 * codes and the issuer stay null.
	 */
	public static Pago pago(String id, long importe) {
		Pago pago = new Pago();
		pago.id = id;
		pago.datosPago = new DatosPago();
		PeriodoPago periodo = new PeriodoPago();
		periodo.activo = true;
		periodo.importe = importe;
		pago.datosPago.periodosPago.put("periodoNormal", periodo);
		return pago;
	}

	public static PaymentData paymentData(Pago... pagos) {
		PaymentData paymentData = new PaymentData();
		// Payments are keyed by id, so two payments with the same id leave only the last one.
		for (Pago pago : pagos) paymentData.pagos.put(pago.id, pago);
		return paymentData;
	}

	public static Estado estado(String codigo, String nrc) {
		Estado estado = new Estado();
		estado.codigo = codigo;
		estado.nrc = nrc;
		return estado;
	}
}
