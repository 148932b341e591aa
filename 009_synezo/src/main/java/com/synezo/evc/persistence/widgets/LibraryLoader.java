package com.synezo.evc.persistence.widgets;

import com.synezo.AppPaths;
import com.synezo.evc.model.libraries.CustomWidgetLibrary;
import com.synezo.evc.model.libraries.LibraryMetadata;
import com.synezo.evc.model.widgets.LibraryFileConstants;
import com.synezo.evc.model.widgets.WidgetFileModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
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
     * Sets name, description, id, shared flag and a shared library's metadata from its info.xml. A folder without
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
        Element sharedInfo = info.getChild("sharedInfo");
        if (library.isShared() && sharedInfo != null) {
            library.setContent(readSharedInfo(sharedInfo));
        }
    }

    /**
     * The shared library's server metadata, from the sharedInfo element. Absent ids stay null.
     */
    private static LibraryMetadata readSharedInfo(Element sharedInfo) {
        LibraryMetadata content = new LibraryMetadata();
        content.setName(sharedInfo.getChildText("name"));
        content.setOwnerName(sharedInfo.getChildText("ownerName"));
        content.setOwnerId(readLong(sharedInfo, "ownerID"));
        content.setAccountName(sharedInfo.getChildText("accountName"));
        content.setAccountId(readLong(sharedInfo, "accountID"));
        if (sharedInfo.getChildText("revision") != null) {
            content.setRevision(Integer.parseInt(sharedInfo.getChildText("revision")));
        }
        content.setDirty(Boolean.parseBoolean(sharedInfo.getChildText("dirty")));
        Long lastModified = readLong(sharedInfo, "lastModified");
        if (lastModified != null) {
            content.setLastModified(new Date(lastModified));
        }
        return content;
    }

    private static Long readLong(Element parent, String name) {
        String text = parent.getChildText(name);
        return text == null || text.isEmpty() ? null : Long.valueOf(text);
    }
}
