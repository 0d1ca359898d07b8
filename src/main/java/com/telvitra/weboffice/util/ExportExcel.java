/*
 * Exports records to an Excel workbook through JExcelApi, or to CSV text lines, reading each value
 * from the caller. The Excel path runs createBook, addSheet, addTitle, then addRowData once per
 * record and finally closeBook. The CSV path runs beginDownload, which returns the header, then
 * getDownloadRecord once per record. Both paths share m_ltTitle, which holds field names in column
 * order, and m_nLocalRow, the next row to write.
 */
package com.telvitra.weboffice.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class ExportExcel extends BasicCaller {
	private WritableWorkbook m_Book;
	private WritableSheet m_Sheet;
	/**
	 * Index for the next sheet; createBook resets it to 0 and each addSheet takes it and then
	 * increments it.
	 */
	private int m_nSheetNo;
	private int m_nLocalRow;
	/**
	 * Field names after any ",caption" part is removed; each one is passed to getFieldData and
	 * getFieldType.
	 */
	private List m_ltTitle;
	/**
	 * When false, each CSV line is upper-cased as a whole before it is returned.
	 */
	private boolean m_bCaseSensitive;
	/**
	 *Constructor for the ExportExcel object
	 *
	 *@param caller  Supplies field data and types
	 */
	public ExportExcel(Caller caller) {
		this.m_Caller = caller;
	}

	public boolean createBook(String sFilename) {
        try {
            // If the file cannot be opened, the IOException is caught and false is returned.
            OutputStream out = new FileOutputStream(sFilename);
            return createBook(out);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return false;
	}

	public boolean createBook(OutputStream out) {
		try {
			m_Book = Workbook.createWorkbook(out);
			m_nSheetNo = 0;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean addSheet(String sSheetName) {
		try {
			m_Sheet = m_Book.createSheet(sSheetName, m_nSheetNo++);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}


	/**
	 *Writes the title row. A title of the form "field,caption" keeps the
	 *field name in the list and shows the caption.
	 *
	 *@param lsTitle  The title list
	 *@return         true if the row was written
	 */
	public boolean addTitle(List lsTitle) {
		m_nLocalRow = 0;
		try {
			for (int nCol = 0; nCol < lsTitle.size(); nCol++) {
				String sText = (String) lsTitle.get(nCol);
				int nIndex = sText.indexOf(',');
				if (nIndex != -1) {
					// The caller's list is changed in place: "amount,Total" becomes "amount" in
					// the list and "Total" in the cell.
					lsTitle.remove(nCol);
					lsTitle.add(nCol, sText.substring(0, nIndex));
					sText = sText.substring(nIndex + 1);
				}
				// m_nLocalRow was reset to 0 above, so titles always go on the first row.
				Label label = new Label(nCol, m_nLocalRow, sText);
				m_Sheet.addCell(label);
			}
			m_ltTitle = lsTitle;
			m_nLocalRow++;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean addRowData(int nRecNo) {

		WritableCellFormat integerFormat = new WritableCellFormat(NumberFormats.INTEGER);
		WritableCellFormat floatFormat = new WritableCellFormat(NumberFormats.FLOAT);

		for (int nCol = 0; nCol < m_ltTitle.size(); nCol++) {
			String sValue = m_Caller.getFieldData((String) m_ltTitle.get(nCol));
			String nType = m_Caller.getFieldType((String) m_ltTitle.get(nCol));
			try {
				// A value that fails to parse throws; the catch inside the loop skips only that
				// cell, and the rest of the row is still written.
				if ((nType.equalsIgnoreCase("short")) || (nType.equalsIgnoreCase("int")) || (nType.equalsIgnoreCase("int"))) {
					jxl.write.Number nCell = new jxl.write.Number(nCol, m_nLocalRow, Long.parseLong(sValue), integerFormat);
					m_Sheet.addCell(nCell);
				} else if ((nType.equalsIgnoreCase("float")) || (nType.equalsIgnoreCase("double"))) {
					jxl.write.Number nCell = new jxl.write.Number(nCol, m_nLocalRow, Double.parseDouble(sValue), floatFormat);
					m_Sheet.addCell(nCell);
				} else {
					Label label = new Label(nCol, m_nLocalRow, sValue);
					m_Sheet.addCell(label);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The row advances even when cells failed, so the next record never overwrites this one.
		m_nLocalRow++;
		return true;
	}

	public boolean closeBook() {
		try {
			// Cells reach the output only on write, which must come before close.
			m_Book.write();
			m_Book.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String beginDownload(List lsTitle, boolean bCasesensitive) {
		m_bCaseSensitive = bCasesensitive;
		m_ltTitle = lsTitle;
		// Reset to 0, but getHeader then counts the header line, so the first record is row 1.
		m_nLocalRow = 0;
		return getHeader(lsTitle);
	}

	/**
	 *Builds the csv header line. A title of the form "field,caption" keeps
	 *the field name in the list and shows the caption.
	 *
	 *@param lsTitle  The title list
	 *@return         The header line
	 */
	public String getHeader(List lsTitle) {
		StringBuffer sbRowData = new StringBuffer();
		for (int nCol = 0; nCol < lsTitle.size(); nCol++) {
			String sText = (String) lsTitle.get(nCol);
			int nIndex = sText.indexOf(',');
			if (nIndex != -1) {
				lsTitle.remove(nCol);
				lsTitle.add(nCol, sText.substring(0, nIndex));
				sText = sText.substring(nIndex + 1);
			}
			if (sbRowData.length() > 0) {
				sbRowData.append(',');
			}
			// Each caption is wrapped in double quotes: titles "id" and "name,Name" give
			// "id","Name".
			sbRowData.append('"' + sText + '"');
		}
		m_nLocalRow++;

		if (m_bCaseSensitive) {
			return sbRowData.toString();
		} else {
			return sbRowData.toString().toUpperCase();
		}
	}

	public String getDownloadRecord(int nRecNo) {
		StringBuffer sbRowData = new StringBuffer();
		for (int nCol = 0; nCol < m_ltTitle.size(); nCol++) {
			if (sbRowData.length() > 0) {
				sbRowData.append(',');
			}
			String sValue = m_Caller.getFieldData((String) m_ltTitle.get(nCol));
			String nType = m_Caller.getFieldType((String) m_ltTitle.get(nCol));
			// Numeric types are written bare and other types are quoted: a short 5 and the text
			// Ann give 5,"Ann".
			if ((nType.equalsIgnoreCase("short")) || (nType.equalsIgnoreCase("int")) || (nType.equalsIgnoreCase("int")) || (nType.equalsIgnoreCase("float")) || (nType.equalsIgnoreCase("double"))) {
				sbRowData.append(sValue);
			} else {
				sbRowData.append('"' + sValue + '"');
			}
		}
		m_nLocalRow++;

		if (m_bCaseSensitive) {
			return sbRowData.toString();
		} else {
			return sbRowData.toString().toUpperCase();
		}
	}

}
