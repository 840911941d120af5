/*
 * Checks HolderCerFinantialAPI in three ways. A HolderCertDataList written with toXML and read
 * back from a byte stream keeps its packageID and items. Text that is not that list fails with
 * XOMarshallerException. doCertification gives the engine the package ID, the added items in order
 * and the protocol in one setData call before performCertification, and it returns the engine's
 * own list.
 */
package p12e.exe.holdercert.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.ejie.r01f.xml.marshalling.XOMarshallerException;

import p12e.exe.holdercert.host.engine.HostCertificationEnginePerformerInterface;
import p12f.exe.pasarelapagos.objects.HolderCertCertifiedDataList;
import p12f.exe.pasarelapagos.objects.HolderCertData;
import p12f.exe.pasarelapagos.objects.HolderCertDataList;
import p12f.exe.pasarelapagos.objects.ProtocolData;

class HolderCerFinantialAPITest {

	/** The bank's engine: records what it is handed and answers with a fixed list. */
	static class Engine implements HostCertificationEnginePerformerInterface {
		final HolderCertCertifiedDataList answer = new HolderCertCertifiedDataList();
		/**
		 * Records method names in call order, so the test can check that setData comes before
		 * performCertification.
		 */
		final List<String> calls = new ArrayList<String>();
		HolderCertDataList data;
		ProtocolData protocol;

		public void setData(final HolderCertDataList data, final ProtocolData protocol) {
			calls.add("setData");
			this.data = data;
			this.protocol = protocol;
		}

		public HolderCertCertifiedDataList performCertification() {
			calls.add("performCertification");
			return answer;
		}
	}

	@Test
	void convertsAnXmlStreamIntoTheList() throws Exception {
		HolderCertDataList list = new HolderCertDataList();
		list.packageID = "PKG-1";
		list.dataList.add(new HolderCertData());
		list.dataList.add(new HolderCertData());
		ByteArrayInputStream xml = new ByteArrayInputStream(list.toXML().getBytes(StandardCharsets.UTF_8));

		HolderCertDataList parsed = HolderCerFinantialAPI.convertStreamToHolderCertdataList(xml, new ProtocolData());

		assertEquals("PKG-1", parsed.packageID);
		assertEquals(2, parsed.dataList.size());
		// The second item must come back as a HolderCertData, not just as some object.
		assertEquals(HolderCertData.class, parsed.dataList.get(1).getClass());
	}

	@Test
	void aStreamThatIsNotTheListIsRefused() {
		// An unclosed element that is not the list. null is passed as the protocol, and the call
		// must still fail on the XML.
		ByteArrayInputStream xml = new ByteArrayInputStream("<lista>".getBytes(StandardCharsets.UTF_8));
		assertThrows(XOMarshallerException.class, () -> HolderCerFinantialAPI.convertStreamToHolderCertdataList(xml, null));
	}

	@Test
	void doCertificationHandsTheAccumulatedListToTheEngine() throws Exception {
		HolderCertData first = new HolderCertData();
		HolderCertData second = new HolderCertData();
		ProtocolData protocol = new ProtocolData();
		Engine engine = new Engine();
		HolderCerFinantialAPI api = new HolderCerFinantialAPI();
		api.setHostCertificationEngine(engine);
		// Only the protocol, the second argument, is checked later; the first argument is left
		// null.
		api.setProtocolData(null, protocol);
		api.setPackageID("PKG-1");
		api.addHolderCertDataItem(first);
		api.addHolderCertDataItem(second);

		// assertSame: the engine's list object itself must be returned, not a copy.
		assertSame(engine.answer, api.doCertification());

		assertEquals(List.of("setData", "performCertification"), engine.calls);
		assertEquals("PKG-1", engine.data.packageID);
		assertEquals(List.of(first, second), engine.data.dataList);
		assertSame(protocol, engine.protocol);
	}
}
