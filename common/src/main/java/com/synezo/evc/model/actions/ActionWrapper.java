package com.synezo.evc.model.actions;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

/**
 * Wraps an ItemGroup delegate and forwards style, size, position, children and site-component
 * queries to it. Most methods dereference the delegate without a check, so it must be set before
 * they are called.
 */
public abstract class ActionWrapper extends ItemContainer implements ContainerComponent, ResizableActionElement {
    public static final int VARIANT_0 = 0;
    public static final int VARIANT_1 = 1;
    public static final int VARIANT_2 = 2;
    public static final int VARIANT_3 = 3;

    protected ItemGroup delegate;
    /**
     * The order, depth2 and position2 values are held by the wrapper itself. They are never
     * forwarded to the delegate.
     */
    private int order = 0;
    private int depth2 = 0;
    protected Point position = new Point(0.0, 0.0);
    /** The wrapper's own layout state, set by the instance wrappers (row cell, container) whose style lives in the delegate. */
    protected LayoutStyle layout;

    /** A default layout state (FREE, both alignment codes 1): StyleMapper maps no style for the instance wrappers. */
    protected LayoutStyle createLayoutState() {
        return new LayoutStyle();
    }

    public ItemGroup getDelegate() {
        return delegate;
    }

    @Override
    public ComponentContainer getSiteComponent() {
        return delegate;
    }

    public void setDelegate(ItemGroup delegate) {
        this.delegate = delegate;
        // Replacing the delegate swaps the whole child set, so the event carries null for both the
        // previous and the new value.
        notifyChange("_children", (Object) null, (Object) null);
    }

    @Override
    public ElementLookAndFeel getStyle() {
        return getDelegate().getStyle();
    }

    /**
     * Reads the style stored on this wrapper through the superclass. getStyle reads the delegate's
     * style instead.
     */
    protected ElementLookAndFeel getOwnStyle() {
        return super.getStyle();
    }

    @Override
    public void setStyle(ElementLookAndFeel style) {
        getDelegate().setStyle(style);
    }

    @Override
    public void setSize(Size size) {
        getDelegate().setSize(size);
    }

    @Override
    public void setSizeValues(double x, double y) {
        getDelegate().setSizeValues(x, y);
    }

    @Override
    public Size getSize() {
        return getDelegate().getSize();
    }
    
    @Override
    public Point getPosition() {
        return getDelegate().getPosition();
    }
    
    @Override
    public void setPosition(Point pos) {
        getDelegate().setPosition(pos);
    }

    @Override
    public void setOffset(double x, double y) {
        getDelegate().setOffset(x, y);
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getDepth2() {
        return depth2;
    }

    public void setDepth2(int depth2) {
        this.depth2 = depth2;
    }

    public boolean isMovable() {
        return true;
    }

    public boolean isResizable() {
        return true;
    }

    public boolean isGroup() {
        return false;
    }

    /**
     * Follows isGroup, so a subclass that overrides isGroup changes this result too unless it also
     * overrides this method.
     */
    public boolean isGroupable() {
        return isGroup();
    }

    @Override
    public List<ActionComponent> getChildren2() {
        // This is the only child query that tolerates a missing delegate, returning null instead
        // of throwing.
        if (getDelegate() == null) {
            return null;
        }
        return getDelegate().getChildren2();
    }
    @Override
    public int getIndex() {
        return getActionType() != null ? getActionType().getChildren2().indexOf(this) : -1;
    }

    public int getIndexInParent() {
        // Returns 0 when there is no action type, which looks the same as being first. Returns -1
        // when the parent does not list this wrapper.
        if (getActionType() != null) {
            return getActionType().getChildren2().indexOf(this);
        }
        return 0;
    }

    @Override
    public void setChildren(List<ActionComponent> components) {
        // The previous children are read before a delegate is created, so the first call reports
        // null as the previous value. A missing delegate is created here with an empty name.
        List<ActionComponent> previous = getDelegate() != null ? getDelegate().getChildren2() : null;
        if (getDelegate() == null) {
            delegate = new ItemGroup("");
        }
        getDelegate().setChildren(components);
        notifyChange("set children", previous, components);
    }

    @Override
    public List<ActionComponent> getAllDescendants() {
        return getDelegate().getAllDescendants();
    }

    @Override
    public List<CanvasComponentModel> getDefaultSiteComponents() {
        return getSiteComponentsDeep(true);
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsDeep(boolean includeSelf) {
        return getDelegate().getSiteComponentsDeep(includeSelf);
    }

    @Override
    public List<CanvasComponentModel> getSiteComponentsShallow(boolean includeSelf) {
        // The delegate itself always comes first, whatever includeSelf says, followed by what the
        // delegate reports. collectSiteComponents builds its list the same way.
        List<CanvasComponentModel> children = new ArrayList<>();
        children.add(getDelegate());
        children.addAll(getDelegate().getSiteComponentsShallow(includeSelf));
        return children;
    }
    
    @Override
    public List<CanvasComponentModel> collectSiteComponents(boolean includeSelf) {
        List<CanvasComponentModel> children = new ArrayList<>();
        children.add(getDelegate());
        children.addAll(getDelegate().collectSiteComponents(includeSelf));
        return children;
    }

    @Override
    public List<CanvasComponentModel> getVisibleSiteComponents(boolean includeSelf) {
        return getDelegate().getVisibleSiteComponents(includeSelf);
    }

    @Override
    public void removeChild(ActionComponent child) {
        if (getDelegate().getChildren2().contains(child) ) {
            getDelegate().getChildren2().remove(child);
        }
    }

    @Override
    public void insertChild(ActionComponent child, int index) {
        if (!getDelegate().getChildren2().contains(child) ) {
            getDelegate().getChildren2().add(index, child);
        }
    }

    @Override
    public boolean canReparent(ActionComponent oldChild, ActionComponent newChild) {
        if (getDelegate().getChildren2().contains(oldChild) ) {
            getDelegate().getChildren2().set(getDelegate().getChildren2().indexOf(oldChild), newChild);
            return true;
        }
        return false;
    }

    @Override
    public void replaceChild(ActionComponent twin, ActionComponent orig) {
        List<ActionComponent> children = getDelegate().getChildren2();
        if (children.contains(twin)) {
            children.remove(twin);
        }

        // The twin is removed first, so orig's index is read after the removal. The twin then
        // lands right after orig. If orig is absent, indexOf gives -1 and the twin goes to index
        // 0.
        int pos = children.indexOf(orig) + 1;
        children.add(pos, twin);
    }

    @Override
    public boolean containsChild(ActionComponent child) {
        return getDelegate().getChildren2().remove(child);
    }

    public ActionComponent findChildByUuid(String uuid) {
        // Returns the first descendant with a matching UUID, or null if none matches. Every
        // descendant must have a non-null UUID, because equals is called on it.
        Optional<ActionComponent> descendant = getAllDescendants().stream()
                .filter(child -> child.getUuid().equals(uuid)).findFirst();
        return descendant.isPresent() ? descendant.get() : null;
    }

    public HashMap<String, ActionComponent> mapChildrenByUuid() {
        HashMap<String, ActionComponent> componentMap = new HashMap<>();
        // If two descendants share a UUID, the one visited later replaces the earlier one in the
        // map.
        for (ActionComponent child : getAllDescendants()) {
            componentMap.put(child.getUuid(), child);
        }
        return componentMap;
    }

    public List<ComponentContainer> getAncestors() {
        List<ComponentContainer> ancest = new ArrayList<>();
        // The delegate is appended after its own sub-containers, so it is always the last entry.
        ancest = getDelegate().getSubContainers();
        ancest.add(delegate);
        return ancest;
    }

    @Override
    public boolean isDirty() {
        return getDelegate().isDirty();
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean includeSelf) {
        return getDelegate().getFiles(includeSelf);
    }
    
    /**
     * Copies the coordinates rather than keeping pos, so later changes to pos do not move this
     * point. This point is separate from getPosition, which reads the delegate.
     */
    public void setPosition2(Point pos) {
        position.x = pos.x;
        position.y = pos.y;
    }

    public Point getPosition2() {
        return position;
    }

    /** The subclasses' and callers' name for the delegate. */
    public ItemGroup getItemGroup() {
        return getDelegate();
    }

    public void setItemGroup(ItemGroup itemGroup) {
        // The classic containers also read the group from ItemContainer's field.
        this.itemGroup = itemGroup;
        setDelegate(itemGroup);
    }

    /** The overflow names of the two values the wrapper holds: horizontal in depth2, vertical in order. */
    public int getHorizontalOverflow() {
        return getDepth2();
    }

    public void setHorizontalOverflow(int overflow) {
        setDepth2(overflow);
    }

    public int getVerticalOverflow() {
        return getOrder();
    }

    public void setVerticalOverflow(int overflow) {
        setOrder(overflow);
    }


    /** The translators' name for depth2, the horizontal scroll setting of the wrapped content. */
    public int getHorizontalScroll() {
        return getDepth2();
    }


    public void setHorizontalScroll(int scroll) {
        setDepth2(scroll);
    }


    /** The translators' name for order, the vertical scroll setting of the wrapped content. */
    public int getVerticalScroll() {
        return getOrder();
    }


    public void setVerticalScroll(int scroll) {
        setOrder(scroll);
    }

    /**
     * The children (ModelElement's default answers no children), in its raw list type.
     */
    @Override
    public List getChildren() {
        return getChildren2();
    }


    /** Whether the wrapper sits inside a table or row as one of its cells (set by the cells). */
    private boolean embedded;


    public boolean isEmbedded() {
        return embedded;
    }


    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
    }

    /**
     * Whether a style set on this wrapper lands on its delegate: the wrapper reads its look from
     * the delegate (getStyle), unless a subclass keeps a look of its own.
     */
    public boolean isPropagating() {
        return getDelegate() != null && getStyle() == getDelegate().getStyle();
    }

    /**
     * The table cell this wrapper stands for (the table operations take a wrapper or a cell): a
     * wrapper that is itself a table cell answers itself; any other answers its delegate group's
     * cell, null when the group is in no cell.
     */
    public CanvasComponentModel getCell() {
        if (this instanceof TableCell || this instanceof Cell) {
            return this;
        }
        return delegate != null ? delegate.getCell() : null;
    }

    /** The elements inside the wrapper at every depth (getSiteComponentsDeep). */
    public List<CanvasComponentModel> b(boolean includeSelf) {
        return getSiteComponentsDeep(includeSelf);
    }
}
