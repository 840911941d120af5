/*
 * A single payment as exchanged with the gateway: identification data, issuer, case, localized
 * description, concepts, extra data, images and messages. getImporte reads its amount from the
 * payment periods, and getObject rebuilds a Pago from XML.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class Pago extends XMLSerializable {
	public String id;
	public DatosPago datosPago;
	public Emisor emisor;
	public Expediente expediente;
	public Map<String,String> descripcion = new LinkedHashMap<String,String>();
	public List<Concepto> conceptos = new ArrayList<Concepto>();
	public List<DatoAdicional> datosAdicionales = new ArrayList<DatoAdicional>();
	public Map<String,Imagen> imagenes = new LinkedHashMap<String,Imagen>();
	public Map<String,Mensaje> mensajes = new LinkedHashMap<String,Mensaje>();

	/**
	 * @return el importe del primer periodo de pago activo, o 0 si no hay ninguno
	 */
	public long getImporte() {
		if (datosPago != null) {
			// Periods are tried in insertion order. With an inactive 500 put first, then an active
			// 300 and an active 900, the result is 300.
			for (PeriodoPago periodo : datosPago.periodosPago.values()) {
				if (periodo.activo) return periodo.importe;
			}
		}
		return 0;
	}

	public static Pago getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, Pago.class);
	}
}
