package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.LinkedHashMap;
import java.util.List;

import org.jdom.Element;

/**
 * 
 * Translator for FlashItem objects
 * 
 */

public class FlashItemTranslator implements IElementTranslator<FlashItem> {

    /**
     *The Split Sequence for 2 parenthesis in the url
     */
    public static final String DOUBLE_PARENTHESIS = "]]";

    /**
     *The Split Sequence for 2 parenthesis in the url escaped
     */
    public static final String ESCAPED_DOUBLE_PARENTHESIS = "$]$]";

    /**
     * Singleton implementation of the translator
     */
    protected static FlashItemTranslator et = null;

    /**
     * Singleton getter method
     * @return The instance of this class
     */
    public static FlashItemTranslator getInstance() {
        if (et == null) {
            et = new FlashItemTranslator();
        }
        return et;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public Element getElementObject(FlashItem flash, TranslatorsUtilities utils) throws MalformedSiteXml {
        // Create root element
        Element root = new Element("flash-item");
        // Set UUID
        root.setAttribute("id", flash.getUuid());
        // Create and add the content element
        Element content = new Element("content");
        // The file is nested as content/evc-file, the path loadObject reads back. This call also
        // adds the file to the utilities' used files.
        content.addContent(EVCDocumentFileTranslator.getInstance().getElementObject(flash.getFile(), utils));
        root.addContent(content);
        // Create and add the params element
        Element params = HashMapTranslator.getInstance().getElementObject("params", flash.getParams(), utils);
        // One param child per map entry, in the map's insertion order.
        root.addContent(params);
        // LookNFeel
        root.addContent(LookNFeelTranslator.getInstance().getElementObject(flash.getLookNFeel(), utils));
        return root;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public FlashItem loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        // Read first because the FlashItem constructor takes it. It is also the key used to
        // register the item at the end.
        String uuid = me.getAttributeValue("id");
        // Load file
        Element content = me.getChild("content");
        // If the content element is absent, getChild returns null and this call throws
        // NullPointerException.
        EVCDocument file = EVCDocumentFileTranslator.getInstance()
                .loadObject(content.getChild("evc-file"), parentObject, utils);
        // Load params
        LinkedHashMap<String, String> params = HashMapTranslator.getInstance().loadObject(me.getChild("params"),
                parentObject, utils);
        // parentObject must be an AbstractItemGroup or null, or this cast throws
        // ClassCastException.
        FlashItem flash = new FlashItem((AbstractItemGroup) parentObject, uuid);
        flash.setFile(file);
        flash.setParams(params);

        // Load lookNFeel
        flash.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(me.getChild("style"), flash, utils));
        // Registered only after file, params and look-and-feel are all set.
        utils.addElementToCurrentProject(uuid, flash);
        return flash;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public List<FlashItem> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        // Returns null rather than an empty list.
        return null;
    }

    /**
     * Method to escape special characters in the string.
     * In this case the 2 closed parenthesis at the end of the flash urls
     * 
     * @param input The String to escape
     * @return The string escaped
     */
    private String escapeDobleParenthesis(String input) {
        int index = input.indexOf(DOUBLE_PARENTHESIS);
        String result = new String(input);
        // If the patron is found
        if (index != -1) {
            result.replaceAll(DOUBLE_PARENTHESIS, ESCAPED_DOUBLE_PARENTHESIS);
        }
        return result;
    }

    /**
     * Method specular to escapeDobleParenthesis.
     * It will unescape the special characters.
     * 
     * @param input The String to unescape
     * @return The string unescaped
     */
    private String unescapeDobleParenthesis(String input) {
        int index = input.indexOf(ESCAPED_DOUBLE_PARENTHESIS);
        String result = new String(input);
        // If the patron is found
        if (index != -1) {
            result.replaceAll(ESCAPED_DOUBLE_PARENTHESIS, DOUBLE_PARENTHESIS);
        }
        return result;
    }
}
