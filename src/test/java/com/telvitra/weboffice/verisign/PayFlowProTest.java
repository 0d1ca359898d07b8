package com.telvitra.weboffice.verisign;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A card sale through the gateway stand-in comes back declined to the caller. */
public class PayFlowProTest {

    @Test
    public void saleIsDeclined() {
        PayFlowPro.setConnectionInfo("test-payflow.verisign.com:443", null,
            "USER:user&VENDOR:vendor&PARTNER:verisign&PWD:secret", "datafiles/certs");
        PayFlowPro pfPro = new PayFlowPro();

        int nErrorNo = pfPro.submitTransaction("ACCT=5555555555554444&EXPDATE=1209&AMT=123.69", 30);

        // Both the error number and the gateway's message reach the caller, so a change to either
        // fails the test.
        assertEquals(12, nErrorNo);
        assertEquals("Declined", pfPro.getLastError());
    }
}
