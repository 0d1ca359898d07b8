/*
 * Looks up a county code for a five-digit ZIP code by reading a fixed-width record from a data
 * file, then renumbering some codes through damarToFips. The file path is a static field, so
 * setZipDataFile must be called before getCountyCode, and the path applies to every instance.
 */
package com.telvitra.weboffice.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.NumberFormat;

public class ZiptoCounty 
{
	private static String m_strZipDataFile = null;
	
	public void setZipDataFile(String strZipFile)
	{
		m_strZipDataFile = strZipFile;
	}
	
	public String getCountyCode(String strZipCode)
	{
		if(strZipCode!=null&&strZipCode.length()==5) 
		{
			String strRet = null;
			Long oLong = null;
			byte[] buf = new byte[5];
			long lzipcode = 0;
			long lOffset = 0;
			try 
			{
				oLong = new Long(strZipCode);
				lzipcode = oLong;

				if(lzipcode < 1)
	      {
	        return null;
	      }

				// Records are five bytes each and are indexed by the ZIP's numeric value, so
				// "00501" is read from byte offset 2505.
				lOffset = lzipcode * 5;
				File DataFile = new File(m_strZipDataFile);
				RandomAccessFile zipFile = new RandomAccessFile(DataFile, "r");
				zipFile.seek(lOffset);
				zipFile.readFully(buf, 0, 5);
				strRet=new String(buf);
				zipFile.close();
			} 
			catch(IOException e)
      {
        strRet = null;
			}
			catch(NumberFormatException n)
      {
        strRet = null;
			} 
			catch(Exception e)
      {
        strRet = null;
			}
			// Any parse or read failure, including an unset path, leaves null here, and a record
			// that trims to fewer than five characters is also rejected.
			if((strRet!=null)&&(strRet.trim().length()==5))
      {
				return damarToFips(strRet);
			} 
      else
      {
				return null;
			}
		}
    else
    {
			return null;
		}		
	}
	
  public String damarToFips(String strDamarCode)
  {
    if (strDamarCode == null)
    {
      return null;
    }

    String strFips = strDamarCode;

    if (strFips.indexOf("CA") == 0)
    {
      int nDamarCode = Integer.parseInt(strFips.substring(2));
      // Only codes starting with "CA" are renumbered: "CA007" gives 7*2-1=13, formatted to three
      // digits as "CA013". All other codes pass through unchanged except FL086.
      int nFipCode = nDamarCode * 2 - 1;

      NumberFormat nf = NumberFormat.getInstance();
      nf.setMinimumIntegerDigits(3);
      nf.setMaximumIntegerDigits(3);

      strFips = "CA" + nf.format(nFipCode);
    }
    else if(strFips.equalsIgnoreCase("FL086"))
    {
    	strFips = "FL025";
    }
    
    return strFips;
  }
	
}
