package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.siteXmlDef.Igu.model.AbstractIdentifiedModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

/**
 * Translator factory for IItem objects
 * The method getElementObject returns the XML object related with the element received.
 */
public class IItemTranslator implements IElementTranslator<ActionComponent> {

    /**
     * Singleton implementation of the translator
     */
    protected static IItemTranslator et = null;

    /**
     * Singleton getter method
     * @return The instance of this class
     */
    public static IItemTranslator getInstance() {
        // Created on the first call and reused for every later call.
        if (et == null) {
            et = new IItemTranslator();
        }
        return et;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public Element getElementObject(ActionComponent element, TranslatorsUtilities utils) throws MalformedSiteXml {

        // Stays null when no branch below matches, which leads to the MalformedSiteXml at the end.
        Element iItemElem = null;
        // For every item we explicityly try to find out of their actual type.
        // Image case
        if (element instanceof ImageContent) {
            // The first matching instanceof wins. A type that extends another type in this chain
            // must be tested before it, or the supertype's translator will handle it. Saving
            // dispatches on type, but loadObjectList dispatches on tag name, so adding a type
            // means updating both chains.
            iItemElem = ImageContentTranslator.getInstance().getElementObject((ImageContent) element, utils);
        }
        // Image-Map case
        else if (element instanceof ImageMap) {
            iItemElem = ImageMapTranslator.getInstance().getElementObject((ImageMap) element, utils);
        }
        // Pagination Summary case
        else if (element instanceof PaginationSummary) {
            iItemElem = PaginationSummaryTranslator.getInstance()
                    .getElementObject((PaginationSummary) element, utils);
        }
        // Pagination Index case
        else if (element instanceof PaginationIndex) {
            iItemElem = PaginationIndexTranslator.getInstance().getElementObject((PaginationIndex) element, utils);
        }
        // Rich Text case
        else if (element instanceof RichText) {
            iItemElem = RichTextTranslator.getInstance().getElementObject((RichText) element, utils);
        }
        // Button case
        else if (element instanceof Button) {
            iItemElem = ButtonTranslator.getInstance().getElementObject((Button) element, utils);
        }
        // Label case
        else if (element instanceof Label) {
            iItemElem = LabelTranslator.getInstance().getElementObject((Label) element, utils);
        }
        // Table case
        else if (element instanceof Table) {
            iItemElem = TableTranslator.getInstance().getElementObject((Table) element, utils);
        }
        // Text Table case
        else if (element instanceof TextTable) {
            iItemElem = TextTableTranslator.getInstance().getElementObject((TextTable) element, utils);
        }
        // Form case
        else if (element instanceof AttributeForm) {
            iItemElem = AttributeFormTranslator.getInstance().getElementObject((AttributeForm) element, utils);
        }
        // List case
        else if (element instanceof GridView) {
            iItemElem = ListTranslator.getInstance().getElementObject((GridView) element, utils);
        }
        // Rectangle case
        else if (element instanceof Rectangle) {
            iItemElem = RectangleTranslator.getInstance().getElementObject((Rectangle) element, utils);
        }
        // Ellipse case
        else if (element instanceof Ellipse) {
            iItemElem = EllipseTranslator.getInstance().getElementObject((Ellipse) element, utils);
        }
        // SeparationLine case
        else if (element instanceof SeparationLine) {
            iItemElem = SeparationLineTranslator.getInstance().getElementObject((SeparationLine) element, utils);
        }
        // Navigation Component case
        else if (element instanceof AbstractNavigationComponent) {
            iItemElem = NavigationComponentTranslator.getInstance().getElementObject(
                    (AbstractNavigationComponent) element, utils);
        }
        // Custom Component Item case
        else if (element instanceof CustomComponentItem) {
            iItemElem = CustomComponentItemTranslator.getInstance()
                    .getElementObject((CustomComponentItem) element, utils);
        }
        // ItemGroup case
        else if (element instanceof GroupContainer) {
            iItemElem = ItemGroupTranslator.getInstance().getElementObject((GroupContainer) element, utils);
        }
        // Browser Item case
        else if (element instanceof BrowserItem) {
            iItemElem = BrowserItemTranslator.getInstance().getElementObject((BrowserItem) element, utils);
        }

        // Flash Item case
        else if (element instanceof FlashItem) {
            iItemElem = FlashItemTranslator.getInstance().getElementObject((FlashItem) element, utils);
        }
        // Website Item case
        else if (element instanceof WebsiteItem) {
            iItemElem = WebsiteItemTranslator.getInstance().getElementObject((WebsiteItem) element, utils);
        }
        // Tabbed Box case
        else if (element instanceof TabbedBox) {
            iItemElem = TabbedBoxTranslator.getInstance().getElementObject((TabbedBox) element, utils);
        }
        // Radio Grid case
        else if (element instanceof RadioButtonDataView) {
            iItemElem = RadioButtonDataViewTranslator.getInstance().getElementObject((RadioButtonDataView) element,
                    utils);
        }
        // These common attributes and children are added for every type, after the type-specific
        // translator has built the element.
        if (iItemElem != null) {
            // Add the hidden attribute.
            iItemElem.setAttribute("hidden", Boolean.toString(element.isHidden()));
            // Add the locked attribute.
            iItemElem.setAttribute("locked", Boolean.toString(element.isLocked()));
            // Null or empty info writes no info element. On load, an absent info element leaves
            // the info as the translator set it.
            if (element instanceof IItem && ((IItem) element).getInfo() != null && !((IItem) element).getInfo().equals("")) {
                // Create the info element.
                Element infoElement = new Element("info");
                // Set the object info to the element.
                infoElement.setText(((IItem) element).getInfo());
                // Add the element to the Xml element object.
                iItemElem.addContent(infoElement);
            }
            // If its a graphical look settings
            if (element instanceof GraphicalLook) {
                // Add the visible attribute.
                iItemElem.setAttribute("visible", Boolean.toString(((GraphicalLook) element).isVisible()));
            }
            // If it has tooltip
            if (element instanceof GraphicalLook && ((GraphicalLook) element).getToolTip() != null
                    && !((GraphicalLook) element).getToolTip().equals("")) {
                // Create the tooltip element.
                Element toolTipElement = new Element("tooltip");
                // Set the object tooltip to the element.
                toolTipElement.setText(XMLUtils.removeUnsupportedChars(((GraphicalLook) element).getToolTip()));
                // Add the element to the Xml element object.
                iItemElem.addContent(toolTipElement);
            }
            // If its an identified model
            if (element instanceof AbstractIdentifiedModel && ((AbstractIdentifiedModel) element).getUserId() != null
                    && !((AbstractIdentifiedModel) element).getUserId().equals("")) {
                // Create the user id element.
                Element userIDElement = new Element("userID");
                // Set the object user id to the element.
                userIDElement.setText(((AbstractIdentifiedModel) element).getUserId());
                // Add the element to the Xml element object.
                iItemElem.addContent(userIDElement);
            }
            return iItemElem;
        }
        else {
            // Any item type not listed above cannot be saved. The message uses the item's
            // toString.
            throw new MalformedSiteXml(element + " is not representable");
        }
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public ActionComponent loadObject(Element parent, Object parentObject, TranslatorsUtilities utils) {
        /*
         * You can not use this method to load objects that belong to a container such as an ItemGroup,
         * use loadObjectList for that objects.
         */
        return null;
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public List<ActionComponent> loadObjectList(Element parent, Object objectParent, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        // Every child is visited, whatever its name. Items come out in document order, and an
        // empty parent gives an empty list.
        List<Element> children = parent.getChildren();
        List<ActionComponent> items = new ArrayList<ActionComponent>();
        ActionComponent item;
        for (Element child : children) {
            // Reset each pass so an unrecognised tag is not added as a copy of the previous item.
            item = null;
            // Image case
            if (child.getName().equals("image")) {
                // Each tag string must match the tag that type's translator writes; for example,
                // EllipseTranslator writes "ellipse" and FlashItemTranslator writes "flash-item".
                item = ImageContentTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Image-Map case
            else if (child.getName().equals("image-map")) {
                item = ImageMapTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Button case
            else if (child.getName().equals("button")) {
                item = ButtonTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Label case
            else if (child.getName().equals("label")) {
                item = LabelTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Pagination Summary case
            else if (child.getName().equals("pagination-summary")) {
                item = PaginationSummaryTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Pagination Index case
            else if (child.getName().equals("pages-in-list")) {
                item = PaginationIndexTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Form case
            else if (child.getName().equals("attribute-form")) {
                item = AttributeFormTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Table case
            else if (child.getName().equals("table")) {
                item = TableTranslator.getInstance().loadObject(child, objectParent, utils);
            }

            // Text Table case
            else if (child.getName().equals("textTable")) {
                item = TextTableTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // List case
            else if (child.getName().equals("list")) {
                item = ListTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Rectangle case
            else if (child.getName().equals("rectangle")) {
                item = RectangleTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Ellipse case
            else if (child.getName().equals("ellipse")) {
                item = EllipseTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Separation line case
            else if (child.getName().equals("line")) {
                item = SeparationLineTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Navigation Component case
            else if (child.getName().equals("navigation-component")) {
                item = NavigationComponentTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Custom Component Item
            else if (child.getName().equals("component")) {
                item = CustomComponentItemTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Browser Item
            else if (child.getName().equals("browser-item")) {
                item = BrowserItemTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Flash Item
            else if (child.getName().equals("flash-item")) {
                item = FlashItemTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            else if (child.getName().equals("website-item")) {
                item = WebsiteItemTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            else if (child.getName().equals("group-container")) {
                // Item Group
                item = (GroupContainer) ItemGroupTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Rich Text case
            else if (child.getName().equals("rich-text")) {
                item = RichTextTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Tabbed Box case
            else if (child.getName().equals("tabbedBox")) {
                item = TabbedBoxTranslator.getInstance().loadObject(child, objectParent, utils);
            }
            // Radio Grid case
            else if (child.getName().equals("radioGrid")) {
                item = RadioButtonDataViewTranslator.getInstance().loadObject(child, objectParent, utils);
            }

            // Unknown tags, or translators returning null, are skipped silently. The attributes
            // below are applied after the type translator has run, so they override whatever it
            // set.
            if (item != null) {
                // Get the hidden attribute.
                String hidden = child.getAttributeValue("hidden");
                // A missing attribute keeps the item's current value. Boolean.parseBoolean gives
                // true only for "true" in any case, so a value like "yes" reads as false.
                if (hidden != null) {
                    // Set the value to the object if not null.
                    item.setHidden(Boolean.parseBoolean(hidden));
                }

                // Get the locked attribute.
                String locked = child.getAttributeValue("locked");
                if (locked != null) {
                    // Set the value to the object if not null.
                    item.setLockType(Boolean.parseBoolean(locked) ? LockType.ALL : LockType.NONE);
                }

                // Get the visible attribute.
                String visible = child.getAttributeValue("visible");
                // Only GraphicalLook items take visible, the same condition under which it is
                // written.
                if (visible != null && item instanceof GraphicalLook) {
                    // Set the value to the object if not null and it have the option.
                    ((GraphicalLook) item).setVisible(Boolean.parseBoolean(visible));
                }
                // Get the info element.
                String info = child.getChildText("info");
                // An empty info element still sets the info, to an empty string.
                if (info != null && item instanceof IItem) {
                    // Set the value to the object if not null.
                    ((IItem) item).setInfo(info);
                }
                // Get the tooltip element.
                String tooltip = child.getChildText("tooltip");
                // The tooltip is stored as read. On save it passed through
                // XMLUtils.removeUnsupportedChars, so removed characters do not come back.
                if (tooltip != null && item instanceof GraphicalLook) {
                    // Set the value to the object if not null and it have the option.
                    ((GraphicalLook) item).setToolTip(tooltip);
                }
                // Get the user id element.
                String userID = child.getChildText("userID");
                // Applied through changeId, and only for AbstractIdentifiedModel items, the same
                // condition under which userID is written.
                if (userID != null && item instanceof AbstractIdentifiedModel) {
                    // Set the value to the object if not null and it have the option.
                    ((AbstractIdentifiedModel) item).changeId(userID);
                }

                items.add(item);
            }
        }

        return items;
    }

}
