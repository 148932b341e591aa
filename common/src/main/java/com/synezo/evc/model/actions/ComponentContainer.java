package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ChildCollector;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that holds an ordered list of child components and is their parent: adding a child
 * sets this container as the child's parent, and each change of the list is told to the listeners
 * with the ContainerComponent event names.
 */
public abstract class ComponentContainer extends AbstractItemGroup implements ContainerComponent {

    protected List<ActionComponent> children = new ArrayList<ActionComponent>();

    protected ComponentContainer parentContainer;

    private String containerName;

    public ComponentContainer(String name) {
        super(name);
        this.containerName = name;
    }

    public String getContainerName() {
        return containerName;
    }

    /**
     * The look new components of the type start with in this container's canvas: its project's
     * template entry; null without a canvas, project or entry.
     */
    public ElementLookAndFeel getDefaultStyle(ILnFComponent.LnFComponentType type) {
        AbstractCanvas canvas = getCanvas();
        if (canvas == null || canvas.getProject() == null || canvas.getProject().getLookAndFeel() == null) {
            return null;
        }
        LnFTemplate template = canvas.getTemplate();
        return template == null ? null : template.getComponent(type);
    }

    @Override
    public ComponentContainer getActionType() {
        return parentContainer;
    }

    public ComponentContainer getParentContainer() {
        return getActionType();
    }

    public void setParent(ComponentContainer parent) {
        this.parentContainer = parent;
    }

    @Override
    public ComponentContainer getSiteComponent() {
        return this;
    }

    @Override
    public List<ActionComponent> getChildren2() {
        return children;
    }

    /** Same as getChildren2(). */
    public List<ActionComponent> c() {
        return getChildren2();
    }

    /**
     * Takes the given list as the children and makes this container their parent.
     */
    @Override
    public void setChildren(List<ActionComponent> newChildren) {
        List<ActionComponent> previous = this.children;
        this.children = newChildren != null ? newChildren : new ArrayList<ActionComponent>();
        for (ActionComponent child : this.children) {
            child.setParent(this);
        }
        notifyChange(SET_CHILDREN_EVENT, previous, this.children);
    }

    public void addChild(ActionComponent child) {
        addChild(child, children.size());
    }

    /**
     * Inserts the child at the index (at the end when the index is out of range) and makes this
     * container its parent.
     */
    public void addChild(ActionComponent child, int index) {
        if (index < 0 || index > children.size()) {
            index = children.size();
        }
        children.add(index, child);
        child.setParent(this);
        notifyChange(ADD_CHILD_EVENT, null, child);
    }

    @Override
    public void insertChild(ActionComponent child, int index) {
        addChild(child, index);
    }

    @Override
    public void removeChild(ActionComponent child) {
        if (children.remove(child)) {
            notifyChange(REMOVE_CHILD_EVENT, child, null);
        }
    }

    /**
     * Puts the child back right after the sibling (first when the sibling is not a child), the
     * form ActionWrapper answers and every activate() calls after removeFromParent.
     */
    @Override
    public void replaceChild(ActionComponent child, ActionComponent sibling) {
        children.remove(child);
        children.add(children.indexOf(sibling) + 1, child);
        child.setParent(this);
        notifyChange(ADD_CHILD_EVENT, null, child);
    }

    /**
     * Takes the child out and keeps its parent link, so that activate() can put it back: the form
     * ActionWrapper and ClippingMask answer and every removeFromParent calls. Answers whether it
     * was a child.
     */
    @Override
    public boolean containsChild(ActionComponent child) {
        boolean removed = children.remove(child);
        if (removed) {
            notifyChange(REMOVE_CHILD_EVENT, child, null);
        }
        return removed;
    }

    /**
     * A component cannot become a child of itself or of one of its own descendants.
     */
    @Override
    public boolean canReparent(ActionComponent child, ActionComponent newParent) {
        if (child == newParent) {
            return false;
        }
        if (child instanceof ChildCollector) {
            return !((ChildCollector) child).getAllDescendants().contains(newParent);
        }
        return true;
    }

    @Override
    public List<ActionComponent> getSubItems() {
        return new ArrayList<ActionComponent>(children);
    }

    /**
     * All the components below this one, depth first, each before its own children.
     */
    @Override
    public List<ActionComponent> getAllDescendants() {
        List<ActionComponent> ret = new ArrayList<ActionComponent>();
        for (ActionComponent child : children) {
            ret.add(child);
            if (child instanceof ChildCollector) {
                ret.addAll(((ChildCollector) child).getAllDescendants());
            }
        }
        return ret;
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeSelf) {
        List<CanvasComponentModel> ret = new ArrayList<CanvasComponentModel>();
        if (includeSelf) {
            ret.add(this);
        }
        for (ActionComponent child : children) {
            if (child instanceof ChildCollector) {
                ret.addAll(((ChildCollector) child).getSiteComponentsDeep(true));
            } else if (child instanceof CanvasComponentModel) {
                ret.add((CanvasComponentModel) child);
            }
        }
        return ret;
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsShallow(boolean includeSelf) {
        List<CanvasComponentModel> ret = new ArrayList<CanvasComponentModel>();
        if (includeSelf) {
            ret.add(this);
        }
        for (ActionComponent child : children) {
            if (child instanceof CanvasComponentModel) {
                ret.add((CanvasComponentModel) child);
            }
        }
        return ret;
    }

    @Override
    public List<CanvasComponentModel> collectSiteComponents(boolean includeSelf) {
        return getSiteComponentsDeep(includeSelf);
    }

    /**
     * Like getSiteComponentsDeep, without the hidden components and what they hold.
     */
    @Override
    public List<CanvasComponentModel> getVisibleSiteComponents(boolean includeSelf) {
        List<CanvasComponentModel> ret = new ArrayList<CanvasComponentModel>();
        if (includeSelf) {
            ret.add(this);
        }
        for (ActionComponent child : children) {
            if (child instanceof CanvasComponentModel && !((CanvasComponentModel) child).isVisible()) {
                continue;
            }
            if (child instanceof ChildCollector) {
                ret.addAll(((ChildCollector) child).getVisibleSiteComponents(true));
            } else if (child instanceof CanvasComponentModel) {
                ret.add((CanvasComponentModel) child);
            }
        }
        return ret;
    }

    @Override
    public List<CanvasComponentModel> getDefaultSiteComponents() {
        return getSiteComponentsDeep(true);
    }

    /**
     * Tells the listeners that the children must be laid out again.
     */
    @Override
    public void updateLayout() {
        notifyChange(LAYOUT, null, null);
    }

    /**
     * The layout of the children, kept in the style's layout style; FREE when the style has none.
     */
    public LayoutStyle.LayoutType getLayoutType() {
        LayoutStyle layout = getStyle() != null ? getStyle().getLayoutStyle() : null;
        return layout != null ? layout.getLayoutType() : LayoutStyle.LayoutType.FREE;
    }

    public void setLayoutType(LayoutStyle.LayoutType layoutType) {
        LayoutStyle layout = getStyle() != null ? getStyle().getLayoutStyle() : null;
        if (layout != null) {
            layout.setLayoutType(layoutType);
        }
    }

    /**
     * The gaps between the children, kept in the style's spacing style; 0 when the style has none.
     */
    public int getSpacingX() {
        SpacingStyle spacing = getStyle() != null ? getStyle().getSpacingStyle() : null;
        return spacing != null ? spacing.getHorizontal() : 0;
    }

    public int getSpacingY() {
        SpacingStyle spacing = getStyle() != null ? getStyle().getSpacingStyle() : null;
        return spacing != null ? spacing.getVertical() : 0;
    }

    public void setSpacingX(int spacingX) {
        SpacingStyle spacing = getStyle() != null ? getStyle().getSpacingStyle() : null;
        if (spacing != null) {
            spacing.setHorizontal(spacingX);
        }
    }

    public void setSpacingY(int spacingY) {
        SpacingStyle spacing = getStyle() != null ? getStyle().getSpacingStyle() : null;
        if (spacing != null) {
            spacing.setVertical(spacingY);
        }
    }

    /** Sets the same gap both ways. */
    public void setSpacing(int spacing) {
        setSpacingX(spacing);
        setSpacingY(spacing);
    }


    /**
     * A container is no table cell's group: it has no cell.
     */
    @Override
    public Cell getCell() {
        return null;
    }

    /**
     * The table cell whose content this container holds; a plain container holds none (an item
     * group wrapping a cell answers it).
     */
    public TableCell getSettings() {
        return null;
    }


    /**
     * The children (ModelElement's default answers no children), in its raw list type.
     */
    @Override
    public List getChildren() {
        return getChildren2();
    }


    /**
     * The inner margins, kept in the style's padding style: X the left and right ones (the left
     * read), Y the top and bottom ones (the top read); 0 when the style has none.
     */
    public int getPaddingX() {
        PaddingStyle padding = getStyle() != null ? getStyle().getPaddingStyle() : null;
        return padding != null ? padding.getLeft() : 0;
    }


    public int getPaddingY() {
        PaddingStyle padding = getStyle() != null ? getStyle().getPaddingStyle() : null;
        return padding != null ? padding.getTop() : 0;
    }


    public void setPaddingX(int paddingX) {
        PaddingStyle padding = getStyle() != null ? getStyle().getPaddingStyle() : null;
        if (padding != null) {
            padding.setLeft(paddingX);
            padding.setRight(paddingX);
        }
    }


    public void setPaddingY(int paddingY) {
        PaddingStyle padding = getStyle() != null ? getStyle().getPaddingStyle() : null;
        if (padding != null) {
            padding.setTop(paddingY);
            padding.setBottom(paddingY);
        }
    }


    /**
     * The containers nested in this one, at any depth and in descendant order; this one is not
     * included (the wrappers' getAncestors add it after them).
     */
    public List<ComponentContainer> getSubContainers() {
        List<ComponentContainer> containers = new ArrayList<>();
        for (ActionComponent child : getAllDescendants()) {
            if (child instanceof ComponentContainer) {
                containers.add((ComponentContainer) child);
            } else if (child instanceof ActionWrapper && ((ActionWrapper) child).getDelegate() != null) {
                // A wrapper (cell, tabbed box, instance) holds its content in its delegate group.
                containers.add(((ActionWrapper) child).getDelegate());
            }
        }
        return containers;
    }

    /**
     * The container's own files and those of its children (a canvas's used files are its item
     * group's).
     */
    @Override
    public List<StoredFile<?>> getFiles(boolean all) {
        List<StoredFile<?>> files = super.getFiles(all);
        for (ActionComponent child : children) {
            files.addAll(child.getFiles(all));
        }
        return files;
    }

    // Members the operations (012) call on a container's children, as on the classic item group:
    // the end of the list is the front, index 0 the back.

    public int indexOf(ActionComponent child) {
        return children.indexOf(child);
    }

    /**
     * Moves a child to the index (adds it there when it is not a child yet); an index out of range
     * puts it at the front.
     */
    public void insertAt(int index, ActionComponent child) {
        if (children.remove(child)) {
            if (index < 0 || index > children.size()) {
                index = children.size();
            }
            children.add(index, child);
            notifyChange(CHILDREN_ORDER_CHANGE_EVENT, null, child);
        } else {
            addChild(child, index);
        }
    }

    public void bringToFront(ActionComponent child) {
        if (children.contains(child)) {
            insertAt(children.size() - 1, child);
        }
    }

    public void sendToBack(ActionComponent child) {
        if (children.contains(child)) {
            insertAt(0, child);
        }
    }

    public void bringForward(ActionComponent child) {
        int index = children.indexOf(child);
        if (index >= 0 && index < children.size() - 1) {
            insertAt(index + 1, child);
        }
    }

    public void sendBackward(ActionComponent child) {
        int index = children.indexOf(child);
        if (index > 0) {
            insertAt(index - 1, child);
        }
    }

    /**
     * The fewest children the container keeps: when a removal leaves it with fewer, the operation
     * dissolves it (its remaining children go to its own container). 0: a container that is never
     * dissolved (canvases, cells, instances).
     */
    public int getChildLimit() {
        return 0;
    }

    /** Gives the container a fresh default style for its kind, as a new container gets. */
    public void resetStyle() {
        attachLookNFeel(com.synezo.evc.model.lookAndFeel.StyleMapper.createStyle(this));
    }

    /** The container this one sits in (getActionType). */
    public ComponentContainer F() {
        return getActionType();
    }
}
