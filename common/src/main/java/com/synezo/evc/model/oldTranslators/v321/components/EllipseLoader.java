/*
 * Builds an Ellipse under its parent group from an element, takes its UUID from the id attribute,
 * loads its style child and registers it in the current project under that id.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

import org.jdom2.Element;

public class EllipseLoader
{

    public static Ellipse loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml
    {
        // parentObject must be an AbstractItemGroup, or this cast throws ClassCastException.
        Ellipse ellipse = new Ellipse((AbstractItemGroup) parentObject);

        ellipse.setUuid(parent.getAttributeValue("id"));

        ellipse.setLookNFeel(LookNFeelLoader.loadObject(parent.getChild("style"), ellipse, utils));

        utils.addElementToCurrentProject(parent.getAttributeValue("id"), ellipse);
        return ellipse;
    }
}
