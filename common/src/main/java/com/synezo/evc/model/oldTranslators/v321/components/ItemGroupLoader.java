/*
 * Builds a container for a set of components in one of two forms. A group-container element
 * becomes a GroupContainer holding that element's own children; any other element becomes an
 * ItemGroup read from its item-group child. Components come from IItemLoader and are added in
 * order, then the group's id, registration, look-and-feel and layout attributes are applied. For a
 * main group with a cell look-and-feel, fixLnF then positions the components and swaps in a canvas
 * look-and-feel.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFCanvas;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.List;

import org.jdom2.Element;

public class ItemGroupLoader
{

    public static ComponentContainer loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)

    {
        ComponentContainer ig = null;
        Element itemGroup = null;
        if (parent.getName().equals("group-container"))
        {
            itemGroup = parent;
            ig = new GroupContainer((ComponentContainer) parentObject);
            // The new container is passed as the parent to the child loaders, and setParent below
            // sets it again on each returned component.
            List<ActionComponent> l = IItemLoader.loadObjectList(parent, (GroupContainer) ig, utils);
            for (ActionComponent ii : l)
            {
                ii.setParent(ig);
                ((GroupContainer) ig).addChild(ii);
            }
        }
        else
        {
            // Here parent is the wrapper element, and its item-group child holds the id, style,
            // layout attributes and components.
            itemGroup = parent.getChild("item-group");
            ig = new ItemGroup();
            // A wrapper (canvas, tab, box content) is the group's item; an older table cell
            // holds its group itself (CellLoader).
            if (parentObject instanceof ActionWrapper)
            {
                ((ItemGroup) ig).setItem((ActionWrapper) parentObject);
            }

            List<ActionComponent> l = IItemLoader.loadObjectList(itemGroup, (ItemGroup) ig, utils);
            for (ActionComponent ii : l)
            {
                ii.setParent(ig);
                ((ItemGroup) ig).addChild(ii);
            }
        }
        String uuid = itemGroup.getAttributeValue("id");
        // An empty id leaves the group with the UUID it already had, and the registration below
        // uses whichever UUID the group ends with.
        if (!uuid.equals(""))
        {
            ig.setUuid(uuid);
        }

        utils.addElementToCurrentProject(ig.getUuid(), ig);

        LookNFeel lnf = LookNFeelLoader.loadObject(itemGroup.getChild("style"), ig, utils);
        ig.setLookNFeel(lnf);

        if (!parent.getName().equals("group-container"))
        {
            String layoutType = itemGroup.getAttributeValue("layoutType");

            if (layoutType != null)
            {
                // When layoutType is present, both alignment attributes are parsed as integers, so
                // a missing or non-numeric value throws NumberFormatException.
                int halign = Integer.parseInt(itemGroup.getAttributeValue("horizontalAlignment"));
                int valign = Integer.parseInt(itemGroup.getAttributeValue("verticalAlignment"));

                // If the look-and-feel has no layout style, the layout attributes are read but not
                // applied.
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
        // The main group is the one whose item is the canvas.
        if (ig instanceof ItemGroup && ((ItemGroup) ig).getItem() instanceof AbstractCanvas && lnf instanceof LnFCell)
        {
            lnf = fixLnF((ItemGroup) ig, (LnFCell) lnf);
            ig.setLookNFeel(lnf);
        }

        return ig;
    }

    /**
     * Lays out the items of a main item group according to its layout type and converts the cell
     * look and feel into a canvas one (the older site translator's fixLnF, on the item group).
     */
    private static LookNFeel fixLnF(ItemGroup ig, LnFCell lnf)
    {
        int maxWidth = 0;
        int maxHeight = 0;
        int y = 0;
        int x = 0;

        LayoutStyle.LayoutType type = lnf.getLayoutStyle().getLayoutType();
        int hAlignment = lnf.getLayoutStyle().getHAlignment();

        // A FREE layout keeps the components' stored positions; every other type places them
        // starting from (0,0).
        if (!type.equals(LayoutStyle.LayoutType.FREE))
        {
            for (ActionComponent item : ig.getChildren2())
            {
                if (item instanceof GraphicalLook)
                {
                    GraphicalLook gl = (GraphicalLook) item;
                    int currentWidth = (int) gl.getLookNFeel().getDimensionStyle().getWidth();
                    if (currentWidth > maxWidth) maxWidth = currentWidth;

                    int currentHeight = (int) gl.getLookNFeel().getDimensionStyle().getHeight();
                    if (currentHeight > maxHeight) maxHeight = currentHeight;

                    // Each item is placed at the running position before that position advances.
                    // With a HORIZONTAL layout and widths 100 and 50, the items land at x 0 and x
                    // 100. Layout types other than HORIZONTAL and VERTICAL never advance, so every
                    // item stays at (0,0).
                    gl.setPosition(x, y);
                    switch (type)
                    {
                        case HORIZONTAL:
                            x += currentWidth;
                            break;
                        case VERTICAL:
                            y += currentHeight;
                            break;
                        default:
                            break;
                    }
                }
            }

            // Centering on the cross axis runs only when there is more than one child, and
            // children that are not GraphicalLook count toward that number.
            if (ig.getChildren2().size() > 1)
            {
                for (ActionComponent item : ig.getChildren2())
                {
                    if (item instanceof GraphicalLook)
                    {
                        GraphicalLook gl = (GraphicalLook) item;
                        switch (type)
                        {
                            case HORIZONTAL:
                                int currentHeight = (int) gl.getLookNFeel().getDimensionStyle().getHeight();
                                if (currentHeight < maxHeight)
                                {
                                    // A shorter item is centered vertically. With maxHeight 40 and
                                    // an item of height 20, offset is (40-20)/2 = 10, so an item
                                    // at (100,0) moves to (100,10). Integer division rounds an odd
                                    // gap down.
                                    int offset = (maxHeight - currentHeight) / 2;
                                    gl.setPosition(gl.getPosition().x, offset);
                                }
                                break;
                            case VERTICAL:
                                int currentWidth = (int) gl.getLookNFeel().getDimensionStyle().getWidth();
                                if (currentWidth < maxWidth)
                                {
                                    // A vertical layout centers the same way across its width: an
                                    // item 30 wide beside a maxWidth of 50 gets x = 10.
                                    int offset = (maxWidth - currentWidth) / 2;
                                    gl.setPosition(offset, gl.getPosition().y);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        // The cast holds because loadObject calls this method only when the group's item is an
        // AbstractCanvas.
        AbstractCanvas canvas = (AbstractCanvas) ig.getItem();
        // Horizontal and vertical layouts center the canvas unless the horizontal alignment value
        // is 1 or the canvas is a CustomComponent.
        if ((type.equals(LayoutStyle.LayoutType.HORIZONTAL) || type.equals(LayoutStyle.LayoutType.VERTICAL))
                && hAlignment != 1 && !(canvas instanceof CustomComponent))
            canvas.setAlignment(AbstractCanvas.AlignmentType.CENTER);

        // The returned LnFCanvas is built from the cell look-and-feel and replaces it on the
        // group.
        return new LnFCanvas(lnf);
    }
}
