package com.synezo.evc.igu.main.preferences;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.JDOMParseException;

/**
 * Singleton that stores requirement field visibility as an XML file: a "preferences" root holding
 * "field" elements with name and visible attributes.
 */
public class RequirementsFieldPreferences {
	
	private static RequirementsFieldPreferences instance = new RequirementsFieldPreferences(); 
			
	/** Path of the file where the preferences for the fields are stored. */
	private static final String requirementsFilePath = "etc"+File.separator+"requirements.prefs";
	
	/** Name for the root of the preference file. */
	private static final String rootElementName = "preferences";
	/** Name for the field element, which stores the field name and whether its visible or not. */
	private static final String fieldElementName = "field";
	/** Name for the attributes of the fields. */
	private static final String nameAttribute = "name"; 
	private static final String visibleAttribute = "visible";
	
	private RequirementsFieldPreferences() {}
	
	public static RequirementsFieldPreferences getInstance() {
		return instance;
	}
	
	/**
	 * Keeps the file's order through the LinkedHashMap. Names in the file that are not in the enum
	 * are kept. Enum fields absent from the file are appended as visible.
	 */
	public HashMap<String, Boolean> loadVisibleFields() {
		HashMap<String, Boolean> resultFields = new LinkedHashMap<String, Boolean>();
		try {
			Loader fileLoader = LoaderFactory.getLoaderFactory().getLoader();
			// getUserDirPath is concatenated directly with "etc", so it must end in a separator.
			File file = new File(EVCPlugin.getUserDirPath()+requirementsFilePath);
			// Throwing routes a missing file into the catch, which returns the all-visible
			// defaults.
			if(file == null || !file.exists())
				throw new RuntimeException();
			Document doc = fileLoader.loadFile(file.getAbsolutePath());		
			Element rootElem = doc.getRootElement();
			List<Element> fields = rootElem.getChildren(fieldElementName);
			for (Element e : fields) {
				String name = e.getAttributeValue(nameAttribute);
				// A missing or non-boolean visible attribute throws here. That discards every
				// field read so far and returns the defaults.
				boolean  visible =  e.getAttribute(visibleAttribute).getBooleanValue();
				resultFields.put(name,visible);
			}
		} catch (Exception e) {
			return defaultFieldVisibility();	
		}
		
		//Add all the fields we find in the enum which are not currently present in the file.
		for (RequirementFixField field : RequirementFixField.values()) {
			if (!resultFields.containsKey(field.getName())) {
				//By default, fields are visible.
				resultFields.put(field.getName(), true);
			}
		}	
		return resultFields;
   }
	
	private HashMap<String, Boolean> defaultFieldVisibility() {
		HashMap<String, Boolean> map = new LinkedHashMap<String, Boolean> ();
		//By default, all fields are visible.
		for (RequirementFixField field : RequirementFixField.values()) {
			map.put(field.getName(), true);
		}
		return map;
	}
	
	/** Creates the file to store the requirements visibility preferences, or its directories if necessary. */
	private void ensureFileExists(String path) {
		try {
			File f = new File(EVCPlugin.getUserDirPath()+requirementsFilePath);
			if(!f.exists()) {
				if (f.isDirectory()) {
					f.mkdirs();
				}
				else {		
					(new File(f.getParent())).mkdirs();
					f.createNewFile();
				} 
			}
		}
		catch (IOException e) {
			GefUtilities.prototyperLogger.error("Error creating palette preferences file", e);
		}
	}
	
	/**
	 * Replaces the file's fields with exactly the given map, in its iteration order. Write errors
	 * are ignored.
	 */
	public void saveFieldVisibility(HashMap<String, Boolean> fields) {
		Document doc = null;
		File f = null;
		try {
			Loader fileLoader = LoaderFactory.getLoaderFactory().getLoader();
			f = new File(EVCPlugin.getUserDirPath()+requirementsFilePath);
			if(f == null || !f.exists()) {
				// A freshly created file is empty, so loading it throws JDOMParseException. That
				// case is handled below by starting a new preferences root.
				ensureFileExists(EVCPlugin.getUserDirPath()+requirementsFilePath);
			}
			doc = fileLoader.loadFile(f.getAbsolutePath());	
		}
		catch(JDOMParseException e) {
			//File is empty
			doc = new Document(new Element(rootElementName));
		}
		catch (Exception e) {
			GefUtilities.prototyperLogger.error("Error saving requirement preferences", e);
			return;
		}
		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
		
		Element rootElem = doc.getRootElement();
		// Clears old entries so fields missing from the map do not linger.
		rootElem.removeContent();
		for (String name : fields.keySet()) {
			boolean visible = fields.get(name).booleanValue();
			Element e = new Element(fieldElementName);
			e.setAttribute(nameAttribute, name);
			// Written as "true" or "false", which getBooleanValue reads back.
			e.setAttribute(visibleAttribute, Boolean.toString(visible));
			rootElem.addContent(e);
		}
		try {
			writer.writeFile(f.getAbsolutePath(), doc);
		} catch (Exception e) {
			
		}
	}
}
