/*
 * Turns an image reference from the older project XML into an EVCImage tied to the project's file
 * manager. The element overload reads the image-name attribute and hands it to the string
 * overload, which unescapes it.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class EVCImageLoader
{

    public static EVCImage loadObject(Element me, Object parentObject, TranslatorsUtilities utils)

    {
        String nameImage = me.getAttributeValue("image-name");
        return loadObject(nameImage, parentObject, utils);
    }

    public static EVCImage loadObject(String nameImage, Object parentObject, TranslatorsUtilities utils)

    {
        return new EVCImage(XMLUtils.unescapeXml(nameImage), utils.getFileManager());
    }
}
