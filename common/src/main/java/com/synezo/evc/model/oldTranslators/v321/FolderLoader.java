/*
 * Builds the project's root folder tree from screens/folders/folder.xml under the project path and
 * installs it on the project's folder manager. When that file is absent, one canvas folder is
 * created per screen from getApiScreens; otherwise every folder element is read recursively,
 * canvas-typed ones wrapping the project screen with the same name and the rest becoming named
 * plain folders. Screens must already be loaded into the project, since canvas folders look them
 * up rather than create them.
 */
package com.synezo.evc.model.oldTranslators.v321;

import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.FolderType;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

public class FolderLoader {

	public static void loadFolderXMLFile_450(TranslatorsUtilities utils)
			throws JDOMException, IOException {
		// 1.- We get the folder.xml
		String foldersPath = File.separator + "screens"
				+ File.separator + "folders" + File.separator
				+ "folder" + ".xml";
		String path = utils.getProject().getPath()
				+ foldersPath;
		
		RootFolder rootFolder = new RootFolder(utils.getProject());
		
		Loader loader = LoaderFactory.getLoaderFactory()
				.getLoader();
		
		File f = new File(path);
		// Without the file the tree is flat: one canvas folder per screen directly under the root
		// and no plain folders.
		if(!f.exists()){
			buildNewFolders(utils.getProject(), rootFolder);
		}else{
		
			Document foldersDocument = loader.loadFile(path);
			Element folders = foldersDocument.getRootElement();
			
		
			List<Element> listFolders = new Vector<Element>(folders.getChildren("folder"));
			for(Element folderElement : listFolders){
				AbstractFolder aFolder = readFolder(folderElement, utils);
				rootFolder.addChild(aFolder);
			}
		
		}
		// Set after both branches, so the manager receives the root whether it was read or built.
		utils.getProject().getFolderManager().setRootFolder(rootFolder);
	}
	
	private static void buildNewFolders(EVCProjectModel project, RootFolder rootFolder){
		// The older screens the loaders added (getScreens lists the newer screen tree).
		for(IScreen s : project.getApiScreens()){
			// Each API screen is cast to Screen, so the list is expected to hold only Screen
			// instances.
			CanvasFolder cFolder = new CanvasFolder((Screen) s);
			rootFolder.addChild(cFolder);
		}
	}
	
	private static AbstractFolder readFolder(Element folderElement, TranslatorsUtilities utils){
	
	
		String type = folderElement.getAttributeValue("type");
		String name = folderElement.getChildText("name");
		
		AbstractFolder aFolder;
		
		
		// The type attribute is required here; any value other than the canvas type yields a plain
		// Folder.
		if (type.equals(FolderType.CANVAS.toString())){
			aFolder = new CanvasFolder(utils.getProject().getScreen(name));
		}
		else{
			aFolder = new Folder(name);
		}
		
		List<Element> childElement = folderElement.getChildren("folder");
		// Nested folder elements recurse, so the XML nesting becomes the depth of the folder tree.
		for (Element e : childElement){
			AbstractFolder f = readFolder(e, utils);
			aFolder.addChild(f);
		}
		
		return aFolder;
	}

}
