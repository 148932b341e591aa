/*
 * Holds a project's requirements in a table keyed by requirement code and converts them to and
 * from an XML file under the project folder. Loading sends files made before version 3.5.0 to an
 * older loader. Newer files are parsed here: each requirement and its versions are built, versions
 * are linked to project elements found by uuid, and the code counter is set to the highest numeric
 * code. Storing writes every requirement with all its versions and turns localized type names back
 * into fixed tags. Reloading re-links requirements that already exist to elements without creating
 * new ones, and as a teamwork unit the manager collects the units its linked elements depend on.
 */
package com.synezo.siteXmlDef.Igu.model.requirements;

import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.oldTranslators.v321.RequirementsLoader;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * This class represents the requirements manager. Contains a code and all your
 * different requirements.
 * 
 */
public class RequirementsManagerModel extends AbstractModel implements
		ITeamworkUnit {

	/**
	 * Keyed by requirement code, so adding a requirement whose code is already present replaces
	 * the earlier entry. getAllRequirements hands out this same table, so changes made through it
	 * reach the manager directly.
	 */
	private Hashtable<String, RequirementModel> requirements = new Hashtable();

	public static final String reqFilePath = "requirements.xml";

	/**
	 * Appended to the project path in getPath; with "/" as separator this gives
	 * "/requirements/requirements.xml" after the project path.
	 */
	public static final String reqPath = File.separator + "requirements"
			+ File.separator + reqFilePath;

	/** The format to save and load dates */
	private static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/** The unit name for the teamwork process */
	public static final String TW_UNIT_NAME = "Requirements";

	/**
	 * When a new RequirementsManagerModel is created, lastCode = 0;
	 */
	private int lastCode = 0;

	private String lastAuthor = "";

	/**
	 * Must be set before getPath is called, since getPath reads the project's path.
	 */
	private EVCProjectModel project;

	public RequirementsManagerModel(EVCProjectModel project) {
		super();
		this.project = project;
	}

	/**
	 * Adds a new requirement.
	 * 
	 * @param req
	 *            The requirement to add.
	 */
	public void addRequirement(RequirementModel req) {
		requirements.put(req.getCode(), req);
	}

	/**
	 * Removes a requirement.
	 * 
	 * @param req
	 *            The requirement to remove.
	 */
	public void removeRequirement(RequirementModel req) {
		// Each version of the requirement may point to a different element, so all of them are
		// visited; each linked element drops the requirement and its item fires a "_name" change.
		java.util.Iterator<Double> it = req.getVersions().keySet().iterator();
		while(it.hasNext()){
			Double reqVersion= it.next();
			if(req.getVersions().get(reqVersion).getElement()!=null){
				req.getVersions().get(reqVersion).getElement().removeRequirement(req);
				req.getVersions().get(reqVersion).getElement().getItem().firePropertyChange("_name", null, null);
			}
		}
		// The table is keyed by code, so the requirement's code must still equal the key it was
		// added under or this removal finds nothing.
		requirements.remove(req.getCode());
	}

	/**
	 * Gets a requirement.
	 * 
	 * @param code
	 *            The code of the requirement which will be returned.
	 * @return The requirement with that code. Null if there is no requirement
	 *         with that code.
	 */
	public RequirementModel getRequirement(String code) {
		return requirements.get(code);
	}

	/**
	 * Returns all requirements.
	 * 
	 * @return All requirements.
	 */
	public Hashtable<String, RequirementModel> getAllRequirements() {
		return requirements;
	}

	/**
	 * Loads the requirements stored in the file given by param. Returns a list
	 * with the requirements which were being loaded from the file.
	 * 
	 * @param filePath
	 *            The path of the file that is to be loaded
	 * @return the list of the loaded requirements
	 */
	@SuppressWarnings("unchecked")
	public List<RequirementModel> loadRequirementsXMLFile(String filePath,
			TranslatorsUtilities utils) throws Exception {

		List<RequirementModel> listRequirements = new ArrayList<RequirementModel>();

		// Load old requirements XML file

		if (utils.getMadeWithVersion()
				.compareTo(new Version(3, 5, 0)) < 0) {
			// Files saved by versions below 3.5.0 use the older format; this branch neither adds
			// the results to the table here nor updates lastCode.
			listRequirements = RequirementsLoader.loadRequirements(new File(
					filePath), utils);
			return listRequirements;
			
		}

		// Load new requirements format

		Loader loader = LoaderFactory.getLoaderFactory().getLoader();

		Document requirementsDocument = loader.loadFile(filePath);
		// Legend items named in each version are looked up in the legend registered as
		// "RequirementModel".
		Legend legend = utils.getProject().getLegendManager().getLegend(
				"RequirementModel");

		Element requirements = requirementsDocument.getRootElement();

		// Highest numeric code seen so far; codes that are not integers are ignored. For example
		// codes "3", "12" and "R-7" end with maxCode 12, so the next getNewCode returns 13.
		int maxCode = 0;

		for (Element requirement : requirements
				.getChildren("requirement")) {

			RequirementModel newRequirement = 
				loadRequirement(requirement, legend, utils, maxCode);

			if (isNumber(newRequirement.getCode())) {
				int codeInt = Integer.parseInt(newRequirement.getCode());

				if (codeInt > maxCode) {
					maxCode = codeInt;
				}
			}

			// A duplicate code overwrites the earlier entry in the table, yet both entries still
			// appear in the returned list.
			addRequirement(newRequirement);
			listRequirements.add(newRequirement);
		}

		// With no numeric codes in the file, the counter is reset to 0.
		setLastCode(maxCode);

		return listRequirements;

	}

	/**
	 * Builds one requirement from its XML element: reads the header attributes, builds every
	 * version, then creates the requirement around the active version and links all versions back
	 * to it and to their elements.
	 */
	@SuppressWarnings("unchecked")
	private RequirementModel loadRequirement(Element requirement, Legend legend,
			TranslatorsUtilities utils, int maxCode)
			throws DataConversionException, ParseException {

		// The code and activeVersion attributes are required: getAttribute returns null when they
		// are absent, and the call on it then throws.
		String code = requirement.getAttribute("code").getValue();
		
		String uuid = null;
		
		// The id attribute is optional; when it is absent, setUuid is not called.
		if (requirement.getAttribute("id")!=null) {
			uuid = requirement.getAttribute("id").getValue();
		}
		
		Double activeVersionNumber = requirement.getAttribute("activeVersion").getDoubleValue();
		// Dates must match the "dd/MM/yyyy HH:mm" pattern or a ParseException stops loading the
		// whole file.
		Date creationDate = dateFormat.parse(requirement.getChildText("creationDate"));
		String creator = requirement.getChildText("creator");
		List<RequirementVersionModel> requirementVersions = new ArrayList<RequirementVersionModel>();

		RequirementVersionModel requerimentActiveVersion = null;

		Element versions = requirement.getChild("versions");
		
		// The versions child is required; getChild returns null when it is missing.
		for (Element version : versions.getChildren("version")) {

			Double number = version.getAttribute("number").getDoubleValue();
			String name = version.getChildText("name");
			String owner = version.getChildText("owner");
			Date versionDate = dateFormat.parse(version.getChildText("versionDate"));
			String description = version.getChildText("description");
			String comments = version.getChildText("comments");
			String fiCriteria = version.getChildText("fiCriteria");
			String testScenarios = version.getChildText("testScenarios");
			String motivation = version.getChildText("motivation");
			String source = version.getChildText("source");
			String asociationElem = version.getChildText("asociationElem");
			String legendItemName = version.getChildText("legend-item");

			// The file stores a fixed tag such as "cost", which is turned into the label for the
			// current locale.
			String type = version.getChildText("type");
			try {
				type = translateToType(type);
			} catch (MissingResourceException e){
				// keep the type as read when no translation is available
			}

			RequirementVersionModel newVersion = new RequirementVersionModel(
					number.doubleValue(), name, owner, versionDate, type,
					description, motivation, comments, fiCriteria,
					testScenarios, source, null);

			// An unknown or missing legend name leaves the version with a null legend; a found
			// item gets its legend set as a back-reference.
			LegendItem legendItem = legend.getLegendItem(legendItemName);
			if (legendItem != null) {
				legendItem.setLegend(legend);
			}
			newVersion.setLegend(legendItem);

			IRequirementsElement elementRelated = null;

			// The stored value is the uuid of a project element (see storeModelToDocument); an
			// empty value or one not found in the project leaves the version unlinked.
			if (asociationElem != null
					&& !asociationElem.equalsIgnoreCase("")
					&& utils.getElementFromCurrentProject(asociationElem) != null) {
				elementRelated = utils.getElementFromCurrentProject(
						asociationElem).getCommentable();
			}

			newVersion.setElement(elementRelated);

			requirementVersions.add(newVersion);

			// If no version matches the activeVersion attribute, the requirement is created with a
			// null active version.
			if (newVersion.getVersionNumber() == activeVersionNumber) {
				requerimentActiveVersion = newVersion;
			}
		}

		// Built after all versions so it can receive the active one; the versions are then
		// attached and pointed back to it.
		RequirementModel newRequirement = new RequirementModel(code, creator,
				creationDate, requerimentActiveVersion);

		// Each linked element also registers the version, so the element-to-requirement link
		// exists in both directions after loading.
		for (RequirementVersionModel currentRequirementVersionModel : requirementVersions) {
			newRequirement.addVersion(currentRequirementVersionModel);
			currentRequirementVersionModel.setRequirement(newRequirement);
			if (currentRequirementVersionModel.getElement() != null) {
				currentRequirementVersionModel.getElement()
						.addRequirementVersion(currentRequirementVersionModel);
			}
		}

		if (uuid != null) {
			newRequirement.setUuid(uuid);
		}

		return newRequirement;
	}

	/**
	 * Loads from the project's standard path; the returned list is discarded because the
	 * requirements are already in the table.
	 */
	public void loadRequirementsManagerStructureModel(TranslatorsUtilities utils)
			throws Exception {
		loadRequirementsXMLFile(getPath(), utils);
	}

	/**
	 * Saves the given requirements to the XML file at the given path. Returns
	 * the exceptions thrown while storing each requirement.
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List<Exception> storeModelToDocument(String path,
			List<RequirementModel> requirementsList, TranslatorsUtilities utils)
			throws Exception {
		// Exceptions are collected per requirement, so one bad requirement does not stop the
		// others from being written; errors from writing the file itself still propagate.
		List<Exception> listException = new ArrayList<Exception>();

		Element requirementsTag = new Element("Requirements");

		for (RequirementModel requirement : requirementsList) {
			try {
				
				Element requirementElement = new Element("requirement");
				requirementElement.setAttribute("id", requirement.getUuid());
				requirementElement.setAttribute("code", requirement.getCode());
				// Written with Double.toString, e.g. version 2 becomes "2.0", which getDoubleValue
				// reads back when loading.
				requirementElement.setAttribute("activeVersion", 
						Double.toString(requirement.getCurrent().getVersionNumber()));

				Element creationDateElement = new Element("creationDate");
				// Uses the same minute-precision pattern as loading, so seconds are not kept.
				creationDateElement.setText(dateFormat.format(requirement.getDate()));
				
				requirementElement.addContent(creationDateElement);
				
				Element creatorElement = new Element("creator");
				// Free-text fields pass through removeUnsupportedChars before being written.
				creatorElement.setText(XMLUtils.removeUnsupportedChars(requirement.getCreator()));
				
				requirementElement.addContent(creatorElement);

				Element versionsElement = new Element("versions");

				// add childs version elements

				for (RequirementVersionModel version : requirement
						.getVersions().values()) {

					Element versionElement = new Element("version");
					versionElement.setAttribute("number", Double.toString(version.getVersionNumber()));

					Element nameElement = new Element("name");
					nameElement.setText(XMLUtils.removeUnsupportedChars(version.getName()));
					versionElement.addContent(nameElement);

					Element versionDateElement = new Element("versionDate");
					versionDateElement.setText(dateFormat.format(version.getVersionDate()));
					versionElement.addContent(versionDateElement);

					Element ownerElement = new Element("owner");
					ownerElement.setText(XMLUtils.removeUnsupportedChars(version.getOwner()));
					versionElement.addContent(ownerElement);

					Element typeElement = new Element("type");
					// Stores the locale-independent tag, so a file saved under one language loads
					// under another; a label that matches no known type is written unchanged.
					typeElement.setText(translateToXMLTag(version.getType()));
					versionElement.addContent(typeElement);

					Element descriptionElement = new Element("description");
					descriptionElement.setText(XMLUtils.removeUnsupportedChars(version.getDescription()));
					versionElement.addContent(descriptionElement);

					Element commentsElement = new Element("comments");
					commentsElement.setText(XMLUtils.removeUnsupportedChars(version.getComments()));
					versionElement.addContent(commentsElement);

					Element fiCriteriaElement = new Element("fiCriteria");
					fiCriteriaElement.setText(XMLUtils.removeUnsupportedChars(version.getFitCriteria()));
					versionElement.addContent(fiCriteriaElement);

					Element testElement = new Element("testScenarios");
					testElement.setText(XMLUtils.removeUnsupportedChars(
							version.getTestScenarios()));
					versionElement.addContent(testElement);

					Element motivationElement = new Element("motivation");
					motivationElement.setText(XMLUtils.removeUnsupportedChars(
							version.getJustification())	);
					versionElement.addContent(motivationElement);

					Element sourceElement = new Element("source");
					sourceElement.setText(XMLUtils.removeUnsupportedChars(
							version.getSource()));
					versionElement.addContent(sourceElement);

					// A version without a legend gets an empty legend-item element.
					String legendItemName = version.getLegend() == null ? ""
							: version.getLegend().getName();

					Element legendElement = new Element("legend-item");
					legendElement.setText(legendItemName);

					versionElement.addContent(legendElement);

					Element asociationElement = new Element("asociationElem");

					// The link is saved as the uuid of the element's item; an empty text means no
					// link, which the loader treats the same way.
					if (version.getElement() != null
							&& version.getElement().getItem() != null) {
						asociationElement.setText(version.getElement().getItem().getUuid());
					} else {
						asociationElement.setText("");
					}

					versionElement.addContent(asociationElement);

					versionsElement.addContent(versionElement);
				}

				// add version history elements
				requirementElement.addContent(versionsElement);
				// The requirement is attached only after all its parts are built, so a failure
				// partway leaves nothing of it in the file.
				requirementsTag.addContent(requirementElement);
			} catch (Exception e) {
				listException.add(e);
			}
		}

		// The file is written even when the list is empty or every requirement failed, giving a
		// bare "Requirements" root.
		Document requirementsXml = new Document(requirementsTag);

		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();

		writer.writeFile(path, requirementsXml);

		return listException;
	}

	/**
	 * Saves every requirement currently in the table to the project's standard path.
	 */
	public List<Exception> storeModelToDocument(TranslatorsUtilities utils)
			throws Exception {
		List<RequirementModel> listRequirements = new ArrayList<RequirementModel>(
				getAllRequirements().values());
		return storeModelToDocument(getPath(), listRequirements, utils);
	}

	/**
	 * Compares the tag case-insensitively against fifteen known tags; an unknown tag comes back
	 * unchanged, and a key missing from the bundle throws MissingResourceException, which the
	 * loader catches.
	 */
	private String translateToType(String xmlTag) {
		String type = xmlTag;
		ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());
		if (xmlTag.equalsIgnoreCase("functional")) {
			type = modelMessages.getString("functional");
		} else if (xmlTag.equalsIgnoreCase("administrative")) {
			type = modelMessages.getString("administrative");
		} else if (xmlTag.equalsIgnoreCase("cost")) {
			type = modelMessages.getString("cost");
		} else if (xmlTag.equalsIgnoreCase("documentation")) {
			type = modelMessages.getString("documentation");
		} else if (xmlTag.equalsIgnoreCase("interface")) {
			type = modelMessages.getString("interface");
		} else if (xmlTag.equalsIgnoreCase("development")) {
			type = modelMessages.getString("development");
		} else if (xmlTag.equalsIgnoreCase("portability")) {
			type = modelMessages.getString("portability");
		} else if (xmlTag.equalsIgnoreCase("quality")) {
			type = modelMessages.getString("quality");
		} else if (xmlTag.equalsIgnoreCase("maintenance")) {
			type = modelMessages.getString("maintenance");
		} else if (xmlTag.equalsIgnoreCase("operational")) {
			type = modelMessages.getString("operational");
		} else if (xmlTag.equalsIgnoreCase("performance")) {
			type = modelMessages.getString("performance");
		} else if (xmlTag.equalsIgnoreCase("security")) {
			type = modelMessages.getString("security");
		} else if (xmlTag.equalsIgnoreCase("resources")) {
			type = modelMessages.getString("resources");
		} else if (xmlTag.equalsIgnoreCase("testing")) {
			type = modelMessages.getString("testing");
		} else if (xmlTag.equalsIgnoreCase("usability")) {
			type = modelMessages.getString("usability");
		}

		return type;
	}

	/**
	 * Compares the label case-insensitively with the current locale's label for each known type;
	 * the first match gives the tag. A MissingResourceException here is caught per requirement in
	 * storeModelToDocument, which leaves that requirement out of the file.
	 */
	private String translateToXMLTag(String type) {
		String xmlTag = type;
		ResourceBundle modelMessages = ResourceBundle.getBundle("locale.ModelMessages", SXDLocale.getCurrent());
		if (type.equalsIgnoreCase(modelMessages.getString("functional"))) {
			xmlTag = "functional";
		} else if (type
				.equalsIgnoreCase(modelMessages.getString("administrative"))) {
			xmlTag = "administrative";
		} else if (type.equalsIgnoreCase(modelMessages.getString("cost"))) {
			xmlTag = "cost";
		} else if (type
				.equalsIgnoreCase(modelMessages.getString("documentation"))) {
			xmlTag = "documentation";
		} else if (type
				.equalsIgnoreCase(modelMessages.getString("interface"))) {
			xmlTag = "interface";
		} else if (type
				.equalsIgnoreCase(modelMessages.getString("development"))) {
			xmlTag = "development";
		} else if (type
				.equalsIgnoreCase(modelMessages.getString("portability"))) {
			xmlTag = "portability";
		} else if (type.equalsIgnoreCase(modelMessages.getString("quality"))) {
			xmlTag = "quality";
		} else if (type
				.equalsIgnoreCase(modelMessages.getString("maintenance"))) {
			xmlTag = "maintenance";
		} else if (type
				.equalsIgnoreCase(modelMessages.getString("operational"))) {
			xmlTag = "operational";
		} else if (type
				.equalsIgnoreCase(modelMessages.getString("performance"))) {
			xmlTag = "performance";
		} else if (type.equalsIgnoreCase(modelMessages.getString("security"))) {
			xmlTag = "security";
		} else if (type.equalsIgnoreCase(modelMessages.getString("resources"))) {
			xmlTag = "resources";
		} else if (type.equalsIgnoreCase(modelMessages.getString("testing"))) {
			xmlTag = "testing";
		} else if (type.equalsIgnoreCase(modelMessages.getString("usability"))) {
			xmlTag = "usability";
		}

		return xmlTag;
	}

	@Override
	public String getId() {
		return "";
	}

	/**
	 * Increments before returning, so after a load whose highest code was 12 the calls return 13,
	 * then 14.
	 */
	public Integer getNewCode() {
		lastCode++;
		return lastCode;
	}

	public int getLastCode() {
		return lastCode;
	}

	public void setLastCode(int code) {
		lastCode = code;
	}

	public String getLastAuthor() {
		return lastAuthor;
	}

	public void setLastAuthor(String lastAuthor) {
		this.lastAuthor = lastAuthor;
	}

	public EVCProjectModel getProject() {
		return project;
	}

	public void setProject(EVCProjectModel project) {
		this.project = project;
	}

	/**
	 * Combines the project folder with the fixed relative path, e.g. "/proj" gives
	 * "/proj/requirements/requirements.xml" on a "/" system.
	 */
	public String getPath() {
		return this.project.getPath() + reqPath;
	}

	public void clearRequirements() {
		requirements.clear();
	}

	/**
	 * The old table is emptied before being replaced, so anyone still holding it from
	 * getAllRequirements sees it empty; the given table is used as it is.
	 */
	public void setAllRequirements(Hashtable<String, RequirementModel> ht) {
		clearRequirements();
		requirements = ht;
	}

	/**
	 * A string counts as a number only if it parses as an int: "007" is accepted as 7, while " 7"
	 * or values beyond the int range are not.
	 */
	private static boolean isNumber(String s) {
		try {
			Integer.parseInt(s);
		}

		catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	@Override
	public String getTeamworkID() {
		return "requirements";
	}

	@Override
	public String getName() {
		return TW_UNIT_NAME;
	}
	
	/**
	 * Rebinds requirements of the project's requirements manager (reached through utils) from a
	 * file. The returned list is never filled; the work is done by the calls to reloadRequirement.
	 */
	public List<RequirementModel> reloadRequirements(String requirementsPath, TranslatorsUtilities utils,
			ITeamworkUnit unit) throws Exception {
		
		List<RequirementModel> listRequirements = new ArrayList<RequirementModel>();

		Loader loader = LoaderFactory.getLoaderFactory().getLoader();

		Document requirementsDocument = loader.loadFile(requirementsPath);
		Legend legend = utils.getProject().getLegendManager().getLegend(
				"RequirementModel");

		Element requirements = requirementsDocument.getRootElement();

		for (Element requirement : requirements
				.getChildren("requirement")) {

			reloadRequirement(requirement, legend, utils, unit);
		}

		return listRequirements;
		
		
	}

	/**
	 * Finds an existing requirement by the id attribute and points the version with the same
	 * number at the element named in the file. No requirement is created, so the method returns
	 * null.
	 */
	@SuppressWarnings("unchecked")
	private RequirementModel reloadRequirement(Element requirement, Legend legend,
			TranslatorsUtilities utils, ITeamworkUnit unit)
			throws DataConversionException, ParseException {
		
		RequirementModel newRequirement = null;
		
		String uuid = null;
		
		if (requirement.getAttribute("id")!=null) {
			uuid = requirement.getAttribute("id").getValue();
		}
		
		// activeVersion is required here too; without it getAttribute returns null and the reload
		// stops.
		Double activeVersionNumber = requirement.getAttribute("activeVersion").getDoubleValue();
		Element versions = requirement.getChild("versions");
		
		for (Element version : versions.getChildren("version")) {

			// A missing or non-numeric number attribute aborts the reload.
			Double number = version.getAttribute("number").getDoubleValue();
			String asociationElem = version.getChildText("asociationElem");

			IRequirementsElement elementRelated = null;

			if (asociationElem != null
					&& !asociationElem.equalsIgnoreCase("")
					&& utils.getElementFromCurrentProject(asociationElem) != null) {
				elementRelated = utils.getElementFromCurrentProject(asociationElem).getCommentable();
			}
			
			// A requirement is matched only by uuid; when the file entry has no id, uuid stays
			// null and no requirement matches.
			if (elementRelated!=null) {
				for (String sReqCode : utils.getProject().getRequirements_manager().getAllRequirements().keySet()) {
					RequirementModel req = utils.getProject().getRequirements_manager().getAllRequirements().get(sReqCode);
					if (req.getUuid().equals(uuid)) {
						for (Double ver: req.getVersions().keySet()) {
							// Only the version with this entry's number is bound to this element.
							// The element registers the requirement only for the key equal to the
							// active version.
							if (number.equals(ver)) {
								req.getVersions().get(ver).setElement(elementRelated);
							}
							if (activeVersionNumber.equals(ver)) {	
								elementRelated.addRequirement(req);
							}
						}
					}
				}
			}
						
		}

		return newRequirement;

	}

	@Override
	public TeamworkUnitType getUnitType() {
		return TeamworkUnitType.REQUIREMENTS;
	}
	
	/**
	 * Recursive walk guarded by visitedList: a unit already visited contributes nothing, which
	 * breaks cycles between units. Only a manager in includeList gathers the units behind items
	 * linked to its versions, either directly or through a graphical look's canvas object, and
	 * adds itself after them so dependencies come first. Both lists are changed by the calls, so
	 * callers must pass lists that can be modified.
	 */
	@Override
	public List<ITeamworkUnit> getDependantUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
		
		List<ITeamworkUnit> listDependencies = new ArrayList<ITeamworkUnit>();
		
		if (visitedList.contains(this)) {
			return listDependencies;
		}
		else {
			visitedList.add(this);
			if (includeList.contains(this)) {
				for (String reqID : getAllRequirements().keySet()) {
					RequirementModel req = this.getAllRequirements().get(reqID);
					for (Double reqVerID : req.getVersions().keySet()) {
						RequirementVersionModel reqVers = req.getVersions().get(reqVerID);
						if (reqVers.getElement() != null) {
							AbstractCommentableModel model = reqVers.getElement().getItem();
							if (model instanceof ITeamworkUnit) {
								listDependencies.addAll(
										((ITeamworkUnit)model).getDependantUnits(
												includeList, visitedList));
							} else {
								if (model instanceof GraphicalLook) {
									listDependencies.addAll(
											((GraphicalLook) model).getCanvasObject().
											getDependantUnits(includeList, visitedList));	
								}								
							}
						}
					}
					
				}
				listDependencies.add(this);
				return listDependencies;
			} else {
				return listDependencies;
			}
		}		
	}
}
