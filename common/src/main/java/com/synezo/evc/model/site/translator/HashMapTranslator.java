package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.jdom2.Element;

/**
 * Translator for LinkedHashMap objects of string params.
 * 
 */
public class HashMapTranslator implements IElementTranslator<LinkedHashMap<String, String>> {

    /**
     * Singleton implementation of the translator
     */
    protected static HashMapTranslator et = null;

    /**
     * Singleton getter method
     * @return The instance of this class
     */
    public static HashMapTranslator getInstance() {
        if (et == null) {
            et = new HashMapTranslator();
        }
        return et;
    }

    /**
     * Returns the map as an Element with the given tag, holding one param element per entry.
     * 
     * @param tag Tag name for the root element
     * @param element The map that needs translation
     * @param utils TranslatorsUtilities object
     * @return The Xml element representing the map
     * @throws MalformedSiteXml if something goes wrong
     */
    public Element getElementObject(String tag, LinkedHashMap<String, String> element, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // The caller picks the root tag; the single-map form from the interface always uses
        // "params".
        Element root = new Element(tag);

        // Iterate over the keys set
        Iterator<Entry<String, String>> itr = element.entrySet().iterator();

        // LinkedHashMap iterates in insertion order, so params are written in that order. For
        // example {a=1, b=2} becomes params/param(name a, value 1), then param(name b, value 2).
        Map.Entry<String, String> entry;
        while (itr.hasNext()) {
            // Create element param
            Element param = new Element("param");

            // Get the next Entry
            entry = itr.next();

            // Add the name to the param
            Element nameElement = new Element("name");
            nameElement.setText(entry.getKey());
            param.addContent(nameElement);

            // Add the value to the param
            Element valueElement = new Element("value");
            valueElement.setText(entry.getValue());
            param.addContent(valueElement);

            // Add the param
            root.addContent(param);
        }

        // An empty map gives a root element with no children.
        return root;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public Element getElementObject(LinkedHashMap<String, String> element, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        return getElementObject("params", element, utils);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public LinkedHashMap<String, String> loadObject(Element me, Object parentObject, TranslatorsUtilities utils) {
        // The root tag name is not checked, and children not named "param" are ignored. A
        // LinkedHashMap keeps document order.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Iterate over the params
        for (Element child : me.getChildren("param")) {
            // Add each param to the map
            map.put(child.getChildText("name"), child.getChildText("value"));
        }

        // A duplicate name keeps its first position but takes the last value. A param missing its
        // name or value child stores a null key or value.
        return map;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public List<LinkedHashMap<String, String>> loadObjectList(Element parent, Object parentObject,
            TranslatorsUtilities utils) {
        // Returns null rather than an empty list.
        return null;
    }

}
