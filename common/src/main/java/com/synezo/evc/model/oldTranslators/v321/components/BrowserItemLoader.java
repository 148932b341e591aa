/*
 * Turns a browser element into a BrowserItem. The content type read from the "browser-content"
 * child chooses the payload: a URL string, an EVCDocument built through EVCDocumentFileLoader, or
 * HTML text. The item then gets its look and feel from the "style" child and is registered under
 * its id.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.datamanage.Utils;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class BrowserItemLoader {

    /**
     * The escaped form of "]]" as stored in HTML content; unescapeDobleParenthesis maps it back.
     */
    public final static String DOUBLE_PARENTHESIS ="]]";
    public final static String ESCAPED_DOUBLE_PARENTHESIS ="/]/]";
    
    /**
     * Build a BrowserItem from an XML Element.
     * 
     * @param me XML Element
     * @param parentObject parent item group of the browser.
     * @param utils	Translators utilities
     * 
     * @return BrowserItem object
     */
    public static BrowserItem loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {

        // Load data from XML
        // Load UUID
        String uuid = me.getAttributeValue("id");

        // load browser content
        Element me_content = me.getChild("browser-content");
        BrowserItem.Type contentType = Utils.stringToEnum(BrowserItem.Type.class, me_content.getAttributeValue("type"));

        Object content;
        // Enum constants with no branch here reach the default case, which aborts loading with a
        // RuntimeException.
        switch (contentType) {
            case URL:
                content = XMLUtils.unescapeXml(me_content.getChild("url").getText());
                break;
            case FILE:
                content = EVCDocumentFileLoader.loadObject(me_content.getChild("evc-file"), parentObject, utils);
                break;
            case HTML:
                content = unescapeDobleParenthesis(XMLUtils.unescapeXml(me_content.getChild("html").getText()));
                break;
            default:
                throw new RuntimeException("Missing translator for " + contentType);
        }

        // Create object
        BrowserItem browser = new BrowserItem((ComponentContainer) parentObject, uuid, contentType, content);
        browser.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), browser, utils));

        // Reference the browser in the project id-to-object map.
        utils.addElementToCurrentProject(uuid, browser);

        return browser;
    }

    /**
     * replaceAll takes a regular expression, but "/]/]" contains nothing that is special outside a
     * character class, so it matches literally, and "a/]/]b" becomes "a]]b". Input without the
     * pattern is returned as an equal copy.
     */
    private static String unescapeDobleParenthesis(String input) {
        int i = input.indexOf(ESCAPED_DOUBLE_PARENTHESIS);
        String r = new String(input);
        if(i != -1) {
            r = r.replaceAll(ESCAPED_DOUBLE_PARENTHESIS, DOUBLE_PARENTHESIS);
        }
        return r;
    }
}
