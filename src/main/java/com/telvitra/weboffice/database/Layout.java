/*
 * Looks up Layout rows of one Type through the inherited getList and keeps each resulting list in
 * a static map keyed by that Type, so later calls for the same Type skip the query. Nothing in the
 * class removes entries, so a cached list stays for the life of the class. A main method splits a
 * fixed semicolon-separated sample string and prints how many fields it has and the first eight of
 * them.
 */
package com.telvitra.weboffice.database;

import com.telvitra.weboffice.model.LayoutInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Layout extends DataCenter
{
	public static final String TABLE_NAME = "Layout";
        /**
         * Maps the Type string, exactly as the caller passed it, to its List of LayoutInfo. The
         * synchronized wrapper makes each get and put atomic, but two first calls for one Type can
         * both run the query, and the later put replaces the earlier list.
         */
        private static Map m_hmAllDomain = Collections.synchronizedMap(new HashMap());
        
        public static List getLayoutList(String sType)
        {
            List ltLayout = (List)m_hmAllDomain.get(sType);
            if (ltLayout == null) {
                Layout lt = new Layout();
                // Before the Type value goes into the SQL literal, it is passed through encodeData
                // under the column name "Type".
                String sTypeValue = lt.encodeData("Type", sType);
                String sSql = "SELECT * FROM Layout where Type='" + sTypeValue + "' order by name";
                // The Titlebar check ignores case, and Titlebar rows are sorted by Value instead
                // of name. The cache key is still the raw sType, so "titlebar" and "Titlebar" are
                // stored as separate entries.
                if (sType.equalsIgnoreCase("Titlebar")) {
                    sSql = "SELECT * FROM Layout where Type='" + sTypeValue + "' order by Value";
                }
                ltLayout = lt.getList("manage.telvitra.com", sSql, true, LayoutInfo.class);
                m_hmAllDomain.put(sType, ltLayout);
            }
            return ltLayout;
        }
        
        public static void main(String[] args)
        {
            String sContent = "1;1;1;(TESTMODE) This transaction has been approved.;000000;P;0;1428983393;;249.84;CC;auth_capture;1025;Jane;Doe;;100 Sample Street;Sampletown;CA;99999;USA;(555) 010-0000;;jdoe@mail.example;;;;;;;;;;;;;;38860EBCE1B892E506FAF3677DD7ED4B;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;;True";
            // split drops trailing empty strings, but the sample ends in "True", so every inner
            // empty field is still counted in the length.
            String[] arResponse = sContent.split(";");
            System.out.println("arResponse=" + arResponse.length + "," + arResponse[0] + "," + arResponse[1] + "," + arResponse[2] + "," + arResponse[3]
                    + "," + arResponse[4] + "," + arResponse[5] + "," + arResponse[6] + "," + arResponse[7]
                    );
        }            
}
