/*
 * Maps an ordered string-to-string parameter map to a list of param elements, each with a name
 * child and a value child, and maps them back. toXmlNamed lets the caller choose the wrapper
 * element's name, and toElement uses "params". fromElement reads the param children of whatever
 * element it is given.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

public class ParamsTranslator implements ComponentRefTranslator<LinkedHashMap<String, String>> {

    protected static ParamsTranslator instance = null;

    public static ParamsTranslator getInstance() {
        if (instance == null) {
            instance = new ParamsTranslator();
        }

        return instance;
    }

    public Element toXmlNamed(String name, LinkedHashMap<String, String> component, List<Exception> minorExceptions,
                              ProjectState state) throws SiteXmlSchemaException {
        Element ppsElement = new Element(name);

        try {
            // Entries are written in the map's insertion order. An entry that throws is recorded
            // in minorExceptions and left out, while the remaining entries are still written.
            Iterator<Map.Entry<String, String>> it = component.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                Element param = new Element("param");
                try {
                    Element name2 = new Element("name");
                    name2.setText(pair.getKey());
                    param.addContent(name2);
                    Element value = new Element("value");
                    value.setText(pair.getValue());
                    param.addContent(value);

                    ppsElement.addContent(param);
                } catch (Exception e) {
                    minorExceptions.add(e);
                }
            }

        } catch (Exception e) {
            throw e;
        }
        return ppsElement;
    }

    @Override
    public Element toElement(LinkedHashMap<String, String> component, List<Exception> minorExceptions,
                         ProjectState state) throws SiteXmlSchemaException {
        return toXmlNamed("params", component, minorExceptions, state);
    }

    @Override
    public LinkedHashMap<String, String> fromElement(Element element, Object context, ProjectState state) {

        LinkedHashMap<String, String> ppsl = new LinkedHashMap<String, String>();

        // An element with no param children yields an empty map.
        List<Element> paramsList = element.getChildren("param");
        for (Element param : paramsList) {
            // A missing name or value child gives a null key or value. For a repeated name such as
            // a=1 followed by a=2, the map ends up holding a=2 at the position of the first a.
            String name = param.getChildText("name");
            String value = param.getChildText("value");

            ppsl.put(name, value);
        }

        return ppsl;
    }

    @Override
    public List<LinkedHashMap<String, String>> fromElementList(Element element, Object context, ProjectState state) {
        return null;
    }

}
