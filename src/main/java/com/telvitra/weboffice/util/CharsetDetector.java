package com.telvitra.weboffice.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

public class CharsetDetector {

	/** The encoding of a text file: its byte order mark, else UTF-8 when the bytes are valid UTF-8, else ISO-8859-1. */
	public static String getContentEncoding(byte[] btContent) {
		if (btContent.length >= 2) {
			if (btContent[0] == (byte) 0xFF && btContent[1] == (byte) 0xFE) {
				return "UTF-16LE";
			}
			if (btContent[0] == (byte) 0xFE && btContent[1] == (byte) 0xFF) {
				return "UTF-16BE";
			}
		}
		try {
			StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(btContent));
			return "UTF-8";
		} catch (CharacterCodingException e) {
			return "ISO-8859-1";
		}
	}
}
