package com.synezo.evc.model.projects;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.site.translator.ItemGroupTranslator;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.osgi.framework.Version;

/**
 * Provides the functionality to load/save screens from/to a xml
 * 
 * 
 */
public class ScreenLoader {

	/**
	 * Loads all the screens defined on the project which must be specified on
	 * the provided {@link TranslatorsUtilities} and adds them to that project
	 * 
	 * @param utils
	 *            the {@link TranslatorsUtilities}
	 * @return A list for the loaded screens; the loaded screens are added to
	 *         the project, not to this list
	 * @throws Exception
	 *             If something goes wrong during the loading process
	 * 
	 */
	public static List<Screen> loadScreens(TranslatorsUtilities utils)
			throws Exception
	{
		List<Screen> screens = new ArrayList<Screen>();
		// Screen files are read from the "screens" folder directly under the project path.
		File screensDir = new File(utils.getProject().getPath() + File.separator + "screens");
		// If that folder does not exist, no screen is loaded and the empty list is returned.
		if(screensDir.exists()){
			File[] screenFiles = screensDir.listFiles();
			for(int i=0; i<screenFiles.length;i++)
			{
				// Subfolders are skipped; only plain files in the folder are read as screens.
				if(screenFiles[i].isFile())
				{
					// Passing true adds each screen to the project and also registers it under its
					// uuid in utils, so the returned list stays empty.
					loadScreen(utils, true, screenFiles[i]);
				}
			}
		}
		
		return screens;
	}

	/**
	 * Returns a new instance of a Screen loaded from the given xml file. Note
	 * that this method must be only used with files that contain a screen
	 * element.
	 * 
	 * @param pathDoc
	 *            the path to the screen xml file
	 * @param utils
	 *            the {@link TranslatorsUtilities} to be used
	 * @return the screen loaded from the xml file
	 * @throws IOException
	 * @throws JDOMException
	 * @throws MalformedSiteXml
	 * 
	 */
	public static Screen loadScreenXMLFile(String pathDoc, TranslatorsUtilities utils) 
	throws IOException, JDOMException, MalformedSiteXml {

		// Files saved by versions before 3.5.0 are parsed by the older loader. madeWithVersion
		// must be set on utils before this is called.
		if(utils.getMadeWithVersion().compareTo(new Version(3, 5, 0)) < 0){
			//Old JIM version
			return com.synezo.evc.model.oldTranslators.v321.ScreenLoader.processPageActionDocument(pathDoc, utils);
		}
		
		Document doc = LoaderFactory.getLoaderFactory().getLoader().loadFile(pathDoc);
		Element screenElement = doc.getRootElement();
		return loadScreenElement(screenElement, utils);
	}	
	
	/**
	 * Returns a new instance of a Screen given a JDOM {@link Element}. Note that
	 * this method must be only used with the xml sections that contains a screen
	 * element.
	 * 
	 * @param screenElement
	 *            The element that represents a screen on the xml
	 * @param utils
	 *            the {@link TranslatorsUtilities} to be used
	 * @return the screen loaded from the xml section
	 * @throws DataConversionException
	 * @throws MalformedSiteXml
	 * 
	 */
	private static Screen loadScreenElement(Element screenElement, TranslatorsUtilities utils)
			throws DataConversionException, MalformedSiteXml
	{
		// getChildText returns null for every child the file lacks, and each null is handled
		// below.
		String namePage = screenElement.getChildText("name");
		String uuidPage = screenElement.getChildText("code");
		String uuidTemplate = screenElement.getChildText("templateID"); 
		String templateName = screenElement.getChildText("template");
		String date = screenElement.getChildText("date");
		String note = screenElement.getChildText("note");
		String category = screenElement.getChildText("legend-item");
		String alignmentPage = screenElement.getChildText("pageAlignment");
		
		String parentCode = screenElement.getChildText("parentCode");
		String treePosition = screenElement.getChildText("folderPosition");
		
		// The template ID wins over the name, and the name is only tried when there is no ID. If
		// neither lookup finds a template, the project default is used, so a screen always has
		// one.
		Template template = null;
		if (uuidTemplate != null)
		{
			template = utils.getProject().getTemplateFromID(uuidTemplate);
		}
		else if (templateName != null)
		{
			template = utils.getProject().getTemplate(templateName);
		}
		// The project's default template (of the newer model) gives the classic template with its uuid.
		if (template == null && utils.getProject().getDefaultTemplate() != null)
		{
			template = utils.getProject().getTemplateFromID(utils.getProject().getDefaultTemplate().getUuid());
		}
		
		final Screen newPage = new Screen(namePage, template, utils.getProject());

		if (date != null)
		{
			newPage.setLastDate(date);
		}
		if (note != null)
		{
			newPage.setNote(note);
		}
		// legendItem stays null when there is no "PageAction" legend or the category is unknown,
		// and setting null leaves the screen without a legend.
		Legend legend = utils.getProject().getLegendManager().getLegend("PageAction");
		LegendItem legendItem = null;
		if (legend != null)		
			legendItem = legend.getLegendItem(category);
		if (legendItem != null)
			legendItem.setLegend(legend);

		newPage.setLegend(legendItem);

		// valueOf only accepts the exact constant name and throws IllegalArgumentException
		// otherwise, so it relies on the text written by saveComponents matching a constant.
		if (alignmentPage != null)
			newPage.setAlignType(AbstractCanvas.AlignmentType.valueOf(alignmentPage));		
		
		// With no code element, the screen keeps the uuid it was given when created.
		if (uuidPage != null)
		{
			newPage.setUuid(uuidPage);
		}
		
		// saveSitemap writes parentCode and folderPosition together. Integer.parseInt throws
		// NumberFormatException when folderPosition is absent.
		if(parentCode != null){
			//Add position in treeView
			utils.addNode(newPage, parentCode, Integer.parseInt(treePosition));
		}
		
		//The root group starts at the origin of the screen
		ItemGroup itemgroup;
		try {
			itemgroup = (ItemGroup) ItemGroupTranslator.getInstance().fromElement(screenElement, newPage, utils.getProject().getProjectState());
		} catch (SiteXmlSchemaException e) {
			throw new MalformedSiteXml(e.getMessage());
		}
		itemgroup.setPosition(0,0);
		newPage.setItemGroup(itemgroup);
		// This runs only after the item group is attached to the screen.
		newPage.notifyItemResize();
		
		return newPage;
	}

	/**
	 * Saves the components of the provided screen as children of the provided
	 * screen element using the defined {@link TranslatorsUtilities}
	 * 
	 * @param screen
	 *            The element that will have as children the elements that
	 *            represent the provided screen
	 * @param currentScreen
	 *            the screen that will be saved
	 * @param utils
	 *            the {@link TranslatorsUtilities} to be used on the
	 *            saving/loading methods
	 * @throws MalformedSiteXml
	 * @throws IOException
	 * 
	 */
	public static void saveComponents(Element screen, Screen currentScreen,
			TranslatorsUtilities utils) throws MalformedSiteXml, IOException
	{
		// The loader finds children by name, so the order of these elements does not affect
		// loading.
		Element pageName = new Element("name");
		pageName.setText(currentScreen.getUserId());
		screen.addContent(pageName);
		
		Element pageCode = new Element("code");
		pageCode.setText(currentScreen.getUuid());
		screen.addContent(pageCode);
		
		Element pageTemplateID = new Element("templateID");
		// The screen must have a template; screens loaded here always get one.
		pageTemplateID.setText(currentScreen.getTemplate2().getUuid());
		screen.addContent(pageTemplateID);
		
		Element screenDate = new Element("date");
		screenDate.setText(currentScreen.getLastDate());
		screen.addContent(screenDate);
		
		Element screenNote = new Element("note");
		// Characters XML cannot hold are removed from the note before it is written.
		screenNote.setText(XMLUtils.removeUnsupportedChars(currentScreen.getNote().getText()));
		screen.addContent(screenNote);
		
		LegendItem legendItem = currentScreen.getLegend();
		// legend-item is always written, and its text is empty when the screen has no legend item
		// or the item has no name.
		String legendItemName = legendItem == null?"":legendItem.getName();
		Element legendElement = new Element("legend-item");
		legendElement.setText( legendItemName == null?"":legendItemName);
		screen.addContent(legendElement);
		
		Element pageAlignment = new Element("pageAlignment");
		pageAlignment.setText(currentScreen.getAlignmentType().toString());
		screen.addContent(pageAlignment);

		// The item group element is appended last, after the screen properties.
		try {
			screen.addContent(ItemGroupTranslator.getInstance().toElement(currentScreen.getItemGroup(), new ArrayList<Exception>(), utils.getProject().getProjectState()));
		} catch (SiteXmlSchemaException e) {
			throw new MalformedSiteXml(e.getMessage());
		}
	}
	
	/**
	 * 
	 * Saves the screens in the path specified
	 * @param toSave the screens to save
	 * @param path where we want to save the screens
	 * @param utils
	 * @return the exceptions produced while saving the events
	 * @throws MalformedSiteXml
	 * @throws IOException
	 */
	public static List<Exception> saveScreens(List<Screen> toSave, String path, TranslatorsUtilities utils) throws MalformedSiteXml, IOException{
		List<Exception> listException = new ArrayList<Exception>();
		
		// Existing files are deleted only when the path contains the workspace path, so screens no
		// longer in toSave are not left behind. mkdir creates only the last folder of the path.
		if(path.contains(EVCProjectManagerModel.getEvcProjectManagerModel().getWorkspace()))
			FileUtils.deepDeleteDirExceptRoot(path);
		if(!new File(path).exists())
			new File(path).mkdir();
			
		for(Screen currentScreen : toSave){
			String fileName = currentScreen.getUuid();
			// The path is joined without a separator, so it must end with one, e.g. "p/screens/" +
			// "abc" + ".xml".
			String filePath = path + fileName+".xml";
			// Event-saving failures are collected and returned instead of stopping the loop over
			// the remaining screens.
			listException.addAll(saveScreen(currentScreen, filePath, utils));
		}
		
		return listException;
	}
	
	/**
	 * 
	 * Saves a screen in the file specified
	 * @param currentScreen the screen to save
	 * @param path the file where we want to save the screen
	 * @param utils
	 * @return the exceptions produced while saving the events
	 * @throws IOException
	 * @throws MalformedSiteXml 
	 */
	public static List<Exception> saveScreen(Screen currentScreen, String path, TranslatorsUtilities utils) throws IOException, MalformedSiteXml{
		List<Exception> listException = new ArrayList<Exception>();
		
		Element screen = new Element("screen");
		
		// The folder data comes first, then the components and events, and the file is written
		// only once the element is complete.
		saveSitemap(screen, currentScreen, utils);
		saveComponents(screen, currentScreen, utils);
		listException.addAll(saveEvents(screen, currentScreen, utils));
		createFile(screen, path);
		
		return listException;
	}
	
	/**
	 * Only screens that sit in a folder get parentCode and folderPosition. The folder must have a
	 * parent folder.
	 */
	private static void saveSitemap(Element screen, Screen currentScreen, TranslatorsUtilities utils){
		FolderManagerModel folderManager = currentScreen.getProject().getFolderManager();
		AbstractFolder folder = folderManager.getFolderModel(currentScreen);
		if(folder != null){
			Element parentCode = new Element("parentCode");
			parentCode.setText(folder.getParentFolder().getUuid());
			screen.addContent(parentCode);
			
			Element position = new Element("folderPosition");
			position.setText(Integer.toString(folder.getPosition()));
			screen.addContent(position);
		}
	}
	
	private static void createFile(Element content, String path) throws IOException
	{
		// The element becomes the document root, so it must not already have a parent.
		Document doc = new Document(content);
		JiMWriter jimwiter = new JiMWriter();
		jimwiter.writeFile(path, doc);
	}
	
	/**
	 * Saves all the events that are contained in the canvas into an {@link Element} which must be passed
	 * as parameter
	 * @param content Where to save the events 
	 * @param toSave The canvas where the events will be retrieved
	 * @param utils
	 * @return the exceptions produced while saving the events
	 * @throws MalformedSiteXml
	 */
	private static List<Exception> saveEvents(Element content, Screen toSave ,TranslatorsUtilities utils) throws MalformedSiteXml
	{
		List<Event> listEvents = EventsUtils.getEventsFromCanvas(toSave, false);
		return EventsManagerModel.saveEvents(content, listEvents, utils);
	}
	
	/**
	 * A null file returns null. A loaded screen is registered under its uuid in utils even when
	 * addToProject is false.
	 */
	public static Screen loadScreen(TranslatorsUtilities utils, boolean addToProject, File toLoad) 
									throws IOException, JDOMException, MalformedSiteXml
	{
		Screen screen = null;
		
		if (toLoad != null)
		{
			
			screen = ScreenLoader.loadScreenXMLFile(toLoad.getPath(), utils);
			if (screen != null)
			{
				if (addToProject)
				{
					utils.getProject().addScreen(screen);
				}
				utils.addElementToCurrentProject(screen.getUuid(), screen);
			}
		}
		return screen;
	}
	
}
