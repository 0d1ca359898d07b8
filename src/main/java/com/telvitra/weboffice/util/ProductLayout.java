/*
 * Caches the ProductLayout table rows, ordered by name, for one domain at a time in static fields.
 * The rows are reloaded when asked, when nothing is cached yet, or when a different domain is
 * requested, with null compared as a value.
 */
package com.telvitra.weboffice.util;

import com.telvitra.weboffice.database.DataCenter;
import com.telvitra.weboffice.model.ProductLayoutInfo;

import java.util.List;

public class ProductLayout {
	private static List m_ltLayout;//List<ProductLayoutInfo>
	private static String m_sLayoutDomain;
	
	public static List getLayoutList(String sDomainName, boolean bReload){
		if(bReload || m_ltLayout == null
				|| (sDomainName == null ? m_sLayoutDomain != null : !sDomainName.equals(m_sLayoutDomain))){
			DataCenter dc = new DataCenter(null);
			String sSql = "SELECT * FROM ProductLayout order by name";
			m_ltLayout = dc.getList(sDomainName, sSql, false, ProductLayoutInfo.class);
			m_sLayoutDomain = sDomainName;
		}
		return m_ltLayout;
	}
	
	
	public ProductLayout(){
	}

	public static void main(String[] args) {
		new ProductLayout();
	}

}
