/*
 * Builds the XML body for getAds: a root Ads element with one Record per AdsDeliveryInfo, whose
 * inner markup comes from Utilities.getObjectXml.
 */
package com.telvitra.weboffice.service;

import com.telvitra.weboffice.util.Utilities;

import java.util.List;

public class AdsXMLOutput {
    public static String getXMLByList(List ltDelivery){
        StringBuffer sbXml = new StringBuffer();
        sbXml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

	    sbXml.append("\n<Ads>"); 
	    for(int i=0;i<ltDelivery.size();i++)
	    {
	    	// The list must hold only AdsDeliveryInfo objects; any other element type throws
	    	// ClassCastException here.
	    	AdsDelivery.AdsDeliveryInfo adlInfo = (AdsDelivery.AdsDeliveryInfo)ltDelivery.get(i); 
		    sbXml.append("\n <Record>");	    	
	        sbXml.append(Utilities.getObjectXml(adlInfo));
            sbXml.append("\n</Record>");
	    }
	    
	    sbXml.append("\n</Ads>");
        
        return sbXml.toString();
    }
    
    public static String getXMLErrort(List ltDelivery){
    	return null;

    }
    
    public static void main(String[] args) {
        
    }

}
