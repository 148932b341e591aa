/*
 * Builds the content of a documentation XML tree with JDOM from project model objects. Each public
 * add method creates an element named from a fixed tag or from a caller-supplied prefix, fills its
 * children, and appends it to the end of the element passed in, so the order of calls fixes the
 * order in the document. Images are read from disk and embedded as Base64 text; a missing file
 * usually leaves an empty image element in place rather than dropping it. Widget events become
 * nested event, interaction, condition block and action elements, optionally narrowed to screen
 * navigation by the three navigation checks. The last three methods gather, deduplicate and filter
 * graphical looks for callers to document.
 */
package com.synezo.evc.igu.actions.documentation.utils;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event.EventActionDescriptions;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventBlock;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary.WidgetLibraryType;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.jdom.Element;

/**
 * Has only static members and keeps no state between calls apart from the resource bundles loaded
 * at class initialization; each new element takes its namespace from the element it is created
 * for.
 */
public class DocumentationXmlWriter {

	/**
	 * The bundles are resolved once, when the class is initialized, for the locale SXDLocale
	 * reports at that moment, so a later locale change is not seen here; getBundle throws
	 * MissingResourceException if a base name cannot be found, which fails class initialization.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Supplies the accessible and inaccessible labels for screens and the localized name of each
	 * widget event type, looked up by the type's own name.
	 */
	private static ResourceBundle operations = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private static ResourceBundle prepBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

	/**
	 * Returns its argument unchanged, null included; most names and descriptions written below
	 * pass through it, so changing it changes all of those texts together.
	 */
	public static String textValue(String str) {
		return str;
	}

	/**
	 * Appends ProjectName and then CreationDate to the root; the date is the moment of the call,
	 * not a date stored in the project.
	 */
	public static void addProjectInfo(EVCProjectModel project,
			Element rootDocumentElement) {
		//PROJECT NAME
		Element projectNameElement = new Element("ProjectName", rootDocumentElement.getNamespace());
		projectNameElement.setText(textValue(project.getName()));

		//CREATION DATE
		Element creationDate = new Element("CreationDate", rootDocumentElement.getNamespace());
		// A SimpleDateFormat built with no pattern uses the default pattern for the JVM's default
		// locale, so the written date text can differ between machines; addComment, addRequirement
		// and addRequirementVersion format their dates the same way.
		SimpleDateFormat sdf = new SimpleDateFormat();
		creationDate.setText(sdf.format(new Date()));
		
		rootDocumentElement.addContent(projectNameElement);
		rootDocumentElement.addContent(creationDate);
	}

	/**
	 * Unlike the image elements below, Logo is left out entirely when the path is null or names no
	 * existing file, so a consumer must treat it as optional.
	 */
	public static void addLogo(String logoPath,
			Element rootDocumentElement) throws Exception {
		if (logoPath != null && new File(logoPath).exists()) {
			Element logoElement =  new Element("Logo", rootDocumentElement.getNamespace());
			// The whole file is read into memory and encoded; Base64 turns every 3 bytes into 4
			// characters, so a 30,000-byte image becomes a 40,000-character text.
			String encoded = Base64.getEncoder().encodeToString(readFileBytes(logoPath));
			logoElement.setText(encoded);
			rootDocumentElement.addContent(logoElement);
		}
	}

	/**
	 * The prefix names the wrapper and every child, e.g. prefix "Screen" yields Screen holding
	 * ScreenName and ScreenImage and, for Screen instances only, ScreenTemplate, ScreenAccessible
	 * and ScreenNotes. The wrapper is appended to docElement and also returned so the caller can
	 * add more children to it.
	 */
	public static Element addCanvasElement(AbstractCanvas abstractCanvas,
			Element docElement,
			String prefix,
			String screenShotPath) throws Exception {
		Element canvasElement = new Element(prefix, docElement.getNamespace());

		//SCREEN NAME
		Element canvasNameElement = new Element(prefix + "Name", docElement.getNamespace());
		canvasNameElement.setText(textValue(abstractCanvas.getName()));
		canvasElement.addContent(canvasNameElement);

		//SCREEN IMAGE
		Element canvasImageElement = new Element(prefix + "Image", docElement.getNamespace());
		// screenShotPath must not be null because the File constructor rejects null; when the file
		// is absent the Image element is still written, only empty, so every canvas gets the same
		// set of children.
		if (new File(screenShotPath).exists()) {
			String encoded = null;
			encoded = Base64.getEncoder().encodeToString(readFileBytes(screenShotPath));
			canvasImageElement.setText(encoded);
		}		
		canvasElement.addContent(canvasImageElement);

		// Only Screen canvases carry a template, an accessibility flag and a note; other
		// AbstractCanvas kinds get just the name and the image.
		if(abstractCanvas instanceof Screen){
			//SCREEN TEMPLATE
			Element canvasTemplateElement = new Element(prefix + "Template", docElement.getNamespace());
			// getTemplate2 and getNote are dereferenced directly, so a Screen reaching this point
			// needs both a template and a note object.
			canvasTemplateElement.setText(textValue(((Screen) abstractCanvas).getTemplate2().getName()));
			canvasElement.addContent(canvasTemplateElement);
			//SCREEN ACCESSIBLE
			Element screenAccessibleElement = new Element(prefix + "Accessible", docElement.getNamespace());
			// The flag is written as a localized word from the operations bundle rather than as
			// true or false.
			if(((Screen) abstractCanvas).isAccessible()){
				screenAccessibleElement.setText(operations.getString("accessible"));
			}
			else {
				screenAccessibleElement.setText(operations.getString("inaccessible"));
			}
			canvasElement.addContent(screenAccessibleElement);
			//NOTES
			Element canvasNotesElement = new Element(prefix + "Notes", docElement.getNamespace());
			canvasNotesElement.setText(textValue(((Screen) abstractCanvas).getNote().getText()));
			canvasElement.addContent(canvasNotesElement);
		}

		docElement.addContent(canvasElement);

		return canvasElement;
	}

	/**
	 * Writes Scenario holding ScenarioName, ScenarioDescription and ScenarioImage in that order,
	 * appends it to docElement and returns it; the image stays empty when the screenshot file is
	 * missing.
	 */
	public static Element addScenario(ActivityScenarioModel scenario,
			Element docElement,
			String screenShotPath) throws Exception {
		Element scenarioElement = new Element("Scenario", docElement.getNamespace());

		//SCENARIO NAME
		Element scenarioNameElement = new Element("ScenarioName", docElement.getNamespace());
		scenarioNameElement.setText(textValue(scenario.getName()));
		scenarioElement.addContent(scenarioNameElement);

		//SCENARIO DESCRPTION
		Element scenarioDescriptionElement = new Element("ScenarioDescription", docElement.getNamespace());
		scenarioDescriptionElement.setText(textValue(scenario.getDescription()));
		scenarioElement.addContent(scenarioDescriptionElement);

		//SCENARIO IMAGE
		Element scenarioImageElement = new Element("ScenarioImage", docElement.getNamespace());
		if (new File(screenShotPath).exists()) {
			String encoded = null;
			encoded = Base64.getEncoder().encodeToString(readFileBytes(screenShotPath));
			scenarioImageElement.setText(encoded);
		}		
		scenarioElement.addContent(scenarioImageElement);

		docElement.addContent(scenarioElement);

		return scenarioElement;
	}

	/**
	 * Writes a DataMaster element holding the business object's name and a DataMasterAttributes
	 * list, and appends it to docElement.
	 */
	public static void addDataMaster(BusinessObject businessObject,
			Element docElement) throws Exception {
		Element dataMasterElement = new Element("DataMaster", docElement.getNamespace());

		//DATA MASTER NAME
		Element dataMasterNameElement = new Element("DataMasterName", docElement.getNamespace());
		dataMasterNameElement.setText(textValue(businessObject.getName()));
		dataMasterElement.addContent(dataMasterNameElement);

		//DATA MASTER ATTRIBUTES
		Element dataMasterAttributesElement = new Element("DataMasterAttributes", docElement.getNamespace());
		// The attribute elements are built in a separate pass and attached as one list, giving
		// DataMaster, DataMasterAttributes, DataMasterAttribute nesting.
		List<Element> dataMasterAttributeElementList = buildDataMasterAttributes(businessObject, docElement);
		dataMasterAttributesElement.addContent(dataMasterAttributeElementList);
		dataMasterElement.addContent(dataMasterAttributesElement);

		docElement.addContent(dataMasterElement);
	}

	/**
	 * docElement is used only for its namespace; nothing is attached to it here, the caller
	 * attaches the returned list.
	 */
	private static List<Element> buildDataMasterAttributes(
			BusinessObject businessObject,
			Element docElement) {
		List<Element> attrElementList = new ArrayList<Element>();
		List<ObjectAttribute> attributeList = businessObject.getlistObjectAttribute();

		// One DataMasterAttribute per attribute, in the list's order; an empty attribute list
		// gives an empty DataMasterAttributes element.
		for(ObjectAttribute attr : attributeList){
			Element dataMasterAttributeElement = new Element("DataMasterAttribute", docElement.getNamespace());

			//ATTRIBUTE NAME
			Element attributeNameElement = new Element("DataMasterAttributeName", docElement.getNamespace());
			attributeNameElement.setText(textValue(attr.getName()));
			dataMasterAttributeElement.addContent(attributeNameElement);

			//ATTRIBUTE TYPE
			Element attributeTypeElement = new Element("DataMasterAttributeType", docElement.getNamespace());
			attributeTypeElement.setText(attr.getAttType().getType());
			dataMasterAttributeElement.addContent(attributeTypeElement);

			//ATTRIBUTE VALUE
			if(attr.getValues() != null){
				// DataMasterAttributeValue is omitted, not left empty, when the attribute has no
				// values; otherwise the values object's toString output is written as one text.
				Element attributeValueElement = new Element("DataMasterAttributeValue", docElement.getNamespace());
				attributeValueElement.addContent(textValue(attr.getValues().toString()));
				dataMasterAttributeElement.addContent(attributeValueElement);
			}

			attrElementList.add(dataMasterAttributeElement);
		}

		return attrElementList;
	}

	/**
	 * Writes one prefixed Comment element with author, date, content, the related look image and,
	 * for Screen or Template prefixes, a marker id, then appends it and all its replies to
	 * docElement.
	 */
	public static void addComment(Comment comment,
			Element docElement,
			String selectedLookImagePath,
			String screenOrTemplate) throws Exception {
		//COMMENT
		Element commentElement = new Element(screenOrTemplate + "Comment", docElement.getNamespace());

		//COMMENT AUTHOR
		Element commentAuthorElement = new Element(screenOrTemplate + "CommentAuthor", docElement.getNamespace());
		commentAuthorElement.setText(textValue(comment.getAuthor()));
		commentElement.addContent(commentAuthorElement);

		//COMMENT DATE
		Element commentDateElement = new Element(screenOrTemplate + "CommentDate", docElement.getNamespace());
		SimpleDateFormat sdf = new SimpleDateFormat();
		commentDateElement.setText(sdf.format(comment.getDate()));
		commentElement.addContent(commentDateElement);

		//COMMENT CONTENT
		Element commentContentElement = new Element(screenOrTemplate + "CommentContent", docElement.getNamespace());
		commentContentElement.setText(textValue(comment.getContent()));
		commentElement.addContent(commentContentElement);

		//RELATED TO
		Element relatedToElement = new Element(screenOrTemplate + "CommentRelatedTo", docElement.getNamespace());
		// Each comment and each reply embeds the same look image again, so a thread of n entries
		// carries n copies of it.
		if (selectedLookImagePath != null && new File(selectedLookImagePath).exists() ) {
			String encoded = null;
			encoded = Base64.getEncoder().encodeToString(readFileBytes(selectedLookImagePath));
			relatedToElement.setText(encoded);
		}
		commentElement.addContent(relatedToElement);

		//MARKER ID
		if (screenOrTemplate.startsWith("Screen") || screenOrTemplate.startsWith("Template")) {
			// The marker element exists only for prefixes starting with Screen or Template, e.g.
			// ScreenCommentMarkerID; for any other prefix it is absent. It stays empty unless the
			// comment's component holds a GraphicalLook, whose marker value is then written.
			Element markerIdElement = new Element(screenOrTemplate + "CommentMarkerID", docElement.getNamespace());
			if( (comment.getComponent() != null) && (comment.getComponent().getItem() != null) && (comment.getComponent().getItem() instanceof GraphicalLook) ){
				markerIdElement.setText(String.valueOf( ((GraphicalLook) comment.getComponent().getItem() ).getMarkerValue()));
			}
			commentElement.addContent(markerIdElement);
		}

		// The comment is attached before its replies are processed, so a parent always precedes
		// its replies in docElement.
		docElement.addContent(commentElement);

		//ANSWERS
		for (Comment reply : comment.getReplies()) {
			// Replies are written as siblings, not nested, in depth-first order: comment A with
			// replies B and D, where B has reply C, yields A, B, C, D side by side, each with the
			// same prefix and image.
			addComment(reply, docElement, selectedLookImagePath, screenOrTemplate);
		}
	}

	/**
	 * Writes one prefixed Requirement element: code, creation date, author, the current version's
	 * number and fixed fields, the related image, an optional marker, then every stored version
	 * under RequirementVersions. getCurrent must return a version, as it is dereferenced for the
	 * number and for every active field.
	 */
	public static void addRequirement(RequirementModel requirement,
			Element docElement,
			String selectedLookImagePath,
			String screenOrTemplate) throws Exception {
		//REQUIREMENT
		Element requirementElement = new Element(screenOrTemplate + "Requirement", docElement.getNamespace());

		//REQUIREMENT CODE
		Element requirementCodeElement = new Element(screenOrTemplate + "RequirementCode", docElement.getNamespace());
		requirementCodeElement.setText(requirement.getCode());
		requirementElement.addContent(requirementCodeElement);

		//REQUIREMENT DATE
		Element requirementDateElement = new Element(screenOrTemplate + "RequirementCreationDate", docElement.getNamespace());
		SimpleDateFormat sdf = new SimpleDateFormat();
		requirementDateElement.setText(sdf.format(requirement.getDate()));
		requirementElement.addContent(requirementDateElement);

		//REQUIREMENT AUTHOR
		Element requirementAuthorElement = new Element(screenOrTemplate + "RequirementAuthor", docElement.getNamespace());
		requirementAuthorElement.setText(textValue(requirement.getCreator()));
		requirementElement.addContent(requirementAuthorElement);

		//REQUIREMENT CURRENT VERSION
		Element requirementCurrentVersionElement = new Element(screenOrTemplate + "RequirementCurrentVersion", docElement.getNamespace());
		// Double.toString writes the version number with a decimal point, e.g. 2 is written as 2.0
		// and 1.5 as 1.5.
		requirementCurrentVersionElement.setText(Double.toString(requirement.getCurrent().getVersionNumber()));
		requirementElement.addContent(requirementCurrentVersionElement);

		//REQUIREMENT ACTIVE VERSION
		RequirementVersionModel activeVersion = requirement.getCurrent();

		//REQUIREMENT ACTIVE VERSION AUTHOR
		Element requirementActiveVersionAuthorElement = new Element(screenOrTemplate + "RequirementActiveVersionAuthor", docElement.getNamespace());
		requirementActiveVersionAuthorElement.setText(textValue(activeVersion.getFixFieldValue(RequirementFixField.AUTHOR)));
		requirementElement.addContent(requirementActiveVersionAuthorElement);

		//REQUIREMENT ACTIVE VERSION DATE
		Element requirementActiveVersionDateElement = new Element(screenOrTemplate + "RequirementActiveVersionDate", docElement.getNamespace());
		// The formatter made for the creation date is reused here, so both dates share one
		// pattern.
		requirementActiveVersionDateElement.setText(sdf.format(activeVersion.getVersionDate()));
		requirementElement.addContent(requirementActiveVersionDateElement);

		//REQUIREMENT ACTIVE VERSION TYPE
		Element requirementActiveVersionTypeElement = new Element(screenOrTemplate + "RequirementActiveVersionType", docElement.getNamespace());
		requirementActiveVersionTypeElement.setText(activeVersion.getFixFieldValue(RequirementFixField.TYPE));
		requirementElement.addContent(requirementActiveVersionTypeElement);

		//REQUIREMENT ACTIVE VERSION NAME
		Element requirementActiveVersionNameElement = new Element(screenOrTemplate + "RequirementActiveVersionName", docElement.getNamespace());
		requirementActiveVersionNameElement.setText(textValue(activeVersion.getFixFieldValue(RequirementFixField.NAME)));
		requirementElement.addContent(requirementActiveVersionNameElement);

		//REQUIREMENT ACTIVE VERSION SOURCE
		Element requirementActiveVersionSourceElement = new Element(screenOrTemplate + "RequirementActiveVersionSource", docElement.getNamespace());
		requirementActiveVersionSourceElement.setText(textValue(activeVersion.getFixFieldValue(RequirementFixField.SOURCE)));
		requirementElement.addContent(requirementActiveVersionSourceElement);

		//REQUIREMENT ACTIVE VERSION DESCRIPTION
		Element requirementActiveVersionDescriptionElement = new Element(screenOrTemplate + "RequirementActiveVersionDescription", docElement.getNamespace());
		requirementActiveVersionDescriptionElement.setText(textValue(activeVersion.getFixFieldValue(RequirementFixField.DESCRIPTION)));
		requirementElement.addContent(requirementActiveVersionDescriptionElement);

		//REQUIREMENT ACTIVE VERSION COMMENT
		Element requirementActiveVersionCommentElement = new Element(screenOrTemplate + "RequirementActiveVersionComment", docElement.getNamespace());
		requirementActiveVersionCommentElement.setText(textValue(activeVersion.getFixFieldValue(RequirementFixField.COMMENTS)));
		requirementElement.addContent(requirementActiveVersionCommentElement);

		//REQUIREMENT ACTIVE VERSION FITCRITERIA
		Element requirementActiveVersionFitCriteriaElement = new Element(screenOrTemplate + "RequirementActiveVersionFitCriteria", docElement.getNamespace());
		requirementActiveVersionFitCriteriaElement.setText(textValue(activeVersion.getFixFieldValue(RequirementFixField.FIT_CRITERIA)));
		requirementElement.addContent(requirementActiveVersionFitCriteriaElement);

		//REQUIREMENT ACTIVE VERSION TEST
		Element requirementActiveVersionTestElement = new Element(screenOrTemplate + "RequirementActiveVersionTest", docElement.getNamespace());
		requirementActiveVersionTestElement.setText(textValue(activeVersion.getFixFieldValue(RequirementFixField.TEST)));
		requirementElement.addContent(requirementActiveVersionTestElement);

		//REQUIREMENT ACTIVE VERSION JUSTIFICATION
		Element requirementActiveVersionJustificationElement = new Element(screenOrTemplate + "RequirementActiveVersionJustification", docElement.getNamespace());
		requirementActiveVersionJustificationElement.setText(textValue(activeVersion.getFixFieldValue(RequirementFixField.JUSTIFICATION)));
		requirementElement.addContent(requirementActiveVersionJustificationElement);

		//RELATED TO
		Element relatedToElement = new Element(screenOrTemplate + "RequirementRelatedTo", docElement.getNamespace());
		if (selectedLookImagePath != null && new File(selectedLookImagePath).exists() ) {
			String encoded = null;
			encoded = Base64.getEncoder().encodeToString(readFileBytes(selectedLookImagePath));
			relatedToElement.setText(encoded);
		}
		requirementElement.addContent(relatedToElement);

		//MARKER ID
		if (screenOrTemplate.startsWith("Screen") || screenOrTemplate.startsWith("Template")) {
			Element markerIdElement = new Element(screenOrTemplate + "RequirementMarkerID", docElement.getNamespace());
			// Only the element is null-checked; a null item simply fails the instanceof test and
			// leaves the marker element empty.
			if( (requirement.getCurrent().getElement() != null) && (requirement.getCurrent().getElement().getItem() instanceof GraphicalLook) ){
				markerIdElement.setText(String.valueOf( ((GraphicalLook) requirement.getCurrent().getElement().getItem()).getMarkerValue()));
			}
			requirementElement.addContent(markerIdElement);
		}

		//REQUIREMENT PREVIOUS VERSIONS
		Element requirementVersionsElement = new Element(screenOrTemplate +"RequirementVersions", docElement.getNamespace());
		// Versions are written in the iteration order of the map returned by getVersions, which
		// therefore decides their order in the document.
		Collection<RequirementVersionModel> versions = requirement.getVersions().values();
		for(RequirementVersionModel version : versions){
			// Each version goes into the RequirementVersions container, which is attached to the
			// requirement only after the loop.
			addRequirementVersion(version, requirementVersionsElement, screenOrTemplate);
		}
		requirementElement.addContent(requirementVersionsElement);

		docElement.addContent(requirementElement);
	}

	/**
	 * docElement here is the RequirementVersions container passed by addRequirement, so the
	 * namespace comes from it. Fields are read through getFixFieldValue with the same keys as the
	 * active version, though name is written before type here.
	 */
	private static void addRequirementVersion(RequirementVersionModel version,
			Element docElement,
			String screenOrTemplate) {
		//REQUIREMENT
		Element requirementVersionElement = new Element(screenOrTemplate + "RequirementVersion", docElement.getNamespace());

		//REQUIREMENT PREVIOUS VERSION NUMBER
		Element requirementVersionNumberElement = new Element(screenOrTemplate + "RequirementVersionNumber", docElement.getNamespace());
		requirementVersionNumberElement.setText( Double.toString(version.getVersionNumber()));
		requirementVersionElement.addContent(requirementVersionNumberElement);

		//REQUIREMENT PREVIOUS VERSION AUTHOR
		Element requirementVersionAuthorElement = new Element(screenOrTemplate + "RequirementVersionAuthor", docElement.getNamespace());
		requirementVersionAuthorElement.setText(textValue(version.getFixFieldValue(RequirementFixField.AUTHOR)));
		requirementVersionElement.addContent(requirementVersionAuthorElement);

		//REQUIREMENT PREVIOUS VERSION DATE
		Element requirementVersionDateElement = new Element(screenOrTemplate + "RequirementVersionCreationDate", docElement.getNamespace());
		SimpleDateFormat sdf = new SimpleDateFormat();
		requirementVersionDateElement.setText( sdf.format(version.getVersionDate()));
		requirementVersionElement.addContent(requirementVersionDateElement);

		//REQUIREMENT PREVIOUS VERSION NAME
		Element requirementVersionNameElement = new Element(screenOrTemplate + "RequirementVersionName", docElement.getNamespace());
		requirementVersionNameElement.setText(textValue(version.getFixFieldValue(RequirementFixField.NAME)));
		requirementVersionElement.addContent(requirementVersionNameElement);

		//REQUIREMENT PREVIOUS VERSION TYPE
		Element requirementVersionTypeElement = new Element(screenOrTemplate + "RequirementVersionType", docElement.getNamespace());
		requirementVersionTypeElement.setText(textValue(version.getFixFieldValue(RequirementFixField.TYPE)));
		requirementVersionElement.addContent(requirementVersionTypeElement);

		//REQUIREMENT PREVIOUS VERSION SOURCE
		Element requirementVersionSourceElement = new Element(screenOrTemplate + "RequirementVersionSource", docElement.getNamespace());
		requirementVersionSourceElement.setText(textValue(version.getFixFieldValue(RequirementFixField.SOURCE)));
		requirementVersionElement.addContent(requirementVersionSourceElement);

		//REQUIREMENT PREVIOUS VERSION DESCRIPTION
		Element requirementVersionDescriptionElement = new Element(screenOrTemplate + "RequirementVersionDescription", docElement.getNamespace());
		requirementVersionDescriptionElement.setText(textValue(version.getFixFieldValue(RequirementFixField.DESCRIPTION)));
		requirementVersionElement.addContent(requirementVersionDescriptionElement);

		//REQUIREMENT PREVIOUS VERSION COMMENT
		Element requirementVersionCommentElement = new Element(screenOrTemplate + "RequirementVersionComment", docElement.getNamespace());
		requirementVersionCommentElement.setText(textValue(version.getFixFieldValue(RequirementFixField.COMMENTS)));
		requirementVersionElement.addContent(requirementVersionCommentElement);

		//REQUIREMENT PREVIOUS VERSION FITCRITERIA
		Element requirementVersionFitCriteriaElement = new Element(screenOrTemplate + "RequirementVersionFitCriteria", docElement.getNamespace());
		requirementVersionFitCriteriaElement.setText(textValue(version.getFixFieldValue(RequirementFixField.FIT_CRITERIA)));
		requirementVersionElement.addContent(requirementVersionFitCriteriaElement);

		//REQUIREMENT PREVIOUS VERSION VERSION TEST
		Element requirementVersionTestElement = new Element(screenOrTemplate + "RequirementVersionTest", docElement.getNamespace());
		requirementVersionTestElement.setText(textValue(version.getFixFieldValue(RequirementFixField.TEST)));
		requirementVersionElement.addContent(requirementVersionTestElement);

		//REQUIREMENT PREVIOUS VERSION JUSTIFICATION
		Element requirementVersionJustificationElement = new Element(screenOrTemplate + "RequirementVersionJustification", docElement.getNamespace());
		requirementVersionJustificationElement.setText(textValue(version.getFixFieldValue(RequirementFixField.JUSTIFICATION)));
		requirementVersionElement.addContent(requirementVersionJustificationElement);

		docElement.addContent(requirementVersionElement);

	}

	/////////////////////////////
	// ZOOM WIDGETS /////////////
	/////////////////////////////

	public static void addMyWidget(
			GraphicalLook selectedLook,
			Element docElement, 
			String selectedLookImagePath,
			String screenOrTemplate) throws Exception {
		//MY WIDGET
		Element myWidgetElement = new Element(screenOrTemplate + "MyWidget", docElement.getNamespace());

		//WIDGET NAME
		Element myWidgetNameElement = new Element(screenOrTemplate + "MyWidgetName", docElement.getNamespace());
		// The look must also implement IItem, as it is cast to it; its info text serves both as
		// the widget name and as the key for matching user widget tools.
		String myWidgetName = textValue(((IItem)selectedLook).getInfo());
		myWidgetNameElement.setText(myWidgetName);
		myWidgetElement.addContent(myWidgetNameElement);

		//WIDGET ID
		Element myWidgetIdElement = new Element(screenOrTemplate + "MyWidgetID", docElement.getNamespace());
		myWidgetIdElement.setText(textValue(selectedLook.getUserId()));
		myWidgetElement.addContent(myWidgetIdElement);

		//MY WIDGET DESCRPTION
		Element myWidgetDescriptionElement = new Element(screenOrTemplate + "MyWidgetDescription", docElement.getNamespace());
		String myWidgetDescription = "";
		boolean foundInMyWidgets = false;
		// Reads libraries from the application-wide widgets manager, so this only works once the
		// workbench window advisor exists.
		List <UserWidgetLibrary> libraries = ApplicationWorkbenchWindowAdvisor.getApplicationWidgetsManager().getUserWidgetLibraries();
		for (UserWidgetLibrary lib : libraries) {
			// Only loaded libraries of type CUSTOM are searched, and tools are compared to the
			// name by exact, case-sensitive equality.
			if (lib.getType().equals(WidgetLibraryType.CUSTOM) && lib.isLoaded()) {
				// The default group is checked before the named groups; a null default group or a
				// null group list is skipped rather than failing.
				List <WidgetToolGroup> groups = new ArrayList<>();
				if (lib.getDefaultGroup() != null) {
					groups.add(lib.getDefaultGroup());
				}
				if (lib.getGroups() != null) {
					groups.addAll(lib.getGroups());
				}
				// the first match in a group is taken; later groups and libraries may override it
				for(WidgetToolGroup group : groups) {
					Iterator iterator = group.getTools().iterator();
					while (iterator.hasNext()) {
						// Every tool in a searched group is cast to UserWidgetTool, so a group
						// holding any other tool type throws ClassCastException here.
						UserWidgetTool widgetTool = (UserWidgetTool)iterator.next();
						if(myWidgetName != null && myWidgetName.equals(widgetTool.getName())) {
							foundInMyWidgets = true;
							myWidgetDescription = widgetTool.getLabel();
							// This break leaves only the tool loop of the current group, so the
							// label kept is the one from the last group, in search order, that
							// contains a match.
							break;
						}
					}
				}
			}
		}
		// When no tool matched, the description falls back to the same info text already written
		// as the name.
		if(myWidgetDescription=="" && !foundInMyWidgets){
			myWidgetDescription = ((IItem)selectedLook).getInfo();
			myWidgetDescription = textValue(myWidgetDescription);
		}
		myWidgetDescriptionElement.setText(myWidgetDescription);
		myWidgetElement.addContent(myWidgetDescriptionElement);
		//RELATED TO
		Element myWidgetRelatedToElement = new Element(screenOrTemplate + "MyWidgetRelatedTo", docElement.getNamespace());
		// selectedLookImagePath is not null-checked here, unlike in addComment and addRequirement,
		// so callers must pass a path.
		if (new File(selectedLookImagePath).exists()) {
			String encoded = null;
			encoded = Base64.getEncoder().encodeToString(readFileBytes(selectedLookImagePath));
			myWidgetRelatedToElement.setText(encoded);
		}
		myWidgetElement.addContent(myWidgetRelatedToElement);

		//MY WIDGET MARKER VALUE
		Element myWidgetMarkerIDElement = new Element(screenOrTemplate + "MyWidgetMarkerID", docElement.getNamespace());
		// Marker values of zero or below leave MyWidgetMarkerID empty; e.g. 3 is written as "3"
		// and 0 as nothing.
		if (selectedLook.getMarkerValue() > 0) {
			myWidgetMarkerIDElement.setText(String.valueOf(selectedLook.getMarkerValue()));
		}
		myWidgetElement.addContent(myWidgetMarkerIDElement);

		docElement.addContent(myWidgetElement);
	}

	/**
	 * Writes a prefixed Widget element with its screenshot, marker and events. When
	 * useFullDocConfig is false only events, cases, blocks and actions that lead to a screen
	 * navigation are kept; when true every event with cases is written in full.
	 */
	public static void addWidget(GraphicalLook selectedLook,
			Element docElement, 
			String screenOrTemplate,
			String imagesExportRoute,
			Boolean useFullDocConfig) throws Exception {
		//WIDGET
		Element widgetElement = new Element(screenOrTemplate + "Widget", docElement.getNamespace());

		//WIDGET SCREENSHOT
		Element widgetScreenShotElement = new Element(screenOrTemplate + "WidgetScreenshot", docElement.getNamespace());
		// The screenshot is looked up as imagesExportRoute, separator, uuid and ".jpg", e.g. route
		// /out/img and uuid a1b2 give /out/img/a1b2.jpg with a slash separator; the images must
		// already be exported there.
		String file = imagesExportRoute +File.separator + selectedLook.getUuid() + ".jpg";
		if (new File(file).exists()) {
			String encoded = null;
			encoded = Base64.getEncoder().encodeToString(readFileBytes(imagesExportRoute +File.separator + selectedLook.getUuid() + ".jpg"));
			widgetScreenShotElement.setText(encoded);
		}
		widgetElement.addContent(widgetScreenShotElement);

		//MARKER ID
		Element markerIdElement = new Element(screenOrTemplate + "WidgetMarkerID", docElement.getNamespace());
		if (selectedLook.getMarkerValue() > 0) {
			markerIdElement.setText(String.valueOf(selectedLook.getMarkerValue()));
		}
		widgetElement.addContent(markerIdElement);

		//WIDGET EVENTS
		Element widgetEventsElement = new Element(screenOrTemplate + "WidgetEvents", docElement.getNamespace());
		List<Event> events = selectedLook.getEventFirer().getEvents();
		for(Event e: events){ 
			// Events without cases are skipped even in full mode. useFullDocConfig is unboxed here
			// and when passed on, so it must not be null once an event with cases is reached.
			if ((e.getCases()!= null) && (!e.getCases().isEmpty()) && (useFullDocConfig || eventHasNavigation(e))) {
				addWidgetEvent(e, widgetEventsElement, screenOrTemplate, imagesExportRoute, useFullDocConfig);
			}
		}
		widgetElement.addContent(widgetEventsElement);

		docElement.addContent(widgetElement);
	}

	/**
	 * Produces the WidgetEvent tree: type, then one WidgetInteraction per kept case, each holding
	 * WidgetConditionBlocks, each block holding its clause, condition text and WidgetActions. The
	 * useFullDocConfig filter is applied again at case, block and action level, so a
	 * navigation-only document drops everything that does not lead to a screen.
	 */
	private static void addWidgetEvent(Event e,
			Element docElement,
			String screenOrTemplate,
			String imagesExportRoute,
			boolean useFullDocConfig) throws Exception{
		//EVENT
		Element eventElement = new Element(screenOrTemplate + "WidgetEvent", docElement.getNamespace());

		//EVENT TYPE
		Element eventTypeElement = new Element(screenOrTemplate + "WidgetEventType", docElement.getNamespace());
		// The event type's name is itself the key in the operations bundle; a type with no entry
		// makes getString throw MissingResourceException and aborts the whole widget.
		eventTypeElement.setText(operations.getString(e.getType().getName()));
		eventElement.addContent(eventTypeElement);

		//WIDGET INTERACTIONS (EVENT CASES)
		Element widgetInteractionsElement = new Element(screenOrTemplate + "WidgetInteractions", docElement.getNamespace());
		// Counts conditional blocks already written in the current case; it is reset for each case
		// and chooses the clause text.
		int i;
		for (EventCase eventCase : e.getCases()) {
			if (useFullDocConfig || caseHasNavigation(eventCase)){
				//EVENT CASE
				Element widgetInteractionElement = new Element(screenOrTemplate + "WidgetInteraction", docElement.getNamespace());

				//EVENT CASE NAME
				Element widgetInteractionNameElement = new Element(screenOrTemplate + "WidgetInteractionName", docElement.getNamespace());
				String eventCaseName = eventCase.getDescription();
				eventCaseName = textValue(eventCaseName);
				widgetInteractionNameElement.setText(eventCaseName);
				widgetInteractionElement.addContent(widgetInteractionNameElement);

				//WIDGET CONDITION BLOCKS
				Element widgetConditionBlocksElement = new Element(screenOrTemplate + "WidgetConditionBlocks", docElement.getNamespace());
				List <EventBlock> blocks = eventCase.getBlocks();
				i=0;
				for (EventBlock eventCaseBlock : blocks) {
					if (useFullDocConfig || blockHasNavigation(eventCaseBlock)){
						//EVENT CASE BLOCK
						Element widgetConditionBlockElement = new Element(screenOrTemplate + "WidgetConditionBlock", docElement.getNamespace());

						//IF or ELSE-IF or ELSE
						if (eventCaseBlock.getCondition() != null) { //IF or ELSE-IF
							//CLAUSE
							Element widgetConditionClauseElement = new Element(screenOrTemplate + "WidgetConditionClause", docElement.getNamespace());
							// The first written block with a condition gets message
							// EventsComposite.133 and later ones EventsComposite.134; e.g. blocks
							// [condition, condition, none] give 133, 134 and then 135 for the
							// last.
							if(i==0){
								widgetConditionClauseElement.setText(Messages2.getMessage("EventsComposite.133"));
							}
							else{
								widgetConditionClauseElement.setText(Messages2.getMessage("EventsComposite.134"));
							}
							widgetConditionBlockElement.addContent(widgetConditionClauseElement);
							//CONDITION
							Element widgetConditionDescriptionElement = new Element(screenOrTemplate + "WidgetConditionDescription", docElement.getNamespace());
							String clauseString = eventCaseBlock.getCondition().getDescription();
							clauseString = textValue(clauseString);
							widgetConditionDescriptionElement.setText(clauseString);
							widgetConditionBlockElement.addContent(widgetConditionDescriptionElement);
							// Because i only grows for blocks that pass the filter, in
							// navigation-only mode a skipped first conditional block lets the next
							// kept one take the first clause text.
							i++;
						}
						else if(i != 0){ //ELSE
							//CLAUSE
							Element widgetConditionClauseElement = new Element(screenOrTemplate + "WidgetConditionClause", docElement.getNamespace());
							widgetConditionClauseElement.setText(Messages2.getMessage("EventsComposite.135"));
							widgetConditionBlockElement.addContent(widgetConditionClauseElement);
						}

						//ACTIONS
						Element widgetActionsElement = new Element(screenOrTemplate + "WidgetActions", docElement.getNamespace());
						for (EventAction eventAction : eventCaseBlock.getActions()) {
							// In navigation-only mode only ScreenNavigationEvent actions are kept,
							// the same test blockHasNavigation uses.
							if (useFullDocConfig || eventAction instanceof ScreenNavigationEvent){
								//ACTION
								Element widgetActionElement = new Element(screenOrTemplate + "WidgetAction", docElement.getNamespace());

								//DESCRIPTION
								Element widgetActionDescriptionElement = new Element(screenOrTemplate + "WidgetActionDescription", docElement.getNamespace());
								String actionDescription = EventActionDescriptions.describeAction(eventAction);
								widgetActionDescriptionElement.setText(actionDescription);
								widgetActionElement.addContent(widgetActionDescriptionElement);

								//TARGET
								String uuid = null;
								// The target image id is "event-" plus the target screen's uuid
								// for a navigation action with no item, e.g. screen uuid s9 gives
								// event-s9.jpg; an action whose item is a GraphicalLook uses that
								// look's uuid; any other action gets no target element.
								if ((eventAction.getItem() == null) && (eventAction instanceof ScreenNavigationEvent)) {
									uuid = "event-"+((ScreenNavigationEvent) eventAction).getScreen().getUuid();
								} else if ((eventAction.getItem() != null) && (eventAction.getItem() instanceof GraphicalLook)) {
									uuid = eventAction.getItem().getUuid();
								}
								if (uuid != null) {
									Element widgetActionTargetElement = new Element(screenOrTemplate + "WidgetActionTarget", docElement.getNamespace());
									// A target element whose image file is missing is still added,
									// empty.
									if (new File(imagesExportRoute +File.separator + uuid + ".jpg").exists()) {
										String encoded = null;
										encoded = Base64.getEncoder().encodeToString(readFileBytes(imagesExportRoute +File.separator + uuid + ".jpg"));
										widgetActionTargetElement.setText(encoded);
									}
									widgetActionElement.addContent(widgetActionTargetElement);	
								}
								//ADD ACTION
								widgetActionsElement.addContent(widgetActionElement);
							}
						}
						widgetConditionBlockElement.addContent(widgetActionsElement);

						widgetConditionBlocksElement.addContent(widgetConditionBlockElement);
					}
				}
				widgetInteractionElement.addContent(widgetConditionBlocksElement);

				widgetInteractionsElement.addContent(widgetInteractionElement);
			}
		}
		eventElement.addContent(widgetInteractionsElement);

		docElement.addContent(eventElement);
	}

	/**
	 * Returns true as soon as one case contains a block with a ScreenNavigationEvent action; an
	 * event with no cases returns false.
	 */
	private static boolean eventHasNavigation(Event e){
		boolean haveNavigationCases = false;
		int i=0;
		for (EventCase eventCase : e.getCases()) {
			haveNavigationCases = caseHasNavigation(eventCase);
			if (haveNavigationCases) {
				break;
			}
		}
		return haveNavigationCases;
	}

	/**
	 * Same first-match scan over the case's blocks; a case with no blocks gives false.
	 */
	private static boolean caseHasNavigation(EventCase eventCase){
		boolean haveNavigationCases = false;
		List <EventBlock> blocks = eventCase.getBlocks();
		int i=0;
		for (EventBlock eventCaseBlock : blocks) {
			haveNavigationCases = blockHasNavigation(eventCaseBlock);
			if (haveNavigationCases) {
				break;
			}
		}
		return haveNavigationCases;
	}

	/**
	 * True if any action in the block is a ScreenNavigationEvent, stopping at the first; an empty
	 * action list gives false.
	 */
	private static boolean blockHasNavigation(EventBlock eventCaseBlock){
		boolean haveNavigationCases = false;
		for (EventAction eventAction : eventCaseBlock.getActions()) {
			haveNavigationCases = eventAction instanceof ScreenNavigationEvent;
			if (haveNavigationCases) {
				break;
			}
		}
		return haveNavigationCases;
	}

	/////////////////////////////
	// ZOOM FLOW ////////////////
	/////////////////////////////

	public static void addNavigationMap(
			Element docElement,
			String folderPath) throws Exception {
		//Navigation Map
		Element navigationMapElement = new Element("NavigationMap", docElement.getNamespace());
		// The path is read as one file and embedded whole under an unprefixed NavigationMap tag,
		// which is left empty when nothing exists there; a directory passes the exists check but
		// cannot be opened as a stream, so the path must name a file.
		if (new File(folderPath).exists()) {
			String encoded = null;
			encoded = Base64.getEncoder().encodeToString(readFileBytes(folderPath));
			navigationMapElement.setText(encoded);
		}		
		docElement.addContent(navigationMapElement);
	}

	/////////////////////////////
	// ZOOM REPEATEDS ///////////
	/////////////////////////////

	public static Element addDynamicPanel(Tab repeated,
			Element docElement,
			String screenShotPath,
			String screenOrTemplate) throws Exception {
		// Writes a prefixed DynamicPanel element named by the tab's user id with its screenshot,
		// appends it to docElement and returns it; addMenu, addTree and addHiddenElement below
		// follow the same name-plus-image pattern with their own tags.
		Element dynamicPanelElement = new Element(screenOrTemplate + "DynamicPanel", docElement.getNamespace());

		//DYNAMIC PANEL NAME
		Element dynamicPanelNameElement = new Element(screenOrTemplate + "DynamicPanelName", docElement.getNamespace());
		// User ids here and in the methods below are written directly, not through textValue.
		dynamicPanelNameElement.setText(repeated.getUserId());
		dynamicPanelElement.addContent(dynamicPanelNameElement);

		//DYNAMIC PANEL IMAGE
		Element dynamicPanelImageElement = new Element(screenOrTemplate + "DynamicPanelImage", docElement.getNamespace());
		if (new File(screenShotPath).exists()) {
			String encoded = Base64.getEncoder().encodeToString(readFileBytes(screenShotPath));
			dynamicPanelImageElement.setText(encoded);
		}
		dynamicPanelElement.addContent(dynamicPanelImageElement);

		docElement.addContent(dynamicPanelElement);

		return dynamicPanelElement;
	}

	/////////////////////////////
	// ZOOM MENUS ///////////////
	/////////////////////////////

	public static Element addMenu(MenuItem repeated,
			Element docElement,
			String screenShotPath,
			String screenOrTemplate) throws Exception {
		// Same layout as addDynamicPanel with Menu, MenuName and MenuImage tags; e.g. prefix
		// Template gives TemplateMenu.
		Element menuElement = new Element(screenOrTemplate + "Menu", docElement.getNamespace());

		//MENU NAME
		Element menuNameElement = new Element(screenOrTemplate + "MenuName", docElement.getNamespace());
		menuNameElement.setText(repeated.getUserId());
		menuElement.addContent(menuNameElement);

		//MENU IMAGE
		Element menuImageElement = new Element(screenOrTemplate + "MenuImage", docElement.getNamespace());
		if (new File(screenShotPath).exists()) {
			String encoded = Base64.getEncoder().encodeToString(readFileBytes(screenShotPath));
			menuImageElement.setText(encoded);
		}
		menuElement.addContent(menuImageElement);

		docElement.addContent(menuElement);

		return menuElement;
	}

	//////////////////////
	// ZOOM TREES ///////
	/////////////////////

	public static Element addTree(NavigationTree repeated,
			Element docElement,
			String screenShotPath,
			String screenOrTemplate) throws Exception {
		// Same layout with Tree tags; the screenshot path must not be null since it goes straight
		// to the File constructor.
		Element treeElement = new Element(screenOrTemplate + "Tree", docElement.getNamespace());

		//TREE NAME
		Element treeNameElement = new Element(screenOrTemplate + "TreeName", docElement.getNamespace());
		treeNameElement.setText(repeated.getUserId());
		treeElement.addContent(treeNameElement);

		//TREE IMAGE
		Element treeImageElement = new Element(screenOrTemplate + "TreeImage", docElement.getNamespace());
		if (new File(screenShotPath).exists()) {
			String encoded = Base64.getEncoder().encodeToString(readFileBytes(screenShotPath));
			treeImageElement.setText(encoded);
		}
		treeElement.addContent(treeImageElement);

		docElement.addContent(treeElement);

		return treeElement;
	}

	/////////////////////////////
	// ZOOM HIDDEN LOOKS ////////
	/////////////////////////////

	public static Element addHiddenElement(
			GraphicalLook hiddenLook,
			Element docElement, 
			String screenOrTemplate,
			String imagesExportRoute,
			Boolean useFullDocConfig,
			String screenShotPath) throws Exception {
		// Writes the hidden look's user id and the screenshot found at screenShotPath under a
		// prefixed HiddenElement tag, appends it and returns it.
		Element hiddenElement = new Element(screenOrTemplate + "HiddenElement", docElement.getNamespace());

		//HIDDEN ELEMENT NAME
		Element hiddenElementNameElement = new Element(screenOrTemplate + "HiddenElementName", docElement.getNamespace());
		hiddenElementNameElement.setText(hiddenLook.getUserId());
		hiddenElement.addContent(hiddenElementNameElement);

		//HIDDEN ELEMENT IMAGE
		Element hiddenElementImageElement = new Element(screenOrTemplate + "HiddenElementImage", docElement.getNamespace());
		if (new File(screenShotPath).exists()) {
			String encoded = Base64.getEncoder().encodeToString(readFileBytes(screenShotPath));
			hiddenElementImageElement.setText(encoded);
		}
		hiddenElement.addContent(hiddenElementImageElement);

		docElement.addContent(hiddenElement);

		return hiddenElement;
	}

	private static byte[] readFileBytes(String filePath) throws Exception {
		FileInputStream fis = new FileInputStream(filePath);
		FileChannel fc= fis.getChannel();

		try {
			// The buffer is sized from the channel's size at the time of the call, cast to int,
			// and filled by one read call.
			byte buffer[] = new byte[(int)fc.size()];
			ByteBuffer bb = ByteBuffer.wrap(buffer);
			fc.read(bb);
			return buffer;
		} finally {
			if( fc != null ){
				fc.close();
			}
			if( fis != null ){
				fis.close();
			}
		}
	}

	/**
	 * Returns the main look first, followed by the looks its groups report. A Tab adds its item
	 * tab group's looks, and an ItemContainer or other IItemGroupAdapter adds its own list too, so
	 * a look can appear more than once; distinctLooks can remove such repeats.
	 */
	public static List<GraphicalLook> collectDocumentationLooks(GraphicalLook mainLook) {
		List<GraphicalLook> looks = new ArrayList<>();
		looks.add(mainLook);
		if (mainLook instanceof Tab) {
			Tab tab = (Tab)mainLook;
			looks.addAll(tab.getItemTabGroup().getGraphicalLookList(true));
		}
		// An ItemContainer is cast to IItemGroupAdapter, so it must implement that interface; both
		// branches add the same list, and at most one of them runs.
		if(mainLook instanceof ItemContainer)
			looks.addAll(((IItemGroupAdapter)mainLook).getGraphicalLookList(true));
		else if (mainLook instanceof IItemGroupAdapter) {
			looks.addAll(((IItemGroupAdapter)mainLook).getGraphicalLookList(true));
		}
		return looks;
	}

	/**
	 * Keeps looks that implement IItem and report isHidden, in input order, dropping later equal
	 * entries; e.g. [a hidden, b shown, a hidden] gives [a]. The contains check makes the cost
	 * grow with the square of the list size.
	 */
	public static List<GraphicalLook> filterHiddenLooks(List<GraphicalLook> looks) {
		List<GraphicalLook> hiddenLooks = new ArrayList<>();
		for (GraphicalLook graphicalLook : looks) {
			if(graphicalLook instanceof IItem && ((IItem)graphicalLook).isHidden() && !hiddenLooks.contains(graphicalLook))
				hiddenLooks.add(graphicalLook);
		}
		return hiddenLooks;
	}

	/**
	 * Keeps the first occurrence of each look by equals, preserving order; e.g. [a, b, a, c] gives
	 * [a, b, c]. Each add scans the result list, so the cost grows with the square of the input
	 * size.
	 */
	public static List<GraphicalLook> distinctLooks(List<GraphicalLook> mainLooks) {
		List<GraphicalLook> looks = new ArrayList<>();
		for (GraphicalLook look : mainLooks) {
			if(!looks.contains(look))
				looks.add(look);
		}
		return looks;
	}
}
