package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.osgi.framework.Version;

/**
 * This class contains general prototype properties:
 * 
 * - prototype version
 * 
 * - default template
 * 
 * - initial screen
 * 
 * The information is stored in an xml called properties.xml, inside the
 * prototype
 * 
 */
public class ProjectPropertiesTranslator {

	private static final String PROPERTIES_FILE = "properties.xml";

	EVCProjectModel project;

	/**
	 * These defaults stay until loadProjectProperties runs. A null code means the file had no code
	 * element, and the name is used instead.
	 */
	Version version = Version.emptyVersion;
	String defaultTemplateName = "";
	String homeScreenName = "";
	String defaultTemplateCode = null;
	String homeScreenCode = null;

	public ProjectPropertiesTranslator(EVCProjectModel project) {
		this.project = project;
	}

	public Version getVersion() {
		return version;
	}

	/**
	 * Lookup order: by code if one was read, otherwise by name. Then the project's current
	 * default, then the first template. Call this after templates are loaded. If the project has
	 * none, the result is null and the setter leaves the old value.
	 */
	public void loadDefaultTemplate() {
		TemplateAction defaultTemplate;
		if (defaultTemplateCode != null) {
			defaultTemplate = project.getTemplateStore().getItemByUuid(defaultTemplateCode);
		} else {
			defaultTemplate = project.getTemplateStore().findItem(t -> t.getName() != null && t.getName().equalsIgnoreCase(defaultTemplateName));
		}

		if (defaultTemplate == null && project.getDefaultTemplate() != null) {
			defaultTemplate = project.getDefaultTemplate();
		}
		if (defaultTemplate == null && project.getTemplates().size() > 0) {
			defaultTemplate = project.getTemplates().get(0);
		}

		project.setDefaultTemplate(defaultTemplate);
	}

	/**
	 * Same fallback order as the default template, applied to screens.
	 */
	public void loadInitialScreen() {
		ScreenAction homeScreen;
		if (homeScreenCode != null) {
			homeScreen = project.findScreen(homeScreenCode);
		} else {
			homeScreen = project.findScreenByName(homeScreenName);
		}

		if (homeScreen == null && project.getInitialScreen() != null) {
			homeScreen = project.getInitialScreen();
		}
		if (homeScreen == null && project.getScreens().size() > 0) {
			homeScreen = project.getScreens().get(0);
		}

		project.setInitialScreen(homeScreen);
	}

	/**
	 * Load all the information inside the project's properties.xml
	 * 
	 * @param path
	 * @throws Exception
	 */
	public void loadProjectProperties(String path) throws Exception {
		// Any element missing from the file leaves the matching field or project value unchanged.
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();

		Document doc = loader.loadFile(path);
		Element root = doc.getRootElement();

		// version
		Element prototypeVersion = root.getChild("version");
		Element prototypeID = root.getChild("prototypeID");

		if (prototypeVersion != null)
			this.version = new Version(prototypeVersion.getText());

		if (prototypeID != null)
			project.setUuid(prototypeID.getText());
		else
			project.setUuid(UUID.randomUUID().toString());

		Element canvasElement = root.getChild("canvasSize");
		Element defaulTemplateNameElement = root.getChild("defaultTemplate");
		Element homeScreenNameElement = root.getChild("homeScreen");

		// Obtain the templateCode and homeScreenCode, if exists
		Element defaulTemplateCodeElement = root.getChild("defaultTemplateCode");
		Element homeScreenCodeElement = root.getChild("homeScreenCode");

		// A missing w or h falls back to 800 or 600. A non-integer value makes getIntValue throw
		// DataConversionException.
		if (canvasElement != null) {
			int width = (int) ProjectProperties.DEFAULT_WIDTH;
			int height = (int) ProjectProperties.DEFAULT_HEIGHT;
			if (canvasElement.getAttribute("w") != null) {
				width = canvasElement.getAttribute("w").getIntValue();
			}
			if (canvasElement.getAttribute("h") != null) {
				height = canvasElement.getAttribute("h").getIntValue();
			}
			project.setCanvasSize(width, height);
		}

		if (defaulTemplateCodeElement != null) {
			defaultTemplateCode = defaulTemplateCodeElement.getText();
		}

		if (homeScreenCodeElement != null) {
			homeScreenCode = homeScreenCodeElement.getText();
		}

		if (defaulTemplateNameElement != null) {
			defaultTemplateName = defaulTemplateNameElement.getText();
		}
		if (homeScreenNameElement != null) {
			homeScreenName = homeScreenNameElement.getText();
		}

		// Cloud ids of the prototype this project was published as (the republish and comment refresh actions read them)
		if (root.getChild("cloudID") != null) {
			project.setCloudID(Long.valueOf(root.getChildText("cloudID")));
			project.setAccountCloudID(Long.valueOf(root.getChildText("accountCloudID")));
		}
	}

	/**
	 * Store project.getDefaultTemplate(), project.getInitialScreen() and the
	 * current prototype version into the properties.xml file
	 * 
	 * @param project
	 * @throws org.jdom2.JDOMException
	 * @throws IOException
	 */
	public static void saveProjectProperties(EVCProjectModel project)
			throws JDOMException, IOException {
		// Only codes are written, not names. The default template and initial screen must both be
		// set, or getUuid is called on null. The version written is the project's, not the one
		// read on load.
		Element root = new Element("properties");

		// Id
		Element idElement = new Element("prototypeID");
		idElement.setText(project.getUuid());
		root.addContent(idElement);

		// Version -> current version
		Element versionElement = new Element("version");
		versionElement.setText(project.getVersion().toString());
		root.addContent(versionElement);

		// Canvas Size -> current size
		Element canvasElement = new Element("canvasSize");
		canvasElement.setAttribute("w",
				Integer.toString((int) project.getCanvasSize().width));
		canvasElement.setAttribute("h",
				Integer.toString((int) project.getCanvasSize().height));
		root.addContent(canvasElement);

		// Default Template -> current selected
		Element defaulTemplateElement = new Element("defaultTemplateCode");
		defaulTemplateElement.setText(project.getDefaultTemplate().getUuid());
		root.addContent(defaulTemplateElement);

		// Initial Screen -> current selected
		Element homeScreenElement = new Element("homeScreenCode");
		homeScreenElement.setText(project.getInitialScreen().getUuid());
		root.addContent(homeScreenElement);

		// Cloud ids -> the prototype and account it was last published as
		if (project.getCloudID() > 0) {
			root.addContent(new Element("cloudID").setText(project.getCloudID().toString()));
			root.addContent(new Element("accountCloudID").setText(project.getAccountCloudID().toString()));
		}

		JiMWriter writer = WriterFactory.getWriterFactory().getWriter();

		Document propertiesXML = new Document(root);
		writer.writeFile(project.getPath() + File.separator + PROPERTIES_FILE,
				propertiesXML);
	}

	/**
	 * Load information: - prototype version - default template - initial screen
	 * 
	 * This information is located in a properties file, which contains this
	 * information.
	 * 
	 * @throws Exception
	 */
	public void loadProjectProperties() throws Exception {
		loadProjectProperties(project.getPath() + File.separator
				+ PROPERTIES_FILE);
	}

	/**
	 * Get the code of the default Home screen
	 * @return
	 */
	public String getHomeScreenCode() {
		// Null when the file had no homeScreenCode element.
		return homeScreenCode;	
	}


	// Members used by the teamwork importer.

	/**
	 * Ends the load once the screens stand in their templates: the project takes the default
	 * template and the home screen the file names again.
	 */
	public void finish() {
		loadDefaultTemplate();
		loadInitialScreen();
	}
}
