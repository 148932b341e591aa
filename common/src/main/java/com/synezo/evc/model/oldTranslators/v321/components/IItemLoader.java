/*
 * Turns each child element of a container element into a model component and returns the
 * components in document order. Each child is dispatched on its element name to a dedicated
 * loader. After a component is built, the shared hidden, locked and info attributes are applied to
 * it. Group containers recurse back into this method through ItemGroupLoader, so nested groups
 * load depth first. A MalformedSiteXml from any loader aborts the whole list and is rethrown as an
 * IllegalArgumentException.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class IItemLoader
{

    /**
     * Loads the IItem objects described by the children of the given element.
     * @param parent the parent Element in the XML of the IItem objects
     * @param objectParent the IItemGroup parent
     * @param utils the Translator utilities class
     * @return a list of IItem objects
     */
    public static List<ActionComponent> loadObjectList(Element parent, Object objectParent, TranslatorsUtilities utils)
    {

        // getChildren() returns every child element regardless of name; a name matched by none of
        // the branches leaves i null, and that child is skipped without error.
        List<Element> l = parent.getChildren();
        List<ActionComponent> lii = new ArrayList<ActionComponent>();
        try
        {
            for (Element e : l)
            {
                ActionComponent i = null;
                if (e.getName().equals("image"))

                {
                    String styleImage = e.getAttributeValue("style");
                    // An image whose style attribute is exactly "imagemap" is loaded as an image
                    // map through the older path; any other style, or none, gives plain image
                    // content.
                    if (styleImage != null && styleImage.equals("imagemap"))
                    {
                        i = ImageMapLoader.loadOldImageMaps(e, objectParent, utils);
                    }
                    else
                    {
                        i = ImageContentLoader.loadObject(e, objectParent, utils);
                    }
                }
                else if (e.getName().equals("image-map"))
                {
                    i = ImageMapLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("button"))
                {
                    i = ButtonLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("label") || e.getName().equals("text-box"))
                {
                    i = LabelLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("pagination-summary"))
                {
                    i = PaginationSummaryLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("pages-in-list"))
                {
                    i = PaginationIndexLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("attribute-form"))
                {
                    i = AttributeFormLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("table"))
                {
                    i = TableLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("list"))
                {
                    // A list element can yield several components, so they are added here directly
                    // instead of through i. Only its hidden attribute is copied to each one;
                    // locked and info are not applied, because i stays null. Null entries are
                    // dropped.
                    List<ActionComponent> iitemList = ListLoader.loadObjects(e, objectParent, utils);
                    for (ActionComponent item : iitemList)
                    {
                        if (item != null)
                        {
                            String hidden = e.getAttributeValue("hidden");
                            if (hidden != null)
                            {
                                // Boolean.parseBoolean gives true only for "true" in any letter
                                // case, so values such as "yes" or "1" set hidden to false.
                                item.setHidden(Boolean.parseBoolean(hidden));
                            }
                            lii.add(item);
                        }
                    }
                }
                else if (e.getName().equals("box") || e.getName().equals("filter"))
                {
                    // Both box and filter elements go through the older box loader, while
                    // tabbedBox below uses loadObject.
                    i = TabbedBoxLoader.loadOldBoxes(e, objectParent, utils);
                }
                else if (e.getName().equals("rectangle"))
                {
                    i = RectangleLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("ellipse"))
                {
                    i = EllipseLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("line"))
                {
                    i = SeparationLineLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("navigation-component"))
                {
                    i = NavigationComponentLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("component"))
                {
                    i = CustomComponentItemLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("browser-item"))
                {
                    i = BrowserItemLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("flash-item"))
                {
                    i = FlashItemLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("website-item"))
                {
                    i = WebsiteItemLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("group-container"))
                {
                    // ItemGroupLoader returns a GroupContainer for this element name, so the cast
                    // holds; it loads the nested children through this same method.
                    i = (GroupContainer) ItemGroupLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("rich-text"))
                {
                    i = RichTextLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("tabbedBox"))
                {
                    i = TabbedBoxLoader.loadObject(e, objectParent, utils);
                }
                else if (e.getName().equals("radioGrid"))
                {
                    i = RadioButtonDataViewLoader.loadObject(e, objectParent, utils);
                }

                if (i != null)
                {
                    String hidden = e.getAttributeValue("hidden");
                    if (hidden != null)
                    {
                        i.setHidden(Boolean.parseBoolean(hidden));
                    }

                    String locked = e.getAttributeValue("locked");
                    if (locked != null)
                    {
                        // Locking is all or nothing: "true" maps to LockType.ALL and any other
                        // value that is present maps to NONE. A missing attribute leaves the lock
                        // type unchanged.
                        i.setLockType(Boolean.parseBoolean(locked) ? LockType.ALL : LockType.NONE);
                    }

                    String info = XMLUtils.unescapeXml(e.getAttributeValue("info"));
                    if (info != null)
                    {
                        i.setNote(info);
                    }

                    // Each component is added only after the shared attributes are set, and the
                    // list keeps the order of the child elements.
                    lii.add(i);
                }
            }
        }
        catch (MalformedSiteXml e)
        {
            // The cause is kept and the parent element's name is added; components loaded before
            // the failure are discarded with the list.
            throw new IllegalArgumentException("Could not load the items of element " + parent.getName(), e);
        }
        return lii;
    }
}
