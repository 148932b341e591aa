/*
 * Reads and writes the user-defined widget palette as an XML document made of a version element
 * and widgetGroup elements, each holding widget elements with a title, an icon name, a translated
 * iitem and its events. Loading checks the stored version and either hands the whole document to
 * the older loader or rebuilds a UserWidgetManager group by group. Saving walks the manager's user
 * groups and tools back into the same element layout. Both directions share one static translators
 * context, and saving also collects kept icon paths in a static list, so the resource cleanup at
 * the end of a save only sees files referenced by that save.
 */
package com.synezo.evc.persistence.widgets;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import org.osgi.framework.Version;
import com.synezo.evc.model.site.translator.IItemTranslator;
import com.synezo.evc.model.widgets.UserWidgetManager;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.UserWidgetToolGroup;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.evc.persistence.oldTranslators.v321.UserWidgetLoader;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class UserWidgetPersistence {

	/** The translators' context shared by the loads and saves of the user widgets file. */
	private static final TranslatorsUtilities TRANSLATORS_UTILITIES = new TranslatorsUtilities();

	/**
	 * A root without a version child yields Version.emptyVersion (0.0.0), which loadFromFile
	 * treats as older than 3.5.0; version text the OSGi Version parser rejects ends in its
	 * IllegalArgumentException.
	 */
	private static Version readVersion(Element rootElement) throws JDOMException, IOException {
		Element versionElement = rootElement.getChild("version");
		if (versionElement != null) {
			return new Version(versionElement.getText());
		}
		else {
			return Version.emptyVersion;
		}
	}

	/**
	 * Loads the user widgets from the user dir.
	 * 
	 * @throws MalformedSiteXml
	 * @throws IOException
	 * @throws JDOMException
	 */
	public static UserWidgetManager loadFromUserDir(String pathResources)
			throws JDOMException, IOException, MalformedSiteXml {
		String userdir = EVCPlugin.getUserDirPath();
		// The path is a plain concatenation of the user dir and the widgets path constant, so any
		// separator between them must come from one of the two strings.
		String widgetsPath = userdir + GefResources.WIDGETS_XML_PATH;

		return loadFromFile(widgetsPath, pathResources);
	}

	public static UserWidgetManager loadFromFile(String widgetsPath, String pathResources)
			throws JDOMException, IOException, MalformedSiteXml {

		// Clears element state left in the shared context by an earlier load, since the same
		// static instance serves every call.
		TRANSLATORS_UTILITIES.clearProjectElements();
		UserWidgetManager ret;

		Document widgetsDoc = LoaderFactory.getLoaderFactory().getLoader().loadFile(widgetsPath);
		Element rootElement = widgetsDoc.getRootElement();
		Version xmlVersion = readVersion(rootElement);

		// Example: a file whose version reads 3.4.2, or that has no version element at all, goes
		// to the older loader; 3.5.0 and later are parsed here.
		if (xmlVersion.compareTo(new Version(3, 5, 0)) < 0) {
			// the file is from old versions.
			ret = UserWidgetLoader.loadUserWidgetManager(widgetsDoc, pathResources);
		}
		else {

			ret = new UserWidgetManager(pathResources);
			// The context is given the manager's file manager and the file's version before any
			// group is read, since readWidgetTool translates items and events through this same
			// context.
			TRANSLATORS_UTILITIES.setFileManager(ret.getFileManager());
			TRANSLATORS_UTILITIES.setMadeWithVersion(xmlVersion);

			List<WidgetToolGroup> groups = new ArrayList<WidgetToolGroup>();
			List<Element> grooupElements = rootElement.getChildren("widgetGroup");
			for (Element it : grooupElements) {
				WidgetToolGroup group = readWidgetToolGroup(it, ret);
				if (group != null) {
					groups.add(group);
				}
			}
			ret.setGroups(groups);
		}

		return ret;
	}

	protected static WidgetToolGroup readWidgetToolGroup(Element groupElement, UserWidgetManager manager)
			throws MalformedSiteXml, IOException {
		String name = groupElement.getChildText("name");

		// Every user group is built with two columns, horizontal and under WidgetLibrary.USER_KEY,
		// whatever the file says; only the name comes from the XML, and a missing name child gives
		// null. The method always returns a group, never null.
		UserWidgetToolGroup group = new UserWidgetToolGroup(name, 2, false,
				manager, WidgetLibrary.USER_KEY);

		List<WidgetTool> tools = new ArrayList<WidgetTool>();
		List<Element> grooupElements = groupElement.getChildren("widget");
		for (Element it : grooupElements) {
			WidgetTool tool = readWidgetTool(it, group);
			tools.add(tool);
		}
		group.setTools(tools);

		return group;
	}

	protected static WidgetTool readWidgetTool(Element toolElement, WidgetToolGroup group)
			throws MalformedSiteXml, IOException {
		UserWidgetTool tool = new UserWidgetTool("user", group);
		String title = toolElement.getChildText("title");
		String iconName = toolElement.getChildText("icon");

		Element iItemElem = toolElement.getChild("iitem");
		IItemTranslator translator = IItemTranslator.getInstance();
		// Only the first object the translator loads from the iitem element becomes the tool's
		// item; an empty result list makes get(0) throw IndexOutOfBoundsException.
		IItem iitem = (IItem) translator.loadObjectList(iItemElem, null, TRANSLATORS_UTILITIES).get(0);
		Element eventsElem = toolElement.getChild("events");
		Hashtable<String, AbstractModel> models = new Hashtable<String, AbstractModel>();
		models.put(iitem.getUuid(), (AbstractModel) iitem);

		IItemGroupAdapter iitemAdapter = null;
		Collection<IItem> gls = null;
		if (iitem instanceof IItemGroupAdapter) {
			iitemAdapter = (IItemGroupAdapter) iitem;
			gls = iitemAdapter.getIItemList();
			for (IItem it : gls) {
				models.put(it.getUuid(), (AbstractModel) it);
			}
		}
		// Every child of the events element is read through the shared context as one flat list,
		// matching how toWidgetToolElement writes the item's events and its graphical looks'
		// events into a single element.
		List<Element> eventsElems = eventsElem.getChildren();
		for (Element it : eventsElems) {
			try {
				EventsManagerModel.readEvent(it, TRANSLATORS_UTILITIES);
			}
			catch (MalformedSiteXml e) {
				// A malformed event is rethrown unchecked, so it escapes the declared
				// MalformedSiteXml and aborts the whole load.
				throw new RuntimeException(e);
			}
		}

		tool.setImageName(iconName);
		tool.setLabel(title);
		// This item is what toWidgetToolElement later writes back through getItem().
		tool.setItem(iitem);
		return tool;
	}

	/**
	 * Saves the user widgets to the user dir.
	 * 
	 * @param manager
	 * @throws IOException
	 * @throws JDOMException
	 * @throws MalformedSiteXml
	 */
	public static void saveToUserDir(UserWidgetManager manager) throws JDOMException, IOException, MalformedSiteXml {
		String userdir = EVCPlugin.getUserDirPath();
		String widgetsPath = userdir + GefResources.WIDGETS_XML_PATH;

		saveToFile(widgetsPath, manager);

	}

	/**
	 * Absolute paths of icons referenced by the current save; cleared and refilled by each
	 * saveToFile before deleteUnusedResources reads it.
	 */
	private static List<String> usedImagePaths = new ArrayList<String>();

	public static void saveToFile(String widgetsPath, UserWidgetManager manager)
			throws JDOMException, IOException, MalformedSiteXml {

		final Element rootWidgets = new Element("widgets");

		Element version = new Element("version");
		// The written version is the current project's version, so a current project must be open;
		// loadFromFile later compares this value with 3.5.0 to choose a loader.
		final String actualVersion = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getVersion()
				.toString();
		version.setText(actualVersion);
		rootWidgets.addContent(version);

		// Resets the record of resource files marked as used, which the item translations below
		// refill for deleteUnusedResources.
		TRANSLATORS_UTILITIES.clearUsedFiles();

		usedImagePaths.clear();
		// Box.gif under the images folder is always kept, even when no tool names it as its icon.
		usedImagePaths.add(manager.getFileManager().getResourcesRootPath() + File.separator + "images" + File.separator
				+ "Box.gif");

		List<WidgetToolGroup> groups = manager.getGroups();
		for (WidgetToolGroup it : groups) {
			// Only groups under WidgetLibrary.USER_KEY are written; other groups in the manager
			// are left out of the file.
			if (it.getKey().equals(WidgetLibrary.USER_KEY)) {
				final Element groupElement = toWidgetGroupElement(it, manager);
				rootWidgets.addContent(groupElement);
			}
		}

		// Cleanup follows serialization of every group, since only then do usedImagePaths and the
		// translator's used-file list hold all references of this save.
		deleteUnusedResources(manager);

		Document doc = new Document(rootWidgets);
		JiMWriter writer = new JiMWriter();
		writer.writeFile(widgetsPath, doc);
	}

	private static Element toWidgetGroupElement(WidgetToolGroup group, UserWidgetManager manager)
			throws MalformedSiteXml {
		final Element groupElement = new Element("widgetGroup");

		Element name = new Element("name");
		name.setText(group.getName());
		groupElement.addContent(name);

		List<WidgetTool> tools = group.getTools();
		for (WidgetTool it : tools) {
			// Tools that are not UserWidgetTool instances are skipped and never reach the file.
			if (it instanceof UserWidgetTool) {
				UserWidgetTool userTool = (UserWidgetTool) it;
				Element toolElement = toWidgetToolElement(userTool, manager);
				groupElement.addContent(toolElement);
			}
		}

		return groupElement;
	}

	private static Element toWidgetToolElement(UserWidgetTool tool, UserWidgetManager manager)
			throws MalformedSiteXml {
		final Element toolElement = new Element("widget");

		Element title = new Element("title");
		title.setText(tool.getLabel());
		toolElement.addContent(title);

		Element icon = new Element("icon");
		icon.setText(tool.getImageName());
		toolElement.addContent(icon);

		// Example: with resources root R and icon name star.png, the path R, separator, images,
		// separator, star.png is recorded as used so the cleanup keeps it.
		String iconPath = manager.getFileManager().getResourcesRootPath() + File.separator + "images" + File.separator
				+ tool.getImageName();
		usedImagePaths.add(iconPath);

		Element iItemElem = new Element("iitem");
		toolElement.addContent(iItemElem);

		IItemTranslator translator = IItemTranslator.getInstance();
		// The item is cast to ActionComponent for the translator, and translating it through the
		// shared context is what records its resource files as used.
		Element iitemElement = translator.getElementObject((ActionComponent) tool.getItem(), TRANSLATORS_UTILITIES);
		iItemElem.addContent(iitemElement);

		// set the events to the users widgets
		Element eventsElem = new Element("events");
		toolElement.addContent(eventsElem);

		// set events of the AbstractCommentable.

		if ((tool.getItem() instanceof AbstractCommentableModel)
						&& ((AbstractCommentableModel) tool.getItem()).getEventFirer() != null) {
			List<Event> events = ((AbstractCommentableModel) tool.getItem()).getEventFirer().getEvents();
			for (Event event : events) {
				EventsManagerModel.saveEvent(eventsElem, event, TRANSLATORS_UTILITIES);
			}
		}

		// set events of the GraphicalLook
		if (tool.getItem() instanceof IItemGroupAdapter) {
			IItemGroupAdapter iGroup = (IItemGroupAdapter) tool.getItem();
			// Events of every graphical look in a group item go into the same events element as
			// the item's own, so the file keeps no record of which child each event belongs to.
			Collection<GraphicalLook> children = iGroup.getGraphicalLookList();
			for (GraphicalLook it : children) {
				if ((it instanceof AbstractCommentableModel) && ((AbstractCommentableModel) it).getEventFirer() != null) {
					List<Event> events = ((AbstractCommentableModel) it).getEventFirer().getEvents();
					for (Event event : events) {
						EventsManagerModel.saveEvent(eventsElem, event, TRANSLATORS_UTILITIES);
					}
				}
			}

			return toolElement;
		}

		return toolElement;
	}

	private static void deleteUnusedResources(UserWidgetManager manager) {
		try {
			// The translator's used-file names plus the collected icon paths form the keep list
			// for the images, documents, attachment and websites folders under the resources root.
			List<String> usedFiles = TRANSLATORS_UTILITIES.getNameUsedFiles();
			usedFiles.addAll(usedImagePaths);
			List<String> directoryList = new ArrayList<String>();
			directoryList.add("images");
			directoryList.add(BrowserItem.DOCUMENTS_FOLDER);
			directoryList.add(EVCAttachmentFile.ATTACHMENT_FOLDER);
			directoryList.add(WebsiteItem.WEBSITES_FOLDER);

			// Files in those folders missing from the keep list are removed; any exception during
			// cleanup is ignored, so the save still goes on to write the XML.
			FileUtils.deleteNotUsedFiles(manager.getFileManager().getResourcesRootPath(), directoryList, usedFiles);
		}
		catch (Exception e) {
		}
	}
}
