/*
 * Lays out a fixed sample invoice into an OpenPDF/iText `Document` as four full-width tables: an
 * order header, a product table with totals, a notes box and a disclaimer box. Each table is
 * preceded by `addEmptyParagraph` spacing. All text, amounts and colours are literals written in
 * the code. `writeDocument` is the entry point, and `main` drives it through the inherited
 * `ouputFile`.
 */
package com.telvitra.weboffice.util;

import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;

import java.awt.Color;

/**
 * Standard form design for Order, summary for product item, subnotes, disclaimers, ...
 */
public class InvoiceForm extends DocumentBase{
	
	/**
	 * Hands the whole job to `writeDocumentTest`, so both methods give the same result for the
	 * same document.
	 */
	public boolean writeDocument(Document document) {
		return writeDocumentTest(document);
	}
	
	/**
	 * Adds the four tables in a fixed order, so they appear in the document top to bottom as
	 * built. Returns true only when every step finishes. Any exception is printed and false is
	 * returned, but tables already added before the failure stay in the document.
	 */
	public boolean writeDocumentTest(Document document) {
		boolean bRet = false;
		
		try{
			addEmptyParagraph(document, 2);
			// -----------------------------------------------------------------------
			// Head for order
			Table table = new Table(2);
			// With two columns, the six cells below are placed left to right and fill three rows:
			// order number and date, the billing and shipping headers, then the two address
			// blocks. Reordering `addCell` calls therefore moves the cells between columns.
			table.setBorder(Rectangle.NO_BORDER);
			table.setPadding(2F);
			// A width of 100 makes the table span the full available page width; the later tables
			// use the same setting so their edges line up.
			table.setWidth(100F);
			
			Cell cell = new Cell(getField("Order No: ","12890890",10));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			table.addCell(cell);
			cell = new Cell(getField("Order Date and Time: ","12/24/2005 12:32:34 PM",10));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			table.addCell(cell);
			// Both section headers use white 11-point text on the same blue fill so they read as
			// one header row.
			cell = new Cell(new Phrase("Billing Information", new Font(Font.HELVETICA, 11,Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(66,121,189));
			cell.setVerticalAlignment(Element.ALIGN_TOP);
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Shipping Information", new Font(Font.HELVETICA, 11,Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(66,121,189));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell.setVerticalAlignment(Element.ALIGN_JUSTIFIED);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Jane Doe", new Font(Font.HELVETICA, 10,Font.BOLD, Color.BLACK)));
			cell.add(new Paragraph("100 Sample Street", new Font(Font.HELVETICA, 10,Font.BOLD, Color.BLACK)));
			cell.add(new Paragraph("Sampletown, CA 00000, USA", new Font(Font.HELVETICA, 10,Font.BOLD, Color.BLACK)));
			table.addCell(cell);
			
			// This block lands in the right-hand column under the shipping header, because it is
			// the sixth cell of a two-column table.
			cell = new Cell(new Paragraph("说明", new Font(Font.HELVETICA, 10,Font.BOLDITALIC, Color.BLACK)));
			cell.add(new Paragraph("100 Sample Street", new Font(Font.HELVETICA, 10,Font.BOLD, Color.BLACK)));
			cell.add(new Paragraph("Sampletown, CA 00000, USA", new Font(Font.HELVETICA, 10,Font.BOLD, Color.BLACK)));
			table.addCell(cell);

			document.add(table);
			// -----------------------------------------------------------------------
			// Information for products
			addEmptyParagraph(document, 2);
			// Five columns, matching the five header cells and the five cells of each item row.
			table = new Table(5);
			table.setBorder(Rectangle.NO_BORDER);
			table.setPadding(2F);
			table.setWidth(100F);
			// These are relative widths that add up to 100, so the product name column takes half
			// the table, 50 of 100. The array needs exactly one entry per column.
			float widths[] = { 50f, 13f, 8f, 14f, 15f };
			table.setWidths(widths);
			
			// Header row: five cells with white text on a purple-grey fill, one per column.
			cell = new Cell(new Paragraph("Prodcut Item", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153,153,204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Code", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153,153,204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Quantity", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153,153,204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Unit Price", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153,153,204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Subtotal", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.WHITE)));
			cell.setBackgroundColor(new Color(153,153,204));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			
			// One item row with a light grey fill; the two price columns are right-aligned so the
			// amounts line up.
			cell = new Cell(new Paragraph("Entier Shirred-Pocket", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setBackgroundColor(new Color(238,238,238));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("NO03270503", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setBackgroundColor(new Color(238,238,238));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("2", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setBackgroundColor(new Color(238,238,238));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			cell = new Cell(new Paragraph("$199.00 ", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setBackgroundColor(new Color(238,238,238));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("$199.00 ", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setBackgroundColor(new Color(238,238,238));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			
			// This cell spans 3 columns and 4 rows. That leaves the last two columns free in each
			// of those four rows, and the eight label/value cells that follow fill them pairwise:
			// Subtotal, Tax, Ship Fee and Grand Total. Adding or removing a total line means
			// changing the rowspan to match.
			cell = new Cell(new Paragraph("Welcome to use it", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setColspan(3);
			cell.setRowspan(4);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Subtotal:", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("$199.95 ", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Tax:", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("$12.68 ", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Ship Fee:", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("$7.95 ", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			cell = new Cell(new Paragraph("Grand Total:", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			// Only the grand total amount is bold.
			cell = new Cell(new Paragraph("$230.78 ", new Font(Font.HELVETICA, 10,Font.BOLD, Color.BLACK)));
			cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
			table.addCell(cell);
			
			document.add(table);
			// -----------------------------------------------------------------------
			// Notes for the order
			addEmptyParagraph(document, 1);
			// The notes table does not call `setBorder`, so it keeps the library's default table
			// border, unlike the two borderless tables above.
			table = new Table(1);
			table.setPadding(2F);
			table.setWidth(100F);
			// The embedded `\n` characters break the text onto new lines inside a single
			// paragraph.
			cell = new Cell(new Paragraph("Show a splash screen during application startup. \nSupports GIF, JPEG, and PNG image formats. \nIncludes support for transparency and animation as supported \nby the image format. Lets you plug into the splash screen via a simple API, to display runtime messages, application loading progress, and so on.", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.BLACK)));
			String sText = "<b>Welcome to enjoy </b>the Incentive Plan<br>. Please <b>read</b> the following <B>notes:</B><br>. You got $25.00 discount in this special promotion time.<br>. You will get a free standard shipping, if your order is over $150.00.";				
			// The string uses `<b>`, `<B>` and `<br>` markup and goes through `convertHtmlFormat`.
			// The result is appended to the same cell below the plain paragraph.
			cell.add(convertHtmlFormat(sText));
			cell.setBackgroundColor(new Color(237,247,254));
			cell.setHorizontalAlignment(Element.ALIGN_LEFT);
			table.addCell(cell);
			document.add(table);
			// -----------------------------------------------------------------------
			// Information for order disclaimer, or any other related information attached
			addEmptyParagraph(document, 1);
			// Built like the notes table, but with red text, centred alignment and a single
			// paragraph.
			table = new Table(1);
			table.setPadding(2F);
			table.setWidth(100F);
			cell = new Cell(new Paragraph("Show a splash screen during application startup. Supports GIF, JPEG, and PNG image formats. Includes support for transparency and animation as supported by the image format. Lets you plug into the splash screen via a simple API, to display runtime messages, application loading progress, and so on.", new Font(Font.HELVETICA, 10,Font.NORMAL, Color.RED)));
			cell.setBackgroundColor(new Color(237,247,254));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			document.add(table);
			// -----------------------------------------------------------------------
			bRet = true;
		}
		catch (Exception e){
			// Errors are printed rather than rethrown, so callers learn of a failure only through
			// the false return value.
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Calls `ouputFile` three times with one base path and the extensions pdf, rtf and html. The
	 * return values are not checked, and each call runs whether or not the one before it
	 * succeeded.
	 */
	public static void main(String args[]) {
		System.out.println("Begin to test....");
		InvoiceForm ivForm = new InvoiceForm();
		ivForm.ouputFile("c:/testfile.pdf");
		ivForm.ouputFile("c:/testfile.rtf");
		ivForm.ouputFile("c:/testfile.html");
		System.out.println("End of to test");
	}
}
