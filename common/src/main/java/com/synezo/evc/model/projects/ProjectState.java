/*
 * Holds the working state of one project load: element lookup by id, uuid overrides, styles,
 * rulers, custom components, sectioned text entries, stored files and flags. Most maps and lists
 * are returned live, so callers share and change the same collections. loadRulers reads the
 * model's description, so setModel must be called first. Rulers come from rulers.xml and are
 * appended to two lists, one per editor.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.files.FileFolder;
import com.synezo.evc.model.files.FontStorage;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import org.jdom2.DataConversionException;
import org.jdom2.Element;

public class ProjectState {
	private static final String RULERS_FILE = "rulers.xml";
	public static final String SNAPSHOTS_DIR = "snapshots";
	public static final String SLICES_DIR = "slices";
	
	/**
	 * Hashtable rejects null keys and values with NullPointerException, so putElement needs both
	 * to be non-null.
	 */
	private Hashtable<String,ModelElement> elementsByName = new Hashtable<>();
	private HashMap<Property, ModelElement> stylesByKey  = new HashMap<>();
	/**
	 * Each pair holds whether the ruler is horizontal and its position.
	 */
	private List<Pair<Boolean, Integer>> layoutRulers;
	private List<Pair<Boolean, Integer>> activityRulers;
	private boolean ready;
	private HashMap<ModelElement,String> uuidOverrides;
	private EVCProjectModel model;
	private HashSet<CustomComponentItem> customComponents;
	/**
	 * Maps each section to its key/value pairs in insertion order, with duplicate keys kept.
	 */
	private HashMap<String, List<Pair<String, String>>> entries;
	private FontStorage fileTree;
	private List<StoredFile> files = new ArrayList<StoredFile>();
	private ProjectVersion settings;
	private boolean modified;
	
	/**
	 * Model, settings and fileTree start as null, while the collections start empty.
	 */
	public ProjectState(){
		ready = true;
		layoutRulers = new ArrayList<Pair<Boolean, Integer>>();
		activityRulers = new ArrayList<Pair<Boolean, Integer>>();
		uuidOverrides = new HashMap<ModelElement, String>();
		customComponents = new HashSet<>();
		entries = new HashMap<String, List<Pair<String,String>>>();
	}
	
	public void clearElements(){
		elementsByName.clear();
	}
	
	public void putElement(String key, ModelElement elem){
		elementsByName.put(key, elem);
	}

	public HashMap<ModelElement,String> getUuidOverrides(){
		return uuidOverrides;
	}
	/**
	 * An override takes precedence over the element's own uuid, even when the element is mapped to
	 * null.
	 */
	public String getElementUuid(ModelElement element){
		if(uuidOverrides.containsKey(element)){
			return uuidOverrides.get(element);
		}else{
			return element.getUuid();
		}
	}
	public void clearUuidOverrides(){
		uuidOverrides.clear();
	}
	public void putUuidOverride(ModelElement element, String uuid){
		uuidOverrides.put(element, uuid);		
	}
	
	/**
	 * The null check is needed because Hashtable.get(null) would throw.
	 */
	public ModelElement getElementById(String id){
		if(null==id)
			return null;
		return elementsByName.get(id);
	}
	public Hashtable<String, ModelElement> getElements(){
		return elementsByName;
	}
	
	public void clearFiles(){
		files.clear();
	}
	
	/**
	 * Null files are ignored.
	 */
	public void addFile(StoredFile f){
		if( null != f )
			files.add(f);
	}
	/**
	 * An SvgImageFile adds two paths (full path, then SVG path), a FileFolder adds all of its
	 * listed paths, and any other file adds its full path. For example, one SVG file and one plain
	 * file give three names.
	 */
	public List<String> collectFileNames(){
	    List<String> filenames = new ArrayList<String>();
	    for(StoredFile f : files){
	        if (f instanceof SvgImageFile){
	            filenames.add(f.getFullPath());
	            filenames.add(((SvgImageFile)f).getSvgPath());
	        }else if(f instanceof FileFolder){
	        	filenames.addAll(((FileFolder) f).listPaths());
	        }else{
	            filenames.add(f.getFullPath());
	        }
	    }
	    return filenames;
	}
	
	public FontStorage getFileTree() {
		return fileTree;
	}
	
	public void setFileTree(FontStorage fileTree) {
		this.fileTree = fileTree;
	}
	
	public EVCProjectModel getModel() {
		return model;
	}
	public void setModel(EVCProjectModel model) {
		this.model = model;
	}
	public ProjectVersion getSettings() {
		return settings;
	}
	public void setSettings(ProjectVersion settings) {
		this.settings = settings;
	}
	
	public List<Pair<Boolean, Integer>> getLayoutRulers(){
		return layoutRulers;
	}
	public List<Pair<Boolean, Integer>> getActivityRulers(){
		return activityRulers;
	}
	/**
	 * When the file is absent the lists stay as they are. Rulers are appended without clearing, so
	 * a second call adds the same rulers again.
	 */
	public void loadRulers() throws Exception {
		try {
			String filename = ((ProjectItem) model).getDescription()+File.separator+RULERS_FILE;
			File f = new File(filename);
			if(!f.exists()){
				return;
			}
			Element root = LoaderFactory.getLoaderFactory().getLoader().loadFile(filename).getRootElement();
			readRulers(root, "LayoutEditor", layoutRulers);
			readRulers(root, "ActivityScenariosDiagramEditor", activityRulers);
		}
		catch (Exception ex) {
			throw asException(ex);
		}
	}
	
	/**
	 * A missing editor element or attribute throws NullPointerException, and a non-integer
	 * position throws DataConversionException. The match on "horizontal" is case-sensitive:
	 * orientation="horizontal" with position="120" gives (true, 120), and any other orientation
	 * gives false.
	 */
	private void readRulers(Element root, String editor, List<Pair<Boolean, Integer>> rulers) throws DataConversionException {
		Element layoutEditor = root.getChild(editor);
		List<Element> children = layoutEditor.getChildren();
		for (Element child : children) {
			String orientation = child.getAttribute("orientation").getValue();
			int position = child.getAttribute("position").getIntValue();
			rulers.add(new Pair<Boolean,Integer>(orientation.equals("horizontal"),position));
		}
	}
	
	public void putStyle(Property key, CanvasComponentModel val){
		stylesByKey.put(key, val);
	}
	
	public HashMap<Property, ModelElement> getStyles(){
		return stylesByKey;
	}
	
	public void addCustomComponent(CustomComponentItem item){
		customComponents.add(item);
	}
	
	public HashSet<CustomComponentItem> getCustomComponents(){
		return customComponents;
	}
	
	public void setModified(boolean value) {
		this.modified = value;
	}
	
	public boolean isModified() {
		return modified;
	}

	/**
	 * Appends even when the key already exists in the section, creating the section's list on
	 * first use.
	 */
	public void putEntry(String section, String key, String val){
		List<Pair<String, String>> sectionEntries = null;
		if (entries.containsKey(section)){
			sectionEntries = entries.get(section);
		} else {
			sectionEntries = new ArrayList<Pair<String,String>>();
			entries.put(section, sectionEntries);
		}
		sectionEntries.add(new Pair<String, String>(key, val));
	}
	/**
	 * Returns the first pair whose key matches ignoring case, so after putEntry("s","Color","red")
	 * and putEntry("s","color","blue"), getEntry("s","COLOR") returns "red". An unknown section or
	 * key gives null.
	 */
	public String getEntry(String section, String key){
		if ( entries.containsKey(section) ){
			for ( Pair<String, String> entry : entries.get(section)){
				if (entry.first.equalsIgnoreCase(key)){
					return entry.second;
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns its argument unchanged, so loadRulers rethrows the original exception.
	 */
	private static Exception asException(Exception e) {
		return e;
	}

	/** Whether a save of the project is running. */
	public boolean isSaving() {
		return saving;
	}

	public void setSaving(boolean saving) {
		this.saving = saving;
	}

	/**
	 * Defaults to false until setSaving is called.
	 */
	private boolean saving;
}
