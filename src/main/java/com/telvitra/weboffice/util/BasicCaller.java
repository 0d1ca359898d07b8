/*
 * Gives subclasses a Caller field through which they read a field's data and type by name.
 */
package com.telvitra.weboffice.util;

public class BasicCaller {
    public interface Caller
    {
    	public String getFieldData(String sFieldName);
    	public String getFieldType(String sFieldName);
    }
    
    protected Caller m_Caller;
}
