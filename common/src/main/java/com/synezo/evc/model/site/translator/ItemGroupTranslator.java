/*
 * Converts item groups and group containers between model objects and XML elements. It writes
 * "group-container" for a GroupContainer and "item-group" for any other container. toElement and
 * fromElement handle the current format and share applyLayout and offsetChildren on the read side,
 * while getElementObject and loadObject handle the older TranslatorsUtilities format. Child items
 * go through SiteItemTranslator or IItemTranslator and style through the matching look-and-feel
 * translator. Every group read is registered with the project state or utilities under its uuid so
 * other elements can resolve it.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.BackgroundLookAndFeel2;
import com.synezo.evc.model.lookAndFeel.LayoutLookAndFeel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.LinkedList;
import java.util.List;

import org.jdom2.Element;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;

/**
 * Stateless apart from the shared singleton, so one instance serves every call.
 */
public class ItemGroupTranslator implements ComponentRefTranslator<ComponentContainer> {

    protected static ItemGroupTranslator instance = null;

    /**
     * Returns the singleton instance of <code>ItemGroupTranslator</code> if it
     * exists, and instantiates it before returning it if it doesn't.
     *
     * @return the instance of <code>ItemGroupTranslator</code>
     * @see <code>#instance</code>
     */
    public static ItemGroupTranslator getInstance() {
        if (instance == null) {
            instance = new ItemGroupTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(ComponentContainer object,
            List<Exception> errorList, ProjectState pState) throws SiteXmlSchemaException {
        Element root = null;

        if (object instanceof GroupContainer) {
            root = new Element("group-container");
        } else {
            root = new Element("item-group");
        }

        try {
            // An empty uuid is replaced before writing, so the id attribute carries the same uuid
            // the object keeps from then on.
            if (object.getUuid().equalsIgnoreCase("")) {
                object.setUuid(ComponentContainer.generateUuid());
            }

            DocumentWriter.setAttribute("id",
                    root,
                    object::getUuid,
                    ModelElement.generateUuid(),
                    errorList);
            // Group containers write neither tooltip nor visibility
            if (!(object instanceof GroupContainer)) {
                // @ -> tooltip
                if (  object.getToolTip() != null ) {
                    // Write the tooltip only if the item has tooltip text
                    if ( !object.getToolTip().equals("") ) {
                        DocumentWriter.addTextElement("tooltip",
                                root,
                                object::getToolTip,
                                "",
                                errorList);
                    }
                }

                // @ -> visible
                Element itemGroup = root;
                // Visibility is written as the text of Boolean.toString, which fromElement reads
                // back with Boolean.parseBoolean.
                DocumentWriter.setAttribute("visible",
                        itemGroup,
                        ()->Boolean.toString(object.isVisible()),
                        "true",
                        errorList);
            }

            // @ -> item-group[]
            List<Element> children = serializeChildren(object, errorList, pState);
            // Children are added before the style element, so in the written document the items
            // come first and the style follows.
            root.addContent(children);

            // @ -> style
            Element style = LookAndFeelStyleTranslator.getInstance()
                .toElement(object.getStyle(),
                        errorList,
                        pState);
            root.addContent(style);
        } catch (Exception ex) {
            // Any failure while filling the element is collected instead of thrown, so the caller
            // still gets a root that may be only partly filled.
            errorList.add(ex);
        }

        // Runs after the try block, so the component reference is written even when serializing
        // the children or the style failed.
        writeComponentRef(object, root);

        return root;
    }

    public List<Element> serializeChildren(ComponentContainer object,
            List<Exception> errorList, ProjectState pState) throws SiteXmlSchemaException {
        // Returns one element per non-null item, in order: the container's children first, then
        // any extra items.
        List<Element> retValue = new LinkedList<>();
        // the children, then the items the classic operations added (addIItem keeps them in the group's item list)
        List<ActionComponent> items = new LinkedList<>(object.getChildren2());
        // Items already present in the children list are skipped, so an item held in both lists is
        // written once. Each extra item is cast to ActionComponent before it is appended.
        object.getIItems().stream().filter(item -> !items.contains(item)).forEach(item -> items.add((ActionComponent) item));

        for (ActionComponent child : items) {
            // Null entries are skipped, and children for which SiteItemTranslator returns null are
            // left out of the result.
            if (child == null) {
                continue;
            }
            Element element = SiteItemTranslator.getInstance().toElement(child,
                    errorList,
                    pState);

            if (element != null) {
                retValue.add(element);
            }
        }

        return retValue;
    }

    @Override
    public ComponentContainer fromElement(Element element, Object parentObject,
            ProjectState pState) throws SiteXmlSchemaException {
        ComponentContainer retValue;
        Element itemGroup;
        String inner;

        // A "group-container" element holds the group's data itself and needs a ComponentContainer
        // parent. Any other element keeps the data in an "item-group" child and needs an
        // ActionWrapper parent.
        if (element.getName().equals("group-container")) {
            itemGroup = element;
            retValue = new GroupContainer((ComponentContainer) parentObject);
        } else {
            itemGroup = element.getChild("item-group");
            retValue = new ItemGroup((ActionWrapper) parentObject);

            // @ -> tooltip
            inner = itemGroup.getChildText("tooltip");
            if (inner != null) {
                retValue.setToolTip(inner);
            }

            // @ -> visible */
            inner = itemGroup.getAttributeValue("visible");
            if (inner != null) {
                retValue.setVisible(Boolean.parseBoolean(inner));
            }
        }

        // A wrapper parent gets the new group as its delegate, which casts it to ItemGroup.
        if (parentObject instanceof ActionWrapper) {
            ((ActionWrapper) parentObject).setDelegate((ItemGroup) retValue);
        }

        // @ -> @id
        inner = itemGroup.getAttributeValue("id");
        // The id is read before registration, so the group is stored in the project state under
        // its final uuid.
        if (!inner.equals("")) {
            retValue.setUuid(inner);
        }

        // Registration comes before the style and children are translated, so the group is already
        // known to the project state while its contents are read.
        pState.putElement(retValue.getUuid(),
                retValue);

        // @ -> style
        ElementLookAndFeel style = LookAndFeelStyleTranslator.getInstance()
                .fromElement(itemGroup.getChild("style"),
                        retValue,
                        pState);

        retValue.setStyle(style);

        // @ -> item-group[]
        List<ActionComponent> groupChildren = SiteItemTranslator.getInstance()
                .fromElementList(itemGroup,
                        retValue,
                        pState);

        // Each child gets the group as parent and is added to it in document order.
        for (ActionComponent child : groupChildren) {
            child.setParent(retValue);
            retValue.addChild(child);
        }

        if (element.getName().equals("group-container")) {
            // Only projects older than MIGRATION_VERSION have their children shifted by the
            // container's position. This must run before the position is reset further down,
            // because that reset erases the offset it reads.
            if (pState.getSettings().compareTo(EVCProjectModel.MIGRATION_VERSION) < 0
                    && retValue instanceof GroupContainer) {
                offsetChildren((GroupContainer) retValue,
                        retValue.getPosition());
            }
        } else {
            // When a "layout" attribute is present, "hAlign" and "vAlign" must also be present
            // integer strings, or Integer.parseInt throws. The values are applied only if the
            // style already has a layout style.
            inner = itemGroup.getAttributeValue("layout");
            if (inner != null) {
                int halign = Integer.parseInt(itemGroup.getAttributeValue("hAlign"));
                int valign = Integer.parseInt(itemGroup.getAttributeValue("vAlign"));
                if (retValue.getStyle().getLayoutStyle() != null) {
                    LayoutStyle layoutStyle = retValue.getStyle().getLayoutStyle();
                    layoutStyle.setLayoutType(inner);
                    layoutStyle.setVAlignment(valign);
                    layoutStyle.setHAlignment(halign);
                }
            }
        }

        // A canvas item group with a layout look and feel has its children arranged, and its style
        // is replaced by the look and feel that applyLayout returns.
        if (retValue instanceof ItemGroup
                && ((ItemGroup) retValue).isCanvas()
                && style instanceof LayoutLookAndFeel) {
            retValue.setStyle(applyLayout((ItemGroup) retValue,
                    (LayoutLookAndFeel) style));
        }

        // Canvas items cannot be pinned
        if (retValue instanceof ItemGroup && ((ItemGroup) retValue).isCanvas()) {
            // Pins are disabled on every canvas group. Canvases that are custom components also
            // lose background repetition, type and image.
            retValue.getStyle().getPositioningStyle().setPinsEnabled(false);
            // Custom component canvases get no background
            if (retValue.getCanvas() instanceof CustomComponent) {
                retValue.getStyle().getBackgroundStyle().setRepeatX(false);
                retValue.getStyle().getBackgroundStyle().setRepeatY(false);
                retValue.getStyle().getBackgroundStyle().setBackgroundType(0);
                retValue.getStyle().getBackgroundStyle().setBackgroundImage(null);
            }
        }

        // Group containers are reset to an empty point
        if (retValue instanceof GroupContainer) {
            // Group containers always end at the origin, whatever position was read or used by
            // offsetChildren above.
            retValue.setPosition(new Point());
        }

        // The component reference is read last, after the group is fully built.
        readComponentRef(retValue, itemGroup, pState);

        return retValue;
    }

    /**
     * Adds the given offset to the size point of every child of the group
     * that is not pinned in the matching direction, recursing into nested
     * group containers.
     *
     * @param group the group whose children will be offsetted
     * @param offset offset added to the children
     */
    private void offsetChildren(GroupContainer group, Point offset) {
        // Nested group containers are handled recursively with the same offset rather than their
        // own, and children that are not CanvasComponentModel are left alone.
        Point newOffset;
        for (ActionComponent child : group.getChildren2()) {
            // Only handle children that implement CanvasComponentModel
            if (child instanceof CanvasComponentModel) {
                if (child instanceof GroupContainer) {
                    offsetChildren((GroupContainer) child, offset);
                } else {
                    // The position is copied, offset and set back. For example, with offset (10,
                    // 20), a child at (5, 5) that has no horizontal pin but has a vertical pin
                    // ends at (15, 5).
                    newOffset = ((CanvasComponentModel) child).getPosition().copy();
                    if (((CanvasComponentModel) child).getStyle().getPositioningStyle().getPins().horizontalPin
                            .equals(PositioningStyle.PinType.NONE)) {
                        newOffset.x += offset.x;
                    }
                    if (((CanvasComponentModel) child).getStyle().getPositioningStyle().getPins().verticalPin
                            .equals(PositioningStyle.PinType.NONE)) {
                        newOffset.y += offset.y;
                    }
                    ((CanvasComponentModel) child).setPosition(newOffset);
                }
            }
        }
    }

    /**
     * Arranges the children of a canvas item group according to its layout
     * style.
     *
     * @param target the item group whose children are arranged
     * @param settings the look and feel holding the layout style
     *
     * @return the look and feel to apply to the item group
     */
    public static ElementLookAndFeel applyLayout(ItemGroup target, LayoutLookAndFeel settings) {

        // The maxima collect the largest child width and height from the first pass, and the
        // offsets hold the running placement point.
        double maxWidth = 0d;
        double maxHeight = 0d;
        double offsetX = 0d;
        double offsetY = 0d;

        LayoutStyle.LayoutType layoutType = settings.getLayoutStyle().getLayoutType();
        // The layout style's horizontal alignment value is held as itemCount and used only to
        // decide centering at the end.
        int itemCount = settings.getLayoutStyle().getHAlignment();
        CanvasComponentModel child;
       
        // If free, ignore layout altogether
        if (!layoutType.equals(LayoutStyle.LayoutType.FREE)) {
            // Reposition children horizontally according to previous sizes
            for (ActionComponent comp : target.getChildren2()) 
            {
                // Only handle children that implement CanvasComponentModel
                if (comp instanceof CanvasComponentModel) 
                {
                    // First pass: each child is placed at the running offset, then the offset
                    // grows by its width for HORIZONTAL or its height for VERTICAL. Any other
                    // non-FREE type leaves the offset at (0, 0) for every child.
                    child = (CanvasComponentModel) comp;
                    double compWidth = child.getStyle().getDimensionStyle().getWidth();
                    double compHeight = child.getStyle().getDimensionStyle().getHeight();
                    if (compWidth > maxWidth) {
                        maxWidth = compWidth;
                    }
                    if (compHeight > maxHeight) {
                        maxHeight = compHeight;
                    }

                    // Move child
                    child.setOffset(offsetX, offsetY);

                    // Prepare offset for next child
                    if (layoutType.equals(LayoutStyle.LayoutType.HORIZONTAL)) {
                        // For example, HORIZONTAL children of widths 30 and 50 are placed at x 0
                        // and x 30.
                        offsetX += compWidth;
                    } else if (layoutType.equals(LayoutStyle.LayoutType.VERTICAL)) {
                        offsetY += compHeight;
                    }
                }
            }

            // Center children vertically or horizontally 
            if (target.getChildren2().size() > 1) {
                for (ActionComponent comp : target.getChildren2()) {
                    // Only handle children that implement CanvasComponentModel
                    if (comp instanceof CanvasComponentModel) {
                        child = (CanvasComponentModel) comp;
                        double compWidth;
                        double compHeight;

                        switch (layoutType) {
                            case HORIZONTAL:
                                compHeight = child.getStyle().getDimensionStyle().getHeight();
                                // In a horizontal row, a shorter child keeps its current x and is
                                // moved down by half the height difference. For example, heights
                                // 10 and 20 give the first child y = (20 - 10) / 2 = 5.
                                if (compHeight < maxHeight) {
                                    Point origPos = child.getPosition();
                                    child.setOffset(origPos.x,
                                            (maxHeight - compHeight) / 2);
                                }   break;
                            case VERTICAL:
                                compWidth = child.getStyle().getDimensionStyle().getWidth();
                                // In a vertical column, a narrower child keeps its current y and
                                // is moved right by half the width difference.
                                if (compWidth < maxWidth) {
                                    Point origPos = child.getPosition();
                                    child.setOffset(((maxWidth - compWidth) / 2),
                                            origPos.y);
                                }   break;
                        }
                    }
                }
            }
            
        }

        if (layoutType.equals(LayoutStyle.LayoutType.HORIZONTAL) || layoutType.equals(LayoutStyle.LayoutType.VERTICAL)) {
            // Unless the item count is exactly 1, display in center
            if (itemCount != 1) {
                // Custom component canvases keep their alignment. Any other canvas is centered
                // when itemCount is not 1.
                if (!(target.getCanvas() instanceof CustomComponent)) {
                    target.getCanvas().setAlignment(AbstractCanvas.AlignmentType.CENTER);
                }
            }

        }

        // A new BackgroundLookAndFeel2 is built from the given settings, and fromElement stores it
        // as the group's style.
        return new BackgroundLookAndFeel2(settings);
    }

    @Override
    public List<ComponentContainer> fromElementList(
            org.jdom2.Element element, Object parentObject,
            ProjectState pState) {
        return null;
    }

    /* The older project format (TranslatorsUtilities), moved here from the 008 copy left out: a
       classic item group is the kept container ("group-container" for a group container,
       "item-group" for any other), its items its children. */

    public Element getElementObject(ComponentContainer element, TranslatorsUtilities utils) throws MalformedSiteXml {
        // Writes the same element shape as toElement but throws MalformedSiteXml instead of
        // collecting errors, and writes style through the LookNFeel translator.
        Element igElement;
        if (element instanceof GroupContainer) {
            igElement = new Element("group-container");
        } else {
            igElement = new Element("item-group");
        }
        if (element.getUuid().equalsIgnoreCase("")) {
            element.setUuid(ComponentContainer.getNewUUID());
        }
        igElement.setAttribute("id", element.getUuid());
        if (!(element instanceof GroupContainer)) {
            if (element.getToolTip() != null && !element.getToolTip().equals("")) {
                Element toolTipElement = new Element("tooltip");
                toolTipElement.setText(element.getToolTip());
                igElement.addContent(toolTipElement);
            }
            igElement.setAttribute("visible", Boolean.toString(element.isVisible()));
        }
        igElement.addContent(getItemGroupElemChildren(element, utils));
        // The style is added after the children, matching the element order that toElement uses.
        igElement.addContent(LookNFeelTranslator.getInstance().getElementObject(element.getLookNFeel(), utils));
        return igElement;
    }

    public List<Element> getItemGroupElemChildren(ComponentContainer currentItemGroup, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        List<Element> items = new LinkedList<Element>();
        // the children, then the items the classic operations added (addIItem keeps them in the group's item list)
        List<ActionComponent> children = new LinkedList<>(currentItemGroup.getChildren2());
        // Children come first and extra items follow, with duplicates skipped, as in
        // serializeChildren. Here null entries are not skipped and every item is passed to
        // IItemTranslator.
        currentItemGroup.getIItems().stream().filter(item -> !children.contains(item)).forEach(item -> children.add((ActionComponent) item));
        for (ActionComponent child : children) {
            items.add(IItemTranslator.getInstance().getElementObject(child, utils));
        }
        return items;
    }

    public ComponentContainer loadObject(Element parent, Object parentObject, TranslatorsUtilities utils)
            throws MalformedSiteXml {
        Element igElement;
        ComponentContainer ig;
        if (parent.getName().equals("group-container")) {
            igElement = parent;
            ig = new GroupContainer((ComponentContainer) parentObject);
        } else {
            igElement = parent.getChild("item-group");
            // A wrapper is the group's item; any other classic container (a cell, a tab's group)
            // keeps the group itself through setItemGroup.
            ig = parentObject instanceof ActionWrapper ? new ItemGroup((ActionWrapper) parentObject) : new ItemGroup();
            String tooltip = igElement.getChildText("tooltip");
            if (tooltip != null) {
                ig.setToolTip(tooltip);
            }
            String visible = igElement.getAttributeValue("visible");
            if (visible != null) {
                ig.setVisible(Boolean.parseBoolean(visible));
            }
        }
        // Unlike fromElement, children are loaded before the id is read and before the group is
        // registered.
        for (ActionComponent ii : IItemTranslator.getInstance().loadObjectList(igElement, ig, utils)) {
            ii.setParent(ig);
            ig.addChild(ii);
        }
        String uuid = igElement.getAttributeValue("id");
        if (!uuid.equals("")) {
            ig.setUuid(uuid);
        }
        // The group is registered under the id that was read, or under its existing uuid when the
        // attribute is empty.
        utils.addElementToCurrentProject(ig.getUuid(), ig);
        LookNFeel lnf = LookNFeelTranslator.getInstance().loadObject(igElement.getChild("style"), ig, utils);
        ig.setLookNFeel(lnf);
        if (!parent.getName().equals("group-container")) {
            String layoutType = igElement.getAttributeValue("layout");
            if (layoutType != null) {
                // When "layout" is present, "hAlign" and "vAlign" must also be present integers,
                // as in fromElement.
                int halign = Integer.parseInt(igElement.getAttributeValue("hAlign"));
                int valign = Integer.parseInt(igElement.getAttributeValue("vAlign"));
                if (ig.getLookNFeel().getLayoutStyle() != null) {
                    LayoutStyle lay = ig.getLookNFeel().getLayoutStyle();
                    lay.setLayoutType(layoutType);
                    lay.setVAlignment(valign);
                    lay.setHAlignment(halign);
                }
            }
        }
        return ig;
    }
}
