/*
 * Shows a website that is copied as a whole directory under the project's file manager. The site
 * is entered through entryFile, a path relative to that directory. Rendering builds an iframe
 * pointing at the joined index path and serializes it as HTML. The directory is reported as the
 * item's resource. initDir or setDir must come before any path, rendering or API call, since these
 * all read dir.
 */
package com.synezo.evc.model.items;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.files.EVCDirectory;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.AbstractWidgetItem;
import com.synezo.prototyper.api.ui.component.IWebsite;
import com.synezo.util.BrowserUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Website Item
 */
public class WebsiteItem extends AbstractWidgetItem implements IWebsite {

    /**
     * Built with the platform separator, e.g. "external/websites" on a "/" system.
     */
    public static final String WEB_DIRECTORY = "external" + File.separator
            + "websites";

    private EVCDirectory dir = null;
    /**
     * Path of the start page relative to the copied directory.
     */
    private String entryFile = null;

    public WebsiteItem(AbstractItemGroup parent) {
        super(parent);
        createLookNFeel();
        setCommentable(true);
    }

    /**
     * Restores an item without creating a look-and-feel; the caller must set one.
     */
    public WebsiteItem(AbstractItemGroup parent, String uuid) {
        super(parent, uuid);
        setCommentable(true);
    }

    /**
     * @see com.synezo.evc.model.items.abstracts.AbstractItem#getClone(com.synezo.evc.model.actions.AbstractItemGroup)
     */
    @Override
    public AbstractItem getClone(AbstractItemGroup parent) {
        WebsiteItem nItem = new WebsiteItem(parent);
        // The directory handler clone keeps the same system name, so both items use one copy on
        // disk.
        nItem.setDir(dir.getClone());
        nItem.setEntryFile(entryFile);
        nItem.setLookNFeel(getLookNFeel().getClone());
        nItem.setLocked(this.isLocked());
        nItem.setHidden(this.isHidden());
        return nItem;
    }

    /**
     * @see AbstractItem#getLocaleKey()
     */
    @Override
    public String getLocaleKey() {
        return "website";
    }

    @Override
    public boolean canGroup() {
        return true;
    }

    public String getIndexFilePath() {
        // With a directory path "/root/sites/ab12" and entry "index.html", the result is
        // "/root/sites/ab12/index.html".
        return dir.getPath() + File.separator + entryFile;
    }

    public void initDir(File dir) throws IOException {
        // Copies the whole directory under a fresh UUID name; a dot in the directory name carries
        // its suffix over as if it were an extension.
        this.dir = new EVCDirectory(dir, getProject().getFileManager());
    }

    public void setDir(EVCDirectory dir) {
        this.dir = dir;
    }

    public void setEntryFile(String entryFile) {
        this.entryFile = entryFile;
    }

    public EVCDirectory getDir() {
        return dir;
    }

    public String getEntryFile() {
        return entryFile;
    }

    public Element getEmbeddedLink() {
        return BrowserUtils.getEmbeddedIFrame(getIndexFilePath(),
                getWidgetSize());
    }

    /**
     * Serializes the iframe wrapper, and a serialization IOException yields "".
     */
    public String getHtmlString() {
        Document doc = BrowserUtils.getHtmlDocument(getEmbeddedLink(),
                false);
        try {
            return BrowserUtils.getHtmlAsString(doc);
        } catch (IOException e) {
            return "";
        }
    }

    @Override
    public boolean hasResources() {
        // True when the parent reports resources or a directory is set.
        if (!super.hasResources() && dir == null)
            return false;
        return true;
    }

    @Override
    public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
        List<EVCFileHandler<?>> l = super.getResources(includeGenerated);
        if (dir != null)
            l.add(dir);
        return l;
    }

    /**
     * @see com.synezo.evc.model.items.abstracts.AbstractItem#getModelComponentType()
     */
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.WEBSITE;
    }

    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.WEBSITE;
    }

    @Override
    public String getBaseId() {
        return "Website";
    }

    public String getApiValue() {
        // The directory's resolved path, under the manager's root when managed.
        return this.dir.getPath();
    }

    /**
     * Gives the same joined path as getIndexFilePath.
     */
    public String getApiIndexFilePath() {
        return dir.getPath() + File.separator + entryFile;
    }
}
