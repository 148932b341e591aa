/*
 * Converts navigation components (menus, menu items, navigation trees and tree nodes) to and from
 * a "navigation-component" element whose "type" attribute ("menu", "menuItem", "tree", "nodeTree")
 * picks the subclass. Saving writes the type's own attributes, name and icons, then each
 * navigation item through IItemTranslator, then the style element. Loading builds the subclass
 * from the type and reads its own fields, then its id and style. It registers the component in the
 * current project, and only then loads its child items with the component as their parent. An
 * unknown type gives null both when saving and when loading.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.evc.model.site.translator.hierarchy.IElementTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class NavigationComponentTranslator implements IElementTranslator<com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent> {

    /**
     * Shared instance, created on the first getInstance call; the class declares no constructor,
     * so the implicit public one can still create others.
     */
    protected static NavigationComponentTranslator et = null;

    public static NavigationComponentTranslator getInstance() {
        if (et == null) {
            et = new NavigationComponentTranslator();
        }
        return et;
    }

    public Element getElementObject(AbstractNavigationComponent model, TranslatorsUtilities utils) throws MalformedSiteXml {

        Element navComponentElement = new Element("navigation-component");
        navComponentElement.setAttribute("id", model.getUuid());

        // The first instanceof branch that matches wins, so an object that is a subtype of several
        // checked classes is saved as the earliest one in this chain.
        if (model instanceof NodeTree) {
            //- Saving node
            navComponentElement.setAttribute("type", "nodeTree");
            navComponentElement.setAttribute("nodeExpanded", Boolean.toString(((NodeTree) model).isExpanded()));
            Element nameElement = new Element("name");
            // Names are escaped here and unescaped with XMLUtils.unescapeXml in loadObject; the
            // two calls must stay paired or names change on each save and load.
            nameElement.setText(XMLUtils.escapeXml(((NodeTree) model).getName()));
            navComponentElement.addContent(nameElement);


            //- Return collapsable icon
            if (((NodeTree) model).getEvcCollapsableIcon() != null) {
                // Each icon is written under an element name ("iconCollapsable", "iconExpandable",
                // "icon") that loadObject later looks up with getChild, so the names must match on
                // both sides.
                navComponentElement.addContent(EVCImageTranslator.getInstance().getElementObject(((NodeTree) model).getEvcCollapsableIcon(), "iconCollapsable", utils));
            }
            //- Return expandable icon
            if (((NodeTree) model).getEvcExpandableIcon() != null) {
                navComponentElement.addContent(EVCImageTranslator.getInstance().getElementObject(((NodeTree) model).getEvcExpandableIcon(), "iconExpandable", utils));
            }

            //- Save the userId
            if (model.getUserId() != null && !model.getUserId().equals("")) {
                Element userIDElement = new Element("userID");
                userIDElement.setText(model.getUserId());
                navComponentElement.addContent(userIDElement);
            }
        } else if (model instanceof MenuItem) {
            //- Saving menu item
            navComponentElement.setAttribute("type", "menuItem");
            Element nameElement = new Element("name");
            nameElement.setText(XMLUtils.escapeXml(((MenuItem) model).getName()));
            navComponentElement.addContent(nameElement);
            // iconWidth and spacing are always written for menu items. loadObject parses them with
            // Integer.parseInt, which throws NumberFormatException if either is missing or not an
            // integer.
            navComponentElement.setAttribute("iconWidth", Integer.toString(((MenuItem) model).getIconWidth()));
            navComponentElement.setAttribute("spacing", Integer.toString(((MenuItem) model).getSpacing()));

            //- Return icon
            if (((MenuItem) model).getIcon() != null) {
                navComponentElement.addContent(EVCImageTranslator.getInstance().getElementObject(((MenuItem) model).getIcon(), "icon", utils));
            }
            //- Save the userId
            if (model.getUserId() != null && !model.getUserId().equals("")) {
                Element userIDElement = new Element("userID");
                userIDElement.setText(model.getUserId());
                navComponentElement.addContent(userIDElement);
            }
        } else if (model instanceof Menu) {
            //- Saving menu
            navComponentElement.setAttribute("type", "menu");
            navComponentElement.setAttribute("horizontal", Boolean.toString(((Menu) model).isHorizontal()));
        } else if (model instanceof NavigationTree) {
            // Trees store their expand and collapse images under the same element names that tree
            // nodes use for their icons.
            navComponentElement.setAttribute("type", "tree");
            navComponentElement.setAttribute("show-lines", Boolean.toString(((NavigationTree) model).isShowLines()));
            if (((NavigationTree) model).getExpandableImage() != null) {
                navComponentElement.addContent(EVCImageTranslator.getInstance().getElementObject(((NavigationTree) model).getExpandableImage(),
                        "iconExpandable", utils));
            }
            if (((NavigationTree) model).getCollapsableImage() != null) {
                navComponentElement.addContent(EVCImageTranslator.getInstance().getElementObject(((NavigationTree) model).getCollapsableImage(),
                        "iconCollapsable", utils));
            }
        } else {
            // Any other subclass produces no element, and callers get null instead of a partial
            // element.
            return null;
        }
        //- Return navigationItems
        for (Iterator iterator = model.getNavigationItems().iterator(); iterator.hasNext();) {
            NavigationItem currentNavItem = (NavigationItem) iterator.next();
            navComponentElement.addContent(IItemTranslator.getInstance().getElementObject(currentNavItem, utils));
        }
        // Return LookNFeel
        navComponentElement.addContent(LookNFeelTranslator.getInstance().getElementObject(model.getLookNFeel(), utils));
        return navComponentElement;
    }

    public AbstractNavigationComponent loadObject(Element element, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {

        // If the type attribute is missing, getAttributeValue returns null and the first equals
        // call throws NullPointerException.
        String navComponentType = element.getAttributeValue("type");
        AbstractNavigationComponent model;
        if (navComponentType.equals("menuItem")) {

            // Menu items and tree nodes cast the parent to AbstractNavigationComponent, while
            // menus and trees cast it to AbstractItemGroup, so the caller must pass a parent of
            // the matching kind.
            model = new MenuItem((AbstractNavigationComponent) parentObject, XMLUtils.unescapeXml(element.getChildText("name")));

            ((MenuItem) model).setSpacing(Integer.parseInt(element.getAttributeValue("spacing")));
            ((MenuItem) model).setIconWidth(Integer.parseInt(element.getAttributeValue("iconWidth")));

            Element iconElement = element.getChild("icon");
            if (iconElement != null) {
                ((MenuItem) model).setIcon(EVCImageTranslator.getInstance().loadObject(iconElement, null, utils));
            }

            //- Load the userid
            String userID = element.getChildText("userID");
            if (userID != null) {
                // The saved user id is applied through changeId, only for menu items and tree
                // nodes, which are the only types that write it.
                model.changeId(userID);
            }

        } else if (navComponentType.equals("nodeTree")) {

            model = new NodeTree((AbstractNavigationComponent) parentObject, XMLUtils.unescapeXml(element.getChildText("name")));
            Element iconExpandable = element.getChild("iconExpandable");
            Element iconCollapsable = element.getChild("iconCollapsable");

            if (iconExpandable != null) {
                ((NodeTree) model).setEvcExpandableIcon(EVCImageTranslator.getInstance().loadObject(iconExpandable, null, utils));
            }
            if (iconCollapsable != null) {
                ((NodeTree) model).setEvcCollapsableIcon(EVCImageTranslator.getInstance().loadObject(iconCollapsable, null, utils));
            }
            ((NodeTree) model).setExpanded(Boolean.parseBoolean(element.getAttributeValue("nodeExpanded")));

            //- Load the userid
            String userID = element.getChildText("userID");
            if (userID != null) {
                model.changeId(userID);
            }

        } else if (navComponentType.equals("menu")) {

            model = new Menu((AbstractItemGroup) parentObject);
            ((Menu) model).setIsHorizontal(Boolean.parseBoolean(element.getAttributeValue("horizontal")));

        } else if (navComponentType.equals("tree")) {

            model = new NavigationTree((AbstractItemGroup) parentObject);
            ((NavigationTree) model).setShowLines(Boolean.parseBoolean(element.getAttributeValue("show-lines")));
            Element iconExpandable = element.getChild("iconExpandable");
            Element iconCollapsable = element.getChild("iconCollapsable");

            if (iconExpandable != null) {
                ((NavigationTree) model).setExpandableImage(EVCImageTranslator.getInstance().loadObject(iconExpandable, null, utils));
            }
            if (iconCollapsable != null) {
                ((NavigationTree) model).setCollapsableImage(EVCImageTranslator.getInstance().loadObject(iconCollapsable, null, utils));
            }

        } else {
            // An unknown type returns before any registration, so nothing is added to the project.
            return null;
        }

        // The steps from here are shared by all four types: the id and style are set after the
        // type-specific fields.
        model.setUuid(element.getAttributeValue("id"));
        model.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(element.getChild("style"), model, utils));
        // The component is registered before its items load, so it can already be resolved through
        // getElementFromCurrentProject while they are read.
        utils.addElementToCurrentProject(model.getUuid(), model);
        // Items are read from this element with the new component as parent, and each is cast to
        // NavigationItem when added, in the order returned.
        List<IItem> items = IItemTranslator.getInstance().loadObjectList(element, model, utils);
        for (IItem navItem : items) {
            model.addNavigationItem((NavigationItem) navItem);
        }
        return model;
    }

    public List<AbstractNavigationComponent> loadObjectList(Element parent, Object parentObject, TranslatorsUtilities utils) {
        return null;
    }
}
