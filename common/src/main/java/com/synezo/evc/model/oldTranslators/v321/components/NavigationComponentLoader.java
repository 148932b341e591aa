/*
 * Builds navigation model objects (menu items, tree nodes, menus and navigation trees) from
 * "navigation-component" elements, chosen by their "type" attribute; an unknown type returns null
 * with nothing built or registered. After the kind-specific setup, every kind gets its uuid, its
 * look and feel and its registration with utils, then the method recurses into each child element
 * named navigation-component, passing the new model as the parent. A menu's items and a tree's
 * nodes are therefore loaded as children and attach themselves to that parent. The hidden flag is
 * applied last.
 */
package com.synezo.evc.model.oldTranslators.v321.components;

import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.oldTranslators.v321.lookNFeel.LookNFeelLoader;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Element;

/**
 *
 * Cargador de componentes de navegación.
 */
public class NavigationComponentLoader {
    /**
     * Carga el componente de navegación descrito por el elemento que recibe
     *
     * @param element
     * @param parentObject
     * @param utils
     * @return componente de navegación, o null si el tipo no se reconoce
     */
    public static AbstractItem loadObject(Element element, Object parentObject,
            TranslatorsUtilities utils) throws MalformedSiteXml {
        AbstractItem model;

        // The type attribute is required: when it is absent, the equals call below throws
        // NullPointerException.
        String navComponentType = element.getAttributeValue("type");

        // A menu item attaches itself to its parent through addNavigationItem only after its name,
        // spacing and icon are set.
        if (navComponentType.equals("navigation-item")) {
            // The parent must be an AbstractNavigationComponent, such as the menu loaded one level
            // up.
            model = new MenuItem((AbstractNavigationComponent) parentObject, XMLUtils.unescapeXml(element.getAttributeValue("name")));
            // Spacing and iconWidth are set only when present; a non-numeric value makes parseInt
            // throw NumberFormatException.
            if (element.getAttributeValue("spacing") != null) {
                ((MenuItem)model).setSpacing(Integer.parseInt(element.getAttributeValue("spacing")));
            }
            if (element.getAttributeValue("iconWidth") != null) {
                ((MenuItem)model).setIconWidth(Integer.parseInt(element.getAttributeValue("iconWidth")));
            }
            if (element.getChild("icon") != null) {
                // The icon image is loaded with a null parent and then attached to the item.
                EVCImage icon = EVCImageLoader.loadObject(element.getChild("icon"), null, utils);
                ((MenuItem)model).setIcon(icon);
            }
            ((AbstractNavigationComponent) parentObject).addNavigationItem((NavigationItem) model);
        } else if (navComponentType.equals("node-tree-item")) {
            // A tree loads as a navigation tree, so its nodes are navigation tree nodes, added to their
            // parent (the tree or a node) at the end.
            model = new NavigationTreeNode((NavigationParent) parentObject);
            ((NavigationParent) parentObject).addChild((NavigationTreeNode) model);
            ((NavigationTreeNode) model).setName(XMLUtils.unescapeXml(element.getAttributeValue("name")));

            // For a node, the expandable icon becomes the closed icon and the collapsable icon
            // becomes the open icon.
            if (element.getChild("iconExpandable") != null) {
                EVCImage expandImage = EVCImageLoader.loadObject(element.getChild("iconExpandable"), null, utils);
                ((NavigationTreeNode) model).setClosedIcon(imageFile(expandImage));
            }

            // After the icons, nodeExpanded sets the open state: when it is absent or anything but
            // "true", the node starts closed.
            if (element.getChild("iconCollapsable") != null) {
                EVCImage collapseImage = EVCImageLoader.loadObject(element.getChild("iconCollapsable"), null, utils);
                ((NavigationTreeNode) model).setOpenIcon(imageFile(collapseImage));
            }

            ((NavigationTreeNode) model).setOpen(Boolean.parseBoolean(element.getAttributeValue("nodeExpanded")));

        } else if (navComponentType.equals("menu")) {
            // A menu is horizontal only when the "horizontal" attribute is "true", ignoring case;
            // otherwise it is vertical.
            model = new Menu((AbstractItemGroup) parentObject);
            ((Menu) model).setIsHorizontal(Boolean.parseBoolean(element.getAttributeValue("horizontal")));
        } else if (navComponentType.equals("navigationTree")) {
            // Tree lines are shown only when show-lines is "true"; an absent attribute gives
            // false.
            model = new NavigationTree((ComponentContainer) parentObject);
            ((NavigationTree) model).setShowLines(Boolean.parseBoolean(element.getAttributeValue("show-lines")));

            // Unlike nodes, the tree maps the expandable icon to its expand icon and the
            // collapsable icon to its collapse icon.
            if (element.getChild("iconExpandable") != null) {
                EVCImage expandableImage = EVCImageLoader.loadObject(element.getChild("iconExpandable"), null, utils);
                ((NavigationTree) model).setExpandIcon(imageFile(expandableImage));
            }

            if (element.getChild("iconCollapsable") != null) {
                EVCImage collapsableImage = EVCImageLoader.loadObject(element.getChild("iconCollapsable"), null, utils);
                ((NavigationTree) model).setCollapseIcon(imageFile(collapsableImage));
            }

        } else {
            // A caller in the child loop below receives null for such a child and passes that null
            // to addElementToCurrentProject under the child's id.
            return null;
        }

        model.setUuid(element.getAttributeValue("id"));

        model.setLookNFeel(LookNFeelLoader.loadObject(element.getChild("style"), model, utils));

        // The model is registered under the uuid just taken from the "id" attribute, before its
        // children are loaded.
        utils.addElementToCurrentProject(model.getUuid(), model);

        // All children are scanned, but only those named navigation-component are loaded here;
        // style and icon children are read above.
        List<Element> childElements = element.getChildren();
        Iterator<Element> it = childElements.iterator();

        while (it.hasNext()) {
            Element currentChildElement = it.next();
            if (currentChildElement.getName().equals("navigation-component")) {

                AbstractItem childItem =
                        NavigationComponentLoader.loadObject(
                        currentChildElement, model, utils);
                // The child already registered itself inside the recursive call; this registers it
                // under its element's id attribute as well.
                utils.addElementToCurrentProject(currentChildElement.getAttributeValue("id"), childItem);
            }
        }
        // Hidden is applied only when the attribute is present.
        String hidden = element.getAttributeValue("hidden");
        if (hidden != null)
            model.setHidden(Boolean.parseBoolean(hidden));
        return model;

    }

    /**
     * The tree's icon: the file where the older image is.
     */
    private static ImageFile imageFile(EVCImage image) {
        // The image must be non-null, since its path is read to build the File behind the
        // ImageFile.
        return new ImageFile(new File(image.getPath()));
    }
}
