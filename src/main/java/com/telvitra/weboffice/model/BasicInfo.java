/*
 * Serves as the Serializable base of the model classes and supplies reflective factories.
 * getInstance and getAnyTypeInfo create an object through the class's no-arg constructor and pass
 * it to Utilities.initialObject when asked. On any exception they print the stack trace and return
 * null. getInstance2 builds on getInstance, always with initialization, then hands the object to
 * Utilities.emptyObject.
 */
package com.telvitra.weboffice.model;

import com.telvitra.weboffice.util.Utilities;

import java.io.Serializable;

public class BasicInfo implements Serializable
{
	public static Object getInstance(Class c, boolean bInitial)
	{
		try
		{
			Object obj = c.newInstance();
			if (bInitial == true)
				Utilities.initialObject(obj);
			return obj;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public static Object getInstance2(Class c)
	{
		// Always requests initialization before emptyObject runs. If construction failed, null is
		// what gets passed on and returned.
		Object objInfo = getInstance(c, true);
		
		Utilities.emptyObject(objInfo);
		
		return objInfo;
	}
	
	// using generic to instance the object
	public static <T> T getAnyTypeInfo(Class<T> c, boolean bInitial)
	{
		try
		{
			Object obj = c.newInstance();
			if (bInitial == true)
				Utilities.initialObject(obj);
			return (T)obj;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
}
