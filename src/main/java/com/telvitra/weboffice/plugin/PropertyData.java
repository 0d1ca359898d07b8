/*
 * Queries a remote property-data service over HTTP POST and turns its XML replies into property
 * reports and merged PDF output. Request XML is made by filling placeholders in templates that
 * loadTemplates reads into static fields, so it must run before any search. subjectSearch finds
 * candidate properties; generateReports then takes one found record, splits the requested report
 * codes into groups, posts one request per group and stitches the returned product fragments into
 * one response that ContentParser turns into a PropertyReport stored on the PropertyResult.
 * Document reports 70 and 71 first read a document number and recording date from a subject
 * report, cached in instance fields for one generateReports call. outputReports and
 * outputReportsOfRecords later read the stored report back and copy its cover page and embedded
 * PDF or TIFF files into one PDF.
 */
package com.telvitra.weboffice.plugin;

import com.lowagie.text.Document;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PRAcroForm;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfImportedPage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.lowagie.text.pdf.codec.TiffImage;
import com.telvitra.weboffice.internet.HttpConnection;
import com.telvitra.weboffice.plugin.model.PropertyReport;
import com.telvitra.weboffice.plugin.model.PropertyRequest;
import com.telvitra.weboffice.util.Encrypt;
import com.telvitra.weboffice.util.Utilities;
import com.telvitra.weboffice.util.XmlDomParser;
import com.telvitra.weboffice.util.XmlXsltUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lizard.tiff.Tiff;

import java.util.Base64;

/**
 * Extends ReportType; the inherited getReportName maps a numeric report code to the tag name used
 * in the service XML, and every lookup of a product fragment by code depends on it.
 */
public class PropertyData extends ReportType {
    
    /**
     * Markers inside the template files; each is replaced by Utilities.replaceContent with
     * generated text, so the templates must contain them exactly as written.
     */
    private final static String PLACEHOLDER_JOBIDENTIFIER = "<$IDENTIFIER$>";
    private final static String PLACEHOLDER_CRITERIA = "<$CRITERIA$>";
    private final static String PLACEHOLDER_REPORTS = "<$REPORTS$>";
    private final static String PLACEHOLDER_GENERATEDATE = "<$GENERATEDATE$>";
    private final static String PLACEHOLDER_PRODUCTS = "<$PRODUCTS$>";
    private final static String PLACEHOLDER_PDFFLAG = "<$PDFFLAG$>";
    private final static String PLACEHOLDER_REPORTNAME = "<$REPORTSNAME$>";
    private final static String PLACEHOLDER_ERROR = "<$REPORTERROR$>";
    
    /**
     * Bounds used to cut one product's XML out of a reply: a fragment runs from the product start
     * tag, optionally followed by a report name, to the next product end tag, with the response
     * end tag as a fallback.
     */
    private final static String PRODUCT_STARTTAG = "<_PRODUCT ";
    private final static String PRODUCT_ENDTAG   = "</_PROPERTY_INFORMATION>";
    private final static String PRODUCTINFO_ENDTAG   = "</PROPERTY_INFORMATION_RESPONSE>";
    
    /**
     * Shared by all instances and set only by loadTemplates; null until it has run.
     */
    private static String m_sTemplateFolder;
    private static String m_sSubjectTemplate;
    private static String m_sReportTemplate;
    private static String m_sResponseTemplate;
    private static String m_sReportErrorTemplate;

    /**
     * Stylesheet for the cover page; outputReports substitutes the web link for $link before each
     * transform.
     */
    private static String m_sXsltTemplate;
    
    /**
     * Endpoint for every POST made by this class; replaceable through setXmlUrl.
     */
    private static String m_sXMLUrl  = "http://staging.data-service.example/C2DControllerServlet";
    
    
    /**
     * Per-call state for document reports: reset at the start of each generateReports with report
     * codes and read by getDocumentData, which fills m_sSubjectContent at most once per call.
     */
    private boolean m_bDetailedSubject = false;
    private String  m_sSubjectContent; 
   
    /**
     * A null argument leaves the current endpoint unchanged.
     */
    public static void setXmlUrl(String sUrl) {
        if (sUrl != null)    m_sXMLUrl  = sUrl;
    }
    
    /**
     * Only subject-template.html is checked for existence; the other templates are loaded without
     * checks, and the return value tells only whether the subject template loaded. The folder is
     * kept for getTemplateFolder, and fieldlist.txt is handed to PropertyResult.
     */
    public static boolean loadTemplates(String sTemplateFolder) {
        m_sTemplateFolder = sTemplateFolder;
        
        File file = new File(sTemplateFolder + "/subject-template.html");
        if (file.exists()) {
            m_sSubjectTemplate = Utilities.loadTextFile(sTemplateFolder + "/subject-template.html");
            m_sReportTemplate  = Utilities.loadTextFile(sTemplateFolder + "/report-template.html");
            m_sResponseTemplate= Utilities.loadTextFile(sTemplateFolder + "/response-template.xml");
            m_sReportErrorTemplate= Utilities.loadTextFile(sTemplateFolder + "/reporterror-template.xml");

            m_sXsltTemplate    = Utilities.loadTextFile(sTemplateFolder + "/coverpage.xsl");
         
            PropertyResult.setFieldFile(sTemplateFolder + "/fieldlist.txt");
            
            return m_sSubjectTemplate != null;
        }
        else {
            return false;
        }
    }
    
    public static String getTemplateFolder() {
        return m_sTemplateFolder;
    }
    
    /**
     * Posts the subject template filled with the caller's address and owner criteria and no
     * comparable criteria. A null reply becomes a result with Error 1000 and the connection's
     * error text; otherwise ContentParser builds the list of candidate records.
     */
    public PropertyResult subjectSearch(PropertyRequest request) {
        String sRequestXML = getRequestCriteriaXML(m_sSubjectTemplate, request, null);
        
        HttpConnection hm = new HttpConnection(m_sXMLUrl);
        String sResponse  = hm.getPostResponse(sRequestXML);
        PropertyResult ret;
        
        if (sResponse == null) {
            ret = new PropertyResult();
            ret.Error = 1000;
            ret.Description = hm.getErrorContent();
        }
        else {
            ContentParser parser = new ContentParser();
            ret = parser.propertyList(sResponse);
        }

        return ret;
    }
    
    /**
     * Builds the report set for record nRecNo, using the record's own address and parcel fields as
     * criteria so the reports describe the chosen property. sReports is a comma-terminated list of
     * codes such as "10,21,71,"; an empty string sends no requests and reuses the record's
     * archived products. The report is stored on result under nRecNo and returned; if the first
     * request fails, an Error 1000 report is returned and nothing is stored.
     */
    public PropertyReport generateReports(int nRecNo, PropertyResult result, String sReports) {
        // Makes nRecNo current so the getFieldData calls below read this record.
        result.moveRecord(nRecNo);
        
        StringBuffer sbMainXml = new StringBuffer();
        
        boolean bSortNeeded = false;
        if (sReports.length() > 0) {
            PropertyRequest request = new PropertyRequest();
            
            request.APN = result.getFieldData("APN", false);
            request.HouseNo = result.getFieldData("HOUSE_NO", false);
            request.PreDir = result.getFieldData("DIRECTION_LEFT", false);
            request.StreetName = result.getFieldData("STREET_NAME", false);
            request.PostDir = result.getFieldData("DIRECTION_RIGHT", false);
            request.Suffix = result.getFieldData("SUFFIX", false);
            request.City = result.getFieldData("CITY", false);
            request.State = result.getFieldData("STATE", false);
            request.Zip = result.getFieldData("SITUS_ZIP", false);
        
            // Kept with its report and PDF-flag placeholders still unfilled, so each group below
            // can substitute its own report list into the same text.
            String sRequestXML = getRequestCriteriaXML(m_sReportTemplate, request, getCompsCriteriaXML(null));
        
            // Groups codes so compatible ones share one request; see getReportSequence.
            List ltReports = getReportSequence(sReports);
            m_bDetailedSubject = sReports.indexOf("71,") != -1; //The mortgage document lookup uses the detailed subject report.
            // Cleared so getDocumentData extracts or fetches the subject report for this record
            // rather than reusing one cached from an earlier call.
            m_sSubjectContent = null;
            
            getRequestReportXML(sRequestXML, (String)ltReports.get(0), true);
            
            HttpConnection hm = new HttpConnection(m_sXMLUrl);
            // The first group's reply becomes the base document; products from later groups are
            // inserted into it.
            String sResponse = getReportResponse(hm, sRequestXML, (String)ltReports.get(0), request, sbMainXml);
        
            if (sResponse == null) {
                PropertyReport pr = new PropertyReport();
                pr.Error = 1000;
                pr.Description = hm.getErrorContent();
                return pr;
            }
        
            sbMainXml.append(sResponse);
            
            // With a single group the reply is used as returned; several groups, or archived
            // products below, send it through sordReports for reordering.
            bSortNeeded = ltReports.size() > 1;

            for (int i = 1; i < ltReports.size(); i++) {
                String sSubResponse = getReportResponse(hm, sRequestXML, (String)ltReports.get(i), request, sbMainXml);
            
                // A later group whose reply is null is skipped without failing the whole report.
                if (sSubResponse != null) appendProducts(sbMainXml, sSubResponse, (String)ltReports.get(i));
            }
            
            // The record's archived products, already XML, are inserted after the new ones and
            // force a reorder.
            if (result.ArchivedProducts != null) {
                bSortNeeded = true;
                
                appendAllProducts(sbMainXml, result.ArchivedProducts);
            }
        }
        else {
            bSortNeeded = true;
            // No new requests here: the archived products alone become the whole product list
            // inside the response template with the current date.
            String sResponseXml = Utilities.replaceContent(m_sResponseTemplate, PLACEHOLDER_GENERATEDATE, Utilities.getTodayDateTime(), false);
            
            sbMainXml.append(Utilities.replaceContent(sResponseXml, PLACEHOLDER_PRODUCTS, result.ArchivedProducts, false));
        }
        
        ContentParser parser = new ContentParser();

        PropertyReport pr;
        if (bSortNeeded) {
            // Rebuilds the response with one fragment per code, in the order of result.AllReports.
            pr = parser.reports(sordReports(sbMainXml, result.AllReports));
        }
        else {
            pr = parser.reports(sbMainXml.toString());
        }
        
        // Report list and prices come from the search result, not from the parsed reply.
        pr.Reports = result.AllReports;
        pr.Prices = result.AllPrices;
        
        // Each generated report gets a fresh 16-character identifier, upper-cased.
        pr.ReportNumber = Encrypt.getUniqueId(null, 16).toUpperCase();
        pr.ReportDate   = Utilities.getTodayDateTime();
        
        result.addReport(nRecNo, pr);
        
        return pr;
    }
    
    /**
     * Renders the report stored for nRecNo as one PDF: an optional cover page made from
     * result.XmlCoverPage with coverpage.xsl, then the embedded file of each product that has one
     * and whose _Status code is "0500". Any exception yields null. The document is closed in
     * finally before the bytes are read, because the copy writer completes the PDF on close.
     */
    public byte[] outputReports(int nRecNo, PropertyResult result) {
        PropertyReport rp = result.getReport(nRecNo);
        
        Document document = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
           
        try {
            document  = new Document(PageSize.A4, 5, 5, 5, 5);
            PdfCopy writer = new PdfCopy(document, out);
            
            document.open();
            
            if (result.XmlCoverPage != null) {
                String sWebUrl = XmlDomParser.getNodeValue(result.XmlCoverPage, "WebUrl");
                // A missing or empty link is replaced by a single space before it is substituted
                // for $link in the stylesheet.
                if (sWebUrl == null || sWebUrl.length() == 0) sWebUrl = " ";
                
                byte[] btContent = XmlXsltUtil.getTransformContent(result.XmlCoverPage, 
                        Utilities.replaceContent(m_sXsltTemplate, "$link", sWebUrl, true), "pdf");
            
                appendPdfPage(btContent, writer);
            }
            
            for (int i = 0; i < rp.ltProduct.size(); i++) {
                Map mpProperty = (Map)rp.ltProduct.get(i);
                Map mpStatus = (Map)mpProperty.get("_Status");
                // Only products with status code "0500" contribute pages; all others are left out
                // of the PDF.
                if ("0500".equals(mpStatus.get("_Code"))) {
                    Map mpEembeddedFile = (Map)mpProperty.get("EMBEDDED_FILE");
                    if (mpEembeddedFile != null) {
                        appendPdfPage(getContentOfPdf(mpEembeddedFile), writer);
                    }
                }
            }
            
        } catch (ExceptionConverter de) {
            de.printStackTrace();
            return null;
        } catch (Exception de) {
            de.printStackTrace();
            return null;
        } finally {
            if (document != null) document.close();
        }
        
        //get the bytes from the ByteArrayOutputStream
        return out.toByteArray();
    }
    
    /**
     * Merges the PDFs of several records into one; sRecNos is a comma-separated list such as
     * "0,2". Records whose outputReports returns null are skipped; an exception, for example from
     * a non-numeric entry, stops the loop, and the document is still closed before the bytes are
     * returned.
     */
    public byte[] outputReportsOfRecords(String sRecNos, PropertyResult result) {
        Document document = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
           
        try {
            document  = new Document(PageSize.A4, 5, 5, 5, 5); 
            PdfCopy writer = new PdfCopy(document, out);
            
            document.open(); 
            
            String[] arRecNo = sRecNos.split(",");
            for (int i = 0; i < arRecNo.length; i ++) {
                byte[] btPdf = outputReports(Integer.parseInt(arRecNo[i]), result);
                if (btPdf != null) {
                    appendPdfPage(btPdf, writer);
                }
            }
        } catch (ExceptionConverter de) {
            de.printStackTrace();
        } catch (Exception de) {
            de.printStackTrace();
        } finally {
            if (document != null) document.close();
        }
        
        return out.toByteArray();
    }
    
    /**
     * Returns fixed comparable-sale criteria: same city, distance .5, ten months back, living area
     * within 30 percent and land use the same as the subject, with every from/to bound left empty.
     */
    private String getCompsCriteriaXML(String sInput) {
        StringBuffer sbCriteria = new StringBuffer();
        
        sbCriteria.append(
         "<_COMPARABLE_SEARCH _GeographicConstraintType = \"SameCity\"  _DistanceFromSubjectNumber = \".5\"\n");
        sbCriteria.append(
         " _SaleDateFromDate        = \"\"  _SaleDateToDate = \"\"\n");
        sbCriteria.append(
         " _SalePriceFromAmount      = \"\"  _SalePriceToAmount = \"\"\n");
        sbCriteria.append(
         " _LivingAreaFromNumber     = \"\"  _LivingAreaToNumber = \"\"\n");
        sbCriteria.append(
         " _PoolOptionType = \"PropertiesWithAndWithoutPools\"\n");
        sbCriteria.append(
         " _MonthsBackNumber         = \"10\"  _LivingAreaVariancePercent = \"30\"\n");
        sbCriteria.append(
         " _BedroomsFromNumber       = \"\"  _BedroomsToNumber = \"\"\n");
        sbCriteria.append(
         " _BathroomsFromNumber      = \"\"  _BathroomsToNumber = \"\"\n");
        sbCriteria.append(
         " _LotSizeFromNumber        = \"\"  _LotSizeToNumber = \"\"\n");
        sbCriteria.append(
         " _CompFarmRecCountOnly = \"N\">\n");
        sbCriteria.append(
         "  <_LAND_USE _SameAsSubjectType = \"Yes\"/>\n");
        sbCriteria.append(
         "</_COMPARABLE_SEARCH>\n");
        
        return sbCriteria.toString();
    }
    
    /**
     * Builds the property and search criteria for one request, escaping each caller value for use
     * inside an XML attribute. sCompCriteria, when not null, goes inside _SEARCH_CRITERIA after
     * the subject search and before the assessor map search; generateReports passes comparable
     * criteria there and getDocumentResponse a document search. The block replaces the criteria
     * placeholder in sTemplate, and the job identifier placeholder gets a new 8-character id.
     */
    private String getRequestCriteriaXML(String sTemplate, PropertyRequest request, String sCompCriteria) {
        StringBuffer sbCriteria = new StringBuffer();
        
        sbCriteria.append("<_PROPERTY_CRITERIA " +
                          "_StreetAddress = \"" + escapeAttribute(Utilities.getValue(request.Street)) + "\" " +
                          "_StreetAddress2 = \"\"\n");
        sbCriteria.append(" _City = \"" + escapeAttribute(Utilities.getValue(request.City)) + "\" " + 
                          "_State = \"" + escapeAttribute(Utilities.getValue(request.State)) + "\" " +
                          "_PostalCode = \"" + escapeAttribute(Utilities.getValue(request.Zip)) +"\"\n");
        sbCriteria.append(" _County = \"" + escapeAttribute(Utilities.getValue(request.CountyFip)) + "\" _Country = \"\"\n");
        sbCriteria.append(" _LastSalePriceAmount = \"\" _LastSaleDate = \"\"\n");
        sbCriteria.append(" _ValuationDate = \"\" _ValuationType = \"Purchase\"\n");
        sbCriteria.append(" _PriorTransactionType = \"Purchase\" _PlusFourPostalCode = \"\">\n");
        sbCriteria.append("   <PARSED_STREET_ADDRESS " +
                          "_HouseNumber = \"" + escapeAttribute(Utilities.getValue(request.HouseNo)) + "\"  " +
                          "_DirectionPrefix = \"" + escapeAttribute(Utilities.getValue(request.PreDir)) + "\"  " +
                          "_StreetName = \"" + escapeAttribute(Utilities.getValue(request.StreetName)) + "\"\n");
        sbCriteria.append("    _StreetSuffix = \"" + escapeAttribute(Utilities.getValue(request.Suffix)) + "\" " +
                          "_ApartmentOrUnit = \"" + escapeAttribute(Utilities.getValue(request.UnitNo)) + "\"  " +
                          "_DirectionSuffix = \"" + escapeAttribute(Utilities.getValue(request.PostDir)) + "\" />\n");
        sbCriteria.append("   <_LAND_USE _ResidentialType = \"SingleFamilyResidential\" />\n");
        sbCriteria.append("</_PROPERTY_CRITERIA>\n");
        
        sbCriteria.append("\n");
        sbCriteria.append("<_SEARCH_CRITERIA>\n");
        sbCriteria.append(" <_SUBJECT_SEARCH _OwnerLastName = \"" + escapeAttribute(Utilities.getValue(request.LastName)) + "\"  " + 
                          "_OwnerFirstName = \"" + escapeAttribute(Utilities.getValue(request.FirstName)) + "\" ");
        sbCriteria.append(" _AssessorsParcelIdentifier    = \"" + escapeAttribute(Utilities.getValue(request.APN)) + "\"  _UnformattedParcelIdentifier = \"\"\n");
        sbCriteria.append(" _Municipality                 = \"\"  _UserProvidedEstimatedValue  = \"\"\n");
        sbCriteria.append(" _RequestedLoanAmount          = \"\"  _SubjectSqftNumber           = \"\"\n");
        sbCriteria.append(" _SubjectBedroomsCount         = \"\"  _SubjectCarsCount            = \"\"\n");
        sbCriteria.append(" _QualifyingValueAmount        = \"\"  _QualifyingTolerancePercent  = \"\"\n");
        sbCriteria.append(" _YearBuiltDate                = \"\"  _LotSizeNumber               = \"\"\n");
        sbCriteria.append(" _LoanIQIncludeImagesIndicator = \"N\" _LoanIQRetroDate             = \"\"/>\n");

        if (sCompCriteria != null) {
            sbCriteria.append(sCompCriteria);
        }
        
        sbCriteria.append(" <_ASSESSOR_MAP_SEARCH _AssessorMapSheetNumber = \"\"  _ReturnAllSheetsIndicator = \"Y\"/>");
        sbCriteria.append(" </_SEARCH_CRITERIA>\n");
        
        String sTempContent = Utilities.replaceContent(sTemplate, PLACEHOLDER_JOBIDENTIFIER, Utilities.getUniqueId(8), false);
        return Utilities.replaceContent(sTempContent, PLACEHOLDER_CRITERIA, sbCriteria.toString(), false);
    }
    
    /**
     * Escapes the five XML special characters so a value cannot close its attribute early; for
     * example A&"B" becomes A&amp;&quot;B&quot;. Null is returned as null.
     */
    private static String escapeAttribute(String sValue) {
        if (sValue == null) return sValue;
        
        StringBuffer sb = new StringBuffer(sValue.length());
        for (int i = 0; i < sValue.length(); i++) {
            char c = sValue.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /**
     * Fills the PDF flag with Y or N and the report placeholder with one attribute set to "Y" for
     * each code whose getReportName is not null. sReports must be a comma-separated list of
     * integers; a non-number throws NumberFormatException.
     */
    private String getRequestReportXML(String sTemplate, String sReports, boolean bPdfFlag) {
        sTemplate = Utilities.replaceContent(sTemplate, PLACEHOLDER_PDFFLAG, bPdfFlag?"Y":"N", false);
        
        String[] arReportValue = sReports.split(",");
        
        StringBuffer sbReport = new StringBuffer();
        
        for (int i = 0; i < arReportValue.length; i++) {
            int nReport = Integer.parseInt(arReportValue[i]);
            String sReportName = getReportName(nReport);
            if (sReportName != null) {
                int nIndex = sReportName.length();
                // For codes 70 and 71 the request attribute is the tag name cut at its last
                // underscore, so the trailing part after it is dropped.
                if (nReport == 70 || nReport == 71) {
                    nIndex = sReportName.lastIndexOf("_");
                }
                
                sbReport.append(sReportName.substring(0, nIndex) + " = \"Y\" ");
            }
        }
        
        String sTempContent = Utilities.replaceContent(sTemplate, PLACEHOLDER_JOBIDENTIFIER, Utilities.getUniqueId(8), false);
        return Utilities.replaceContent(sTempContent, PLACEHOLDER_REPORTS, sbReport.toString(), false);
    }
    
    /**
     * Routes one group: exactly "70," or "71,", which getReportSequence always yields as groups of
     * their own, go through the document lookup; every other group is posted directly with the PDF
     * flag on. A null reply is returned as is.
     */
    private String getReportResponse(HttpConnection hm, String sRequestXML, String sReports, PropertyRequest request, StringBuffer sbMainXml) {
        String sResponse;
        
        if (sReports.equals("70,") || sReports.equals("71,")) {
            sResponse = getDocumentResponse(hm, sRequestXML, sReports, request, sbMainXml);
        }
        else  {
            String sRequest = getRequestReportXML(sRequestXML, sReports, true);
            
            sResponse  = hm.getPostResponse(sRequest);
        }
            
        return sResponse;
    }
    
    /**
     * Reads attribute sTokenName from the current record's subject report. That report is taken
     * from what sbMainXml already holds (code 30 when m_bDetailedSubject is set, else 20) or,
     * failing that, requested once without PDF, and kept in m_sSubjectContent so the number and
     * date lookups of one call share it. Mortgage document numbers come from the _MORTGAGE_HISTORY
     * node, every other token from _SALES_HISTORY; null comes back when the report or node is
     * missing.
     */
    private String getDocumentData(HttpConnection hm, String sRequestXML, StringBuffer sbMainXml,
                                   String sTokenName
    ) {
        if (m_sSubjectContent == null) {
            // When the document group is the first group, sbMainXml is still empty at this point,
            // so the subject report is always requested.
            m_sSubjectContent = getReportXml(sbMainXml ,m_bDetailedSubject?30:20);
        
            if (m_sSubjectContent == null) {
                String sRequest = getRequestReportXML(sRequestXML, (m_bDetailedSubject?30:20) + ",", false);
                
                m_sSubjectContent  = hm.getPostResponse(sRequest);
            }
        }
        
        String sContent = null;
        if (m_sSubjectContent != null) {
            if ("_FirstMortgageDocumentNumber".equals(sTokenName)) {
                sContent = XmlDomParser.getCompleteNode(m_sSubjectContent, "_MORTGAGE_HISTORY");
            }
            else {
                sContent = XmlDomParser.getCompleteNode(m_sSubjectContent, "_SALES_HISTORY");
            }
        }
        
        if (sContent != null) {
            return XmlDomParser.getNoteAttibute(sContent, sTokenName);
        }
        
        return null;
    }
    
    /**
     * Looks up the sale (70) or mortgage (71) document of the current record. Both a document
     * number and a recording date are needed; if either is blank no request is sent and the reply
     * is an error fragment from the error template naming what is missing. Otherwise a
     * _DOCUMENT_SEARCH takes the place of the comparable criteria and the report is requested with
     * PDF on.
     */
    private String getDocumentResponse(HttpConnection hm, String sRequestXML, String sReports, PropertyRequest request, StringBuffer sbMainXml) { 
        String sRecDate = getDocumentData(hm, sRequestXML, sbMainXml, "_LastRecordingDate");
        String sDocNo;
        String sNewDocTag;
        if (sReports.startsWith("70")) {
            sDocNo = getDocumentData(hm, sRequestXML, sbMainXml, "_DocumentNumberIdentifier");
            // The report's tag name without its first character, used both in the error fragment
            // and to rename the image element in the reply.
            sNewDocTag = getReportName(70).substring(1);
        }
        else {
            sDocNo = getDocumentData(hm, sRequestXML, sbMainXml, "_FirstMortgageDocumentNumber");
            sNewDocTag = getReportName(71).substring(1);
        }
        
        System.out.println("Doc Data=" + sRecDate + "," + sDocNo);
        
        String sResponse;
        if ((sDocNo == null || sDocNo.length() == 0) ||
            (sRecDate == null || sRecDate.length() == 0)
           ) 
        {
            String sError;
            if ((sDocNo == null || sDocNo.length() == 0) &&
                (sRecDate == null || sRecDate.length() == 0)
               )
            {
                sError = "Document Number and Recording Date are missing.";
            }
            else if (sDocNo != null && sDocNo.length() != 0) {
                sError = "Recording Date is missing.";
            }
            else {
                sError = "Docment Number is missing.";
            }
            
            sResponse = Utilities.replaceContent(m_sReportErrorTemplate, PLACEHOLDER_REPORTNAME, sNewDocTag, false);
            sResponse = Utilities.replaceContent(sResponse, PLACEHOLDER_ERROR, sError, false);
        }
        else {
            StringBuffer sbCriteria = new StringBuffer();
            sbCriteria.append("<_DOCUMENT_SEARCH \n");
            // A sale document fills the sale pair and a mortgage document the finance pair; the
            // other pair stays empty.
            if (sReports.startsWith("70")) {
                sbCriteria.append("_SaleDocumentNumberIdentifier = \"" + escapeAttribute(sDocNo) + "\" _SaleRecordingDate = \"" + escapeAttribute(sRecDate) + "\" \n");
                sbCriteria.append("_FinanceDocumentNumberIdentifier = \"\" _FinanceRecordingDate = \"\" /> \n");
            }
            else {
                sbCriteria.append("_SaleDocumentNumberIdentifier = \"\" _SaleRecordingDate = \"\" \n");
                sbCriteria.append("_FinanceDocumentNumberIdentifier = \"" + escapeAttribute(sDocNo) + "\" _FinanceRecordingDate = \"" + escapeAttribute(sRecDate) + "\" />\n");
            }

            sRequestXML = getRequestCriteriaXML(m_sReportTemplate, request, sbCriteria.toString());
        
            String sRequest = getRequestReportXML(sRequestXML, sReports, true);
        
            sResponse  = hm.getPostResponse(sRequest);
        
            // Every occurrence of DocumentImage in the reply is replaced with the tag name chosen
            // above.
            sResponse = Utilities.replaceContent(sResponse, "DocumentImage", sNewDocTag, false);
        }
        
        return sResponse;
    }
    
    /**
     * Splits the report codes into request groups in order of first appearance. Codes of 70 or
     * more each form a group of their own; a code below 70 is joined by later codes below 70 whose
     * last digit differs from every code already in its group. Example: "10,21,11,70," gives
     * "10,21,", "11," and "70,", since 11 shares its last digit with 21. Each group ends with a
     * comma; entries are trimmed but must be numeric.
     */
    private List getReportSequence(String sReports) {
        List ltReports = new ArrayList();
        
        String[] arReports = sReports.split(",");
        
        int[] arTemp = new int[arReports.length];
        for (int i = 0; i < arReports.length; i++) {
            if (arReports[i] != null) {
                int nCount = 0;
                arTemp[nCount ++] = Integer.parseInt(arReports[i].trim());
                // Nulling an entry marks it as placed so neither loop picks it again.
                arReports[i] = null;
                
                if (arTemp[nCount - 1] < 70) {
                    for (int k = i+1; k < arReports.length; k++) {
                        if (arReports[k] != null) {
                            int nTemp = Integer.parseInt(arReports[k].trim());
                            if (nTemp < 70) {
                                boolean bAdd = true;
                                for (int j = 0; j < nCount; j++) {
                                    if (nTemp % 10 == arTemp[j] % 10) {
                                        bAdd = false;
                                        break;
                                    }
                                }
                                
                                if (bAdd) {
                                    arTemp[nCount ++] = nTemp;
                                    arReports[k] = null;
                                }
                            }
                        }
                    }
                }
                
                String sSubReports = "";
                for (int j = 0; j < nCount; j ++) {
                    sSubReports += arTemp[j] + ",";
                }
                
                ltReports.add(sSubReports);
            }
        }
        
        return ltReports;
    }
    
    /**
     * Rebuilds the response with one product fragment per code in sReports, in that order, inside
     * the response template stamped with the current date.
     */
    private String sordReports(StringBuffer sbMainXml, String sReports) {
        StringBuffer sbReportXml = new StringBuffer();
        
        String[] arReport = sReports.split(",");
        
        for (int i = 0; i < arReport.length; i++) {
            sbReportXml.append(getReportXml(sbMainXml, Integer.parseInt(arReport[i])));
        }
        
        String sResponseXml = Utilities.replaceContent(m_sResponseTemplate, PLACEHOLDER_GENERATEDATE, Utilities.getTodayDateTime(), false);
        return Utilities.replaceContent(sResponseXml, PLACEHOLDER_PRODUCTS, sbReportXml.toString(), false);
    }
    
    /**
     * Cuts the products out of a later group's reply and inserts them after the last product
     * already in sbMainXml. A single-code group looks up that code's fragment; a group of several
     * passes -1, which takes everything from the first product start to the last product end. The
     * two inserts leave the fragment between two newlines.
     */
    private boolean appendProducts(StringBuffer sbMainXml, String sSubXml, String sReports) {
        int nReport = -1;
        
        String[] arReport = sReports.split(",");
        if (arReport.length == 1) {
            nReport = Integer.parseInt(arReport[0]);
        }
        
        String sProducts = getReportXml(sSubXml, nReport);
        if (sProducts != null) {
            int nInsertPos = sbMainXml.lastIndexOf(PRODUCT_ENDTAG) + PRODUCT_ENDTAG.length();
            sbMainXml.insert(nInsertPos, "\n\n");
            sbMainXml.insert(nInsertPos + 1, sProducts);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Same insertion as appendProducts, for archived products that are already XML; null adds
     * nothing and returns false.
     */
    private boolean appendAllProducts(StringBuffer sbMainXml, String sProducts) {
        if (sProducts != null) {
            int nInsertPos = sbMainXml.lastIndexOf(PRODUCT_ENDTAG) + PRODUCT_ENDTAG.length();
            sbMainXml.insert(nInsertPos, "\n\n");
            sbMainXml.insert(nInsertPos + 1, sProducts);
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Cuts a product fragment out of a reply string. With nReport above zero it starts at the
     * product tag carrying that report's name and ends at the next product end tag; with zero or
     * less it runs from the first product start to the last end tag. Without a following end tag
     * it stops at the response end tag and an empty _PROPERTY_INFORMATION element is appended,
     * typed with the report name minus its first character, or Y; with neither tag it runs to the
     * end. Returns null when the start tag is absent.
     */
    public String getReportXml(String sXmlSource, int nReport) {
        String sStartTag = PRODUCT_STARTTAG;
        if (nReport > 0) {
            sStartTag += getReportName(nReport);
        }
        
        int nStart = sXmlSource.indexOf(sStartTag);
        if (nStart == -1) return null;
        
        int nEnd;
        
        boolean bNotProductInfo = false;
        if (nReport > 0) {
            nEnd = sXmlSource.indexOf(PRODUCT_ENDTAG, nStart + sStartTag.length());
        }
        else {
            nEnd = sXmlSource.lastIndexOf(PRODUCT_ENDTAG);
        }
        
        if (nEnd == -1) {
            nEnd = sXmlSource.indexOf(PRODUCTINFO_ENDTAG, nStart + sStartTag.length());
            if (nEnd != -1) {
                // Backing off by the end-tag length cancels the length added in the substring
                // below, so the cut stops exactly at the response end tag.
                nEnd = nEnd - PRODUCT_ENDTAG.length();
                bNotProductInfo = true;
            }
            else {
                nEnd = sXmlSource.length() - PRODUCT_ENDTAG.length();
            }
        }
        
        String sReportContent = sXmlSource.substring(nStart, nEnd + PRODUCT_ENDTAG.length());
        if (bNotProductInfo) {
            if (nReport > 0) {
                sReportContent += " \n<_PROPERTY_INFORMATION _ReportType=\"" + getReportName(nReport).substring(1) + "\">\n ";
            }
            else {
                sReportContent += " \n<_PROPERTY_INFORMATION _ReportType=\"Y\">\n ";
            }
            
            sReportContent += PRODUCT_ENDTAG + "\n ";
        }
        
        return sReportContent;
    }
    
    /**
     * Buffer version used on the accumulated response; it has no response-end fallback and,
     * without an end tag, takes the rest of the buffer.
     */
    private String getReportXml(StringBuffer sbXmlSource, int nReport) {
        String sStartTag = PRODUCT_STARTTAG;
        if (nReport > 0) {
            sStartTag += getReportName(nReport);
        }
        
        int nStart = sbXmlSource.indexOf(sStartTag);
        if (nStart == -1) return null;
        
        int nEnd;
        
        if (nReport > 0) {
            nEnd = sbXmlSource.indexOf(PRODUCT_ENDTAG, nStart + sStartTag.length());
        }
        else {
            nEnd = sbXmlSource.lastIndexOf(PRODUCT_ENDTAG);
        }
        
        if (nEnd == -1) {
            nEnd = sbXmlSource.length() - PRODUCT_ENDTAG.length();
        }

        return sbXmlSource.substring(nStart, nEnd + PRODUCT_ENDTAG.length());
    }
    
    /**
     * Decodes the base64 DOCUMENT text and converts it according to its _ExtensionIdentifier.
     */
    private byte[] getContentOfPdf(Map mpEembeddedFile) throws Exception {
        byte[] btContent = getContentBytes((String)mpEembeddedFile.get("DOCUMENT"));
        String sExt = (String)mpEembeddedFile.get("_ExtensionIdentifier");

        return getContentOfPdf(btContent, sExt);
    }
    
    /**
     * A TIF extension, in any case, is redrawn as a new PDF with one page per TIFF page; any other
     * extension, including none, is returned unchanged.
     */
    private byte[] getContentOfPdf(byte[] btContent, String sExt) throws Exception {
        if ("TIF".equalsIgnoreCase(sExt)) {
            ByteArrayOutputStream outTiff = new ByteArrayOutputStream();
            Document docTiff = new Document(PageSize.A4, 5, 5, 5, 5);
            PdfWriter.getInstance(docTiff, outTiff);
            docTiff.open();
            
            RandomAccessFileOrArray raTiff = new RandomAccessFileOrArray(btContent);
            int nTotalPage = TiffImage.getNumberOfPages(raTiff);
            // Tags are read once for the whole file, so every page is sized from the same width
            // and length values.
            String sInfo = getImageInfo(btContent);
            for (int i = 1; i <= nTotalPage; i++) {
                Image tiff = TiffImage.getTiffImage(raTiff, i);
                transform(tiff, sInfo);
        
                if (i > 1) docTiff.newPage();
                docTiff.add(tiff);
            }
        
            docTiff.close();
        
            return outTiff.toByteArray();
        }
        else {
            return btContent; //For pdf files.
        }
    }
    
    /**
     * Copies every page of a PDF into the merged output. consolidateNamedDestinations turns named
     * link targets into explicit ones so links keep pointing at the right page after copying, and
     * form fields are carried over when the source has a form.
     */
    private void appendPdfPage(byte[] btContent, PdfCopy writer) throws Exception {
        //create a reader for a certain document
        PdfReader pdfReader = new PdfReader(btContent);
        pdfReader.consolidateNamedDestinations();
            
        //retrieve the total number of pages
        int nTotal = pdfReader.getNumberOfPages();
        
        //import existing pages
        PdfImportedPage page;
        for (int nPage = 0; nPage < nTotal; ) {
            // Page numbers are 1-based; the pre-increment passes 1 through nTotal.
            page = writer.getImportedPage(pdfReader, ++nPage);
            writer.addPage(page);
        }
            
        PRAcroForm form = pdfReader.getAcroForm();
        if (form != null) {
            writer.copyAcroForm(pdfReader);
        }
    }
    
    /**
     * Target box, in points, that TIFF pages are scaled to fit: 612 by 792.
     */
    private int PDF_PAGEWIDTH  = 612;
    private int PDF_PAGEHEIGHT = 792;
    
    private void transform(Image tiff, byte[] btContent) {
        String sInfo = getImageInfo(btContent);
      
        transform(tiff, sInfo);
    }
    
    /**
     * Scales a TIFF page, as a percentage, to fit the target box. Each ratio is the percent at
     * which the image fills that side; if the width ratio is the smaller, the page is turned a
     * quarter turn and both ratios are recomputed with the sides swapped, then the smaller ratio
     * is used. Example: 3300 wide by 2550 long gives 18.5 and 31.1, so it is rotated, giving 24.0
     * and 24.0, and drawn at 24 percent.
     */
    private void transform(Image tiff, String sInfo) {
        float fXRatio = PDF_PAGEWIDTH  * 100f / (float)getInfoValue(sInfo, "IMAGEWIDTH");
        float fYRatio = PDF_PAGEHEIGHT * 100f / (float)getInfoValue(sInfo, "IMAGELENGTH");
        
        if (fXRatio < fYRatio) {  //Need to be rotate to Landscape mode.
            // Image rotation is given in radians; PI/2 is a quarter turn.
            tiff.setRotation((float)(Math.PI / 2));
            
            fXRatio = PDF_PAGEWIDTH  * 100f / (float)getInfoValue(sInfo, "IMAGELENGTH");
            fYRatio = PDF_PAGEHEIGHT * 100f / (float)getInfoValue(sInfo, "IMAGEWIDTH");
        }
        
        if (fYRatio < fXRatio) fXRatio = fYRatio;
        
        tiff.setAlignment(Image.ALIGN_CENTER);
        tiff.scalePercent(fXRatio);
    }
    
    /**
     * Returns the Tiff tag dump as text for getInfoValue, or null when the bytes cannot be read.
     */
    private String getImageInfo(byte[] btContent) {
        try {
            Tiff t = new Tiff();
            t.read(btContent);
            
            return t.toString();
        }
        catch (IOException ie) {ie.printStackTrace();}
        
        return null;
    }
    
    /**
     * Finds the first line of the tag dump containing sName and parses the integer after "Value:";
     * a line ending "Value: 2550" gives 2550. Returns 0 for null info, no matching line or a line
     * without "Value:", and throws if the text after it is not an integer.
     */
    private int getInfoValue(String sInfo, String sName) {
        if (sInfo != null) {
            String[] arTag = sInfo.split("\n");
            for (int i = 0; i < arTag.length; i ++) {
                if (arTag[i].indexOf(sName) != -1) {
                    int nIndex = arTag[i].indexOf("Value:");
                    if (nIndex != -1) {
                        return Integer.parseInt(arTag[i].substring(nIndex + 6).trim()); 
                    }
                    else {
                        return 0;
                    }
                }
            }
            
            return 0;
        }
        
        return 0;
    }
    
    /**
     * The MIME decoder accepts base64 split over lines; any decode failure, such as bad characters
     * or null input, is printed and gives null.
     */
    private byte[] getContentBytes(String sContentCode) {
        try {
            return Base64.getMimeDecoder().decode(sContentCode);
        }
        catch (Exception e) {e.printStackTrace();}
        
        return null;
    }
 
    /**
     * Manual check of TIFF-to-PDF conversion: reads a TIFF from a fixed local path, turns each
     * page into an iText image through AWT, scales it with transform and writes the PDF into
     * memory. Pages here are 0-based, unlike TiffImage in getContentOfPdf.
     */
    public void testTifftoPdf() {
        Document document = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();   
        
        try {
            document  = new Document(PageSize.A4, 5, 5, 5, 5); 
            PdfWriter.getInstance(document, out);
            
            document.open();
            
            InputStream imgIn = new FileInputStream("c:/MOR4604178-3Pages.tif");

            Tiff t = new Tiff(); 
            t.readInputStream(imgIn);
            String m_sInfo = t.toString();
            
            int nTotalPage = t.getPageCount();
            
            for (int i = 0; i < nTotalPage; i++) {                            
                java.awt.Image awtImage = t.getImage(i);  
                Image tiff = Image.getInstance(awtImage, null);
              
                transform(tiff, m_sInfo);

                if (i > 0) document.newPage();
                
                document.add(tiff);
            }
        }
        catch (Exception ioe) {
            ioe.printStackTrace();
        }
        finally {
            if (document != null) {
                document.close();
            }
        }
    }
    
    /**
     * Manual end-to-end run: sets the endpoint, loads templates from a local folder, searches by a
     * sample address and prints every found record, then generates report 71 for record 0 and,
     * when its first report has no error, writes its PDF to a file named after that report.
     */
    public static void main(String[] args) {
        System.out.println("Start of test....");

        setXmlUrl("http://privatestaging.data-service.example/C2DControllerServlet");
        loadTemplates("E:/WebSites/demo/webtest/websites/datafiles");
        
        PropertyData sd = new PropertyData();

        int[] arReports = {71};
        
        PropertyRequest req = new PropertyRequest();
        req.CountyFip = "06059";
        req.HouseNo   = "100";
        req.Street    = "Main"; 
        req.Zip       ="90000";
        
        PropertyResult ret = sd.subjectSearch(req);
        
        if (ret.Error == 0) {
            PropertyReport pr;
            
            int nTotalRecords = ret.getTotalRecords();
            for (int i = 0; i < nTotalRecords; i++) {
                ret.moveRecord(i);
                
                System.out.println("Record " + i + " = " + ret.getFieldData("APN") + "," +
                                   ret.getFieldData("C_ADDRESS80") + "," + ret.getFieldData("C_OWNERS") + ","
                                   + ret.getFieldData("CITY"));
            }
            
            for (int k = 0; k < arReports.length; k++) {
                  pr = sd.generateReports(0, ret, "" + arReports[k] + ",");
                  
                  System.out.println("Error=" + pr.Error + "," + pr.Description);
                  
                  if (pr.Error == 0) {
                      int nTotalReports = ret.getTotalReports(0);
                      for (int i = 0; i < nTotalReports; i++) {
                          System.out.println("Report. " + i + " = " + ret.getSingleReportName(0, i) + ": " 
                                             + ret.getSingleReportError(0, i) + "->" + ret.getSingleReportDesc(0, i)
                                            );
                      }
                      
                      if (ret.getSingleReportError(0, 0) == 0) {
                          byte[] btContent = sd.outputReports(0, ret);
                          
                          if (btContent != null) {
                              Utilities.storeBinaryFile("c:/" + ret.getSingleReportName(0, 0).toLowerCase() + ".pdf", btContent);
                          }
                      }
                  }
            }
        }
        else {
          System.out.println("Search Error=" + ret.Description + "," + ret.Error);
        }
        
        System.out.println("End of test... = " + ret);
    }
    
}
