/*
 * Reads every param child into an ordered map from name to value, with both strings unescaped.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.XMLUtils;

import java.util.LinkedHashMap;

import org.jdom2.Element;

public class HashMapLoader
{

    public static LinkedHashMap<String, String> loadObject(Element me, Object parentObject, TranslatorsUtilities utils)

    {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (Element e : me.getChildren("param"))
        {
            // Order follows the document; a repeated name, e.g. two params named a with values 1
            // then 2, keeps a's first position but ends with value 2.
            map.put(XMLUtils.unescapeXml(e.getAttributeValue("name")), XMLUtils.unescapeXml(e.getAttributeValue("value")));
        }
        return map;
    }
}
