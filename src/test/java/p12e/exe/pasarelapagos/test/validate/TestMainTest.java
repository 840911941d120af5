/*
 * Runs the sample program's main method against a gateway started for the test. It then reads
 * account payment CUENTA-0001 back from the gateway and checks its amount is 4520.
 */
package p12e.exe.pasarelapagos.test.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import p12e.exe.pasarelapagos.GatewayTestSupport;
import p12e.exe.pasarelapagos.gatewayclient.GatewayAPI;
import p12f.exe.pasarelapagos.objects.OperationResult;
import p12f.exe.pasarelapagos.objects.Pago;
import p12f.exe.pasarelapagos.objects.ProtocolData;

/** Test.main validates the account payment of the sample files (run from the repository root, as the README says). */
class TestMainTest {

	@Test
	void theSampleAccountPaymentIsValidatedByTheGateway() throws Exception {
		GatewayTestSupport.startStandIn();
		// The class is named in full because the simple name Test here means the JUnit annotation.
		p12e.exe.pasarelapagos.test.validate.Test.main(new String[0]);
		OperationResult stored = new GatewayAPI().getPayment("CUENTA-0001", new ProtocolData());
		assertTrue(stored.resultado.resultadoOK, stored.resultado.returnValue);
		assertEquals(4520, Pago.getObject(stored.resultado.returnValue).getImporte());
	}
}
