/*
 * Builds the screen folder tree under a RootFolder from screens/folders/folder.xml inside the
 * project directory. Folder trees of any other model type are left untouched. If the file is
 * absent, each screen gets its own top-level folder in the order the model lists them. Otherwise
 * parseFolder walks the nested "folder" elements recursively, adding plain folders and folders
 * that wrap a screen found by name.
 */
package com.synezo.evc.model.oldTranslators;

import com.synezo.evc.model.actions.folders.FolderModelType;
import com.synezo.evc.model.actions.folders.FolderType;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.siteXmlDef.Igu.model.projects.ProjectItem;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;
import org.jdom2.JDOMException;

public class FolderLoader {

    public static void loadFolders(ProjectState projectState, FolderTree t, RootFolder root) throws JDOMException, IOException {
        if(t.getModelType() == FolderModelType.SCREEN) {

            String relPath = File.separator + "screens" + File.separator + "folders" + File.separator + "folder.xml";
            String path = projectState.getModel().getPath() + relPath;

            Loader loader =  LoaderFactory.getLoaderFactory().getLoader();

            File fil = new File(path);
            // A missing folder.xml is not an error. Each screen becomes a top-level folder in the
            // order getScreens returns them.
            if(!fil.exists()) {
                addCanvasFolders(projectState.getModel(), root);
                return;
            }

            Element domRoot = loader.loadFile(path).getRootElement();

            Vector<Element> vector = new Vector<Element>(domRoot.getChildren("folder"));
            Iterator<Element> iterator = vector.iterator();

            while(iterator.hasNext()) {
                Element e = iterator.next();
                AbstractFolder folder = parseFolder(e, projectState);
                // A null folder is one whose screen could not be found, and it is skipped together
                // with everything nested inside it.
                if(folder != null) {
                    root.addChild(folder);
                }
            }
        }
    }

    private static void addCanvasFolders(EVCProjectModel model, RootFolder root) {
        List<ScreenAction> list = model.getScreens();

        for(ScreenAction screen : list) {
            ModelObjectFolder folder = new ModelObjectFolder(screen);
            root.addChild(folder);
        }
    }

    private static AbstractFolder parseFolder(Element element, ProjectState state) {
        // The type attribute must be present, since equals is called on it and a missing one
        // throws NullPointerException.
        String type = element.getAttributeValue("type");
        String name = element.getChildText("name");

        AbstractFolder folder;

        if(type.equals(FolderType.CANVAS.toString())) {
            ScreenAction action = state.getModel().findScreenByName(name);
            // A canvas folder naming a screen that does not exist returns null before its children
            // are read, so its whole subtree is dropped.
            if(action == null) {
                return null;
            }

            folder = new ModelObjectFolder(action);
        } else {
            folder = new Folder(name);
        }

        List<Element> children = element.getChildren("folder");

        // Nested folders are parsed the same way, depth first. Children that come back null are
        // left out, and their siblings are still added.
        for(Element child : children) {
            AbstractFolder child1 = parseFolder(child, state);

            if(child1 != null) {
                folder.addChild(child1);
            }
        }

        return folder;
    }
}
