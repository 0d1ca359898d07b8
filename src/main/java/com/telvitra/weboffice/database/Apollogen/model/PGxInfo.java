/*
 * Holds a pharmacogenomics record with an ID starting at -1, a GeneralID, and string timestamps,
 * plus the APharma enum that maps PGx panel labels to single-bit int codes 1 to 32. APharma offers
 * lookups by declaration position, by code and by case-insensitive label, each a linear scan that
 * returns null or -1 on a miss. The factories delegate to the inherited getInstance methods and
 * cast the result.
 */
package com.telvitra.weboffice.database.Apollogen.model;

import com.telvitra.weboffice.model.BasicInfo;

public class PGxInfo extends BasicInfo
{
	/**
	 * Six single-bit codes from 1 to 32; OR-ed together they reach 63.
	 */
	public enum APharma
	{
    	Compreh("Comprehensive Pharmacogenomics (PGx)", 1 ),
    	Pain("Pain Management PGx", 		2 ),
    	Mental("Mental Health PGx", 	4 ),
    	Cardiovas("Cardiovascular Health PGx", 	8 ),
    	Thrombophilia("Thrombophilia", 	16 ),
    	Obesity("Obesity", 	32 );
    	
        private 		String 	name 	= "";
        private 		int 	value 	= 0;
        
        APharma( String Name, int nValue )
        { 
            name = Name; 
            value = nValue;
        }
        
        public String 	GetName() 	{ return name; }
        public int 		GetValue() 	{ return value; }
        
        public static int GetTotal()
        {
        	return APharma.values().length;
        }
        
        // get by index
    	public static String GetNameByIndex( int nIndex )
        {
    		// Index 0 returns the Comprehensive label; index 6 or a negative index returns null.
    		int nI = 0;
            
            for( APharma p : APharma.values() )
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
    		// Index 4 yields 16 (Thrombophilia); an out-of-range index gives -1.
    		int nI = 0;
            
            for( APharma p : APharma.values() )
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
            // Every code fits in a byte, so each constant can be matched here; combined values
            // such as 3 return null.
            for( APharma p : APharma.values() )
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
            for( APharma p : APharma.values() )
            {
            	// Labels must match in full: "pain management pgx" gives 2, but "Pain" gives -1.
            	if( p.GetName().equalsIgnoreCase(sz) )
                {
                	return p.GetValue();
                }
            }
            
            return -1;
        }
        
        public static APharma GetObjectByValue( byte byValue )
        {
            for( APharma p : APharma.values() )
            {
            	if( p.GetValue() == byValue )
                {
                	return p;
                }
            }
            
            return null;
        }
    	
    }
	
	public int 	   ID					= -1;
	public int		GeneralID;
	public String 	ModifyDate;
	public String 	CreateDate;
		
	public static PGxInfo getInstance( boolean bInitial )
	{
		return (PGxInfo) getInstance( PGxInfo.class, bInitial );
	}
	public static PGxInfo getInstance2()
	{
		return (PGxInfo) getInstance2( PGxInfo.class );
	}
		
}
