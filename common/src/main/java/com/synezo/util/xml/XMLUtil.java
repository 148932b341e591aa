package com.synezo.util.xml;

import com.synezo.util.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.filter.Filters;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.xpath.XPathFactory;

public class XMLUtil {
  
   private static final Logger LOG = LogManager.getLogger(XMLUtil.class);

    /**
     * Load input stream given into JDOM document.
     * 
     * @param input input to read from
     * @return XML document instance (null if no input stream is given)
     * @throws IOException
     */
    public static Document loadXMLDocument(InputStream input) throws JDOMException, IOException {
        Document doc = null;
        try {
			if(input != null){
			    SAXBuilder parser = new SAXBuilder();
			    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			    doc = parser.build(input);
			}
		} catch (IOException e) {
			LOG.error("error loading XML file: {}", e);
			throw e;
		}
        
        return doc;
    }
    
    /**
     * Load file as resource in JDOM document from given classloader.
     * 
     * @param loader the classloader context
     * @param path   path of the resource file to load 
     * @return XML document instance (null if given resource path doesn't match with anything in the context to find)
     * @throws IOException if something goes wrong
     */
    public static Document loadXMLDocument(ClassLoader loader, String path) throws JDOMException, IOException {
        Document doc = null;
        
        if(path!= null && path.length() > 0){
        	URL url;
            // check initial slash
            if(path.startsWith("/")){
            	// ClassLoader.getResource expects names without a leading slash.
            	path = path.substring(1);
            }
            url = loader.getResource(path);
            
            if(url != null){
                doc= loadXMLDocument(url.openStream());
            }

        }else {
            LOG.error("file path required");
            throw new RuntimeException(new IllegalArgumentException());
        }            
        
        return doc;
    }
        

    /**
     * Load file at given path in JDOM document.
     * 
     * @param path path of the file to load 
     * @return XML document instance
     * @throws IOException if something goes wrong
     */
	public static Document loadXMLDocument(String path) throws JDOMException, IOException{
		// A missing file throws FileNotFoundException here, before any parsing.
		return loadXMLDocument(new FileInputStream(path));
	}	
	
	/**
	 * Write document to a File.
	 * 
	 * @param file to write
	 * @param doc to write on file
	 * @throws IOException File Error
	 */
    public static void writeXMLDocument(File file, Document doc) throws IOException {
        Format format = Format.getPrettyFormat();
        format.setEncoding("UTF-8");
        // Empty elements are written as an open and close tag pair.
        format.setExpandEmptyElements(true);
        
        XMLOutputter output = new XMLOutputter();
        output.setFormat(format);

        if(!file.exists()){
            if(file.isDirectory()){
            	FileUtils.safeMkdirs(file);
            } else {
            	// Parent directories are created first, then an empty file.
            	FileUtils.safeMkdirs(file.getParentFile());
                file.createNewFile();
            }
        }

        FileOutputStream out = new FileOutputStream(file);
        Writer writer = new OutputStreamWriter(out, "UTF-8");

        try {
            output.output(doc, writer);
        } catch (IOException e) {
            throw e;
        } finally {
            out.close();
            writer.close();
        }
    }
 
    /**
     * xpath查找节点(如果出现异常，则打印信息) 
     * @param root 要查询的根节点
     * @param expression xpath表达式
     * @return
     */
	public static List<Element> selectNodesWithXPath(Object root, String expression){
        List<Element> srcElements = new ArrayList<Element>(0);
        if (root == null) {
        	return srcElements;
        }

        try {
            XPathFactory xpfac = XPathFactory.instance();
            srcElements= xpfac.compile(expression, Filters.element()).evaluate(root);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return srcElements;
    }

    
}
