/*
 * Builds an ImageMap under the parent group from an element's id and style child and registers it
 * in the project under that id. Both methods take the same steps. IItemLoader calls
 * loadOldImageMaps for image elements styled "imagemap" and loadObject for image-map elements.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;

import org.jdom2.Element;

public class ImageMapLoader
{

    public static ImageMap loadObject(Element me, Object parentObject, TranslatorsUtilities utils)

    {
        // parentObject must be an AbstractItemGroup, or this cast throws ClassCastException.
        ImageMap imageMap = new ImageMap((AbstractItemGroup) parentObject);

        imageMap.setUuid(me.getAttributeValue("id"));

        imageMap.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), imageMap, utils));

        utils.addElementToCurrentProject(me.getAttributeValue("id"), imageMap);
        return imageMap;
    }

    public static ImageMap loadOldImageMaps(Element me, Object parentObject, TranslatorsUtilities utils)

    {
        ImageMap imageMap = new ImageMap((AbstractItemGroup) parentObject);

        imageMap.setUuid(me.getAttributeValue("id"));

        imageMap.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), imageMap, utils));

        utils.addElementToCurrentProject(me.getAttributeValue("id"), imageMap);
        return imageMap;
    }
}
