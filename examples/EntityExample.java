/*
 * Runs one payment through the financial entity's side from start to end. main builds one Pago
 * with a single active period and wraps it in PaymentData. It hands that XML, with presentation
 * and protocol XML, to an EFClassDefaultImpl built around HostFunctions. It then reports a result
 * for that payment, queries its state by the reported NRC and prints the receipt composed from
 * what ef holds. HostFunctions answers the entity's checks and state queries by calling
 * HostEntidadFinanciera and turning its HostData into an Estado.
 */
import p12e.exe.pasarelapagos.base.EFClass;
import p12e.exe.pasarelapagos.base.FinantialOrgFunctions;
import p12e.exe.pasarelapagos.html.helpers.JustificanteComposer;
import p12e.exe.pasarelapagos.utils.EFClassDefaultImpl;
import p12e.exe.pasarelapagos.utils.HostData;
import p12e.exe.pasarelapagos.utils.HostEntidadFinanciera;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import p12f.exe.pasarelapagos.exceptions.FinantialOrgException;
import p12f.exe.pasarelapagos.objects.DatosPago;
import p12f.exe.pasarelapagos.objects.Emisor;
import p12f.exe.pasarelapagos.objects.Estado;
import p12f.exe.pasarelapagos.objects.Expediente;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.PaymentData;
import p12f.exe.pasarelapagos.objects.PeriodoPago;
import p12f.exe.pasarelapagos.objects.PresentationData;
import p12f.exe.pasarelapagos.objects.ProtocolData;
import p12f.exe.pasarelapagos.objects.Tercero;

/**
 * Plays the financial entity: takes a payment, returns its result, asks for its state and prints its receipt.
 * Run it with the gateway stand-in up (see README.md).
 */
public class EntityExample {

	/** The entity's functions, answered by its (simulated) host. */
	static class HostFunctions implements FinantialOrgFunctions {
		/**
		 * Rejects the whole batch at the first payment whose host transaction returns anything
		 * other than 0. Payments are visited in the map's insertion order, so earlier ones have
		 * already gone through transaccionPago when a later one fails.
		 */
		public void doInternalValidations(PaymentData paymentData) throws FinantialOrgException {
			for (Pago pago : paymentData.pagos.values()) {
				if (HostEntidadFinanciera.transaccionPago(pago.datosPago.cpr, pago.id) != 0) {
					throw new FinantialOrgException("El host rechaza el pago " + pago.id);
				}
			}
		}

		public Estado doGetPaymentStateDataByCSB(String csb) {
			return estado(HostEntidadFinanciera.consultarPorRafaga(csb));
		}

		public Estado doGetPaymentStateDataByNRC(String nrc) {
			return estado(HostEntidadFinanciera.consultarPorNRC(nrc));
		}

		public void doRedirectClient(HttpServletRequest request, HttpServletResponse response, String unitID, EFClass efClass) {
		}

		/**
		 * Copies only codigo, fechaPago and horaPago; nrc, entidad and oficina stay null and both
		 * maps stay empty.
		 */
		private static Estado estado(HostData hostData) {
			Estado estado = new Estado();
			estado.codigo = hostData.estadoPago;
			estado.fechaPago = hostData.fechaPago;
			estado.horaPago = hostData.horaPago;
			return estado;
		}
	}

	public static void main(String[] args) throws Exception {
		Pago pago = new Pago();
		// The id is built from the current time, so runs in different milliseconds do not repeat
		// it. The same id keys the payment in PaymentData and names it in the result.
		pago.id = "EJEMPLO-" + System.currentTimeMillis();
		pago.datosPago = new DatosPago();
		pago.datosPago.cpr = "9052180";
		pago.datosPago.formato = "521";
		pago.datosPago.emisor = "480200";
		pago.datosPago.referencia = "000000012345";
		PeriodoPago periodo = new PeriodoPago();
		periodo.activo = true;
		// Pago.getImporte returns this amount because the period is active. Read as cents, as
		// NumberFormatter does, 12345 prints as 123,45.
		periodo.importe = 12345;
		periodo.identificacion = "1234567890";
		pago.datosPago.periodosPago.put("periodoNormal", periodo);
		pago.emisor = new Emisor();
		pago.emisor.nombre.put("es", "Ayuntamiento de ejemplo");
		pago.emisor.nombre.put("eu", "Adibide udala");
		pago.expediente = new Expediente();
		pago.expediente.tercero = new Tercero();
		pago.expediente.tercero.dniNif = "00000000T";
		pago.expediente.tercero.razonSocial = "Contribuyente de ejemplo";
		pago.descripcion.put("es", "Tasa de ejemplo");
		pago.descripcion.put("eu", "Adibide tasa");
		PaymentData paymentData = new PaymentData();
		paymentData.pagos.put(pago.id, pago);
		PresentationData presentationData = new PresentationData();
		presentationData.idioma = "es";

		EFClassDefaultImpl ef = new EFClassDefaultImpl(new HostFunctions());
		// The last two arguments are passed as null. The result, the state query and the receipt
		// below all go through this same ef.
		ef.setPaymentData(paymentData.toXML(), presentationData.toXML(), new ProtocolData().toXML(), null, null);
		System.out.println("Pago aceptado por la pasarela y la entidad: " + pago.id);

		Estado pagado = new Estado();
		pagado.codigo = "04";
		pagado.nrc = "NRC" + System.currentTimeMillis();
		// Six digits: two each for day, month and year.
		pagado.fechaPago = new java.text.SimpleDateFormat("ddMMyy").format(new java.util.Date());
		pagado.horaPago = "120000";
		pagado.entidad = "9999";
		// Sends the state for the payment just submitted, identified by its id and its own
		// DatosPago.
		ef.returnSinglePaymentResult(pago.id, pago.datosPago, pagado);
		System.out.println("Resultado enviado a la pasarela, NRC " + pagado.nrc);

		Estado consultado = ef.getPaymentStateDataByNRC(pagado.nrc, new ProtocolData().toXML());
		System.out.println("Estado del pago segun el host: " + consultado.codigo);

		System.out.println(JustificanteComposer.composeJustificante(ef.getPaymentData(), ef.getPaymentResult(), "es", "logo.png"));
	}
}
