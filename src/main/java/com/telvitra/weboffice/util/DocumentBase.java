/*
 * Builds order documents with the iText library and writes them as PDF, RTF or HTML to a file, a
 * byte array or a servlet response. The output methods all funnel into outputDocument, which picks
 * a writer for the type, opens the document, passes it to writeDocument and closes it.
 * writeDocument hands the open document to the wrapped DocumentInterface, so content comes from
 * another object, commonly one that calls the static writeInvoice. The static helpers build the
 * invoice's paragraphs and tables. convertHtmlFormat turns a small subset of HTML from the bean
 * into styled text.
 */
package com.telvitra.weboffice.util;

import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.html.HtmlWriter;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.rtf.RtfWriter2;
import com.telvitra.weboffice.bean.BasicBean;
import com.telvitra.weboffice.message.DisplayMessage;
import com.telvitra.weboffice.model.OrderInfo;
import com.telvitra.weboffice.model.OrderItemInfo;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Acts as both a DocumentInterface and the output driver that calls one; the wrapped interface
 * supplies the content and this class supplies the format and target.
 */
public class DocumentBase implements DocumentInterface {
	/**
	 * Stays null when the no-argument constructor is used, in which case writeDocument reports
	 * failure and no output method returns success.
	 */
	private DocumentInterface m_docInterface = null;

	/**
	 *Constructor for the DocumentBase object
	 */
	public DocumentBase() {
		//do nothing
	}
	/**
	 *Constructor for the DocumentBase object
	 *
	 *@param docInterface  The writer that fills the document
	 */
	public DocumentBase(DocumentInterface docInterface) {
		m_docInterface = docInterface;
	}

	/**
	 *Delegates writing the document to the wrapped interface, if any
	 *
	 *@param document  The document to write into
	 *@return          true if the document was written
	 */
	public boolean writeDocument(Document document) {
		// Without a delegate nothing is written and false is returned, so outputDocument still
		// opens and closes an empty document but reports failure.
		if (m_docInterface != null) {
			return m_docInterface.writeDocument(document);
		} else {
			return false;
		}
	}

	/**
	 *Writes the document to a file; the type is chosen from the file extension
	 *
	 *@param sFilename  The file to write
	 *@return           true if the document was written
	 */
	public boolean ouputFile(String sFilename) {
		System.out.println("sFilename=" + sFilename);

		// The type is chosen case-insensitively from the extension: ".rtf" gives rtf, ".html" or
		// ".htm" gives htm, and anything else, such as "report.txt", falls back to pdf.
		String sFileType = "pdf";
		// A null filename throws here, before the try block, so the exception reaches the caller
		// instead of yielding false.
		if (sFilename.toLowerCase().endsWith(".rtf")) {
			sFileType = "rtf";
		} else if (sFilename.toLowerCase().endsWith(".html") || sFilename.toLowerCase().endsWith(".htm")) {
			sFileType = "htm";
		} else {
			sFileType = "pdf";
		}
		// A file that cannot be created throws inside the try, so the stack trace is printed and
		// false is returned.
		try {
			return outputDocument(new FileOutputStream(sFilename), sFileType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 *Writes the document into a byte array
	 *
	 *@return  The document bytes, or null if writing failed
	 */
	public byte[] outputBytes(String sFileType, String sFormType) {

		// The document is built in memory; a failed write gives null rather than a partial byte
		// array.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (outputDocument(out, sFileType)) {
			return out.toByteArray();
		}
		return null;
	}

	/**
	 *Writes the document to a stream as rtf, htm or pdf
	 *
	 *@param out        The target stream
	 *@param sFileType  The document type
	 *@return           true if the document was written
	 */
	public boolean outputDocument(OutputStream out, String sFileType) {
		boolean bRet = false;

		try {
			// getInstance attaches the writer to this document, so it must run before
			// document.open(). Any type other than "rtf" or "htm", including null, produces PDF.
			Document document = new Document();
			if ("rtf".equalsIgnoreCase(sFileType)) {
				RtfWriter2.getInstance(document, out);
			} else if ("htm".equalsIgnoreCase(sFileType)) {
				HtmlWriter.getInstance(document, out);
			} else {
				// defualt to output pdf document
				PdfWriter.getInstance(document, out);
			}
			document.open();
			// The delegate's result becomes the return value; close() runs even when the delegate
			// returns false.
			bRet = writeDocument(document);
			document.close();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Adds nCount blank paragraphs as vertical spacing; zero or a negative count adds nothing.
	 */
	public static void addEmptyParagraph(Document document, int nCount) throws DocumentException {
		for (int i = 0; i < nCount; i++) {
			document.add(new Paragraph(""));
		}
	}

	/**
	 * Builds a one-line label and value pair in Helvetica at nSize points, with the label in
	 * normal weight and the value in bold.
	 */
	public static Paragraph getField(String sFieldName, String sValue, int nSize) throws DocumentException {
		// field name in normal type, value in bold
		Paragraph field = new Paragraph(new Chunk(sFieldName, new Font(Font.HELVETICA, nSize, Font.NORMAL)));
		field.add(new Chunk(sValue, new Font(Font.HELVETICA, nSize, Font.BOLD)));
		return field;
	}

	/**
	 * Converts simple html markup (<br>, <p>, <b>, &nbsp;) into a paragraph.
	 *
	 *@param sText  The html text
	 *@return       The paragraph
	 */
	public static Paragraph convertHtmlFormat(String sText) {

		// A null or empty input yields an empty paragraph. Only the exact spellings listed below
		// are converted, so mixed-case tags such as "<Br>" stay as literal text.
		if (sText != null && sText.length() != 0) {
			sText = sText.replaceAll("<br>", "\n");
			sText = sText.replaceAll("<BR>", "\n");
			sText = sText.replaceAll("<p>", "\n\n");
			sText = sText.replaceAll("<P>", "\n\n");
			sText = sText.replaceAll("</p>", "");
			sText = sText.replaceAll("</P>", "");
			sText = sText.replaceAll("&nbsp;", " ");
			// Bold tags are normalised to lower case so the scan below needs to look for only one
			// spelling.
			sText = sText.replaceAll("<B>", "<b>");
			sText = sText.replaceAll("</B>", "</b>");

			int nStartBold = sText.indexOf("<b>");
			// Text with no bold tag becomes a single 10-point black Helvetica paragraph.
			if (nStartBold == -1) {
				return new Paragraph(sText, new Font(Font.HELVETICA, 10, 0, Color.BLACK));
			}

			Paragraph pg = new Paragraph();
			String sPreText;
			Phrase ph;
			int nFrom = 0;
			// The loop alternates between normal and bold runs. For "a<b>x</b>c", the first pass
			// adds "a" as normal and "x" as bold, then moves nFrom to 9. It finds no further
			// "<b>", so nStartBold becomes 10 and the second pass adds "c" as normal.
			while (nFrom < sText.length()) {
				sPreText = sText.substring(nFrom, nStartBold);
				if (sPreText != null && sPreText.length() > 0) {
					ph = new Phrase(sPreText, new Font(Font.HELVETICA, 10, 0, Color.BLACK));
					pg.add(ph);
				}
				// Skips the 3 characters of "<b>" to reach the start of the bold run.
				nFrom = nStartBold + 3;

				if (nStartBold < sText.length()) {
					nStartBold = sText.indexOf("</b>", nFrom);
					if (nStartBold == -1) {
						// An unclosed "<b>" makes the rest of the text bold; for "a<b>x", "x"
						// becomes bold.
						nStartBold = sText.length();
					}
					sPreText = sText.substring(nFrom, nStartBold);
					ph = new Phrase(sPreText, new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK));
					pg.add(ph);

					// Skips the 4 characters of "</b>". When that reaches the end of the text,
					// nStartBold is left unchanged and the loop ends on nFrom.
					nFrom = nStartBold + 4;
					if (nFrom < sText.length()) {
						nStartBold = sText.indexOf("<b>", nFrom);
						if (nStartBold == -1) {
							// With no further bold tag, the remaining text up to the end is
							// emitted as the next normal run.
							nStartBold = sText.length();
						}
					}
				}
			}

			return pg;
		}

		return new Paragraph("");
	}

	public static void outputContent(String sFileType, String sFilename, DocumentInterface bean, HttpServletResponse response) {
		// The reset clears any buffered output and headers before the attachment headers are set.
		// Only "rtf" gets the Word content type; every other type is labelled as a PDF named
		// "invoice-" followed by sFilename.
		response.reset();
		if ("rtf".equalsIgnoreCase(sFileType)) {
			response.setContentType("application/msword");
			response.addHeader("Content-Disposition", "attachment;filename=" + "invoice-" + sFilename + ".rtf");
		} else {
			response.setContentType("application/pdf");
			response.addHeader("Content-Disposition", "attachment;filename=" + "invoice-" + sFilename + ".pdf");
		}

		DocumentBase doc = new DocumentBase(bean);

		try {
			doc.outputDocument(response.getOutputStream(), sFileType);
			// The stream is closed after writing; failures from either step are only printed.
			response.getOutputStream().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the invoice into an already open document. It returns true only if every element was
	 * added, and any exception leaves whatever was added so far in the document and returns false.
	 */
	public static boolean writeInvoice(Document document, OrderInfo orInfo, List ltOrderItem, short nTestFlag, BasicBean bean) {
		boolean bRet = false;

		try {
			DocumentBase.addEmptyParagraph(document, 2);

			// Customer information and order information
			Table table = new Table(2);
			table.setBorder(0);
			table.setPadding(2);
			table.setWidth(100);

			Cell cell = new Cell(DocumentBase.getField("Order No: ", orInfo.OrderNo, 10));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			table.addCell(cell);
			cell = new Cell(DocumentBase.getField("Order Date and Time: ", Utilities.getDateValue(orInfo.CreateDate, 16), 10));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			table.addCell(cell);

			cell = new Cell(new Paragraph("Billing Information", new Font(Font.HELVETICA, 11, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(66, 121, 189));
			cell.setVerticalAlignment(Cell.ALIGN_TOP);
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Shipping Information", new Font(Font.HELVETICA, 11, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(66, 121, 189));
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			cell.setVerticalAlignment(Cell.ALIGN_JUSTIFIED);
			table.addCell(cell);

			cell = new Cell(new Paragraph(orInfo.Yourname, new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK)));
			cell.add(new Paragraph(orInfo.Address, new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK)));
			cell.add(new Paragraph(orInfo.City + ", " + orInfo.State + " " + orInfo.ZipCode + ", " + orInfo.Country, new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK)));
			cell.add(new Paragraph(" "));
			// The payment description, shipping address and coupon text come from the bean as HTML
			// and go through convertHtmlFormat, so their bold and line-break tags are kept.
			cell.add(DocumentBase.convertHtmlFormat(bean.getPaymentDesc(orInfo, false)));
			table.addCell(cell);

			cell = new Cell(DocumentBase.convertHtmlFormat(bean.getShipAddress(orInfo, true)));
			cell.add(new Paragraph(" "));
			cell.add(DocumentBase.convertHtmlFormat(bean.getNextShopCoupon(orInfo.Coupon)));
			table.addCell(cell);
			document.add(table);

			DocumentBase.addEmptyParagraph(document, 2);

			// order items and summary
			table = new Table(5);
			table.setBorder(0);
			table.setPadding(2);
			table.setWidth(100);
			// These are relative widths for the five columns and add up to 100. Their count must
			// match the five header cells and the five cells added for each item.
			table.setWidths(new float[] { 50, 13, 8, 14, 15 });
			cell = new Cell(new Paragraph("Prodcut Item", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Code", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Quantity", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Unit Price", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Subtotal", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153, 153, 204));
			cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			table.addCell(cell);

			for (int i = 0; i < ltOrderItem.size(); i++) {
				// Each list element must be an OrderItemInfo; any other type throws a
				// ClassCastException, which is caught below and makes the method return false.
				OrderItemInfo oiInfo = (OrderItemInfo) ltOrderItem.get(i);
				cell = new Cell(new Paragraph(oiInfo.Name, new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				table.addCell(cell);
				cell = new Cell(new Paragraph(oiInfo.Code, new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				table.addCell(cell);
				cell = new Cell(new Paragraph(oiInfo.Quantity + "", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
				table.addCell(cell);
				cell = new Cell(new Paragraph(Utilities.getNumberFormat(oiInfo.Price, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				table.addCell(cell);
				// The line subtotal is computed here as quantity times price, for example 3 × 2.50
				// = 7.50, rather than read from the order.
				cell = new Cell(new Paragraph(Utilities.getNumberFormat(oiInfo.Quantity * oiInfo.Price, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setBackgroundColor(new Color(238, 238, 238));
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				table.addCell(cell);
			}

			cell = new Cell(DocumentBase.convertHtmlFormat(bean.getIncentiveNote(orInfo.Note)));
			cell.add(new Paragraph("Comment: " + Utilities.getValue(orInfo.Comment), new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.add(new Paragraph("Ship Method: " + Utilities.getValue(orInfo.Description), new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.add(new Paragraph("Tracking No: " + bean.getShipmentTrack(orInfo, true), new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			// The note cell spans the first three columns and sits beside the summary label and
			// value pairs that fill the last two columns. Its rowspan has to equal the number of
			// summary rows: four, or five when a discount row is added.
			cell.setColspan(3);
			if (orInfo.Discount > 0f) {
				cell.setRowspan(5);
			} else {
				cell.setRowspan(4);
			}
			table.addCell(cell);

			cell = new Cell(new Paragraph("Subtotal:", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph(Utilities.getNumberFormat(orInfo.SubTotal, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			table.addCell(cell);
			// The discount row appears only for a positive discount, which is the same test that
			// chose the rowspan of 5 above.
			if (orInfo.Discount > 0f) {
				cell = new Cell(new Paragraph("Discount:", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				table.addCell(cell);
				cell = new Cell(new Paragraph(Utilities.getNumberFormat(orInfo.Discount, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
				cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
				table.addCell(cell);
			}
			cell = new Cell(new Paragraph("Tax:", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph(Utilities.getNumberFormat(orInfo.Tax, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Ship Fee:", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph(Utilities.getNumberFormat(orInfo.ShipFee, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Grand Total:", new Font(Font.HELVETICA, 10, Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph(Utilities.getNumberFormat(orInfo.GrandTotal, '$', 2) + " ", new Font(Font.HELVETICA, 10, Font.BOLD, Color.BLACK)));
			cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
			table.addCell(cell);
			document.add(table);

			// check payment policy
			if ("Check".equalsIgnoreCase(orInfo.CreditType)) {
				DocumentBase.addEmptyParagraph(document, 1);
				table = new Table(1);
				table.setPadding(2);
				table.setWidth(100);
				// The policy title is wrapped in bold tags and joined to the description with
				// "<br>", so that convertHtmlFormat renders a bold heading over the text.
				String sPoliy = "<b>" + DisplayMessage.getLabelText("iso-8859-1", "orderpolicy-til") + "</b><br>" + DisplayMessage.getLabelText("iso-8859-1", "orderpolicy-des");
				cell = new Cell(DocumentBase.convertHtmlFormat(sPoliy));
				cell.setBackgroundColor(new Color(237, 247, 254));
				cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
				table.addCell(cell);
				document.add(table);
			}

			// test order message
			if (nTestFlag != 0) {
				DocumentBase.addEmptyParagraph(document, 1);
				table = new Table(1);
				table.setPadding(2);
				table.setWidth(100);
				cell = new Cell(new Paragraph(DisplayMessage.getLabelText("iso-8859-1", "testmode-des"), new Font(Font.HELVETICA, 10, Font.NORMAL, Color.RED)));
				cell.setBackgroundColor(new Color(237, 247, 254));
				table.addCell(cell);
				document.add(table);
			}

			// This is reached only if every add above succeeded.
			bRet = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}

}
