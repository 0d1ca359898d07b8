package com.telvitra.weboffice.util;

import com.lowagie.text.DocumentException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.PrettyXmlSerializer;
import org.htmlcleaner.TagNode;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class HtmlToPdf {

    private static String tempFolder;
    private boolean autoRemove = true;

    public HtmlToPdf(String folder) {
        this(folder, true);
    }

    /**
     * Constructor
     * @param folder create files under this folder
     */
    public HtmlToPdf(String folder, boolean remove) {
        setTempFolder(folder);
        autoRemove = remove;
    }

    /**
     * Sets the tempFolder attribute of the HtmlToPdf class
     * @param folder The new tempFolder value
     */
    public static void setTempFolder(String folder) {
        tempFolder = folder;
        File dir = new File(folder);
        if (!dir.exists()) {
            // make directories including parent directories that do not exist yet
            dir.mkdirs();
        }
    }

    /**
     * Gets the pdfFileContent attribute of the HtmlToPdf object
     * @param sSiteUrl The html file starts point
     * @param sFilename The output file name
     * @return The pdfFileContent value
     */
    public byte[] getPdfFileContent(String sSiteUrl, String sFilename) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String sFilePathName = exportToPdfFile(sSiteUrl, sFilename, out);
            if (sFilePathName == null) {
                return null;
            }

            return out.toByteArray();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Export a html page to pdf
     * @param  sSiteUrl The html file starts point
     * @param  sFilename The output file name
     * @param  out stream to write the pdf to; if null, the pdf is written to a file under the temp folder
     * @return The output file's fullname
     */
    public String exportToPdfFile(String sSiteUrl, String sFilename, OutputStream out) {
        String cssUrl;

        // Find the base
        int nBaseIndex = sSiteUrl.indexOf("://");
        if (nBaseIndex <= 0) {
            return null;
        }
        nBaseIndex = sSiteUrl.indexOf("/", nBaseIndex + 5);
        if (nBaseIndex > 0) {
            cssUrl = sSiteUrl.substring(0, nBaseIndex);
        } else {
            cssUrl = sSiteUrl;
        }

        try {
            URL url = new URL(sSiteUrl);
            CleanerProperties props = new CleanerProperties();

            // set some properties to non-default values
            props.setTranslateSpecialEntities(true);
            props.setTransResCharsToNCR(true);
            props.setOmitComments(true);

            // do parsing
            TagNode tagNode = new HtmlCleaner(props).clean(url);
            tagNode.traverse(new HtmlTagNode(sSiteUrl, cssUrl, tempFolder, autoRemove));
            nBaseIndex = sFilename.lastIndexOf(".");
            String xhtmlFile = tempFolder + "/";
            if (nBaseIndex > 0) {
                xhtmlFile += sFilename.substring(0, nBaseIndex) + ".xhtml";
            } else {
                xhtmlFile += sFilename + ".xhtml";
            }
            String pdfFile = tempFolder + "/" + sFilename;
            if (!isInsideTempFolder(xhtmlFile) || !isInsideTempFolder(pdfFile)) {
                return null;
            }
            new PrettyXmlSerializer(props).writeToFile(tagNode, xhtmlFile, "utf-8");

            String url2 = new File(xhtmlFile).toURI().toURL().toString();

            // Render the xhtml to pdf
            ITextRenderer renderer = new ITextRenderer();
            renderer.setDocument(url2);
            renderer.layout();

            if (out == null) {
                OutputStream os = new FileOutputStream(pdfFile);
                renderer.createPDF(os);
                os.close();
            } else {
                renderer.createPDF(out);
                out.close();
            }

            return pdfFile;
        } catch (DocumentException ex) {
            Logger.getLogger(HtmlToPdf.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(HtmlToPdf.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(HtmlToPdf.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }
    static int cssCounter = 0;

    private static boolean isInsideTempFolder(String path) throws IOException {
        String base = new File(tempFolder).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

    /**
     * Test method
     * @param args
     */
    public static void main(String[] args) {
        try {
            String sFolder = "T://test//backup";
            String inputFile = sFolder + "//Requisition-Summary.xhtml";

            String url2 = new File(inputFile).toURI().toURL().toString();

            String outputFile = sFolder + "//Requisition-Summary.pdf";
            OutputStream os = new FileOutputStream(outputFile);
            ITextRenderer renderer = new ITextRenderer();
            renderer.setDocument(url2);
            renderer.layout();
            renderer.createPDF(os);
            os.close();
        } catch (DocumentException ex) {
            Logger.getLogger(HtmlToPdf.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(HtmlToPdf.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
