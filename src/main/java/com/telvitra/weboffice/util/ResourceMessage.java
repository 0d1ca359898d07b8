/*
 * Loads locale-specific message bundles and looks up their strings. A bundle is resolved from a
 * base path plus a Locale through MyClassLoader, which maps resource names to file system paths,
 * so sFolder can be a path on disk. loadMessage stores one bundle for the two-argument getMessage
 * and for getPropertiesMap, while the five-argument getMessage loads a fresh bundle on every call.
 */
package com.telvitra.weboffice.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class ResourceMessage {

	private ResourceBundle m_Messages;
	
	public ResourceMessage(){
		
	}
	
	public ResourceMessage(String sLanguageRegion, String sFolder){
		loadMessage(sLanguageRegion, sFolder);
	}

	public void loadMessage(String sLanguageRegion, String sFolder){//language_region
		// Expects "language_region", so "en_US" gives sLR = {"en", "US"}; input without an
		// underscore throws ArrayIndexOutOfBoundsException.
		String  []  sLR  =  sLanguageRegion.split( "_" ); 
		loadMessage( sLR[ 0 ], sLR[ 1 ], sFolder);
	}
	
	public void loadMessage(String sLanguage, String sRegion, String sFolder){

		Locale currentLocale = new Locale(sLanguage, sRegion);
		m_Messages = ResourceBundle.getBundle(sFolder, currentLocale, new MyClassLoader());                
	}

	
	public String getMessage(String sKey, boolean bEncoded, String sLanguage, String sRegion, String sFolder){

		Locale currentLocale = new Locale(sLanguage, sRegion);
		ResourceBundle messages = ResourceBundle.getBundle(sFolder, currentLocale, new MyClassLoader());
		return getMessage(messages, sKey, bEncoded);
	}
	
	public String getMessage(String sKey, boolean bEncoded){

		return getMessage(m_Messages, sKey, bEncoded);
	}
	
	
	public String getMessage(ResourceBundle messages, String sKey, boolean bEncoded){

		// A missing key, or any other failure during lookup or decoding, is swallowed and null is
		// returned.
		try{
			String sValue = messages.getString(sKey);	
			if(!bEncoded || (sValue == null)) return sValue;
			
			// Properties files are read as ISO-8859-1, so turning the value back into those bytes
			// and decoding them as UTF-8 recovers text that was saved as UTF-8.
			return new String(sValue.getBytes("iso-8859-1"), "UTF-8");			
		}catch(Exception e){
		}
		return null;
	}
	
	public Map getPropertiesMap(){
		
		Map prop = new HashMap();
		// loadMessage must have run first; otherwise m_Messages is null and this throws
		// NullPointerException.
		Enumeration<String> keys = m_Messages.getKeys();
		while(keys.hasMoreElements()){
			String sName = keys.nextElement();
			prop.put(sName, m_Messages.getString(sName));
		}
		return prop;
	}
	
	//Resolves bundle resources as plain file system paths
	public class MyClassLoader extends ClassLoader{
	    protected URL findResource(String name){
	            File f = new File(name);

	        try{
	            return f.toURL();
	        }catch (MalformedURLException e){
	            e.printStackTrace();
	        }
	        return super.findResource(name);
	    }
	}
	
	
	public static void main(String[] args) {
		ResourceMessage rm = new ResourceMessage();
		rm.loadMessage("en_US", "E:\\WebApps\\webcenter\\websites\\datafiles\\MessagesBundle");
		
		String sValue = rm.getMessage("ml-privatearea", false);
		System.out.println("sValue="+sValue);
		
		Map mapMessage = rm.getPropertiesMap();
		Object[] objKeys = mapMessage.keySet().toArray();
		for(int i=0; i<objKeys.length; i++){
			//locale[0], translated[1]
			String[] arValue = ((String)mapMessage.get(objKeys[i])).split( "\\|" );
			System.out.println("" + i + ". " + objKeys[i] + "=" + mapMessage.get(objKeys[i]));
			// Each value is expected in the form "locale|translated"; a value without "|" throws
			// on arValue[1].
			System.out.println(arValue[0] + ", " + arValue[1]);
		}
	}
}
