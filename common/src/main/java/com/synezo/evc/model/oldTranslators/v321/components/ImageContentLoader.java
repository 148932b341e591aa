/*
 * Builds an ImageContent from an older image element. It sets the main image, an optional
 * auxiliary image, an optional link to a business-object attribute, the look-and-feel and the id,
 * then registers the result in the project.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import org.jdom2.Element;

public class ImageContentLoader
{

    public static ImageContent loadObject(Element me, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml
    {
        String objectName = me.getAttributeValue("object");
        String objectAttName = me.getAttributeValue("field");
        EVCImage evcImage = null;
        if (me.getAttributeValue("image-name") != null)
        {
            XMLUtils.unescapeXml(me.getAttributeValue("image-name"));
            evcImage = EVCImageLoader.loadObject(me, null, utils);
        }
        // A child image-name element is read after the attribute, so when both exist the child's
        // image replaces the one from the attribute.
        if (me.getChild("image-name") != null)
        {
            Element aux = me.getChild("image-name");
            // The child element carries its own image-name attribute, which EVCImageLoader reads.
            evcImage = EVCImageLoader.loadObject(aux, null, utils);
        }

        EVCImage auxImage = null;
        if (me.getChild("auxImage") != null)
        {
            Element aux = me.getChild("auxImage");
            auxImage = EVCImageLoader.loadObject(aux, null, utils);
        }

        ImageContent ic = new ImageContent((AbstractItemGroup) parentObject);

        // The link needs both object and field, and the object name must not be empty; otherwise
        // the content stays unlinked and no lookup happens.
        if (objectAttName != null && objectName != null && objectName.length() > 0)
        {
            BusinessObject businesObject = utils.getProject().getBusiness_objects_manager().getBusinessObject(XMLUtils.unescapeXml(objectName));
            if (businesObject == null)
            {
                // Both names are unescaped for the lookup but shown raw in the message;
                // IItemLoader wraps this exception in an IllegalArgumentException.
                throw new MalformedSiteXml("Object " + objectName + " doesn't exist");
            }

            ObjectAttribute attribute = businesObject.getObjectAttribute(XMLUtils.unescapeXml(objectAttName));
            if (attribute == null)
            {
                throw new MalformedSiteXml("Object " + objectName + " does not have the attribute " + objectAttName);
            }
            ic.setObjectAttribute(attribute);
        }

        ic.setUuid(me.getAttributeValue("id"));
        ic.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), ic, utils));
        ic.setEVCImage(evcImage);
        ic.setAuxImage(auxImage);

        // Registration comes last, after every setter has run.
        utils.addElementToCurrentProject(me.getAttributeValue("id"), ic);
        return ic;
    }
}
