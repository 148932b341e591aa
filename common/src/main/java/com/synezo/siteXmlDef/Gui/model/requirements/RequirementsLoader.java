/*
 * Reads and writes the project's requirements XML file. loadFile2 reads the field visibility
 * definitions (only for 7.1.0 and newer projects) and then each requirement element through
 * parseRequirement, which builds a Requirement with its Requirement2 versions, links each version
 * to the model elements named in its association list, and fills the fixed fields either from
 * legacy child elements or from generic field elements. exportRequirements writes the same
 * structure back: fieldsDef first, then listRequirements with versions, comma-joined association
 * ids and field elements. exportAll writes the whole model to the path from getRequirementsPath.
 * importFile and linkAssociations use an exported file only to attach associations to requirements
 * already in the project, matched by uuid. Reading and writing share the pattern from
 * createDateFormat, so both sides must keep it the same.
 */
package com.synezo.siteXmlDef.Gui.model.requirements;

import com.synezo.evc.model.ProjectLoader;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.modelManagers.ScenarioManager;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.model.RequirementStore;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import locale.LocaleManager;

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * 
 * A RequirementsLoader makes a RequirementsManagerModel from an xml document
 * 
 */
public class RequirementsLoader implements ProjectLoader<RequirementsManagerModel>{
	
	/** Name for the folder */
	public static final String FOLDER_NAME = "requirements";
	/** Name for the file */
	public static final String FILE_NAME = "requirements.xml";			
	
	/**
	 * Load a requirementsManagerModel requirements file for a given project model
	 *
	 * @param projectModel a ProjectState
	 * @param loadCopy not used by this loader
	 * @param directoryXml the requirements xml file
	 */
	@SuppressWarnings("unchecked")
	@Override
	public RequirementsManagerModel loadFile2(ProjectState projectModel, boolean loadCopy, File directoryXml) throws Exception{
		// The requirements are added to the model's existing RequirementsManagerModel, which is
		// also the object returned; no new manager is created here.
		EVCProjectModel model = projectModel.getModel();
		RequirementsManagerModel requirementsManagerModel = model.getRequirementsManagerModel();
		List<Requirement> listReq = new ArrayList<Requirement>();
		
		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(directoryXml.getPath());
		
		Legend legend = model.getLegendManager().getLegend("RequirementModel");
		// Tracks the largest purely numeric requirement code seen. For example, codes "3", "12"
		// and "A7" leave it at 12. If no code is numeric it stays 0.
		int indexRequirement = 0;	
		
		Element root = doc.getRootElement();
		
		List<Element> l;
		
		
		// Projects at 7.1.0 or newer keep a fieldsDef block and wrap requirements in
		// listRequirements. Older files have the requirement elements directly under the root. A
		// 7.1.0+ file without either block fails with a NullPointerException.
		if(projectModel.getSettings().compareTo(new ProjectVersion(7,1,0))>=0){//Columns
			//Create columns
			
			Element ele = root.getChild("fieldsDef");
			// Only visibility is restored here. The custom flag decides whether the name is looked
			// up among columns or among built-in fields, and names found in neither are skipped.
			// Each field element must carry all three attributes, because jdom2 returns null for a
			// missing attribute.
			for(Iterator<Element> i = ele.getChildren("field").iterator(); i.hasNext(); ){
				Element el = i.next();
				String name = el.getAttribute("name").getValue();
				Boolean visible = el.getAttribute("visible").getBooleanValue();
				Boolean isCustom = el.getAttribute("custom").getBooleanValue();
				
				if (isCustom) {
					RequirementFieldInfo col = requirementsManagerModel.getColumn(name);
					if(col!=null)
						col.setVisible(visible);
				} else {
					RequirementField col = requirementsManagerModel.getField(name);
					if(col!=null)
						col.setVisible(visible);
				}
			}
			
			l = root.getChild("listRequirements")
					.getChildren("requirement");
		}
		else{
			l = root.getChildren("requirement");
		}
		
		for(Iterator<Element> iter = l.iterator(); iter.hasNext(); ) {
			Requirement requ = parseRequirement(iter.next(), legend, projectModel, indexRequirement);
			// isInteger guards parseInt, so codes such as "R-1" are kept but do not move the
			// counter.
			if (isInteger(requ.getCode())) {
				int atributo = Integer.parseInt(requ.getCode());
				if (atributo > indexRequirement)
					indexRequirement = atributo;
			}
			requirementsManagerModel.addRequirement(requ);
			listReq.add(requ);			
		}
	
		// Set once, after every requirement has been added, to the largest numeric code found.
		requirementsManagerModel.setCounter(indexRequirement);
		
		return requirementsManagerModel;
	}
	
	/**
	 * Builds a requirement with all its versions from a requirement element.
	 *
	 * @param requirementElement the requirement element
	 * @param legend the legend that holds the requirement categories
	 * @param projectModel the project being loaded
	 * @return the parsed requirement
	 * @throws DataConversionException
	 * @throws ParseException
	 */
	private Requirement parseRequirement(Element requirementElement, Legend legend, ProjectState projectModel, int indexRequirement) throws DataConversionException, ParseException{
		// The bundle is only needed for the localized "anonymous" author default in pre-7.1.0
		// files.
		ResourceBundle bundle = ResourceBundle.getBundle("locale.ModelMessages", LocaleManager.getLocale());
		// The code attribute is required. The id attribute is optional, and when it is absent uuid
		// stays null and the Requirement keeps whatever uuid its constructor gives it.
		String id = requirementElement.getAttribute("code").getValue();
		String uuid = null;
		if (requirementElement.getAttribute("id") != null)
			uuid = requirementElement.getAttribute("id").getValue();
		// Compared with each version's number below to pick the active version.
		Double activeVerNumber = requirementElement.getAttribute("activeVersion").getDoubleValue();
		
		// Each call returns a new SimpleDateFormat with minute precision. A creation or version
		// date whose text does not match the pattern makes parse throw ParseException, which
		// aborts the whole load.
		DateFormat df = createDateFormat();
		
		Date creationDate = df.parse(requirementElement.getChildText("creationDate"));
		String creator = requirementElement.getChildText("creator");
		
		List<Requirement2> versions = new ArrayList<Requirement2>();
		Requirement2 activeVersion = null;
		
		// A requirement element without a versions child fails with a NullPointerException.
		List<Element> requirementsVersionsElement = requirementElement.getChild("versions").getChildren("version");
		for(Iterator<Element> iter = requirementsVersionsElement.iterator(); iter.hasNext(); ) {
			Element reqElementVersion = iter.next();
			
			Double number = reqElementVersion.getAttribute("number").getDoubleValue();
			
			Date versionDate = df.parse(reqElementVersion.getChildText("versionDate"));
			String associations = reqElementVersion.getChildText("asociationElem");
			
			String legendItemName = reqElementVersion.getChildText("legend-item");
			
			// The integration tool and URL default to an empty string when the child element is
			// missing, so the setters below never receive null.
			String apiIntegrationTool = "";
			if (reqElementVersion.getChildText("integrationTool") != null) 
				apiIntegrationTool = reqElementVersion.getChildText("integrationTool");
			String apiIntegrationURL = "";
			if (reqElementVersion.getChildText("integrationURL") != null) 
				apiIntegrationURL = reqElementVersion.getChildText("integrationURL");

			
			Requirement2 requirementVersion = new Requirement2(projectModel.getModel().getRequirementsManagerModel(), number, versionDate);
			
			// legendItemName is null when the legend-item child is absent.
			LegendItem category = legend.getLegendItem(legendItemName);
			
			// For projects at 6.0.0 or older, a legend item named "None" means no category, so it
			// is replaced by null.
			if(projectModel.getSettings().compareTo(new ProjectVersion(6,0,0))<=0 && category!=null &&
					category.getName().equals("None"))
				category = null;
			
			if(category!=null){
				// Gives the legend item its back-reference to the legend it was looked up in.
				category.setLegend(legend);
			}
			
			requirementVersion.setCategory(category);
			
			List<RequirementStore> stores = new ArrayList<RequirementStore>();
			// Each comma-separated id is looked up first as a project element and then in the
			// scenario manager. An id matching neither is dropped without error, and an empty or
			// missing list gives no stores.
			if(associations!=null && !associations.equalsIgnoreCase("")) {
				for(String assoc : associations.split(",")) {
					ModelElement asocNodeElement = projectModel.getElementById(assoc);
					ModelElement asocLinkElement = projectModel.getModel().getScenarioManager().get(assoc);
					if(asocNodeElement!= null) {
						stores.add(asocNodeElement.getRequirements());
					}
					else if(asocLinkElement!=null) {
						stores.add(asocLinkElement.getRequirements());
					}
				}
			}
			
			
			
			// Each owner gets the version added. ActionComponent owners also register it as a
			// listener, which needs Requirement2 to be a PropertyChangeListener or the cast fails.
			for(Iterator<RequirementStore> iRequirement = stores.iterator(); iRequirement.hasNext(); ) {
				RequirementStore asocNodeElement = iRequirement.next();
				asocNodeElement.getOwner().addRequirement(requirementVersion);
				if(asocNodeElement.getOwner() instanceof ActionComponent) { 
					// the component's own listeners tell the requirement of its refreshes and id changes
					asocNodeElement.getOwner().addListener((PropertyChangeListener) requirementVersion);
				}
			}
			// The list is kept on the version, so the stores can be fed again at the end of
			// parseRequirement once the version belongs to its Requirement.
			requirementVersion.setRequirementStores(stores);
			
				
			requirementVersion.setApiIntegrationTool(apiIntegrationTool);
			requirementVersion.setApiIntegrationURL(apiIntegrationURL);
			
			// Files older than 7.1.0 store the fixed fields as named child elements. A missing
			// element becomes an empty string, and a missing or blank owner becomes the localized
			// "anonymous".
			if(projectModel.getSettings().compareTo(new ProjectVersion(7,1,0))<0) {
				String fixFieldName = "";
				if(reqElementVersion.getChildText("name")!= null) {
					fixFieldName = reqElementVersion.getChildText("name");
				}
				
				String fixFieldAuthor;
				if(reqElementVersion.getChildText("owner")!= null && !reqElementVersion.getChildText("owner").trim().equals(""))
					fixFieldAuthor = reqElementVersion.getChildText("owner");
				else fixFieldAuthor = bundle.getString("anonymous");
				
				String fixFieldDescription = "";
				if(reqElementVersion.getChildText("description") != null) 
					fixFieldDescription = reqElementVersion.getChildText("description");
				
				String fixFieldComments = "";
				if(reqElementVersion.getChildText("comments") != null) 
					fixFieldComments = reqElementVersion.getChildText("comments");
				
				String fixFieldFitCriteria = "";
				if(reqElementVersion.getChildText("fiCriteria") != null)
					fixFieldFitCriteria = reqElementVersion.getChildText("fiCriteria");
				
				String fixFieldTest = "";
				if(reqElementVersion.getChildText("testScenarios") != null) 
					fixFieldTest = reqElementVersion.getChildText("testScenarios"); 
				
				String fixFieldJustification = "";
				if(reqElementVersion.getChildText("motivation") != null) 
					fixFieldJustification = reqElementVersion.getChildText("motivation");
				
				String fixFieldSource = "";
				if(reqElementVersion.getChildText("source") != null)
					fixFieldSource = reqElementVersion.getChildText("source");
				
				String fixFieldType = "";
				if(reqElementVersion.getChildText("type") != null)
					fixFieldType = reqElementVersion.getChildText("type");
				
				String fixFieldCategory = "";
				if(reqElementVersion.getChildText("category") != null)
					fixFieldCategory = reqElementVersion.getChildText("category");
				
				// Maps English type keywords to localized labels. If the bundle has no such key,
				// the exception is swallowed and the untranslated text is kept, because the
				// assignment never happens.
				try {
					
					fixFieldType = translateType(fixFieldType);
					
				}catch(MissingResourceException e) {}
				
				requirementVersion.setFixField(RequirementFixField.NAME, fixFieldName);
				requirementVersion.setFixField(RequirementFixField.AUTHOR, fixFieldAuthor);
				requirementVersion.setFixField(RequirementFixField.DESCRIPTION, fixFieldDescription);
				requirementVersion.setFixField(RequirementFixField.COMMENTS, fixFieldComments);
				requirementVersion.setFixField(RequirementFixField.FIT_CRITERIA, fixFieldFitCriteria);
				requirementVersion.setFixField(RequirementFixField.TEST, fixFieldTest);
				requirementVersion.setFixField(RequirementFixField.JUSTIFICATION, fixFieldJustification);
				requirementVersion.setFixField(RequirementFixField.SOURCE, fixFieldSource);
				requirementVersion.setFixField(RequirementFixField.TYPE, fixFieldType);
				requirementVersion.setFixField(RequirementFixField.CATEGORY, fixFieldCategory);
			}
			else {
				// The legend item is read back as the category field
				Element categoryField = new Element("field");
				// The synthetic element is appended to the parsed version element itself. Because
				// it comes last among the field children, the loop below sets CATEGORY from the
				// legend item after any category field stored in the file, so the legend item
				// wins.
				categoryField.setAttribute("name", RequirementFixField.CATEGORY.getName());
				categoryField.setAttribute("value", legendItemName);
				reqElementVersion.getChildren().add(categoryField);
				
				// Every field element needs both name and value attributes. If getField returns
				// null for a name, setValue throws and the load fails.
				for(Iterator<Element> i = reqElementVersion.getChildren("field").iterator(); i.hasNext();){
					Element el = i.next();
					String columnId = el.getAttribute("name").getValue();
					String columnValue = el.getAttribute("value").getValue();
					
					requirementVersion.getField(columnId).setValue(columnValue);
				}
			}
			
			versions.add(requirementVersion);
			
			// The version whose number matches the activeVersion attribute becomes active. If none
			// matches, activeVersion stays null and null is passed to the Requirement constructor.
			if(requirementVersion.getNumber() == activeVerNumber){
				activeVersion = requirementVersion;
			}
		}
		
		// The Requirement is built only after all versions are parsed, because its constructor
		// needs the active version already chosen.
		Requirement requirement = new Requirement(projectModel.getModel().getRequirementsManagerModel(), id, creator, creationDate, activeVersion);		
				
		for(Iterator<Requirement2> iter = versions.iterator(); iter.hasNext();){
			Requirement2 requirementVersion = iter.next();
			requirement.addVersion(requirementVersion);
			requirementVersion.setRequirement(requirement);
			// Each store in the version's list gets addRequirement after the version has its
			// Requirement back-link set.
			for (Iterator<RequirementStore> iterStore = requirementVersion.getRequirementStores().iterator(); iterStore.hasNext();){
				RequirementStore r = iterStore.next();
				r.addRequirement(requirementVersion);
			}
		}
		if (uuid != null)
			requirement.setUuid(uuid);
		return requirement;
	}
	
	
	/**
	 * Writes the given requirements in the 7.1.0+ layout that loadFile2 reads. Failures while
	 * building one field or one requirement are collected and returned instead of stopping the
	 * export. A failure while writing the file propagates to the caller.
	 */
	public static List<Exception> exportRequirements(String filename, List<Requirement> requirements, ProjectState projectState) throws Exception {
		List<Exception> exceptions = new ArrayList<Exception>();
		
		Document doc = null;
		Element root = new Element("Requirements");
		Element fieldsDef = new Element("fieldsDef");
		
		RequirementsManagerModel requirementsModel = projectState.getModel().getRequirementsManagerModel();
		
		// fieldsDef is built from getFields only and is added before listRequirements, the order
		// loadFile2 expects.
		for(RequirementField col : requirementsModel.getFields()){
			Element field = null;
			
			// A failure while setting attributes records the exception and skips that field. A
			// failure while adding the field to fieldsDef is rethrown.
			try{
				field = new Element("field");
				field.setAttribute("name", col.getName());
				field.setAttribute("visible", Boolean.toString(col.isVisible()));
				field.setAttribute("custom", Boolean.toString(col.isLocked()));
			}catch (Exception e) {
				exceptions.add(e);
				field = null;
			}
			
			try{
				if(field!=null){
					fieldsDef.addContent(field);
				}
			}catch (Exception e) {
				throw e;
			}
		}

		root.addContent(fieldsDef);
		
		Element listReq = new Element("listRequirements");
		
		for(Iterator<Requirement> iterReq = requirements.iterator(); iterReq.hasNext();) {
			try{
				Requirement requ = iterReq.next();
				
				Element reqElement = new Element("requirement");
				reqElement.setAttribute("id", requ.getUuid());
				reqElement.setAttribute("code", requ.getCode());
				// Written with Double.toString, for example "1.0", which getDoubleValue parses
				// back when the file is loaded.
				reqElement.setAttribute("activeVersion", Double.toString(requ.getActiveVersion().getNumber()));
				
		
				Element reqCreationDate = new Element("creationDate");
				DateFormat df = createDateFormat();
				reqCreationDate.setText(df.format(requ.getCreationDate()));
				reqElement.addContent(reqCreationDate);
		
				Element reqCreator = new Element("creator");
				// removeUnsupportedChars is applied to the creator and to field values, but not to
				// the integration tool, URL or legend-item texts.
				reqCreator.setText(XMLUtils.removeUnsupportedChars(requ.getCreator()));
				reqElement.addContent(reqCreator);
				
				Element reqVersions = new Element("versions");
				
				// Versions are written in the iteration order of the getVersions map.
				for(Iterator<Requirement2> iterRV = requ.getVersions().values().iterator(); iterRV.hasNext();) {
					Requirement2 r2 = iterRV.next();				
					Element reqVersion = new Element("version");
					reqVersion.setAttribute("number", Double.toString(r2.getNumber()));										
					
					Element reqVersionDate = new Element("versionDate");
					df = createDateFormat();
					reqVersionDate.setText(df.format(r2.getDate()));
					reqVersion.addContent(reqVersionDate);
					
					Element reqAPITool = new Element("integrationTool");
					reqAPITool.setText(r2.getApiIntegrationTool());
					reqVersion.addContent(reqAPITool);
					
					Element reqAPIURL = new Element("integrationURL");
					reqAPIURL.setText(r2.getApiIntegrationURL());
					reqVersion.addContent(reqAPIURL);
					
					// A version without a category is written with an empty legend-item.
					String categoryName = (r2.getCategory() == null) ? "" : r2.getCategory().getName();
					
					Element refLegen = new Element("legend-item");
					refLegen.setText(categoryName);
					reqVersion.addContent(refLegen);
					
					Element reqAsoc = new Element("asociationElem");				
					
					String asoc = "";	
					
					// Each store contributes its owner's uuid, or the project's element uuid when
					// the owner is a ModelElement, and null ids are skipped. For example, stores
					// with ids a and b build "a,b," and the trailing comma is cut to give "a,b",
					// which the loader splits again.
					if (r2.getRequirementStores() != null && r2.getRequirementStores().size() > 0) {
						for(Iterator<RequirementStore> al = r2.getRequirementStores().iterator(); al.hasNext();) {
							RequirementStore re = al.next();						
							String elementId = re.getOwner().getUuid();
							if(re.getOwner() instanceof ModelElement){
								elementId = projectState.getElementUuid(re.getOwner());
							}
							if (elementId != null)
								asoc = asoc + elementId + ",";
						}
						if (asoc.length() > 0)
							asoc = asoc.substring(0, asoc.length()-1);	
					}
					reqAsoc.setText(asoc);
					
					reqVersion.addContent(reqAsoc);
					reqVersions.addContent(reqVersion);
					
					
					// Field elements come after asociationElem, which is fine because the loader
					// selects field children by name, not by position.
					for(Iterator<FieldValue> fields = r2.getFieldValues().iterator(); fields.hasNext();){
						FieldValue fieldValue = fields.next();
						
						Element fieldEle = new Element("field");
						fieldEle.setAttribute("name", fieldValue.getName());
						fieldEle.setAttribute("value", XMLUtils.removeUnsupportedChars(fieldValue.getValue()));
						
						reqVersion.addContent(fieldEle);
					}		
				}			
				
				reqElement.addContent(reqVersions);
				listReq.addContent(reqElement);
			}catch (Exception e) {
				exceptions.add(e);
			}
		}
			
		root.addContent(listReq);
		doc = new Document(root);
		// The file is written even when exceptions were collected, so it then holds only the
		// requirements that succeeded.
		WriterFactory.getWriterFactory().getWriter().writeFile(filename, doc);	
		
		return exceptions;
	}
	
	/**
	 * Copies every requirement in the model and writes them to the project's standard path,
	 * replacing the file that loadFile2 reads.
	 */
	public static List<Exception> exportAll(ProjectState state) throws Exception{
		List<Requirement> listRequirement = new ArrayList<Requirement>();
		
		Collection<Requirement> requList = state.getModel().getRequirementsManagerModel().getRequirements2().values();
		listRequirement.addAll(requList);
		return exportRequirements(getRequirementsPath(state.getModel()), listRequirement, state);
	}
	
	/**
	 * Matching ignores case, for example "Functional" gives the "functional" label. Unrecognised
	 * types are returned unchanged. getString can throw MissingResourceException, which
	 * parseRequirement catches.
	 */
	private String translateType(String type) {	
		
		ResourceBundle bundle = ResourceBundle
				.getBundle("locale.ModelMessages", LocaleManager.getLocale());
		
		if(type.equalsIgnoreCase("functional")) {
			return bundle.getString("functional");
		}else if(type.equalsIgnoreCase("administrative")) {
			return bundle.getString("administrative");
		}else if(type.equalsIgnoreCase("cost")) {
			return bundle.getString("cost");
		}else if(type.equalsIgnoreCase("documentation")) {
			return bundle.getString("documentation");
		}else if(type.equalsIgnoreCase("interface")) {
			return bundle.getString("interface");
		}else if(type.equalsIgnoreCase("development")) {
			return bundle.getString("development");
		}else if(type.equalsIgnoreCase("portability")) {
			return bundle.getString("portability");
		}else if(type.equalsIgnoreCase("quality")) {
			return bundle.getString("quality");
		}else if(type.equalsIgnoreCase("maintenance")) {
			return bundle.getString("maintenance");
		}else if(type.equalsIgnoreCase("operational")) {
			return bundle.getString("operational");
		}else if(type.equalsIgnoreCase("performance")) {
			return bundle.getString("performance");
		}else if(type.equalsIgnoreCase("security")) {
			return bundle.getString("security");
		}else if(type.equalsIgnoreCase("resources")) {
			return bundle.getString("resources");
		}else if(type.equalsIgnoreCase("testing")) {
			return bundle.getString("testing");
		}else if(type.equalsIgnoreCase("usability")) {
			return bundle.getString("usability");
		}else{
			return type;
		}
		
	}
	
	/**
	 * Needs a file in the 7.1.0+ layout with a listRequirements block. Nothing from the file is
	 * created as a new requirement; each requirement element only attaches its associations to
	 * requirements already in the project.
	 */
	public List<Requirement> importFile(String filename, ProjectState projectModel, TeamworkItem ti) throws Exception{
		List<Requirement> listReq = new ArrayList<Requirement>();
		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(filename);
	
		Legend legend = projectModel.getModel().getLegendManager().getLegend("RequirementModel");
		
		Element root = doc.getRootElement();
		List<Element> listRequirements = root.getChild("listRequirements").getChildren("requirement");
		
		for(Iterator<Element> iter = listRequirements.iterator(); iter.hasNext(); ) {
			linkAssociations(iter.next(), legend, projectModel, ti);
			
		}
		return listReq;
	}
	
	/**
	 * Links the element associated in the xml to every version of the
	 * project requirement whose uuid matches the requirement id.
	 *
	 * @param requirementElement the requirement element
	 * @param legend the requirements legend
	 * @param projectModel the current project
	 * @return always null
	 * @throws ParseException
	 */
	private Requirement linkAssociations(Element requirementElement, Legend legend, ProjectState projectModel, TeamworkItem teamworkItem) throws DataConversionException, ParseException{
		// The id attribute is matched against the requirements of the current project
		Requirement requirement = null;
		// When the id attribute is absent, id stays null, the uuid comparison never matches and
		// the element links nothing.
		String id = null;
		if (requirementElement.getAttribute("id") != null)
			id = requirementElement.getAttribute("id").getValue();
		// The activeVersion attribute is required here as well, or getDoubleValue is called on
		// null.
		Double activeVerNumber = requirementElement.getAttribute("activeVersion").getDoubleValue();
		
	
		List<Element> requirementsVersionsElement = requirementElement.getChild("versions").getChildren("version");
		for(Iterator<Element> iter = requirementsVersionsElement.iterator(); iter.hasNext(); ) {
			Element reqElementVersion = iter.next();
			
			Double number = reqElementVersion.getAttribute("number").getDoubleValue();
			

			String associations = reqElementVersion.getChildText("asociationElem");
			
			// Each comma-separated association id is looked up as an element id.
			for(String assoc : (associations == null ? "" : associations).split(",")) {
			// Associations are resolved only through getElementById; unlike parseRequirement, the
			// scenario manager is not searched.
			RequirementStore stores = null;
			if(!assoc.equalsIgnoreCase("")) {
				if (projectModel.getElementById(assoc) != null)
					stores = projectModel.getElementById(assoc).getRequirements();
			}
				
			if (stores != null){
				// Every project requirement is scanned for each association, so the work grows
				// with associations times requirements. Every requirement whose uuid equals id is
				// linked, not just the first one found.
				Collection<String> ll = projectModel.getModel().getRequirementsManagerModel().getRequirements2().keySet();		
				for(Iterator<String> iterR = ll.iterator(); iterR.hasNext(); ) {			
					String key = iterR.next();				
					Requirement r = projectModel.getModel().getRequirementsManagerModel().getRequirements2().get(key);
					
					if (r.getUuid().equals(id)) {
						
						//Linking every version, the active one also links the requirement
						Collection<Double> l = r.getVersions().keySet();
						for(Iterator<Double> iter2 = l.iterator(); iter2.hasNext(); ) {
							Double version = iter2.next();
							Requirement2 r2 = r.getVersions().get(version);
							r2.addRequirementStore(stores);
							
							// Double.equals compares values, so a file value of 2.0 matches the
							// version key 2.0. The file's value must match the stored key exactly
							// for the requirement group to be added.
							if (activeVerNumber.equals(version))
								stores.addRequirementGroup(r);
						}
					}
				}
			}
			}
			
		}
		
		return requirement;
	}

	/**
	 * Returns true only when the whole string parses as an int. Null, "12a" and out-of-range text
	 * such as "3000000000" all return false, because parseInt throws NumberFormatException for
	 * each of them.
	 */
	private static boolean isInteger(String s) {
        try {
            Integer.parseInt(s);
        } catch(NumberFormatException e) {
            return false;
        }
        return true;
    }
	
	@Override
	public HashMap<String,File> findProjectFiles(EVCProjectModel model,ProjectState projectState) {
		HashMap<String,File> result = new HashMap<String,File>();
		result.put(model.getRequirementsManagerModel().getKey(),new File(getRequirementsPath(model)));
		return result;
	}

	public static String getRequirementsPath(EVCProjectModel model){
		// The model must also be a ProjectItem or the cast throws ClassCastException. The path has
		// the form folder/requirements/requirements.xml.
		ProjectItem proj = (ProjectItem)model;
		return proj.getFolderPath()+File.separator+FOLDER_NAME+File.separator+FILE_NAME;
	}		
	
	public String getFolderName() {
		return FOLDER_NAME;
	}

	/**
	 * A new instance is made on each call. The pattern keeps only minutes, so seconds in creation
	 * or version dates are lost on save and do not return on reload.
	 */
	public static DateFormat createDateFormat(){
		return new SimpleDateFormat("dd/MM/yyyy HH:mm");
	}
}
