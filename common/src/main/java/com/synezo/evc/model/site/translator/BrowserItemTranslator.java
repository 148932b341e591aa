/*
 * Converts browser items between model objects and the JDOM "browser-item" element used in site
 * XML. Writing stores the id, then a "content" element whose type attribute selects one payload:
 * URL text, an EVC file with an optional preview image, or HTML kept as escaped CDATA. A style
 * element is written last. Reading follows the same layout and registers the rebuilt item in the
 * project state under its id. The file, image and style translators handle the nested parts, and
 * the older-format methods at the end reuse the same read and write path.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom2.CDATA;
import org.jdom2.Element;
import java.util.ArrayList;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

public class BrowserItemTranslator implements ComponentRefTranslator<BrowserItem> {

    /**
     * "]]" begins the "]]>" sequence that closes an XML CDATA section, so every occurrence is
     * replaced before the HTML is wrapped in CDATA.
     */
    public static final String CDATA_END = "]]";
    /**
     * unescapeCData maps this replacement back to "]]" when reading.
     */
    public static final String CDATA_ESCAPED_END = "/]/]";

    /* state */
    protected static BrowserItemTranslator instance = null;


    /* implementation */

    public static BrowserItemTranslator getInstance() {

        // The instance is created on the first call and reused on every later call.
        if (instance == null)
            instance = new BrowserItemTranslator();

        return instance;
    }

    @Override
    public Element toElement(BrowserItem browserItem, List<Exception> issues, ProjectState state) throws SiteXmlSchemaException {

        Element elem = new Element("browser-item");
        // The id is written first; fromElement reads it back from the "id" attribute.
        DocumentWriter.writeId(browserItem, elem, issues, state);

        Element contentElem = new Element("content");
        // The type name comes from a supplier, with the URL type's name passed as the fallback
        // value and any problem collected in issues.
        DocumentWriter.setAttribute("type", contentElem, () -> browserItem.getType().toString()
                , BrowserItem.Type.URL.toString(), issues);

        Element contents = null;

        switch (browserItem.getType()) {

            case URL:
                contents = DocumentWriter.addTextElement("url", null, () -> browserItem.getUrl()
                        , "", issues);
                break;
            case FILE:
                contents = EvcFileTranslator.getInstance().toElement(browserItem.getFile(), issues, state);
                // The preview is added to the content element before the main contents.
                // fromElement looks children up by name, so this order does not matter when
                // reading.
                if(browserItem.getPreview() != null)
                    contentElem.addContent(EvcImageTranslator2.getInstance().toXmlNamed(browserItem.getPreview(), "image-name", issues, state));
                break;
            /*
             * html source is written as CDATA with its end markers escaped
             */
            case HTML:
                try {
                    // The HTML is XML-escaped first and its CDATA end markers are replaced
                    // afterwards; fromElement undoes these two steps in the reverse order.
                    CDATA cdata = new CDATA(escapeCData(XMLUtils.escapeXml(browserItem.getHtml())));
                    contents = new Element("html").addContent(cdata);
                }
                catch (Exception e) {
                    issues.add(e);
                    contents = new Element("html");
                }
                break;
            default:
                // Any type other than the three handled here stops the write with a schema
                // exception.
                throw new SiteXmlSchemaException("Missing translator for " + browserItem.getType());
        }

        /* Add html, url or file content */
        contentElem.addContent(contents);

        elem.addContent(contentElem);
        elem.addContent(LookAndFeelStyleTranslator.getInstance().toElement(browserItem.getStyle(), issues, state));

        return elem;
    }

    @Override
    public BrowserItem fromElement(Element elem, Object parent, ProjectState storer) {

        String uuid = elem.getAttributeValue("id");
        Element contentElem = elem.getChild("content");
        // The parsed type decides which child is read below, so it must match the names that
        // toElement writes.
        BrowserItem.Type type = ComponentUtils.parseEnum(BrowserItem.Type.class, contentElem.getAttributeValue("type"));

        /* load content */
        Object content = null;

        ImageFile preview = null;

        switch (type) {

            case URL:
                content = contentElem.getChildText("url");
                break;
            case FILE:
                // The file is read from the child named "evc-file", with the item's parent passed
                // along.
                content = EvcFileTranslator.getInstance().fromElement(contentElem.getChild("evc-file"), parent, storer);
                Element previewElem = contentElem.getChild("image-name");
                if(previewElem!= null)
                    preview = EvcImageTranslator2.getInstance().fromElement(previewElem, null, storer);
                break;
            case HTML:
                // Reverses the write: the CDATA markers are restored first, then the XML escaping
                // is undone.
                content = XMLUtils.unescapeXml(unescapeCData(contentElem.getChildText("html")));
                break;
            default:
                throw new RuntimeException("Missing translator for " + type);
        }

        // The parent must be a ComponentContainer, or this cast fails.
        BrowserItem result = new BrowserItem((ComponentContainer) parent, uuid, type, content);
        if(preview != null)
            result.setPreview(preview);

        // The style is read after the item is built, so the item can be passed as the style's
        // parent.
        result.setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(elem.getChild("style"), result, storer));

        // Registering under the uuid lets other elements in the project resolve references to this
        // item.
        storer.putElement(uuid, result);
        return result;
    }

    @Override
    public List<BrowserItem> fromElementList(Element elem, Object parent, ProjectState storer) {
        return null;
    }

    private String escapeCData(String toEscape){

        // Example: "a]]>b" becomes "a/]/]>b". Text without the marker is returned as an unchanged
        // copy.
        int index = toEscape.indexOf(CDATA_END);
        String result = new String(toEscape);

        if(index != -1)
            result = result.replaceAll(CDATA_END, CDATA_ESCAPED_END);

        return result;
    }

    private String unescapeCData(String toUnescape){

        // Example: "a/]/]>b" becomes "a]]>b" again.
        int index = toUnescape.indexOf(CDATA_ESCAPED_END);
        String result = new String(toUnescape);

        if(index != -1)
            result = result.replaceAll(CDATA_ESCAPED_END, CDATA_END);

        return result;
    }

    /* The older project format (TranslatorsUtilities): the classic file names the same elements, so
       IItemTranslator writes and reads this kept item through toElement/fromElement, with the
       utilities' project state (the files written go out with the classic ones). */

    public Element getElementObject(BrowserItem item, TranslatorsUtilities utils) throws MalformedSiteXml {
        try {
            // Issues go into a fresh list that is then dropped, so non-fatal problems are not
            // reported to the caller. A schema failure is rethrown as MalformedSiteXml, and only
            // its message is kept.
            return toElement(item, new ArrayList<Exception>(), utils.getProjectState());
        } catch (SiteXmlSchemaException e) {
            throw new MalformedSiteXml(e.getMessage());
        }
    }

    public BrowserItem loadObject(Element elem, Object parentObject, TranslatorsUtilities utils) {
        BrowserItem item = fromElement(elem, parentObject, utils.getProjectState());
        // fromElement has already put the item into the project state. It is also added to the
        // utilities' current project under the same uuid.
        utils.addElementToCurrentProject(item.getUuid(), item);
        return item;
    }
}
