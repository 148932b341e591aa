/*
 * Validates and builds a website item for an HTML entry file. createResult checks the
 * BROWSER_DIRECTORY and BROWSER_ENTRY settings and reports errors keyed by BROWSER_ENTRY. The
 * inherited doExecute calls createInstance, which wraps the directory in a FileFolder of the
 * project's file tree.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.files.FileFolder;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.PropertyBag;
import com.synezo.evc.operations.SharedPropertyBag;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.io.IOException;

/**
 * Operation to store by command pattern the addition of a widget to the model
 */
public class BrowserFileOperation extends WidgetCreateOperation {

    public BrowserFileOperation(ModelElement template) {
        super(template);
    }

    /**
     * Creates an item referencing the selected directory, named after the entry file
     */
    protected WebsiteItem createFileEntry() {

        String directory = settings.getTyped(String.class, ParameterKeyType.BROWSER_DIRECTORY.name());
        String entry = settings.getTyped(String.class, ParameterKeyType.BROWSER_ENTRY.name());

        WebsiteItem file = new WebsiteItem(null);
        EVCProjectModel model = template.getProject();
        try {
            file.setFolder(new FileFolder(new File(directory), model.getFileTree()));
        } catch (IOException e) {
            // If the FileFolder cannot be created, null is returned, and the inherited doExecute
            // then reports FAILURE.
            return null;
        }
        // For example, "/site/index.html" gives "index.html"; with no separator, lastIndexOf is -1
        // and the whole entry is kept.
        file.setName(entry.substring(entry.lastIndexOf(File.separator) + 1));

        return file;
    }

    @Override
    public PropertyBag createResult(SharedPropertyBag settings) {
        PropertyBag result = new PropertyBag();
        String directory = settings.getTyped(String.class, ParameterKeyType.BROWSER_DIRECTORY.name());
        File fileDirectory = new File(directory);
        String entry = settings.getTyped(String.class, ParameterKeyType.BROWSER_ENTRY.name());
        File file = new File(entry);
        // Only a direct child of the directory counts, and an empty result bag means both checks
        // passed.
        boolean isPresent = isFileInDirectory(file, fileDirectory);
        if (!isPresent) {
            result.put(ParameterKeyType.BROWSER_ENTRY.name(), ErrorKeyType.FILE_NOT_IN_DIRECTORY.name());
        } else if (!file.getName().endsWith("html") && !file.getName().endsWith("htm")) {
            result.put(ParameterKeyType.BROWSER_ENTRY.name(), ErrorKeyType.FILE_NOT_HTML.name());
        }
        return result;
    }

    private boolean isFileInDirectory(File file, File directory) {
        // listFiles returns null for a missing, non-directory or unreadable path, so the entry
        // then counts as absent.
        File[] files = directory.listFiles();
        boolean found = false;
        if (files != null) {
            for (File child: files) {
                // File.equals compares path names, so the entry must be written in the same path
                // form as the listed child.
                if (child.equals(file)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    @Override
    protected CanvasComponentModel createInstance() {
        return createFileEntry();
    }

}
