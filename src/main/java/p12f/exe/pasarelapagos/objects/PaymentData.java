/*
 * The set of payments sent in one request, keyed by payment id in insertion order.
 * showImporteTotal adds each Pago's active amount and formats the sum.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.util.LinkedHashMap;
import java.util.Map;

import p12f.exe.pasarelapagos.utils.NumberFormatter;
import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class PaymentData extends XMLSerializable {
	public Map<String,Pago> pagos = new LinkedHashMap<String,Pago>();

	/**
	 * @return la suma de los importes de los pagos, formateada
	 */
	public String showImporteTotal() {
		long total = 0;
		for (Pago pago : pagos.values()) {
			// A payment with no active period adds 0. For example, 1000 and 2550 make 3550, shown
			// as 35,50.
			total += pago.getImporte();
		}
		return NumberFormatter.formatearImporte(total);
	}

	public static PaymentData getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, PaymentData.class);
	}
}
