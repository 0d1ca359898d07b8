package com.telvitra.weboffice.controller;

import com.telvitra.weboffice.internet.HttpConnection;

/**
 * StartApp fetches the content of the URL given as the first argument
 * and prints it.
 */
public class StartApp {

	/**
	 * @param args String[]
	 */
	public static void main(String[] args) {
		HttpConnection httpClient = new HttpConnection(args[0]);
        
        String sContent = httpClient.getContent();
        System.out.println("sContent=" + sContent);
	}
}
