package com.telvitra.weboffice.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is the tool to serialize the object to JSON format data with string to objects in either as a public field or get method.
 * Control characters below 0x1f, the quotes and the backslash (\) characters are escaped.
 */
public class JsonSerializer {
	/**
	 * serialize aInfo to the JSON format string, which will follow the Get method
	 * 
	 * @param o   the object
	 * @return the JSON string
	 */
	public static String serialize(Object o) {
		try {
			StringWriter  json = new StringWriter();
			serialize(json,o,true);
		
			return json.toString();
		} catch (IOException ex) {
			return null;
		}
	}
	
	/**
	 * serialize aInfo to the JSON format string
	 * 
	 * @param writer   the output writer
	 * @param o   the object
	 * @param bGetMethod   Enable Get Method definition or not
	 */
	public static void serialize(Writer writer, Object o,boolean bGetMethod) throws IOException{
		if (o == null) {
			writer.write("null");
			return;
		}
		
		Class clazz = o.getClass();
		if (o instanceof java.lang.Boolean) {
			Boolean b = (Boolean)o;
			writer.write(b.booleanValue() ? "true" : "false");
		}
		else if (o instanceof Character) {
			Character c = (Character)o;
			writer.write("'");
			writer.write(encode(c.toString()));
			writer.write("'");
		}
		else if (o instanceof Float) {
			Float f = (Float)o;
			if (!f.isNaN() && !f.isInfinite())
				writer.write(o.toString());
		}
		else if (o instanceof Double) {
			Double d = (Double)o;
			if (!d.isNaN() && !d.isInfinite())
				writer.write(o.toString());
		}
		else if (o instanceof Number) {
			writer.write(o.toString());
		}
		else if (o instanceof String) {
			String s = (String)o;
			writer.write("\"");
			writer.write(encode(s));
			writer.write("\"");
		}
		else if (clazz.isArray()) {
			int length = Array.getLength(o);
			boolean before = true;
			writer.write("[");
			for (int i = 0; i < length ; i++) {
				if (!before)
					writer.write(",");
				before = false;
				serialize(writer,Array.get(o, i),bGetMethod);
			}
			writer.write("]");
		}
		else {
			if (bGetMethod){
				try {
					// serialize according to Get Method
					BeanInfo info = Introspector.getBeanInfo(clazz, Object.class);
					PropertyDescriptor[] properties = info.getPropertyDescriptors();
					
					boolean before = true;
					writer.write("{");
					for (int i = 0; i < properties.length; i++) {
						try{
							PropertyDescriptor property = properties[i];
							Method getter = property.getReadMethod();
							if (getter == null)
								continue;
							String name = property.getName();
							Object value = getter.invoke(o, new Object[]{});
							if (!before)
								writer.write(",");
							before = false;
							writer.write("\"");
							writer.write(encode(name));
							writer.write("\":");
							serialize(writer,value,bGetMethod);
						}catch (InvocationTargetException | IllegalArgumentException | IllegalAccessException | SecurityException e) { 
							// ignore all property with exception
							continue;
						} 
					}
			
					writer.write("}");
				}
				catch (IntrospectionException e) { }
			}
			else{
				// serialize according to the public class properties
				Field[] publicFields = o.getClass().getFields();

				boolean before = true;
				writer.write("{");
				for (int i=0;i < publicFields.length; i++){
					String fieldName = publicFields[i].getName();
					String fieldType = publicFields[i].getType().getName();  
					String sValue = Utilities.getFieldObjectValue(publicFields[i],o,true);

					if ( !before )
						writer.write(",");
					before = false;

					writer.write("\"");
					writer.write(encode(fieldName));
					writer.write("\":");
					serialize(writer,sValue,bGetMethod);
				}
				writer.write("}");
			}
		}
	}

	public static void serialize(PrintStream writer, Object o,boolean bGetMethod) throws IOException{
		if (o == null) {
			writer.print("null");
			return;
		}
		
		Class clazz = o.getClass();
		if (o instanceof java.lang.Boolean) {
			Boolean b = (Boolean)o;
			writer.print(b.booleanValue() ? "true" : "false");
		}
		else if (o instanceof Character) {
			Character c = (Character)o;
			writer.print("'");
			writer.print(encode(c.toString()));
			writer.print("'");
		}
		else if (o instanceof Float) {
			Float f = (Float)o;
			if (!f.isNaN() && !f.isInfinite())
				writer.print(o.toString());
		}
		else if (o instanceof Double) {
			Double d = (Double)o;
			if (!d.isNaN() && !d.isInfinite())
				writer.print(o.toString());
		}
		else if (o instanceof Number) {
			writer.print(o.toString());
		}
		else if (o instanceof String) {
			String s = (String)o;
			writer.print("\"");
			writer.print(encode(s));
			writer.print("\"");
		}
		else if (clazz.isArray()) {
			Object[] array = (Object[])o;
			boolean before = true;
			writer.print("[");
			for (int i = 0; i < array.length ; i++) {
				if (!before)
					writer.print(",");
				before = false;
				serialize(writer,array[i],bGetMethod);
			}
			writer.print("]");
		}
		else {
			if (bGetMethod){
				try {
					// serialize according to Get Method
					BeanInfo info = Introspector.getBeanInfo(clazz, Object.class);
					PropertyDescriptor[] properties = info.getPropertyDescriptors();
					
					boolean before = true;
					writer.print("{");
					for (int i = 0; i < properties.length; i++) {
						try{
							PropertyDescriptor property = properties[i];
							Method getter = property.getReadMethod();
							String name = property.getName();
							Object value = getter.invoke(o, new Object[]{});
							if (!before)
								writer.print(",");
							before = false;
							writer.print("\"");
							writer.print(encode(name));
							writer.print("\":");
							serialize(writer,value,bGetMethod);
						}catch (InvocationTargetException | IllegalArgumentException | IllegalAccessException | SecurityException e) { 
							// ignore all property with exception
							continue;
						} 
					}
			
					writer.print("}");
				}
				catch (IntrospectionException e) { }
			}
			else{
				// serialize according to the public class properties
				Field[] publicFields = o.getClass().getFields();

				boolean before = true;
				writer.print("{");
				for (int i=0;i < publicFields.length; i++){
					String fieldName = publicFields[i].getName();
					String fieldType = publicFields[i].getType().getName();  
					String sValue = Utilities.getFieldObjectValue(publicFields[i],o,true);

					if ( !before )
						writer.print(",");
					before = false;

					writer.print("\"");
					writer.print(encode(fieldName));
					writer.print("\":");
					serialize(writer,sValue,bGetMethod);
				}
				writer.print("}");
			}
		}
	}
	
	/**
	 * Serialize the list of Object with the same object at the same type to one or multiple objects formatted as JSON into the new instantiated StringBuffer object
	 * 
	 * @param lt               Objects list
	 * @param bToString        Flag for quote value or not for all values
	 * @param bUrlEncode       Apply "URL" encode method for all object values
	 * @return      json format for this object
	 */
	public static String serializeList(List lt, boolean bToString, boolean bUrlEncode) {
		return serializeList(lt,bToString,bUrlEncode,false);
	}
	
	/**
	 * Serialize the list of Object with the same object at the same type to one or multiple objects formatted as JSON into a new StringBuffer object.
	 * 
	 * @param lt               Objects list
	 * @param bToString        Flag for quote value or not for all values
	 * @param bUrlEncode       Apply "URL" encode method for all object values
	 * @param bUTF8            Flag to UTF8 encode or not
	 * @return      json format for this object
	 */
	public static String serializeList(List lt, boolean bToString, boolean bUrlEncode, boolean bUTF8) {
		StringBuffer sbContent = new StringBuffer();;

		sbContent.append("[");
		for (int i =0 ; i <lt.size() ; i++){
			Object info = lt.get(i);
			sbContent.append("\n");
			sbContent.append(serializeObject(info, bToString, bUrlEncode, bUTF8));
			sbContent.append(i<lt.size() -1 ? "," : "\n");
		}
		sbContent.append("]");

		return sbContent.toString();
	}
	
	/**
	 * Serialize the object to JSON format object into new instantiated StringBuffer object. 
	 * 
	 * @param o                Object  instance
	 * @param bUrlEncode        Apply "URL" encode method for all object values
	 * @return      json format for this object
	 */
	public static String serializeObject(Object o, boolean bUrlEncode) {
		return serializeObject(o, false, bUrlEncode);
	}
	
	/**
	 * Serialize the object to JSON format object into new instantiated StringBuffer object. 
	 * 
	 * @param o                Object  instance
	 * @param bToString         Flag for quote value or not for all values
	 * @param bUrlEncode        Apply "URL" encode method for all object values
	 * @return      json format for this object
	 */
	public static String serializeObject(Object o, boolean bToString, boolean bUrlEncode) {	
		return serializeObject(o, bToString, bUrlEncode,false);
	}

	/**
	 * Serialize one object formatted as JSON into a new StringBuffer object.
	 * 
	 * @param o                  Object instance
	 * @param bToString         Flag for quote value or not for all values
	 * @param bUrlEncode        Apply "URL" encode method for all object values
	 * @param bUTF8             Flag to UTF8 encode or not
	 * @return      json format for this object
	 */
	public static String serializeObject(Object o, boolean bToString, boolean bUrlEncode, boolean bUTF8) {
		StringBuffer json = new StringBuffer();

		json.append("{");
		if ( o != null ){
			Field[] publicFields = o.getClass().getFields();
			boolean before = true;

			for (int i=0;i < publicFields.length; i++){
				String fieldName = publicFields[i].getName();
				String fieldType = publicFields[i].getType().getName();  
				String sValue = Utilities.getValue(Utilities.getFieldObjectValue(publicFields[i],o,true));

				if ( !before )
					json.append(",");
				before = false;

				json.append("\"");
				json.append(encode(fieldName));
				json.append("\"");

				json.append(":");
				if ( bUTF8 && fieldType.endsWith("String") && sValue!=null ){sValue = Utilities.getUnicode(sValue);}
				
				// Quote string values, or all values when bToString is set
				if ( bToString || fieldType.endsWith("String") ){json.append("\"");}
				
				if ( bUrlEncode && fieldType.endsWith("String") ){
					// Restore some characters after URL encoding.
					// Include: "%40" => "@"  "+" => " "   "%3A" => ":"  "%2C" => ","
					json.append(Utilities.replaceContent(Utilities.replaceContent(Utilities.replaceContent(Utilities.replaceContent(Utilities.getUrlEncodeByISO(sValue), "%40", "@"), "+", " "), "%3A", ":"), "%2C", ","));
				}
				else{
					sValue = encode(sValue);
					if ( !bToString && !fieldType.endsWith("String") && sValue.length() == 0 ){sValue=null;}
					
					json.append(sValue);
				}
				if ( bToString || fieldType.endsWith("String") ){json.append("\"");}
			}// end of for loop
		}// end of if
		json.append("}");

		return json.toString();
	}
	
	/**
	 * deserialize JSON format string to one object
	 * 
	 * @param sJson  the string which follows the JSON
	 * @param obj    the object 
	 * @return       true if success or false
	 */
	public static boolean deserializeObject(String sJson,Object obj){	
		return false;
	}
	
	// Get the object value, and format with XML in the XML format.
	//   <object_data>
	//        <username type="String">admin</username>
	//   </object_data>
	public static String getObjectXml(Object o){
		String sObjectName = o.getClass().getName();
		int nStart = sObjectName.lastIndexOf(".");
		int nEnd = sObjectName.length();
		StringBuffer sbXml = new StringBuffer(1000);
		sbXml.append("<object_data class=\"" + sObjectName.substring(nStart + 1,nEnd) + "\">\n");
		
		Field[] publicFields = o.getClass().getFields();
		for (int i=0;i < publicFields.length; i++){
			String fieldName = publicFields[i].getName();
			// NOT BE PRINTED, data start with "m_" will be eliminated
			if ( fieldName.startsWith("m_") ){continue;}
			String fieldType = publicFields[i].getType().getName();
			int nIndex = fieldType.lastIndexOf(".");
			String sValue = Utilities.getValue(Utilities.getFieldObjectValue(publicFields[i],o,true));
			if ( fieldName.equalsIgnoreCase("Password") ){sValue = "xxxxxx";}
			
			sbXml.append(" <" + fieldName + " type=\"" + fieldType.substring(nIndex + 1) + "\">" + sValue + "</" +fieldName + ">\n");
		}
		sbXml.append("</object_data>\n");
		return sbXml.toString();
	}
	
	public static String encode( String s ){
		StringBuffer  output = new StringBuffer(s.length());
		for( int i=0; i<s.length(); i++ ) {
			char  c = s.charAt(i);
			if (c == '"') {
				output.append("\\\"");
			} else if (c == '\'') {
				output.append(c);	// JSON takes an apostrophe as it is
			} else if (c == '\\') {
				output.append("\\\\");
			} else if (c < 0x1F) {
				output.append("\\u");
				output.append(Character.forDigit((c>>12) & 0xF, 16));
				output.append(Character.forDigit((c>>8)  & 0xF, 16));
				output.append(Character.forDigit((c>>4)  & 0xF, 16));
				output.append(Character.forDigit((c>>0)  & 0xF, 16));
			} else {
				output.append(c);
			}
		}
		return  output.toString();
	}

	/**
	 * Serialize one HttpServletRequest parameter object to JSON format object into new instantiated StringBuffer object. 
	 * 
	 * @param request         HttpServletRequest object
	 * @return      json format for this object
	 */
	public static String serializeHttpParameter(HttpServletRequest request) {
		StringBuffer json = new StringBuffer();

		json.append("{");
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String sName = (String) names.nextElement();
			String sValue = request.getParameter(sName);    
			if ( json.length() > 1 )
				json.append(",");

			json.append("\"");
			json.append(encode(sName));
			json.append("\"");

			json.append(":");
			json.append("\"");
			sValue = encode(sValue);
			json.append(sValue);
			json.append("\"");
		}
		json.append("}");
		return json.toString();
	}
}
