/*
 * Builds a FlashItem from an older flash-item element. Its document file comes from the evc-file
 * child, its parameters from the params child and its look-and-feel from the style child. The item
 * is then registered in the project under its id.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.files.EVCDocument;
import com.synezo.evc.model.files.DocumentFile;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;

import java.util.LinkedHashMap;

import org.jdom2.Element;

public class FlashItemLoader
{

    public static FlashItem loadObject(Element me, Object parentObject, TranslatorsUtilities utils)
    {
        String uuid = me.getAttributeValue("id");
        EVCDocument file = EVCDocumentFileLoader.loadObject(me.getChild("evc-file"), parentObject, utils);
        LinkedHashMap<String, String> params = HashMapLoader.loadObject(me.getChild("params"), parentObject, utils);

        // The parent is cast to ComponentContainer here, and the uuid goes to the constructor
        // rather than to a setter.
        FlashItem flash = new FlashItem((ComponentContainer) parentObject, uuid);
        // The item holds the same file, known by its name in the project's storage.
        flash.setFlashFile(new DocumentFile(file.getSystemFileName(), utils.getProject().getStorage()));
        flash.setParameters(params);

        flash.setLookNFeel(LookNFeelLoader.loadObject(me.getChild("style"), flash, utils));

        utils.addElementToCurrentProject(uuid, flash);
        return flash;
    }
}
