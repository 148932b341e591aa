package com.synezo.evc.persistence.widgets;

import com.synezo.AppPaths;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.model.widgets.WidgetFileModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Reads widget libraries from their folders: info.xml as WidgetLibraryPersistence writes it.
 */
public abstract class LibraryLoader {

    /**
     * Lists the user libraries, one per folder under user_widgets, with the metadata of their
     * info.xml. Their widgets are not read, so each library stays unloaded.
     */
    public static List<CustomWidgetLibrary> loadUserLibraries() throws JDOMException, IOException {
        List<CustomWidgetLibrary> libraries = new ArrayList<CustomWidgetLibrary>();
        String basePath = AppPaths.getBasePath() + LibraryFileConstants.USER_LIBRARIES_PATH;
        File userDir = new File(basePath);
        File[] folders = userDir.listFiles();
        if (folders == null) {
            return libraries;
        }
        for (File folder : folders) {
            if (folder.isDirectory()) {
                CustomWidgetLibrary library = new CustomWidgetLibrary("", new WidgetFileModel(basePath));
                library.setId(folder.getName());
                loadInfo(library, folder.getCanonicalPath());
                libraries.add(library);
            }
        }
        return libraries;
    }

    /**
     * Sets name, description, id and shared flag from the library's info.xml. A folder without
     * info.xml keeps the folder name as id.
     */
    private static void loadInfo(CustomWidgetLibrary library, String path) throws JDOMException, IOException {
        File infoFile = new File(path + File.separator + "info.xml");
        if (!infoFile.exists()) {
            return;
        }
        Document doc = new SAXBuilder().build(infoFile);
        Element info = doc.getRootElement();
        if (info.getChildText("name") != null) {
            library.setName(info.getChildText("name"));
        }
        if (info.getChildText("description") != null) {
            library.setDescription(info.getChildText("description"));
        }
        String uuid = info.getChildText("uuid");
        if (uuid != null && !uuid.isEmpty()) {
            library.setId(uuid);
        }
        library.setShared(Boolean.parseBoolean(info.getChildText("shared")));
    }
}
