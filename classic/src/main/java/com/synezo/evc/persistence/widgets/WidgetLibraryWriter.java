/*
 * Saves a user widget library as two XML files under its resources root: widgets.xml, holding its
 * user groups and widgets, and info.xml, holding its identity and sharing data. saveLibrary writes
 * both in that order, and saveInfo rewrites only info.xml. writeWidgetsFile first clears the
 * static imagePaths list, then fills it while buildGroupElement and buildWidgetElement serialize
 * each user widget. deleteUnusedFiles then removes files under the root that neither those paths
 * nor the translator's used-file list name, and only after that is widgets.xml written. Because
 * imagePaths is a single static list, each write starts from it empty, and what it holds reflects
 * only the most recent library written.
 */
package com.synezo.evc.persistence.widgets;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.IItemGroupAdapter;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventsManagerModel;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.IItemTranslator;
import com.synezo.evc.model.widgets.UserWidgetLibrary;
import com.synezo.evc.model.widgets.UserWidgetTool;
import com.synezo.evc.model.widgets.WidgetLibrary;
import com.synezo.evc.model.widgets.WidgetTool;
import com.synezo.evc.model.widgets.WidgetToolGroup;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public abstract class WidgetLibraryWriter extends WidgetLibraryLoader {
	
	/**
	 * Full paths of image files to keep during cleanup; cleared and refilled by each
	 * writeWidgetsFile call.
	 */
	protected static List<String> imagePaths = new ArrayList<String>();
	
	public static void saveLibrary(UserWidgetLibrary lib) throws JDOMException, IOException, MalformedSiteXml{
		// Both files sit directly in the resources root, for example root/widgets.xml and
		// root/info.xml.
		String widgetFile = lib.getFileManager().getResourcesRootPath() + File.separator + "widgets.xml";
		writeWidgetsFile(widgetFile, lib);
		String infoFile = lib.getFileManager().getResourcesRootPath() + File.separator + "info.xml";
		writeInfoFile(infoFile, lib);
	}
	
	public static void writeWidgetsFile(String fileName, UserWidgetLibrary lib) throws JDOMException, IOException, MalformedSiteXml {
		// When the library is shared, this sets the shared flag on its sharedInfo before saving,
		// and buildSharedInfo writes that flag into the "dirty" element.
		if(lib.isShared() && lib.getSharedInfo() != null && !lib.getSharedInfo().isShared()) {
			lib.getSharedInfo().setShared(true);
		}
		//Mirar si existe la carpeta aplications. En caso de no ser as√≠ crearla.
		File applicationsFile = new File(lib.getFileManager().getResourcesRootPath());
		if(!applicationsFile.exists()){
			// mkdir creates only the last directory, so the parent of the resources root must
			// already exist.
			applicationsFile.mkdir();
		}
		
		File imagesDir = new File(lib.getFileManager().getResourcesRootPath() + File.separator + "images");
		if(!imagesDir.exists()){
			imagesDir.mkdir();
		}
		
		// create xml project
		Element widgetsEl = new Element("widgets");
		//Add evc version
		Element versionEl = new Element("version");
		// The version text comes from the project currently open in the project manager, not from
		// the library.
		versionEl.setText(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getVersion().toString());
		widgetsEl.addContent(versionEl);
		
		TranslatorsUtilities translatorUtils = new TranslatorsUtilities();
		translatorUtils.setFileManager(lib.getFileManager());
		
		// Image files in use, kept when unused files are deleted.
		imagePaths.clear();
		// Box.gif is always added, so cleanup never removes it even when no widget uses it.
		imagePaths.add(lib.getFileManager().getResourcesRootPath() + File.separator + "images" + File.separator + "Box.gif");
		WidgetToolGroup defGroup = lib.getDefaultGroup();
		// The default group is written first, and only when it carries the user key.
		if (defGroup.getKey().equals(WidgetLibrary.USER_KEY))
		{   	
			widgetsEl.addContent(buildGroupElement(defGroup, lib, translatorUtils, true)); 
		}
		// The remaining user-keyed groups follow in the order getGroups returns them.
		Iterator<WidgetToolGroup> it = ((WidgetLibrary) lib).getGroups().iterator();
		while (it.hasNext()) 
		{
			WidgetToolGroup group = it.next();
			if (group.getKey().equals(WidgetLibrary.USER_KEY))
			{   	
				widgetsEl.addContent(buildGroupElement(group, lib, translatorUtils, false)); 
			}
		}
		
		// This must come after the groups are built, because imagePaths is filled only while
		// widgets are serialized; running it earlier would delete this library's icons.
		deleteUnusedFiles(lib, translatorUtils);
		
		        // The XML is written only after cleanup, so files deleted above never include
		        // widgets.xml under its final content.
		        Document widgetsDoc = new Document(widgetsEl);
		// write file
		JiMWriter writer = new JiMWriter();
		writer.writeFile(fileName, widgetsDoc);
	}
	
	public static void writeInfoFile(String fileName, UserWidgetLibrary lib) throws JDOMException, IOException, MalformedSiteXml {
		//Mirar si existe la carpeta aplications. En caso de no ser as√≠ crearla.
		File applicationsFile = new File(lib.getFileManager().getResourcesRootPath());
		if(!applicationsFile.exists()){
			applicationsFile.mkdir();
		}
		
		File imagesDir = new File(lib.getFileManager().getResourcesRootPath() + File.separator + "images");
		if(!imagesDir.exists()){
			imagesDir.mkdir();
		}
		
		// create xml
		Element infoEl = new Element("info");
		Element nameEl = new Element("name");
		Element descEl = new Element("description");
		Element uuidEl = new Element("uuid");
		Element typeEl = new Element("type");
		Element sharedEl = new Element("shared");
		
		nameEl.setText(lib.getName());
		descEl.setText(lib.getDescription());
		uuidEl.setText(lib.getId());
		typeEl.setText(lib.getType().toString());
		sharedEl.setText(Boolean.toString(lib.isShared()));
		
		infoEl.addContent(nameEl);
		infoEl.addContent(descEl);
		infoEl.addContent(uuidEl);
		infoEl.addContent(typeEl);
		infoEl.addContent(sharedEl);
		infoEl.addContent(buildSharedInfo(lib));
		
		Document infoDoc = new Document(infoEl);
		// write file
		JiMWriter writer = new JiMWriter();
		writer.writeFile(fileName, infoDoc);
		
	}
	
	public static void saveInfo(UserWidgetLibrary lib) throws JDOMException, IOException, MalformedSiteXml {
		String infoFile = lib.getFileManager().getResourcesRootPath() + File.separator + "info.xml";
		writeInfoFile(infoFile, lib);
	}
	
	/**
	 * Always returns a "sharedInfo" element, left empty when the library is not shared or has no
	 * sharedInfo. Text fields are written whatever their value, while the three numeric ids are
	 * added only when present.
	 */
	private static Element buildSharedInfo(UserWidgetLibrary lib) {
		Element sharedInfoEl = new Element("sharedInfo");
	
		if(lib.isShared() && lib.getSharedInfo() != null){
			Element versionEl = new Element("version");
			versionEl.setText(lib.getSharedInfo().getVersion().toString());
			sharedInfoEl.addContent(versionEl);
			
			Element nameEl = new Element("name");
			// The library name is escaped with XMLUtils.escapeXml before it is set here.
			nameEl.setText(XMLUtils.escapeXml(lib.getName()));
			sharedInfoEl.addContent(nameEl);
			
			Element ownerNameEl = new Element("ownerName");
			ownerNameEl.setText(lib.getSharedInfo().getName());
			sharedInfoEl.addContent(ownerNameEl);
			
			
			
			Element ownerIdEl = new Element("ownerID");
			String ownerId = "";
			// Library, owner and project ids are Long objects, so a null id leaves out its element
			// rather than failing in Long.toString.
			if(lib.getSharedInfo().getLibraryId() != null) {
				ownerIdEl.setText(Long.toString(lib.getSharedInfo().getLibraryId()));
				sharedInfoEl.addContent(ownerIdEl);
			}
			
			Element accountNameEl = new Element("accountName");
			accountNameEl.setText(lib.getSharedInfo().getPath());
			sharedInfoEl.addContent(accountNameEl);
			
			Element accountIdEl = new Element("accountID");
			String accountId = "";
			if(lib.getSharedInfo().getOwnerId() != null) {
				accountIdEl.setText(Long.toString(lib.getSharedInfo().getOwnerId()));
				sharedInfoEl.addContent(accountIdEl);
			}
			
			Element usernoteIdEl = new Element("usernoteID");
			String usernoteId = "";
			if(lib.getSharedInfo().getProjectId() != null) {
				usernoteIdEl.setText(Long.toString(lib.getSharedInfo().getProjectId()));
				sharedInfoEl.addContent(usernoteIdEl);
			}
			
			Element revisionEl = new Element("revision");
			revisionEl.setText(Integer.toString(lib.getSharedInfo().getRevision()));
			sharedInfoEl.addContent(revisionEl);
			
			Element dirtyEl = new Element("dirty");
			dirtyEl.setText(Boolean.toString(lib.getSharedInfo().isShared()));
			sharedInfoEl.addContent(dirtyEl);
		}
		
		return sharedInfoEl;
	}
	
	/**
	 * Only UserWidgetTool entries are written; a group with none still produces a "widgetGroup"
	 * holding just its name.
	 */
	private static Element buildGroupElement(WidgetToolGroup group, UserWidgetLibrary lib, TranslatorsUtilities translatorUtils, boolean isDefault) throws MalformedSiteXml {
		Element widgetsGroupEl = new Element("widgetGroup");
		Element nameEl = new Element("name");
		nameEl.setText(group.getName());
		widgetsGroupEl.addContent(nameEl);
				
		List<WidgetTool> tools = group.getTools();
		Iterator<WidgetTool> it = tools.iterator();
		while(it.hasNext()) {
			WidgetTool widgetTool = it.next();
			if (widgetTool instanceof UserWidgetTool) {
				Element widgetEl = buildWidgetElement((UserWidgetTool)widgetTool, lib, translatorUtils);
				widgetsGroupEl.addContent(widgetEl);
			}
		}
		
		return widgetsGroupEl;
	}
	
	private static Element buildWidgetElement(UserWidgetTool tool, UserWidgetLibrary lib, TranslatorsUtilities translatorUtils) throws MalformedSiteXml {
		Element widgetEl = new Element("widget");
		
		Element titleEl = new Element("title");
		
		String title = tool.getStoredName();
		
		titleEl.setText(title);
		widgetEl.addContent(titleEl);
		
		Element iconEl = new Element("icon");
		iconEl.setText(tool.getImageName());
		widgetEl.addContent(iconEl);
		imagePaths.add(lib.getFileManager().getResourcesRootPath() + File.separator + "images" + File.separator + tool.getImageName() );
		// A second path is derived for the @2x image variant and kept as well.
		imagePaths.add(isContainerWidgetName(lib.getFileManager().getResourcesRootPath() + File.separator + "images" + File.separator + tool.getImageName()));
		
		Element descEl = new Element("description");
		descEl.setText(tool.getLabel());
		widgetEl.addContent(descEl);
		
		Element iItemEl = new Element("iitem");
		widgetEl.addContent(iItemEl);
		// The item is cast to ActionComponent, so an item of any other type throws
		// ClassCastException here.
		iItemEl.addContent(IItemTranslator.getInstance().getElementObject((ActionComponent) tool.getItem(), translatorUtils));
		
		Element eventsEl = new Element("events");
		widgetEl.addContent(eventsEl);
		
		// The item's own events are written first.
		if (tool.getItem() instanceof AbstractCommentableModel){
			AbstractCommentableModel model = (AbstractCommentableModel) tool.getItem();
			if(model.getEventFirer() != null){
				for (Iterator iterator = model.getEventFirer().getEvents().iterator(); iterator.hasNext();)
				{
					Event event = (Event) iterator.next();
					EventsManagerModel.saveEvent(eventsEl, event, translatorUtils);
				}
			}
		}
		
		// For a group adapter, the events of each graphical look are added after the item's own,
		// all into the same "events" element.
		if (tool.getItem() instanceof IItemGroupAdapter) {
			IItemGroupAdapter adapter = (IItemGroupAdapter) tool.getItem();
			Iterator it = adapter.getGraphicalLookList().iterator();
			while (it.hasNext()) {
				GraphicalLook gl = (GraphicalLook) it.next();
				if(gl instanceof AbstractCommentableModel){
					AbstractCommentableModel acm = (AbstractCommentableModel) gl;
					if(acm.getEventFirer() != null){
						for (Iterator iterator = acm.getEventFirer().getEvents().iterator(); iterator.hasNext();) {
							Event event = (Event) iterator.next();
							EventsManagerModel.saveEvent(eventsEl, event, translatorUtils);
						}
					}
				}
			}
			
		}
		
		return widgetEl;
	}
	
	private static String isContainerWidgetName(String path) {

		String retina = "";
		if (path.lastIndexOf(".") > 0) {
			String name = path.substring(0, path.lastIndexOf("."));
			String extension = path.substring(path.lastIndexOf("."));
			retina = name + "@2x" + extension;
		}

		return retina;

	}
	
	private static void deleteUnusedFiles(UserWidgetLibrary lib, TranslatorsUtilities translatorUtils) {
		try {
			List<String> usedFiles = translatorUtils.getNameUsedFiles();
			// The list returned by the translator is extended in place with the image paths, and
			// the folders named below are passed as folders to ignore.
			usedFiles.addAll(imagePaths);
			List<String> ignoreFolders = new ArrayList<String>();
			ignoreFolders.add("images");
			ignoreFolders.add(BrowserItem.DOCUMENTS_FOLDER);
			ignoreFolders.add(EVCAttachmentFile.ATTACHMENT_FOLDER);
			ignoreFolders.add(WebsiteItem.WEBSITES_FOLDER);
			FileUtils.deleteNotUsedFiles(lib.getFileManager().getResourcesRootPath(), ignoreFolders, usedFiles);
			
		} catch (Exception e) {
			// cleanup failures are ignored
		}
	}
}
