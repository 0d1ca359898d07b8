/*
 * Holds an ophthalmology record with an ID starting at -1, a GeneralID, and string timestamps,
 * plus the AOphtha enum that maps eye-disorder panel labels to single-bit int codes 1 to 16.
 * AOphtha offers lookups by declaration position, by code and by case-insensitive label, each a
 * linear scan that returns null or -1 on a miss. The factories delegate to the inherited
 * getInstance methods and cast the result.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class OphthalmologyInfo extends BasicInfo
{
	/**
	 * Codes are powers of two, so index and code differ: index 2 is Cone with code 4, and all five
	 * OR-ed together give 31.
	 */
	public enum AOphtha
	{
    	Compreh("Comprehensive Eye Disorder", 1 ),
    	Macular("Macular Degeneration", 		2 ),
    	Cone("Cone Rod Dystrophies", 	4 ),
    	Usher("Usher Syndrome", 	8 ),
    	Retinitis("Retinitis Pigmentosa", 	16 );
    	
        private 		String 	name 	= "";
        private 		int 	value 	= 0;
        
        AOphtha( String Name, int nValue )
        { 
            name = Name; 
            value = nValue;
        }
        
        public String 	GetName() 	{ return name; }
        public int 		GetValue() 	{ return value; }
        
        public static int GetTotal()
        {
        	return AOphtha.values().length;
        }
        
        // get by index
    	public static String GetNameByIndex( int nIndex )
        {
    		// Positional walk; index 4 returns "Retinitis Pigmentosa", while index 5 or a negative
    		// index returns null.
    		int nI = 0;
            
            for( AOphtha p : AOphtha.values() )
            {
            	if( nI == nIndex )
            	{
                	return p.GetName();
                }
                	
            	nI++;
            }
            
            return null;
        }
        
    	public static int GetValueByIndex( int nIndex )
        {
    		int nI = 0;
            
            for( AOphtha p : AOphtha.values() )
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
        public static String GetNameByValue( byte byValue )
        {
            // The byte argument widens to int; only exact single codes match, so 3 returns null.
            for( AOphtha p : AOphtha.values() )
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
            // Compares labels ignoring case, so "usher syndrome" gives 8; a null name gives -1.
            for( AOphtha p : AOphtha.values() )
            {
            	if( p.GetName().equalsIgnoreCase(sz) )
                {
                	return p.GetValue();
                }
            }
            
            return -1;
        }
        
        public static AOphtha GetObjectByValue( byte byValue )
        {
            for( AOphtha p : AOphtha.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p;
                }
            }
            
            return null;
        }
    }
	
	public int 	   	ID					= -1;
	public int		GeneralID;
	public String 	ModifyDate;
	public String 	CreateDate;
		
	public static OphthalmologyInfo getInstance( boolean bInitial )
	{
		return (OphthalmologyInfo) getInstance( OphthalmologyInfo.class, bInitial );
	}
	public static OphthalmologyInfo getInstance2()
	{
		return (OphthalmologyInfo) getInstance2( OphthalmologyInfo.class );
	}	
}
