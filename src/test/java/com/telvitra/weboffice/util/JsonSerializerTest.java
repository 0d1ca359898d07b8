package com.telvitra.weboffice.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.telvitra.weboffice.model.OnlineMessageInfo;

/** What the message board's Json action and the upload status hand to a JSON parser. */
public class JsonSerializerTest {

    @Test
    public void anApostropheIsWrittenAsItIs() {
        OnlineMessageInfo info = OnlineMessageInfo.getInstance(true);
        info.m_AttachedFiles = "Joe's \"plan\".txt";

        String sJson = JsonSerializer.serializeObject(info, false);

        assertTrue(sJson.contains("\"m_AttachedFiles\":\"Joe's \\\"plan\\\".txt\""), sJson);
    }
}
