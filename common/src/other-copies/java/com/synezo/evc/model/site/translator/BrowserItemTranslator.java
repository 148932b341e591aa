/*
 * Converts browser items to and from browser-item elements, which hold a content element whose
 * type attribute names the kind of content, plus the look-and-feel. URL content is plain text,
 * FILE content is delegated to EVCDocumentFileTranslator, and HTML is XML-escaped, has ]]
 * replaced, and is wrapped in a CDATA section. Loading undoes these steps in reverse order, builds
 * the item under its parent group and registers it by id; any other content type throws.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.List;

import org.jdom.CDATA;
import org.jdom.Element;

/**
 * Translates the BrowserItem object into an element of the site.xml configuration file.
 * 
 */
public class BrowserItemTranslator implements IElementTranslator<BrowserItem> {

    /**
     * ]] followed by > would end a CDATA section, so stored HTML carries the second value in its
     * place.
     */
    public static final String DOUBLE_PARENTHESIS = "]]";
    public static final String ESCAPED_DOUBLE_PARENTHESIS = "/]/]";

    /**
     * Shared instance, null until getInstance first runs.
     */
    protected static BrowserItemTranslator et = null;

    /**
     * Method that get the instance of the translator, which is a singleton.
     * 
     * @return The instance of BrowserItemTranslator
     */
    public static BrowserItemTranslator getInstance() {
        if (et == null) {
            et = new BrowserItemTranslator();
        }
        return et;
    }

    @Override
    public Element getElementObject(BrowserItem browser, TranslatorsUtilities utils) throws MalformedSiteXml {
        Element root = new Element("browser-item");
        root.setAttribute("id", browser.getUuid());

        Element content = new Element("content");
        // The enum's toString is written as the type, and loadObject reads it back through
        // Utils.stringToEnum.
        content.setAttribute("type", browser.getContentType().toString());

        Element contentChild;
        switch (browser.getContentType()) {
            case URL:
                contentChild = new Element("url").setText(browser.getUrl());
                break;
            case FILE:
                contentChild =
                        EVCDocumentFileTranslator.getInstance().getElementObject(
                                browser.getDocumentFile(), utils);
                break;
            case HTML:
                // XML escaping runs first and the ]] replacement second; loadObject reverses the
                // order. For example, a]]b is stored as a/]/]b.
                CDATA html = new CDATA(escapeDobleParenthesis(XMLUtils.escapeXml(browser.getHtml())));
                contentChild = new Element("html").addContent(html);
                break;
            default:
                // Only URL, FILE and HTML can be saved; any other type throws MalformedSiteXml.
                throw new MalformedSiteXml("Missing translator for " + browser.getContentType());
        }
        content.addContent(contentChild);
        root.addContent(content);
        root.addContent(LookNFeelTranslator.getInstance().getElementObject(browser.getLookNFeel(),
                utils));

        return root;
    }

    @Override
    public BrowserItem loadObject(Element elem, Object parentObject, TranslatorsUtilities utils) {

        // The id is read once and used both as the item's uuid and as its registration key.
        String uuid = elem.getAttributeValue("id");

        Element contentElem = elem.getChild("content");
        BrowserItem.Type contentType =
                Utils.stringToEnum(BrowserItem.Type.class, contentElem.getAttributeValue("type"));

        Object content;
        switch (contentType) {
            case URL:
                content = contentElem.getChildText("url");
                break;
            case FILE:
                // File content is read from the evc-file child, with the same parent object passed
                // on.
                content =
                        EVCDocumentFileTranslator.getInstance().loadObject(
                                contentElem.getChild("evc-file"), parentObject, utils);
                break;
            case HTML:
                // Undoes the saving steps in reverse: /]/] back to ]] first, then XML unescaping,
                // so a/]/]b loads as a]]b.
                content = XMLUtils.unescapeXml(unescapeDobleParenthesis(contentElem.getChildText("html")));
                break;
            default:
                // This method declares no checked exception, so an unknown type throws
                // RuntimeException here rather than MalformedSiteXml.
                throw new RuntimeException("Missing translator for " + contentType);
        }

        BrowserItem browser =
                new BrowserItem((AbstractItemGroup) parentObject, uuid, contentType, content);
        browser.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(
                elem.getChild("style"), browser, utils));

        utils.addElementToCurrentProject(uuid, browser);
        return browser;

    }

    @Override
    public List<BrowserItem> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        return null;
    }

    /**
     * Escape the double parenthesis if them appear in the html code
     * 
     * @param input
     *            The html code to escaped
     * @return The html code will the doble parenthesis substituted by ESCAPED_DOUBLE_PARENTHESIS
     */
    private String escapeDobleParenthesis(String input) {
        // replaceAll treats the pattern as a regular expression, in which a lone ] matches itself,
        // so every occurrence is replaced: x]]y]] gives x/]/]y/]/].
        int index = input.indexOf(DOUBLE_PARENTHESIS);
        String result = new String(input);
        if (index != -1) {
            result = result.replaceAll(DOUBLE_PARENTHESIS, ESCAPED_DOUBLE_PARENTHESIS);
        }
        return result;
    }

    /**
     * Unescape the double parenthesis if them appear in the html code
     * 
     * @param input
     *            The html code to unescape
     * @return The html code will the ESCAPED_DOUBLE_PARENTHESIS substituted by DOUBLE_PARENTHESIS
     */
    private String unescapeDobleParenthesis(String input) {
        // Each /]/] in the stored text becomes ]]: x/]/]y gives x]]y.
        int index = input.indexOf(ESCAPED_DOUBLE_PARENTHESIS);
        String result = new String(input);
        if (index != -1) {
            result = result.replaceAll(ESCAPED_DOUBLE_PARENTHESIS, DOUBLE_PARENTHESIS);
        }
        return result;
    }
}
