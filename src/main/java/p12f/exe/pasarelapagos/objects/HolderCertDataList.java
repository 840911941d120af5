/*
 * A package of holder certification items under one packageID, kept in list order. getObject reads
 * it back from XML, and the test round-trips it through a byte stream.
 */
package p12f.exe.pasarelapagos.objects;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import java.util.ArrayList;
import java.util.List;

import p12f.exe.pasarelapagos.utils.XMLSerializable;

public class HolderCertDataList extends XMLSerializable {
	public String packageID;
	public List<HolderCertData> dataList = new ArrayList<HolderCertData>();

	public static HolderCertDataList getObject(final String xml) throws XOMarshallerException {
		return fromXML(xml, HolderCertDataList.class);
	}
}
