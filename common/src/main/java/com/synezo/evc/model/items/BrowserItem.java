/*
 * Holds one of three kinds of browser content, a URL, raw HTML code or a stored document file, and
 * the content in use is chosen by the type field. Content is set in one of two ways: setSource and
 * the first constructor build a document from a path and render a PDF preview, while setTypedValue
 * and the second constructor take ready values. Export methods turn the active content into XHTML
 * through MediaEmbedHelper. getFiles and isDirty report the document and its preview, so they are
 * stored along with the item.
 */
package com.synezo.evc.model.items;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.files.DocumentFile;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.prototyper.api.ui.component.IBrowserWidget;
import com.synezo.prototyper.api.ui.component.IDocument;
import com.synezo.prototyper.api.ui.component.IHtml;
import com.synezo.prototyper.api.ui.component.IUrl;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.MediaEmbedHelper;
import com.synezo.util.file.FileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jdom2.Document;
import org.jdom2.Element;

public class BrowserItem extends BoundedItem implements IUrl, IHtml, IDocument  {

    /**
     * Selects which of url, html and file is active; switching types never clears the other two
     * fields, so stale values can remain in them.
     */
    private Type type;
    private String url = null;
    private String html = null;
    private DocumentFile file = null;
    private ImageFile preview=null;
    
    
    
    
    public static final String EXTERNAL_FOLDER = "external";
    /**
     * On Unix this yields "external/documents", because it is built with the platform separator.
     */
    public static final String DOCUMENTS_FOLDER = EXTERNAL_FOLDER + File.separator + "documents";
    
    /**
     * toString returns the lower-case label, so string concatenation shows "url", "file" or "html"
     * rather than the constant name.
     */
    public enum Type {

        URL("url"), FILE("file"), HTML("html");
        private String label;

        Type(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    };
    
    /**
     * Sets the source as url, document or html code.
     * @throws IOException
     */
    public void setSource(Type type, String value) throws IOException {
        // For URL and HTML this only stores the string and does not touch the VALUE property;
        // setUrl, setHtml and setTypedValue do update it.
        this.type = type;
        switch (type) {
            case URL : url = value; break;
            case HTML : html = value; break;
            case FILE : 
                    // The path is wrapped in a DocumentFile under the project's default name, so
                    // getProject() must already resolve, which depends on the parent set in the
                    // constructor.
                    file = new DocumentFile(new File(value),getProject().getDefaultName());
                    if(isPdf()){
                        generatePdfPreview();
                    }
                break;
        }
    }
    
    @Override
    protected void initProperties() {
        super.initProperties();
        
        // Only URL and HTML content gets a VALUE expression property; a FILE item has none, and
        // the property-updating setters are reached only for the other two types.
        switch (type) {
            case URL : 
                properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, url, null));
                break;
            case HTML :
                properties2.put(MutablePropertyType.VALUE, new ExpressionProperty(MutablePropertyType.VALUE, this, html, null));
                break;
        }
    }
    
    public BrowserItem(ComponentContainer parent, Type type, String value)  throws IOException{
        super(parent);
        setExternalContent(true);
        // setSource runs before initLookNFeel and applyDefaultName, so the type is already known
        // by the time those run.
        setSource(type, value);
        initLookNFeel();
        applyDefaultName();
    }
    
    /**
     * Restores an item from a ready value without rendering a preview, applying a default name or
     * initialising look and feel. The value must match the type (a String for URL or HTML, a
     * DocumentFile for FILE), or the cast throws ClassCastException.
     */
    public BrowserItem(ComponentContainer parent, String name, Type type, Object value) {
        super(parent, name);
        this.type = type;
        setExternalContent(true);
        switch (type) {
            case URL : url = (String)value; break;
            case FILE : file = (DocumentFile)value; break;
            case HTML : html = (String)value; break;
        }
    }
    
    public Object getValue() {
        switch (type) {
            case URL : return url;
            case FILE : return file;
            case HTML : return html;
        }
        return null;
    }
    
    /**
     * Unlike setSource, this takes an already built DocumentFile for FILE and does not regenerate
     * the PDF preview.
     */
    public void setTypedValue(Type type, Object value) {
        this.type = type;
        switch(type) {
            case URL : 
                url = (String)value;
                getProperty(MutablePropertyType.VALUE).setInitialValue((Object)url);
                break;
            case FILE :
                file = (DocumentFile)value;
                break;
            case HTML :
                html = (String)value;
                getProperty(MutablePropertyType.VALUE).setInitialValue((Object)html);
                break;
        }
    }
    
    @Override
    public AbstractItem cloneForParent(ComponentContainer parent) {
        // The random UUID name and the empty URL are placeholders; copyTo then overwrites the type
        // and content with this item's values.
        BrowserItem item = new BrowserItem(parent, UUID.randomUUID().toString(), Type.URL, "");
        copyTo(item);
        return item;
    }
    
    @Override
    public void copyTo(ModelElement target) {
        super.copyTo(target);
        
        BrowserItem item = (BrowserItem)target;
        // A FILE item gets its own copy of the document and a duplicate of the preview, so the
        // clone and the original do not share stored files. URL and HTML strings are passed as
        // they are.
        if (type == Type.FILE) {
            item.setTypedValue(type, file.copy2());
            if(this.preview!=null){
                item.setPreview(preview.duplicate());
            }
        } else {
            item.setTypedValue(type, getValue());
        }
    }
    
    @Override
    public String getMessageKey() {
        if (type != null) {
            switch (type) {
                case URL:
                    return "browserUrl";
                case FILE:
                    return "browserFile";
                case HTML:
                    return "browserHTML";
            }
        }
        return "browser";
    }
    
    public Type getType() {
        return type;
    }
    
    public String getUrl() {
        return url;
    }
    
    public void setUrl(String url) {
        this.url = url;
        getProperty(MutablePropertyType.VALUE).setInitialValue((Object)url);
    }
    
    public String getHtml() {
        return html;
    }
    
    public void setHtml(String html) {
        this.html = html;
        getProperty(MutablePropertyType.VALUE).setInitialValue((Object)html);
    }
    
    public DocumentFile getFile() {
        return file;
    }

    public ImageFile getPreview() {
        return preview;
    }

    public void setPreview(ImageFile preview) {
        this.preview=preview;
    }
    
    public String getFilePath() {
        return file.getFullPath();
    }
    
    @Override
    public boolean isContainer() {
        return true;
    }
    
    @Override
    public boolean isDirty() {
        // A FILE item always reports itself as dirty, whatever the superclass state.
        return (super.isDirty() || getType() == Type.FILE);
    }
    
    @Override
    public List<StoredFile<?>> getFiles(boolean recursive) {
        List<StoredFile<?>> files = super.getFiles(recursive);
        
        // For FILE, the document and, if present, its preview are added to the list from the
        // superclass. For example, a PDF item adds two entries.
        if (getType() == Type.FILE) {
            files.add(file);
            if(preview!=null){
                files.add(preview);
            }
        }
        return files;
    }
    
    private String getUrlWithScheme() {
        if(!(url.startsWith("http://") || url.startsWith("https://"))) {
            return "http://" + url;
        }
        return url;
    }
    
    
    /**
     * Generates the XHTML element embedding the url
     * @return XHTML element
     */
    public Element getUrlElement() {
        return MediaEmbedHelper.mediaElement(getUrlWithScheme(), getBounds());
    }
    
    /**
     * Generates the XHTML element embedding the document
     * @return XHTML element
     */
    public Element getFileElement() {
        return MediaEmbedHelper.mediaElement(file.getFullPath(), getBounds());
    }
    
    public String toXmlString() {
        Element element = null;
        // HTML content is returned as is, without wrapping. URL and FILE content is embedded,
        // wrapped in an HTML document and pretty-printed, and an IOException yields an empty
        // string.
        switch (type) {
            case URL : element = getUrlElement(); break;
            case FILE : element = getFileElement(); break;
            case HTML : return getHtml();
        }
        Document document = MediaEmbedHelper.wrapInHtmlDocument(element, false);
        try {
            return MediaEmbedHelper.toPrettyString(document);
        } catch (IOException ex) {
            return "";
        }
    }
    
    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        switch (type) {
            case URL : return IModelComponent.ModelComponentType.URL;
            // Document content maps to DOCUMENT, while the look-and-feel type below is HTML for
            // every kind of content.
            case FILE : return IModelComponent.ModelComponentType.DOCUMENT;
            case HTML : return IModelComponent.ModelComponentType.HTML;
        }
        return IModelComponent.ModelComponentType.HTML;
    }
    
    @Override
    public ILnFComponent.LnFComponentType getLnFComponentType() {
        return ILnFComponent.LnFComponentType.HTML;
    }

    @Override
    public String getDefaultName() {
            if (type != null) {
            switch (type) {
                case URL:
                    return "Website";
                case FILE:
                    return "Document_video";
                case HTML:
                    return "iFrame";
            }
        }
        return "Browser";
    }
    
    
    
    public boolean isPdf(){
        // The extension test is case-sensitive, so "a.pdf" qualifies and "a.PDF" does not.
        return file!=null && file.getFile().getName().endsWith(".pdf");
    }
    
    public void generatePdfPreview(){
        if(!isPdf()){
            return;
        }
        // A missing file, or any failure while loading or rendering, leaves the preview unchanged,
        // because exceptions are swallowed.
        File file=this.file.getFile();
        if (file.exists()) {
            PDDocument document = null;
            try {
                document = Loader.loadPDF(file);
                PDFRenderer pdfRenderer = new PDFRenderer(document);
                int dpi = 300;
                // isPdf has already checked that the name ends in ".pdf", so this index is valid.
                // For example, "report.pdf" gives the preview name "report_preview.png".
                int indexExtension=file.getName().lastIndexOf(".pdf");
              File previewFile=new File(FileUtils.getTempDir()+file.getName().substring(0,indexExtension)+"_preview.png");
              // Only the first page (index 0) is rendered, as RGB at 300 dpi.
              BufferedImage bim = pdfRenderer.renderImageWithDPI(0, dpi, ImageType.RGB);
                ImageIO.write(bim, "png", previewFile);
                preview=new ImageFile(previewFile,getProject().getDefaultName());
             
             
            } catch (Exception ex) {
               
            } finally {
                // The loaded PDF is closed even when rendering fails, and a failure while closing
                // is ignored.
                if (document != null) {
                    try {
                        document.close();
                    } catch (IOException ex) {
                        
                    }
                }
            }
        }

    }

    public String getApiValue() {
        String value="";
        switch(type) {
            case URL : {
                value=url;
                break;
            }
            case HTML :{
                value=html;
                break;
            }
            case FILE :{
                // For FILE the API value is the stored document's full path rather than the
                // DocumentFile object returned by getValue.
                value=file.getFullPath();
                break;
            }
        }
        return value;
    }

    @Override
    public Boolean isApiOnTop() {
        return false;
    }

    public IBrowserWidget.BrowserType getAPIBrowserType() {
        IBrowserWidget.BrowserType browserType=null;
        switch(type){
            case URL:{
                browserType=IBrowserWidget.BrowserType.URL;
                break;
            }
            case FILE :{
                browserType=IBrowserWidget.BrowserType.DOCUMENT;
                break;
            }
            case HTML :{
                browserType=IBrowserWidget.BrowserType.HTML;
                break;
            }
        }
        return browserType;
    }

    @Override
    public ActionComponent copy(ComponentContainer parent) {
        return cloneForParent(parent);
       
    }
}
