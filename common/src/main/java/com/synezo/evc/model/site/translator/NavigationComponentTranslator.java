/*
 * Converts navigation menus, menu items, trees and tree nodes to and from <navigation-component>
 * XML elements, in two formats. toElement and fromElement work with a ProjectState. The type
 * attribute picks the branch, children pass through SiteItemTranslator, and the style element
 * comes last when writing. On read, fromElement registers each component in the parsing context
 * before its children are read. For projects whose settings sort below NAVIGATION_STYLE_VERSION,
 * it then adjusts offsets, styles and dimensions. getElementObject and loadObject work with
 * TranslatorsUtilities for Menu, MenuItem and NodeTree, and loadObject passes a "tree" element on
 * to fromElement.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationParent;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;
import com.synezo.util.xml.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.MenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import java.util.Iterator;

public class NavigationComponentTranslator implements ComponentRefTranslator<NavigationParent> {

    /**
     * Shared instance; it stays null until the first getInstance call creates it.
     */
    protected static NavigationComponentTranslator instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NavigationComponentTranslator getInstance() {
        if (instance == null) {
            instance = new NavigationComponentTranslator();
        }
        return instance;
    }

    /**
     * Builds one element in this order: the id, then the content of the first instanceof branch
     * that matches, then every child, then the style. Tree nodes are tested first, then menu
     * items, menus and trees. An object that matches none of them returns null, and no children or
     * style are written for it.
     */
    @Override
    public Element toElement(NavigationParent navComponent, List<Exception> errors, ProjectState context) throws SiteXmlSchemaException {
        Element root = new Element("navigation-component");
        // The id goes first; fromElement reads it back from the id attribute and registers the
        // component under it.
        DocumentWriter.writeId((ModelElement) navComponent, root, errors, context);

        if (navComponent instanceof NavigationTreeNode) {
            // Saving tree node
            DocumentWriter.setAttribute("type", root, () -> {
                return "nodeTree";
            }, "nodeTree", errors);

            DocumentWriter.setAttribute("nodeExpanded", root, () -> {
                // nodeExpanded mirrors isOpen and is read back with setOpen, so any value other
                // than true (in any case) loads as collapsed.
                return Boolean.toString(((NavigationTreeNode) navComponent).isOpen());
            }, "true", errors);

            // Nombres (display y contento)
            DocumentWriter.addTextElement("name", root, () -> {
                // The name is XML-escaped here, and fromElement unescapes it before setItemName.
                return XMLUtils.escapeXml(((NavigationTreeNode) navComponent).getName());
            }, "Tree Node", errors);

            // Icon abierto y cerrado
            if (((NavigationTreeNode) navComponent).getOpenIcon() != null) {
                // The open icon is stored under iconCollapsable, and fromElement reads
                // iconCollapsable back into setOpenIcon, so the pairing survives a round trip.
                root.addContent(EvcImageTranslator2.getInstance().toXmlNamed(((NavigationTreeNode) navComponent).getOpenIcon(), "iconCollapsable", errors, context));
            }
            if (((NavigationTreeNode) navComponent).getClosedIcon() != null) {
                // The closed icon is stored under iconExpandable, and fromElement reads it back
                // into setClosedIcon.
                root.addContent(EvcImageTranslator2.getInstance().toXmlNamed(((NavigationTreeNode) navComponent).getClosedIcon(), "iconExpandable", errors, context));
            }

            // Nombres del nodo (display y contento)
            DocumentWriter.addTextElement("userID", root, () -> {
                // userID carries the display name and modelID the label; on read both go to
                // loadIdentity together.
                return XMLUtils.escapeXml(((AbstractIdentifiedComponent) navComponent).getDisplayName());
            }, "Tree Node", errors);

            DocumentWriter.addTextElement("modelID", root, () -> {
                return XMLUtils.escapeXml(((AbstractIdentifiedComponent) navComponent).getLabel());
            }, () -> {
                // For modelID, the second lambda calls generateId in place of the fixed fallback
                // string that the other calls pass.
                return ((AbstractIdentifiedComponent) navComponent).generateId();
            }, errors);

            // Texto (si tiene)
            root.addContent(TextRangeTranslator.getInstance().toRichTextElement((NavigationTreeNode) navComponent, errors, context));

        } else if (navComponent instanceof NavigationMenuItem) {
            // Menu node
            DocumentWriter.setAttribute("type", root, () -> {
                return "menuItem";
            }, "menuItem", errors);

            // Nombres (display y contento)
            DocumentWriter.addTextElement("name", root, () -> {
                return XMLUtils.escapeXml(((NavigationMenuItem) navComponent).getName());
            }, "Menu Node", errors);

            // Anchura del icono
            DocumentWriter.setAttribute("iconWidth", root, () -> {
                // iconWidth holds the sort order and fromElement reads iconWidth back into
                // setSortOrder, so the value round-trips under this name. Example: sortOrder 3
                // writes iconWidth="3", which is read back as setSortOrder(3).
                return Integer.toString(((NavigationMenuItem) navComponent).getSortOrder());
            }, "5", errors);

            // Nivel de anidación
            DocumentWriter.setAttribute("spacing", root, () -> {
                // spacing holds the nesting level and is read back into setNestingLevel; the
                // reader uses Integer.parseInt, so both this attribute and iconWidth must be
                // numeric.
                return Integer.toString(((NavigationMenuItem) navComponent).getNestingLevel());
            }, "5", errors);

            // Icon (si tiene)
            if (((NavigationMenuItem) navComponent).getIcon() != null) {
                root.addContent(EvcImageTranslator2.getInstance().toXmlNamed(((NavigationMenuItem) navComponent).getIcon(), "icon", errors, context));
            }

            // Nombres del nodo (display y contento)
            DocumentWriter.addTextElement("userID", root, () -> {
                return XMLUtils.escapeXml(((AbstractIdentifiedComponent) navComponent).getDisplayName());
            }, "Menu Node", errors);

            DocumentWriter.addTextElement("modelID", root, () -> {
                return XMLUtils.escapeXml(((AbstractIdentifiedComponent) navComponent).getLabel());
            }, () -> {
                return ((AbstractIdentifiedComponent) navComponent).generateId();
            }, errors);

            // Texto (si tiene)
            root.addContent(TextRangeTranslator.getInstance().toRichTextElement((NavigationMenuItem) navComponent, errors, context));

        } else if (navComponent instanceof NavigationMenu) {
            // Menú efectivo
            DocumentWriter.setAttribute("type", root, () -> {
                return "menu";
            }, "menu", errors);

            // Menú horizontal
            DocumentWriter.setAttribute("horizontal", root, () -> {
                // Read back with Boolean.parseBoolean, so only "true" (ignoring case) loads as
                // horizontal.
                return Boolean.toString(((NavigationMenu) navComponent).isHorizontal());
            }, "true", errors);
        } else if (navComponent instanceof NavigationTree) {
            // Tipo de componente
            DocumentWriter.setAttribute("type", root, () -> {
                return "tree";
            }, "tree", errors);

            // Show lines
            DocumentWriter.setAttribute("show-lines", root, () -> {
                // show-lines is restored through setShowLines, with the same true-only parsing.
                return Boolean.toString(((NavigationTree) navComponent).isShowLines());
            }, "false", errors);

            // Expand button
            if (((NavigationTree) navComponent).getExpandIcon() != null) {
                // For a whole tree the mapping follows the getter names: the expand icon goes
                // under iconExpandable and the collapse icon under iconCollapsable, and
                // fromElement reads them back the same way.
                root.addContent(EvcImageTranslator2.getInstance().toXmlNamed(((NavigationTree) navComponent).getExpandIcon(), "iconExpandable", errors, context));
            }
            if (((NavigationTree) navComponent).getCollapseIcon() != null) {
                root.addContent(EvcImageTranslator2.getInstance().toXmlNamed(((NavigationTree) navComponent).getCollapseIcon(), "iconCollapsable", errors, context));
            }
        } else {
            // Default inconsistent case
            return null;
        }

        // Each child is serialized in list order after the type-specific content; getChildren4 is
        // cast so each entry is handled as a NavigationComponent.
        for (NavigationComponent subChild : (List<NavigationComponent>) navComponent.getChildren4()) {
            root.addContent(SiteItemTranslator.getInstance().toElement(subChild, errors, context));
        }

        // The style comes last; the cast requires every component written here to be an
        // AbstractStyledComponent.
        root.addContent(LookAndFeelStyleTranslator.getInstance().toElement(((AbstractStyledComponent) navComponent).getStyle(), errors, context));

        return root;
    }

    /**
     * Rebuilds a component from an element written by toElement. context is the parent: a
     * NavigationParent for menu items and tree nodes, a ComponentContainer for menus and trees.
     * The type attribute must be present because equals is called on it directly. An unknown type
     * returns null before the id, style or children are read.
     */
    @Override
    public NavigationParent fromElement(Element xml, Object context, ProjectState parsingContext) throws SiteXmlSchemaException {

        String type = xml.getAttributeValue("type");
        NavigationParent comp;
        // spacing and iconWidth are parsed with Integer.parseInt, so a missing or non-numeric
        // value throws NumberFormatException and ends the parse.
        if (type.equals("menuItem")) {
            // Menu item
            comp = new NavigationMenuItem((NavigationParent) context);
            // Contenido
            ((NavigationMenuItem) comp).setItemName(XMLUtils.unescapeXml(xml.getChildText("name")));
            ((NavigationMenuItem) comp).setNestingLevel(Integer.parseInt(xml.getAttributeValue("spacing")));
            ((NavigationMenuItem) comp).setSortOrder(Integer.parseInt(xml.getAttributeValue("iconWidth")));
            // The icon is optional; without an icon child the item keeps whatever icon its
            // constructor gave it.
            Element iconHijo = xml.getChild("icon");
            if (iconHijo != null) {
                ((NavigationMenuItem) comp).setIcon(EvcImageTranslator2.getInstance().fromElement(iconHijo, null, parsingContext));
            }

            ((AbstractIdentifiedComponent) comp).loadIdentity(xml.getChildText("userID"), XMLUtils.unescapeXml(xml.getChildText("modelID")), parsingContext);
        } else if (type.equals("nodeTree")) {
            // Tree node
            comp = new NavigationTreeNode((NavigationParent) context);
            // Contenido
            ((NavigationTreeNode) comp).setItemName(XMLUtils.unescapeXml(xml.getChildText("name")));
            // The element names are swapped against the setter names: iconExpandable fills the
            // closed icon and iconCollapsable the open icon, which matches how toElement wrote
            // them.
            Element openIcon = xml.getChild("iconExpandable");
            Element closedIcon = xml.getChild("iconCollapsable");

            if (openIcon != null) {
                ((NavigationTreeNode) comp).setClosedIcon(EvcImageTranslator2.getInstance().fromElement(openIcon, null, parsingContext));
            }
            if (closedIcon != null) {
                ((NavigationTreeNode) comp).setOpenIcon(EvcImageTranslator2.getInstance().fromElement(closedIcon, null, parsingContext));
            }

            ((NavigationTreeNode) comp).setOpen(Boolean.parseBoolean(xml.getAttributeValue("nodeExpanded")));

            ((AbstractIdentifiedComponent) comp).loadIdentity(xml.getChildText("userID"), XMLUtils.unescapeXml(xml.getChildText("modelID")), parsingContext);
        } else if (type.equals("menu")) {
            // Menu
            comp = new NavigationMenu((ComponentContainer) context);
            ((NavigationMenu) comp).setHorizontal(Boolean.parseBoolean(xml.getAttributeValue("horizontal")));
        } else if (type.equals("tree")) {
            // Tree
            comp = new NavigationTree((ComponentContainer) context);
            ((NavigationTree) comp).setShowLines(Boolean.parseBoolean(xml.getAttributeValue("show-lines")));

            // For a tree the names match the setters: iconExpandable fills the expand icon and
            // iconCollapsable the collapse icon.
            Element openIcon = xml.getChild("iconExpandable");
            Element closedIcon = xml.getChild("iconCollapsable");
            if (openIcon != null) {
                ((NavigationTree) comp).setExpandIcon(EvcImageTranslator2.getInstance().fromElement(openIcon, null, parsingContext));
            }
            if (closedIcon != null) {
                ((NavigationTree) comp).setCollapseIcon(EvcImageTranslator2.getInstance().fromElement(closedIcon, null, parsingContext));
            }
        } else {
            // Inconsistent Component
            return null;
        }
        ((ModelElement) comp).setUuid(xml.getAttributeValue("id"));

        ((CanvasComponentModel) comp).setStyle(LookAndFeelStyleTranslator.getInstance().fromElement(xml.getChild("style"), comp, parsingContext));

        // Only rich-text components get ranges, and the range text is the unescaped name child.
        // After loading, the last range is stretched to the final character. Example: for the name
        // "Home" (length 4), a last range ending at 2 gets end 3. A range already ending at 3 or
        // later is left as it is.
        if (comp instanceof RichTextModel) {
            // Starting from an empty list means a missing range element leaves the model's own
            // ranges untouched, because setRanges is skipped.
            List<TextRange> ltextRange = new ArrayList<>();
            RichTextModel cda = (RichTextModel) comp;
            if (xml.getChild("rich-text-range-list") != null) {
                ltextRange = TextRangeTranslator.getInstance().fromElementWithText(xml.getChild("rich-text-range-list"), cda, parsingContext, XMLUtils.unescapeXml(xml.getChildText("name")));
            }

            if (!ltextRange.isEmpty()) {
                cda.setRanges(ltextRange);
                TextRange lastRange = ltextRange.get(ltextRange.size() - 1);
                if ((((RichTextModel) comp).getText()).length() - 1 > lastRange.getEnd()) {
                    lastRange.setEnd(((RichTextModel) comp).getText().length() - 1);
                }
            }
        }

        // The component is registered before its children are parsed, so anything read afterwards
        // can resolve it by uuid through the parsing context.
        parsingContext.putElement(((ModelElement) comp).getUuid(), (ModelElement) comp);

        // Children are read from this same element with comp as their parent, and each result is
        // cast to NavigationComponent when it is added.
        List<ActionComponent> children = SiteItemTranslator.getInstance().fromElementList(xml, comp, parsingContext);
        for (ActionComponent it : children) {
            comp.addChild((NavigationComponent) it);
        }

        // En caso de proyectos antiguos se aplica el primer estilo guardado
        // al texto
        if (parsingContext.getSettings().compareTo(EVCProjectModel.NAVIGATION_STYLE_VERSION) < 0) {
            // This block runs only for projects whose settings compare below
            // NAVIGATION_STYLE_VERSION. A NavigationComponent gets zero offsets, then copies of
            // the component's text and font styles are applied to its first range. get(0) requires
            // at least one range.
            if (comp instanceof NavigationComponent) {
                ((NavigationComponent) comp).setOffset(0, 0);

                TextStyle textstyle = ((NavigationComponent) comp).getStyle().getTextStyle().copy();
                ((NavigationComponent) comp).getRanges().get(0).getStyle().updateStyle(textstyle, null);

                FontStyle fontStyle = ((NavigationComponent) comp).getStyle().getFontStyle().copy();
                ((NavigationComponent) comp).getRanges().get(0).getStyle().updateStyle(fontStyle, null);
            }
            // Tree nodes switch to inherited dimensions with resizing turned off.
            if (comp instanceof NavigationTreeNode) {
                ((NavigationTreeNode) comp).getStyle().getDimensionStyle().setInherited(true);
                ((NavigationTreeNode) comp).getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.NONE);
            } else if (comp instanceof NavigationMenuItem) {
                // Menu items get padding 4 on each of the four sides. Items directly under a
                // NavigationMenu also grow 2 in height; for example, a height of 20 becomes 22.
                final int PADDING = 4;
                if (((NavigationMenuItem) comp).getParent() instanceof NavigationMenu) {
                    ((NavigationMenuItem) comp).getStyle().getDimensionStyle().setHeight(((NavigationMenuItem) comp).getStyle().getDimensionStyle().getHeight() + 2);
                }
                ((NavigationMenuItem) comp).getStyle().getPaddingStyle().setLeft(PADDING);
                ((NavigationMenuItem) comp).getStyle().getPaddingStyle().setRight(PADDING);
                ((NavigationMenuItem) comp).getStyle().getPaddingStyle().setTop(PADDING);
                ((NavigationMenuItem) comp).getStyle().getPaddingStyle().setBottom(PADDING);
            }
            // This runs after the children were added above, so each node recalculates its
            // dimensions from the final child list. The double cast treats every child of a tree
            // as a NavigationTreeNode.
            if (comp instanceof NavigationTree) {
                for (NavigationTreeNode nodeTree : (List<NavigationTreeNode>) (List) ((NavigationTree) comp).getChildren4()) {
                    nodeTree.updateDimensions();
                }
            }
        }
        return comp;
    }

    /**
     * Returns null instead of a list, so callers must not iterate the result.
     */
    @Override
    public List<NavigationParent> fromElementList(Element xml, Object context, ProjectState parsingContext) {
        // Sin implementar
        return null;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out:
       IItemTranslator writes and reads the classic menus, menu items and tree nodes through these;
       a tree is the kept NavigationTree, read through fromElement with the utilities' state. */

    public Element getElementObject(AbstractNavigationComponent model, TranslatorsUtilities utils) throws MalformedSiteXml {
        // Writes the TranslatorsUtilities form with the same element name, id, type attribute and
        // attribute names. Icons go through EVCImageTranslator, children through IItemTranslator
        // and the style through LookNFeelTranslator; any other model type returns null.
        Element navComponentElement = new Element("navigation-component");
        navComponentElement.setAttribute("id", model.getUuid());
        if (model instanceof NodeTree) {
            navComponentElement.setAttribute("type", "nodeTree");
            navComponentElement.setAttribute("nodeExpanded", Boolean.toString(((NodeTree) model).isExpanded()));
            Element nameElement = new Element("name");
            nameElement.setText(XMLUtils.escapeXml(((NodeTree) model).getName()));
            navComponentElement.addContent(nameElement);
            // In this format the collapsable icon goes under iconCollapsable and the expandable
            // icon under iconExpandable, and loadObject reads them back the same way.
            if (((NodeTree) model).getEvcCollapsableIcon() != null) {
                navComponentElement.addContent(EVCImageTranslator.getInstance().getElementObject(
                        ((NodeTree) model).getEvcCollapsableIcon(), "iconCollapsable", utils));
            }
            if (((NodeTree) model).getEvcExpandableIcon() != null) {
                navComponentElement.addContent(EVCImageTranslator.getInstance().getElementObject(
                        ((NodeTree) model).getEvcExpandableIcon(), "iconExpandable", utils));
            }
            // userID is written only when non-empty, and loadObject calls changeId only when the
            // element exists.
            if (model.getUserId() != null && !model.getUserId().equals("")) {
                Element userIDElement = new Element("userID");
                userIDElement.setText(model.getUserId());
                navComponentElement.addContent(userIDElement);
            }
        } else if (model instanceof MenuItem) {
            navComponentElement.setAttribute("type", "menuItem");
            Element nameElement = new Element("name");
            nameElement.setText(XMLUtils.escapeXml(((MenuItem) model).getName()));
            navComponentElement.addContent(nameElement);
            // In this format iconWidth and spacing come straight from the matching getters and are
            // read back with the matching setters.
            navComponentElement.setAttribute("iconWidth", Integer.toString(((MenuItem) model).getIconWidth()));
            navComponentElement.setAttribute("spacing", Integer.toString(((MenuItem) model).getSpacing()));
            if (((MenuItem) model).getIcon() != null) {
                navComponentElement.addContent(EVCImageTranslator.getInstance().getElementObject(
                        ((MenuItem) model).getIcon(), "icon", utils));
            }
            if (model.getUserId() != null && !model.getUserId().equals("")) {
                Element userIDElement = new Element("userID");
                userIDElement.setText(model.getUserId());
                navComponentElement.addContent(userIDElement);
            }
        } else if (model instanceof Menu) {
            navComponentElement.setAttribute("type", "menu");
            navComponentElement.setAttribute("horizontal", Boolean.toString(((Menu) model).isHorizontal()));
        } else {
            return null;
        }
        // Navigation items are written in order after the type content and before the style; each
        // entry from the raw iterator is cast to NavigationItem.
        for (Iterator iterator = model.getNavigationItems().iterator(); iterator.hasNext();) {
            NavigationItem currentNavItem = (NavigationItem) iterator.next();
            navComponentElement.addContent(IItemTranslator.getInstance().getElementObject(currentNavItem, utils));
        }
        navComponentElement.addContent(LookNFeelTranslator.getInstance().getElementObject(model.getLookNFeel(), utils));
        return navComponentElement;
    }

    /**
     * Menu items, tree nodes and menus become TranslatorsUtilities model objects here. A "tree"
     * element is parsed by fromElement with the utilities' ProjectState and returned directly; an
     * unknown type returns null.
     */
    public AbstractItem loadObject(Element element, Object parentObject, TranslatorsUtilities utils) throws MalformedSiteXml {
        String navComponentType = element.getAttributeValue("type");
        AbstractNavigationComponent model;
        if (navComponentType.equals("menuItem")) {
            // spacing and iconWidth must be numeric here too, since Integer.parseInt throws on a
            // missing or malformed value.
            model = new MenuItem((AbstractNavigationComponent) parentObject, XMLUtils.unescapeXml(element.getChildText("name")));
            ((MenuItem) model).setSpacing(Integer.parseInt(element.getAttributeValue("spacing")));
            ((MenuItem) model).setIconWidth(Integer.parseInt(element.getAttributeValue("iconWidth")));
            Element iconElement = element.getChild("icon");
            if (iconElement != null) {
                ((MenuItem) model).setIcon(EVCImageTranslator.getInstance().loadObject(iconElement, null, utils));
            }
            String userID = element.getChildText("userID");
            if (userID != null) {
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
            String userID = element.getChildText("userID");
            if (userID != null) {
                model.changeId(userID);
            }
        } else if (navComponentType.equals("menu")) {
            model = new Menu((AbstractItemGroup) parentObject);
            ((Menu) model).setIsHorizontal(Boolean.parseBoolean(element.getAttributeValue("horizontal")));
        } else if (navComponentType.equals("tree")) {
            // A SiteXmlSchemaException from fromElement is rethrown as MalformedSiteXml with the
            // same message. The tree is also added to the utilities' project, in addition to the
            // registration fromElement makes in its ProjectState.
            try {
                AbstractItem tree = (AbstractItem) fromElement(element, parentObject, utils.getProjectState());
                utils.addElementToCurrentProject(tree.getUuid(), tree);
                return tree;
            } catch (SiteXmlSchemaException e) {
                throw new MalformedSiteXml(e.getMessage());
            }
        } else {
            return null;
        }
        // The id and style are set before registration, and registration comes before the child
        // items load, so items read later can find this component by id.
        model.setUuid(element.getAttributeValue("id"));
        model.setLookNFeel(LookNFeelTranslator.getInstance().loadObject(element.getChild("style"), model, utils));
        utils.addElementToCurrentProject(model.getUuid(), model);
        // Child items are read from the same element with this model as their parent and appended
        // in document order.
        List<ActionComponent> items = IItemTranslator.getInstance().loadObjectList(element, model, utils);
        for (ActionComponent navItem : items) {
            model.addNavigationItem((NavigationItem) navItem);
        }
        return model;
    }
}
