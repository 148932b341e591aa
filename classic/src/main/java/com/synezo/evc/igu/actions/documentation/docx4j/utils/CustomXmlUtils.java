/*
 * Builds and attaches custom XML data for a docx4j Word package. The loaders parse a project info
 * file and template XML files from a directory into DOM documents. createCustomXmlPart wraps such
 * a document in a custom XML storage part linked to a parent part, and addPropertiesPart gives
 * that part its datastore item ID. addDataBinding and addConditionBlock then append xpath and
 * condition elements to a storage part fetched by its item number. buildXPath derives XPath
 * strings from TreeNode lists, and findTag reads the tag of an enclosing content control.
 */
package com.synezo.evc.igu.actions.documentation.docx4j.utils;

import java.io.File;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.docx4j.customXmlProperties.DatastoreItem;
import org.docx4j.model.datastorage.CustomXmlDataStorage;
import org.docx4j.model.datastorage.CustomXmlDataStorageImpl;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.CustomXmlDataStoragePart;
import org.docx4j.openpackaging.parts.CustomXmlDataStoragePropertiesPart;
import org.docx4j.openpackaging.parts.Part;
import org.docx4j.openpackaging.parts.PartName;
import org.docx4j.openpackaging.parts.Parts;
import org.docx4j.wml.SdtBlock;
import org.docx4j.wml.SdtPr;
import org.docx4j.wml.Tag;
import org.jvnet.jaxb2_commons.ppp.Child;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CustomXmlUtils {
	
	/**
	 * <ns15:xpath id="x6724011">
	 * 		<ns15:dataBinding xpath="/root/child" storeItemID="{7baf6070-8a73-4f56-9835-53680116182e}"/>
	 * </ns15:xpath>
	 */
	public static void addDataBinding(WordprocessingMLPackage wordMLPackage, String xpath, long id, int itemId) throws Exception {

		/// Get CustomXmlDataStoragePart with given part name
		CustomXmlDataStoragePart customDataPart = wordMLPackage.getCustomXmlDataStorageParts().get("item"+itemId+".xml");
		// Looks up the storage part by the key "item"+itemId+".xml", so itemId 2 selects
		// "item2.xml". New elements are created from that part's own DOM document so they can be
		// appended to it.
		Element root = customDataPart.getData().getDocument().createElement("ns15:xpath");
		root.setAttribute("id", "x"+id);
		Element child = customDataPart.getData().getDocument().createElement("ns15:dataBinding");
		child.setAttribute("xpath", xpath);
		// This storeItemID is the same constant that addPropertiesPart writes as the item ID when
		// fixedId is true, so the binding points at a part set up that way.
		child.setAttribute("storeItemID", "{7baf6070-8a73-4f56-9835-53680116182e}");
		root.appendChild(child);
		// The element is appended as the last child of the document's first child node; an id of
		// 42 yields an xpath element with id "x42".
		customDataPart.getData().getDocument().getFirstChild().appendChild(root);
	}

	/**
	 * <ns16:condition id="c{id}">
	 *		<ns16:xpathref id="x{id}"/>
	 *	</ns16:condition>
	 */
	public static void addConditionBlock(WordprocessingMLPackage wordMLPackage, long id, int itemId) throws Exception {
		
		/// Get CustomXmlDataStoragePart with given part name
		CustomXmlDataStoragePart customDataPart = wordMLPackage.getCustomXmlDataStorageParts().get("item"+itemId+".xml");
		// Builds a condition with id "c"+id whose xpathref points to "x"+id, the id addDataBinding
		// gives its xpath element for the same id value; for id 42 this is "c42" referring to
		// "x42".
		Element root = customDataPart.getData().getDocument().createElement("ns16:condition");
		root.setAttribute("id", "c"+id);	
		Element time = customDataPart.getData().getDocument().createElement("ns16:xpathref");
		time.setAttribute("id", "x"+id);
		root.appendChild(time);
		customDataPart.getData().getDocument().getFirstChild().appendChild(root);
		
	}
	
	/**
	 * Build an xpath from the node values, selecting the first entry of repeated nodes
	 */
	public static String buildXPath(List<TreeNode<String>> nodes, boolean usesDataBinding) {
		// Each node adds "/"+value, and a repeated node also adds "[1]". Nodes root, items
		// (repeat), item give "/root/items[1]/item", and an empty list gives an empty string.
		String xPath = "";
		for (int i = 0; i < nodes.size(); i++) {
			TreeNode<String> node = nodes.get(i);
			xPath += "/"+node.getValue();
			if(node.getRepeat()) {
				xPath += "[1]";
			}
		}
		return xPath;
	}
	
	/**
	 * Find the tag of the enclosing sdt block
	 */
	public static Tag findTag(SdtPr pr) {
		// Walks up parent links, which must already be set, for example by ParentLinkingWalker
		// through Child.setParent. It returns null if the chain ends or reaches an object that is
		// not a Child.
		Tag alias = null;
		Object obj = pr;
		while (obj != null) 
		{ 
			if (obj instanceof Child)   
			  obj = ((Child)obj).getParent();  
			else
			  break;

			// The SdtBlock that owns pr itself is passed over, so the result is the tag of the
			// nearest other enclosing block.
			if (obj instanceof SdtBlock 
			 		&& !pr.equals(((SdtBlock)obj).getSdtPr())) {
			 	alias = ((SdtBlock)obj).getSdtPr().getTag();
			 	break;
			}
		}
		return alias;
	}
	
	/**
	 * Create custom xml storage part
	 * @param parent - parent part
	 * @param partContainer - Part container where part will be created
	 * @param document - document content
	 * @return custom xml storage part
	 */
	public static CustomXmlDataStoragePart createCustomXmlPart(Part parent, Parts partContainer, Document document) throws Exception {
		
		// The DOM document is wrapped in a CustomXmlDataStorageImpl and set as the part's data.
		// The part is then registered as a target of parent, which gives it a relationship from
		// that part.
		CustomXmlDataStoragePart customPart = new CustomXmlDataStoragePart(partContainer);
		CustomXmlDataStorage customData = new CustomXmlDataStorageImpl();
		customData.setDocument(document);
		customPart.setData(customData);
		parent.addTargetPart(customPart);
		return customPart;
	}
	
	/**
	 * Load project info data
	 */
	public static Document loadProjectInfo(String path) {

			DocumentBuilderFactory dbFactory;
			DocumentBuilder builder;
			Document doc = null;
			// Any parse or setup failure is printed and null is returned, so callers must check
			// for null.
			try {
			dbFactory = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are turned off on the factory before
			// newDocumentBuilder, so the builder it creates carries these settings.
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = dbFactory.newDocumentBuilder();
			// Reads ProjectInfo.xml directly inside path, joined with the platform file separator.
			doc= builder.parse(new File(path+File.separator+"ProjectInfo.xml"));
			
			}catch (Exception e) {
			e.printStackTrace();
			}
			return doc;
	}
	
	/**
	 * Load XML document for repeat template
	 */
	public static Document loadRepeatTemplate(String path) {

			DocumentBuilderFactory dbFactory;
			DocumentBuilder builder;
			Document doc = null;
			try {
			dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = dbFactory.newDocumentBuilder();
			// Reads templates/repeatTemplate.xml under path; on failure it prints the error and
			// returns null, like loadProjectInfo.
			doc= builder.parse(new File(path+File.separator+"templates"+File.separator+"repeatTemplate.xml"));
			
			}catch (Exception e) {
			e.printStackTrace();
			}
			return doc;
	}
	
	/**
	 * Load XML document for condition template
	 */
	public static Document loadConditionalTemplate(String path) {
			DocumentBuilderFactory dbFactory;
			DocumentBuilder builder;
			Document doc = null;
			try {
			dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = dbFactory.newDocumentBuilder();
			// Reads templates/conditionalTemplate.xml under path, with the same null result on
			// failure.
			doc= builder.parse(new File(path+File.separator+"templates"+File.separator+"conditionalTemplate.xml"));
			
			}catch (Exception e) {
			e.printStackTrace();
			}
			return doc;
	}
	
	/**
	 * Add custom XML properties part
	 */
	public static void addPropertiesPart(CustomXmlDataStoragePart customDataPart, PartName partName, boolean fixedId) throws InvalidFormatException {
		
		CustomXmlDataStoragePropertiesPart customPropertiesPart = new CustomXmlDataStoragePropertiesPart(partName);
		org.docx4j.customXmlProperties.ObjectFactory propFactory = new org.docx4j.customXmlProperties.ObjectFactory();
		DatastoreItem customPropertiesElement = propFactory.createDatastoreItem();
		// A random braced UUID is generated on each call and replaced by the fixed constant when
		// fixedId is true, which keeps the item ID equal to the storeItemID that addDataBinding
		// writes.
		String gid = "{"+UUID.randomUUID().toString()+"}";
		if(fixedId)
			gid = "{7baf6070-8a73-4f56-9835-53680116182e}";
		customPropertiesElement.setItemID(gid);
		customPropertiesPart.setJaxbElement(customPropertiesElement);
		// The properties part becomes a target of the data storage part, which gives it its
		// relationship from that part.
		customDataPart.addTargetPart(customPropertiesPart);	
		
	}
    
}
