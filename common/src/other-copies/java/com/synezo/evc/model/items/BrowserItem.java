/*
 * Widget whose content is a URL, a document file or raw HTML, selected by contentType. Only the
 * field that matches contentType is read by getContent, getHtmlString, getApiValue and the
 * resource methods. Setting new content switches the type but does not clear the other fields. A
 * FILE given as a path is copied into the project's file manager as an EVCDocument. That document
 * is then reported as a resource. When rendered, it and a URL are wrapped in embed markup, while
 * HTML is returned as written.
 */
package com.synezo.evc.model.items;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.files.EVCFileHandler;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.AbstractWidgetItem;
import com.synezo.prototyper.api.ui.component.IDocument;
import com.synezo.prototyper.api.ui.component.IHtml;
import com.synezo.prototyper.api.ui.component.IUrl;
import com.synezo.util.BrowserUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Browser widget showing a URL, a document or raw HTML
 */
public class BrowserItem extends AbstractWidgetItem implements IUrl, IHtml, IDocument {

    public static final String EXTERNAL_DIRECTORY = "external";
    /**
     * Built with the platform separator, e.g. "external/documents" on a "/" system.
     */
    public static final String DOCUMENT_DIRECTORY = EXTERNAL_DIRECTORY + File.separator + "documents";

    /**
     * Picks the live content field; the other two may still hold values from earlier content.
     */
    private Type contentType;
    private String url = null;
    private String html = null;
    private EVCDocument file = null;

    /**
     * For FILE, content is a path and the file is copied under the project's file manager, so
     * getProject() must already be non-null; the copy can throw IOException.
     */
    public void initContent(Type type, String content) throws IOException {
        contentType = type;
        switch (type) {
            case URL:
                url = content;
                break;
            case FILE:
                file = new EVCDocument(new File(content), getProject().getFileManager());
                break;
            case HTML:
                html = content;
                break;

            default:
                // we won't initialize any content.
        }
    }

    public BrowserItem(AbstractItemGroup parent, Type type, String content) throws IOException {
        super(parent);
        setCommentable(true);
        createLookNFeel();
        initContent(type, content);
    }

    /**
     * Restores an item from stored content without copying anything or creating a look-and-feel.
     * The object must match the type, or the cast throws ClassCastException.
     */
    public BrowserItem(AbstractItemGroup parent, String uuid, Type contentType, Object content) {
        super(parent, uuid);
        this.contentType = contentType;
        setCommentable(true);
        switch (contentType) {
            case URL:
                url = (String) content;
                break;
            case FILE:
                file = (EVCDocument) content;
                break;
            case HTML:
                html = (String) content;
                break;
            default:
                // we won't initialize any content.
        }
    }

    public Object getContent() {
        // contentType must be set, because a switch on a null enum throws NullPointerException.
        switch (contentType) {
            case URL:
                return url;
            case FILE:
                return file;
            case HTML:
                return html;
            default:
                return null;
        }
    }

    /**
     * Content must be a String for URL and HTML and an EVCDocument for FILE; fields for the other
     * types are left as they were.
     */
    public void setContent(Type type, Object content) {
        this.contentType = type;
        switch (type) {
            case URL:
                url = (String) content;
                break;
            case FILE:
                file = (EVCDocument) content;
                break;
            case HTML:
                html = (String) content;
                break;
            default:
                // we won't initialize any content.
        }
    }

    /**
     * @see com.synezo.evc.model.items.abstracts.AbstractItem#getClone(com.synezo.evc.model.actions.AbstractItemGroup)
     */
    @Override
    public AbstractItem getClone(AbstractItemGroup parent) {
        Object content;
        // A document is cloned through its handler, which keeps the same file on disk. URL and
        // HTML strings are immutable, so they are shared.
        if (contentType == Type.FILE)
            content = file.getClone();
        else
            content = getContent();

        // The clone gets a new random id and no look-and-feel from this constructor, so one is
        // copied over next.
        BrowserItem clone = new BrowserItem(parent, UUID.randomUUID().toString(), contentType, content);
        clone.setLookNFeel(this.getLookNFeel().getClone());
        clone.setLocked(this.isLocked());
        clone.setHidden(this.isHidden());
        return clone;
    }

    /**
     * @see AbstractItem#getLocaleKey()
     */
    @Override
    public String getLocaleKey() {
        return "browser";
    }

    public enum Type {
        /**
         * Each constant's toString gives its lower-case token, e.g. FILE prints "file".
         */
        URL("url"),
        FILE("file"),
        HTML("html");

        private String xml;

        Type(String xml) {
            this.xml = xml;
        }

        public String toString() {
            return xml;
        }


    }

    public Type getContentType() {
        return contentType;
    }

    public String getUrl() {

        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHtml() {

        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public EVCDocument getDocumentFile() {
        return file;
    }

    public String getDocumentPath() {
        return file.getPath();
    }

    @Override
    public boolean canGroup() {
        return true;
    }

    @Override
    public boolean hasResources() {
        // True when the parent reports resources or when the content is a document file.
        if (!super.hasResources() && getContentType() != BrowserItem.Type.FILE)
            return false;
        return true;
    }

    @Override
    public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
        // The document is appended to the list the parent returns.
        List<EVCFileHandler<?>> l = super.getResources(includeGenerated);
        if (getContentType() == BrowserItem.Type.FILE)
            l.add(file);
        return l;
    }

    /**
     * Returns the url with 'http://' prefix added if it has no scheme
     */
    private String getFullUrl() {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            return "http://" + url;
        return url;
    }

    public Element getEmbeddedLink() {
        return BrowserUtils.getEmbedded(getFullUrl(), getWidgetSize());
    }

    public Element getEmbeddedFile() {
        // Embeds the document by its resolved path, which lies under the manager's root when the
        // document is managed.
        return BrowserUtils.getEmbedded(file.getPath(), getWidgetSize());
    }

    /**
     * HTML is returned as stored. A URL or file is wrapped in an embed element, then serialized as
     * an HTML document, and a serialization IOException yields "".
     */
    public String getHtmlString() {
        Element content = null;
        switch (contentType) {
            case URL:
                content = getEmbeddedLink();
                break;
            case FILE:
                content = getEmbeddedFile();
                break;
            case HTML:
                return getHtml();
        }
        Document doc = BrowserUtils.getHtmlDocument(content, false);
        try {
            return BrowserUtils.getHtmlAsString(doc);
        } catch (IOException e) {
            return "";
        }
    }
    /**
     * @see com.synezo.evc.model.items.abstracts.AbstractItem#getModelComponentType()
     */
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        switch (contentType) {
            case URL:
                return IModelComponent.ModelComponentType.URL;
            case FILE:
                return IModelComponent.ModelComponentType.DOCUMENT;
            case HTML:
                return IModelComponent.ModelComponentType.HTML;
        }
        // Reached only if no case above returns; HTML is the fallback type.
        return IModelComponent.ModelComponentType.HTML;
    }

    /**
     * @see AbstractItem#getLnFComponentType()
     */
    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.HTML;
    }

    @Override
    public String getBaseId() {
        return "Browser";
    }

    /**
     * Gives the live content as a string; for FILE this is the document's resolved path.
     */
    public String getApiValue() {
        String value = "";
        switch (contentType) {
            case URL:
                value = this.url;
                break;
            case FILE:
                value = file.getPath();
                break;
            case HTML:
                value = this.html;
                break;
        }
        return value;
    }
}
