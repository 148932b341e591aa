package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.ItemGroupTranslator;

import java.util.List;

import org.jdom2.Element;

public class ItemGroupLoader
{

    /**
     * A "group-container" element is itself the group and yields a GroupContainer. Any other
     * element must hold an "item-group" child, which yields an ItemGroup whose parent must be an
     * ItemContainer.
     */
    public static ComponentContainer loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)

    {
        ComponentContainer ig = null;
        Element itemGroup = null;
        if (parent.getName().equals("group-container"))
        {
            itemGroup = parent;
            ig = new GroupContainer((ComponentContainer) parentObject);
            List<ActionComponent> l = IItemLoader.loadObjectList(parent, (GroupContainer) ig, utils);
            for (ActionComponent ii : l)
            {
                ii.setParent(ig);
                ((GroupContainer) ig).addChild(ii);
            }
        }
        else
        {
            itemGroup = parent.getChild("item-group");
            ig = new ItemGroup();
            ((ItemGroup) ig).setItem((ActionWrapper) parentObject);

            List<ActionComponent> l = IItemLoader.loadObjectList(itemGroup, (ItemGroup) ig, utils);
            for (ActionComponent ii : l)
            {
                ii.setParent(ig);
                ((ItemGroup) ig).addChild(ii);
            }
        }
        // "id" is required, since a missing attribute throws NullPointerException here. An empty
        // value keeps whatever uuid the new group holds, and that uuid is the one registered.
        String uuid = itemGroup.getAttributeValue("id");
        if (!uuid.equals(""))
        {
            ig.setUuid(uuid);
        }

        utils.addElementToCurrentProject(ig.getUuid(), ig);

        LookNFeel lnf = LookNFeelLoader.loadObject(itemGroup.getChild("style"), ig, utils);
        ig.setLookNFeel(lnf);

        // Layout attributes apply only to item groups. When layoutType is present, both alignment
        // attributes must parse as integers or NumberFormatException is thrown.
        if (!parent.getName().equals("group-container"))
        {
            String layoutType = itemGroup.getAttributeValue("layoutType");

            if (layoutType != null)
            {
                int halign = Integer.parseInt(itemGroup.getAttributeValue("horizontalAlignment"));
                int valign = Integer.parseInt(itemGroup.getAttributeValue("verticalAlignment"));

                if (ig.getLookNFeel().getLayoutStyle() != null)
                {
                    LayoutStyle lay = ig.getLookNFeel().getLayoutStyle();
                    lay.setLayoutType(layoutType);
                    lay.setVAlignment(valign);
                    lay.setHAlignment(halign);
                }
            }
        }

        // Runs after layout is applied, so fixLnF sees the final layout style of a main group's
        // cell look-and-feel.
        if (ig instanceof ItemGroup && ((ItemGroup) ig).isMain() && lnf instanceof LnFCell)
        {
            lnf = ItemGroupTranslator.fixLnF((ItemGroup) ig, (LnFCell) lnf);
            ig.setLookNFeel(lnf);
        }

        return ig;
    }
}
