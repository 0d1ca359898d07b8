/*
 * Holds a record with an ID, a general ID and modify and create date strings, built on BasicInfo,
 * plus an enum of ten named options whose values are distinct powers of two from 1 to 512, one bit
 * each. The enum's static helpers look options up by declaration index, by exact value or by name,
 * and return null or -1 when nothing matches.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class OtherInfo extends BasicInfo
{
	public enum AOther
	{
    	Obesity("Comprehensive Obesity", 1 ),
    	Overweight("Overweight and Obesity", 		2 ),
    	Diabetes("Diabetes and Prediabetes", 	4 ),
    	Relevant("relevant", 	8 ),
    	Clinical("Clinical Focused Exome", 	16 ),
    	Compreh("Comprehensive Mitochondrial Genome Analysis", 	32 ),
    	Mitoch("Mitochondrial Nuclear Gene", 	64 ),
    	Allinc("All-inclusive Mitochondrial Disorders", 128 ),
    	FullPGX("FullPGX", 256 ),
    	MiCopy("Mitochondrial Copy", 512 );
    	
        private 		String 	name 	= "";
        private 		int 	value 	= 0;
        
        AOther( String Name, int nValue )
        { 
            name = Name; 
            value = nValue;
        }
        
        public String 	GetName() 	{ return name; }
        public int 		GetValue() 	{ return value; }
        
        /**
         * Counts the constants, giving 10, so valid indexes for the index lookups run from 0 to 9.
         */
        public static int GetTotal()
        {
        	return AOther.values().length;
        }
        
        // get by index
    	public static String GetNameByIndex( int nIndex )
        {
    		int nI = 0;
            
            for( AOther p : AOther.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetName();
                }
                	
            	nI++;
            }
            
            return null;
        }
        
    	/**
    	 * Same walk as GetNameByIndex, but a miss returns -1, which no constant uses as its value.
    	 */
    	public static int GetValueByIndex( int nIndex )
        {
    		int nI = 0;
            
            for( AOther p : AOther.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetValue();
                }
                	
            	nI++;
            }
            
            return -1;
        }

    	// get name by value    	
        public static String GetNameByValue( int byValue )
        {
            for( AOther p : AOther.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p.GetName();
                }
            }
            
            return null;
        }
        
    	// get value by name    	
        public static int GetValueByName( String sz )
        {
            for( AOther p : AOther.values() )
            {
            	if( p.GetName().equalsIgnoreCase(sz) )
                {
                	return p.GetValue();
                }
            }
            
            return -1;
        }
        
        public static AOther GetObjectByValue( int byValue )
        {
            for( AOther p : AOther.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p;
                }
            }
            
            return null;
        }
    }
	
	/**
	 * -1 marks an ID not yet assigned, while GeneralID starts at 0.
	 */
	public int 	   ID					= -1;
	public int		GeneralID;
	public String 	ModifyDate;
	public String 	CreateDate;
		
	/**
	 * Casts whatever the inherited class-based getInstance returns for OtherInfo.class, passing
	 * bInitial through unchanged.
	 */
	public static OtherInfo getInstance( boolean bInitial )
	{
		return (OtherInfo) getInstance( OtherInfo.class, bInitial );
	}
	public static OtherInfo getInstance2()
	{
		return (OtherInfo) getInstance2( OtherInfo.class );
	}
	
}
