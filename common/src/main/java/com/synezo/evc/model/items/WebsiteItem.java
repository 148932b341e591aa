/*
 * Represents a folder of web files shown in an iframe that points at an index file inside the
 * folder. loadFolder wraps a chosen directory as the project's FileFolder, and the index name is
 * joined to the folder's full path to build the iframe source. getFiles and isDirty report the
 * folder for storage, and clones get their own copy of the folder.
 */
package com.synezo.evc.model.items;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.files.FileFolder;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.prototyper.api.ui.component.IWebsite;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.MediaEmbedHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class WebsiteItem extends BoundedItem implements IWebsite {

    /**
     * On Unix this is "external/websites".
     */
    public static final String WEBSITES_FOLDER = "external" + File.separator + "websites";
    private FileFolder folder = null;
    private String indexFile = null;

    public WebsiteItem(ComponentContainer parent) {
        super(parent);
        applyDefaultName();
        setExternalContent(true);
    }

    public WebsiteItem(ComponentContainer parent, String name) {
        super(parent, name);
        setExternalContent(true);
    }

    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        // The constructor that takes no name applies the default name. The folder is copied with
        // copy2, and the immutable index name is shared.
        WebsiteItem item = new WebsiteItem(parent);
        copyTo(item);
        item.setFolder(folder != null ? folder.copy2() : null);
        item.setIndexFile(indexFile);
        return item;
    }

    @Override
    public String getMessageKey() {
        return "website";
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    public String getIndexPath() {
        // folder must be set. For example, the folder path "/p/site" and the index file
        // "index.html" give "/p/site/index.html" on Unix.
        return folder.getFullPath() + File.separator + indexFile;
    }

    public void loadFolder(File folder) throws IOException {
        this.folder = new FileFolder(folder, getProject().getDefaultName());
        // The stored folder takes the source directory's own name, so the paths built from it
        // follow that name.
        this.folder.setName(folder.getName());
    }

    public void setFolder(FileFolder f) {
        this.folder = f;
    }

    public void setIndexFile(String s) {
        this.indexFile = s;
    }

    public FileFolder getFolder() {
        return folder;
    }

    public String getIndexFile() {
        return indexFile;
    }

    public Element toElement() {
        return MediaEmbedHelper.iframeElement(getIndexPath(), getBounds());
    }

    public String toXmlString() {
        Document document = MediaEmbedHelper.wrapInHtmlDocument(toElement(), false);
        try {
            // A failure to pretty-print yields an empty string instead of an exception.
            return MediaEmbedHelper.toPrettyString(document);
        } catch (IOException ex) {
            return "";
        }
    }

    @Override
    public boolean isDirty() {
        // Any item that has a folder is reported as dirty.
        return (super.isDirty() || folder != null);
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean recursive) {
        List<StoredFile<?>> files = super.getFiles(recursive);
        if (folder != null) {
            files.add(folder);
        }
        return files;
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.WEBSITE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.WEBSITE;
    }

    @Override
    public String getDefaultName() {
        return "HTML_folder";
    }

    public String getApiValue() {
        return folder.getFullPath();
    }

    public String getApiIndexFilePath() {
        // This builds the same path as getIndexPath and needs a folder in the same way.
        return folder.getFullPath() + File.separator + indexFile;
    }

    @Override
    public Boolean isApiOnTop() {
        return false;
    }

    @Override
    public ActionComponent copy(ComponentContainer parent) {
        return cloneForParent(parent);
    }

}
