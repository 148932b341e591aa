/*
 * Represents one placed instance of a master (CustomComponent): it sits in a parent container,
 * keeps its own elements in an ItemGroup delegate, and registers itself with the master through
 * setMaster or addToMaster. When an instance is removed, removeFromMaster undoes that registration
 * and the dependent links of its descendants; activate or restore redo it. computeBounds is the
 * geometry core: it maps the delegate's elements into the instance's coordinates using the
 * master's center and the instance's position. getRotatedBounds, getBoundsAt and computeDimension
 * are built on computeBounds. Position, rotation and lock type live in the instance's own style;
 * the flags and texts live in fields.
 */
package com.synezo.evc.model.customComponents;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ClassicItemState;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.prototyper.api.ui.component.IMasterInstance;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentTreeUtils;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CustomComponentItem extends ActionWrapper implements IItem, ActionComponent, IMasterInstance, ILayout {

    public static final String REBUILD_MASTER_INSTANCE = "_rebuild_master_instance";

    /**
     * Set only through setMaster, which also adds this item to the master's instance list.
     * getName, computeBounds, addToMaster and removeFromMaster dereference it, so these need a
     * master to be set first.
     */
    private CustomComponent master;

    /**
     * The container this item sits in. It is returned both as the action type and as the parent
     * item group, so ordering rules and removal go through it.
     */
    protected ComponentContainer parent;
    private boolean hidden;
    private boolean onTop;
    private String alias;
    private String tooltip;
    /**
     * Written by removeFromParent and read by activate. A null value means the item was the first
     * child.
     */
    private ActionComponent previousSibling;
    /**
     * A copy of the master's last-update stamp. It is taken from the master by
     * refreshMasterIdentifier, or copied from another instance by copyTo, and is not updated on
     * its own.
     */
    private String masterIdentifier;

    /**
     * Starts with a new, empty ItemGroup owned by this item and with selected and onTop cleared.
     * No master is set here, so setMaster must follow before the name or bounds are used.
     */
    public CustomComponentItem(ComponentContainer parent) {
        this.parent = parent;
        delegate = new ItemGroup(this);
        initLookNFeel();
        setSelected(false);
        setOnTop(false);
        initProperties();
    }

    public CustomComponentItem() {
        this(null);
    }

    @Override
    public ElementLookAndFeel getStyle() {
        return getOwnStyle();
    }

    public CustomComponent getMaster() {
        return master;
    }

    /**
     * A null master fails on addInstance. Calling this again with the same master adds no second
     * entry, because addInstance skips instances already in the list.
     */
    public void setMaster(CustomComponent master) {
        this.master = master;
        this.master.addInstance(this);
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getName() {
        // The instance has no name of its own; it always reports the master's name.
        return getMaster().getName();
    }

    @Override
    protected void initLookNFeel() {
        super.initLookNFeel();
        // Instances cannot be resized directly, so resizing is turned off after the base style is
        // set up.
        getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.NONE);
    }

    @Override
    public void setStyle(ElementLookAndFeel newStyle) {
        super.setStyle(newStyle);
        // Turns resizing off again, because a replacement style may carry other resize properties.
        getStyle().getDimensionStyle().setResizeProperties(DimensionStyle.ResizeProperties.NONE);
    }

    @Override
    public ComponentContainer getActionType() {
        return parent;
    }

    /**
     * The order matters: the master is set before the delegate copy, and the delegate before
     * copyTo, because copyTo calls addToMaster, which walks the delegate's
     * descendants to register link dependents.
     */
    public CustomComponentItem duplicate(ComponentContainer parent) {
        CustomComponentItem newInstance = new CustomComponentItem(parent);
        // The copy is registered with the same master before its delegate exists, so the master
        // lists it right away.
        newInstance.setMaster(this.master);
        if (this.getDelegate() != null) {
            // The delegate is copied for the new owner. If this item has no delegate, the copy
            // keeps the empty group from its constructor.
            newInstance.setDelegate(this.getDelegate().copyFor((ActionWrapper) newInstance));
        }
        copyTo((ModelElement) newInstance);
        return newInstance;
    }

    @Override
    public void copyTo(ModelElement target) {
        // The target must be a CustomComponentItem; any other type throws ClassCastException here.
        CustomComponentItem item = (CustomComponentItem) target;
        // The style is copied first because rotation, position, lock type and pinning below are
        // all stored in the style. Setting the style afterwards would replace them.
        item.setStyle(this.getStyle().copy());
        item.setVisible(this.isVisible());
        item.setDisplayName(this.getDisplayName());
        // instanciate the item - it should know it's a master instance
        item.addToMaster();
        item.setSize(this.getSize());
        item.setRotation(this.getRotation());
        // Copies the whole positioning style, including pins, before setPosition rewrites left and
        // top from this item's position.
        item.getOwnStyle().getPositioningStyle().copyFrom(this.getOwnStyle().getPositioningStyle());
        item.setPosition(this.getPosition());
        item.setLockType(this.getLockType());
        item.setRequired(this.isRequired());
        // The copy gets this item's order as its depth, so it stacks at the same level.
        item.setDepth(this.getOrder());
        item.setNote(this.getNote());
        item.setAlias(this.getAlias());
        item.setPinned(this.isPinned());
        item.setHidden(this.isHidden());
        item.setFrozen(this.isFrozen());
        // Carrying the stamp over keeps the copy in step with what this item last recorded from
        // the master.
        item.setMasterIdentifier(this.getMasterIdentifier());
    }

    @Override
    public void setParent(ComponentContainer parent) {
        this.parent = parent;
    }

    @Override
    public AbstractItemGroup getParentItemGroup() {
        return parent;
    }

    public ElementLookAndFeel resolveStyle(LnFTemplate lnfTemplate, HashMap<Object, ElementLookAndFeel> resolvedLnFs) {
        return null;
    }

    @Override
    public boolean isAllowed(String action) {
        // ORDER and DISTRIBUTE are allowed only when the parent uses a FREE layout; ISINGROUP is
        // true only inside a GroupContainer. Other actions fall through to the superclass. A null
        // action or a missing parent throws.
        if (action.equals("ORDER") || action.equals("DISTRIBUTE")) {
            if (this.getActionType().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
                return true;
            }
            return false;
        } else if (action.equals("ISINGROUP")) {
            if (this.getActionType() instanceof GroupContainer) {
                return true;
            }
            return false;
        }
        return super.isAllowed(action);
    }

    @Override
    public boolean isContainer() {
        // Always a container, because its elements sit inside its own group.
        return true;
    }

    @Override
    public String getMessageKey() {
        return "customComponentItem";
    }

    /**
     * The reverse of addToMaster. The instance leaves the master's list, and each deep element
     * with interactions is dropped from its owner's dependents. Elements with no interactions or
     * no owner are skipped.
     */
    public void removeFromMaster() {
        this.getMaster().removeInstance(this);
        for (CanvasComponentModel child : this.getSiteComponentsDeep(false)) {
            if (child.getInteractions() != null) {
                CanvasComponentModel link = child.getInteractions().getOwner();
                if (link != null) {
                    link.removeDependent(child);
                }
            }
        }
    }

    @Override
    public void removeFromParent() {
        // Remembers the preceding sibling so activate() can put this item back in the same place.
        // For the first child (index 0) previousSibling is cleared.
        int parentIndex = getActionType().getChildren().indexOf(this);
        // The index must be read before removeChild, because after removal the item is no longer
        // in the list.
        if(parentIndex > 0){
            this.previousSibling = (ActionComponent) this.getActionType().getChildren().get(parentIndex -1);
        } else {
            this.previousSibling = null;
        }
        // The item is detached from its parent before its master links are dropped.
        this.getActionType().removeChild(this);
        removeFromMaster();

    }

    @Override
    public void activate() {
        // Master and dependent links are restored before the item is put back after the recorded
        // sibling.
        this.addToMaster();
        getActionType().replaceChild(this, previousSibling);
    }

    /**
     * Mirrors removeFromMaster: registers this item with the master and adds each descendant as a
     * dependent of its linked component. Descendants without interactions are skipped.
     */
    public void addToMaster() {
        this.getMaster().addInstance(this);

        for (CanvasComponentModel child : this.getSiteComponentsDeep(false)) {
            if (child.getInteractions() != null) {
                CanvasComponentModel link = child.getInteractions().getOwner();
                if (link != null) {
                    link.addDependent(child);
                }
            }
        }
    }

    @Override
    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.CUSTOMCOMPONENTITEM;
    }

    @Override
    public String getDefaultName() {
        return "Master_item";
    }

    @Override
    public List<TeamworkItem> collectReferences(List<TeamworkItem> except, List<TeamworkItem> found) {
        // The superclass's references come first. Then the master itself is appended, followed by
        // everything the master references; an item with no master adds nothing more.
        List<TeamworkItem> refs = new ArrayList<TeamworkItem>();
        refs = super.collectReferences(except, found);
        if (this.getMaster() != null) {
            refs.add(this.getMaster());
            refs.addAll(this.getMaster().collectReferences(except, found));
        }
        return refs;
    }

    @Override
    public Size computeDimension(DimensionStyle dimStyle, Size parentSize) {
        // The dimension style passed in is ignored; the size is the extent of the content. It is
        // computed with no offset and computedBoundedSize false, so a TabbedBox is measured by its
        // active tab.
        if (parentSize == null) {
            parentSize = ComponentTreeUtils.getParentContentSize(this);
        }
        return computeBounds(parentSize, new Point(), false).getSize();
    }

    /**
     * Returns the box around the visible content in this item's coordinates. Children are walked
     * breadth-first; groups are not measured themselves but queue their children, and a
     * ClippingMask counts only its clip bounds. Master coordinates are shifted by minus the master
     * center plus the point from getPosition(), plus posOffset. Example: center (100,50), getPosition
     * (20,30), child x 110 gives x = 110 - 100 + 20 = 30. With no measurable child the result is
     * Bounds(0,0,0,0).
     */
    public Bounds computeBounds(Size parentSize, Point posOffset, boolean computedBoundedSize) {
        Point topLeft = getMaster().getCenter();
        Point position = getPosition();
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;

        LinkedList<ActionComponent> children = new LinkedList<ActionComponent>(
                getDelegate().getChildren());
        while (!children.isEmpty()) {
            ActionComponent component = children.pop();
            // An invisible element is skipped before any type check. So if it is a group, its
            // children are never queued or measured.
            if (component instanceof CanvasComponentModel && !((CanvasComponentModel) component).isVisible()) {
                continue;
            }
            // The branches are tried in order: ClippingMask, GroupContainer, PathModel, then any
            // CanvasComponentModel. An element matching more than one is handled by the first
            // branch only.
            if (component instanceof ClippingMask) {
                Bounds clippingBounds = ((ClippingMask) component).computeClipBounds();
                Point clipPos = new Point(clippingBounds.x - topLeft.x + position.x, clippingBounds.y
                        - topLeft.y + position.y);
                minX = Math.min(minX, clipPos.x + posOffset.x);
                minY = Math.min(minY, clipPos.y + posOffset.y);
                maxX = Math.max(maxX, clipPos.x + posOffset.x + clippingBounds.width);
                maxY = Math.max(maxY, clipPos.y + posOffset.y + clippingBounds.height);
            } else if (component instanceof GroupContainer) {
                children.addAll(((GroupContainer) component).getChildren());
            } else if (component instanceof PathModel) {
                PathModel link = (PathModel) component;
                Bounds linkRect = link.getPathBounds();
                Size styleDefDim = linkRect.getSize();
                Point linkPosition = link.computePinnedPosition(new Position(link.getPosition()), styleDefDim,
                        parentSize);
                // Shifts the pinned position by how far the path's drawn bounds sit from its
                // recorded previous position. Example: path bounds x 40 and previous position x 30
                // add 10 to x.
                linkPosition.x += linkRect.x - link.getPreviousPosition().x;
                linkPosition.y += linkRect.y - link.getPreviousPosition().y;
                // Only an axis pinned NONE is moved into instance coordinates. A pinned axis keeps
                // the position computePinnedPosition gave against parentSize, and posOffset is not
                // added to it.
                if (link.getStyle() != null
                        && link.getStyle().getPinning().horizontalPin.equals(PositioningStyle.PinType.NONE)) {
                    linkPosition.x = linkPosition.x - topLeft.x
                            + position.x + posOffset.x;
                }
                if (link.getStyle() != null
                        && link.getStyle().getPinning().verticalPin.equals(PositioningStyle.PinType.NONE)) {
                    linkPosition.y = linkPosition.y - topLeft.y
                            + position.y + posOffset.y;
                }
                Bounds linkBounds = computeItemBounds(linkPosition, styleDefDim,
                        link.getRotation());
                minX = Math.min(minX, linkBounds.x);
                minY = Math.min(minY, linkBounds.y);
                maxX = Math.max(maxX, linkBounds.x + linkBounds.width);
                maxY = Math.max(maxY, linkBounds.y + linkBounds.height);
            } else if (component instanceof CanvasComponentModel) {
                CanvasComponentModel itemModel = (CanvasComponentModel) component;
                // For a TabbedBox, computedBoundedSize true measures the default tab and false
                // measures the active tab. Any other element uses its own dimension style.
                DimensionStyle defDim = itemModel instanceof TabbedBox
                        ? (computedBoundedSize
                        ? ((TabbedBox) itemModel).getDefaultTab().getStyle()
                        .getDimensionStyle() : ((TabbedBox) itemModel)
                        .getActiveTab().getStyle().getDimensionStyle())
                        : itemModel.getStyle().getDimensionStyle();

                Size initialSize = itemModel.computeDimension(defDim, parentSize);

                // Border and margin are added so the box covers the element's full outer size.
                initialSize = initialSize.add(itemModel.getBorderSize())
                        .add(itemModel.getMarginSize());

                Point itemPosition = itemModel.computePinnedPosition(new Position(itemModel.getPosition()),
                        initialSize, parentSize);
                if (itemModel.getStyle() != null
                        && itemModel.getStyle().getPinning().horizontalPin
                        .equals(PositioningStyle.PinType.NONE)) {
                    itemPosition.x = itemPosition.x - topLeft.x + position.x
                            + posOffset.x;
                }
                if (itemModel.getStyle() != null
                        && itemModel.getStyle().getPinning().verticalPin
                        .equals(PositioningStyle.PinType.NONE)) {
                    itemPosition.y = itemPosition.y - topLeft.y + position.y
                            + posOffset.y;
                }
                // Each element is measured by the axis-aligned box around its own rotated
                // rectangle, before it is merged into the totals.
                Bounds itemBounds = computeItemBounds(itemPosition, initialSize,
                        itemModel.getRotation());
                minX = Math.min(minX, itemBounds.x);
                minY = Math.min(minY, itemBounds.y);
                maxX = Math.max(maxX, itemBounds.x + itemBounds.width);
                maxY = Math.max(maxY, itemBounds.y + itemBounds.height);
            }
        }
        minX = (minX == Double.MAX_VALUE) ? 0 : minX;
        minY = (minY == Double.MAX_VALUE) ? 0 : minY;
        maxX = (maxX == -Double.MAX_VALUE) ? 0 : maxX;
        maxY = (maxY == -Double.MAX_VALUE) ? 0 : maxY;

        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }

    private Bounds computeItemBounds(Point initPos, Size itemSize, double itemRotAngle) {
        // Rotates all four corners of the rectangle about its center and returns the smallest
        // axis-aligned box that holds them. The rotation is passed to ComponentUtils.rotatePoint
        // together with the rectangle size.
        Bounds itemRect = new Bounds(initPos, itemSize);
        Point center = itemRect.getCenter();
        Point p1 = ComponentUtils.rotatePoint(itemRect.getTopLeft(), center,
                itemRect.getSize(), itemRotAngle);
        Point p2 = ComponentUtils.rotatePoint(itemRect.getTopRight(), center,
                itemRect.getSize(), itemRotAngle);
        Point p3 = ComponentUtils.rotatePoint(itemRect.getBottomRight(), center,
                itemRect.getSize(), itemRotAngle);
        Point p4 = ComponentUtils.rotatePoint(itemRect.getBottomLeft(), center,
                itemRect.getSize(), itemRotAngle);
        double minX = Math.min(Math.min(Math.min(p1.x, p2.x), p3.x), p4.x);
        double minY = Math.min(Math.min(Math.min(p1.y, p2.y), p3.y), p4.y);
        double maxX = Math.max(Math.max(Math.max(p1.x, p2.x), p3.x), p4.x);
        double maxY = Math.max(Math.max(Math.max(p1.y, p2.y), p3.y), p4.y);
        return new Bounds(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    public Bounds getRotatedBounds() {
        // The content box uses computedBoundedSize true, so TabbedBoxes are measured by their
        // default tab. Then the instance's own rotation, if any, is applied to that box about its
        // center.
        Bounds bounds = computeBounds(ComponentTreeUtils.getParentContentSize(this), new Point(), true);
        if (getStyle() != null) {
            RotationStyle rotStyle = getStyle().getRotationStyle();
            // With no style, no rotation style or an angle of 0, the content box is returned
            // unrotated.
            if (rotStyle != null && rotStyle.getAngle() != 0) {
                Point center = bounds.getCenter();
                Point p1 = ComponentUtils.rotatePoint(bounds.getTopLeft(), center,
                        bounds.getSize(),
                        getStyle().getRotationStyle().getAngle());
                Point p2 = ComponentUtils.rotatePoint(bounds.getTopRight(), center,
                        bounds.getSize(),
                        getStyle().getRotationStyle().getAngle());
                Point p3 = ComponentUtils.rotatePoint(bounds.getBottomRight(), center,
                        bounds.getSize(),
                        getStyle().getRotationStyle().getAngle());
                Point p4 = ComponentUtils.rotatePoint(bounds.getBottomLeft(), center,
                        bounds.getSize(),
                        getStyle().getRotationStyle().getAngle());
                double minX = Math
                        .min(Math.min(Math.min(p1.x, p2.x), p3.x),
                                p4.x);
                double minY = Math
                        .min(Math.min(Math.min(p1.y, p2.y), p3.y),
                                p4.y);
                double maxX = Math
                        .max(Math.max(Math.max(p1.x, p2.x), p3.x),
                                p4.x);
                double maxY = Math
                        .max(Math.max(Math.max(p1.y, p2.y), p3.y),
                                p4.y);
                return new Bounds(minX, minY, maxX - minX,
                        maxY - minY);
            }
        }
        return bounds;
    }

    public Bounds getBoundsAt(Point position) {
        // The given point is added as posOffset on top of the instance's own position, so it moves
        // the whole box. A null point means no extra offset.
        return computeBounds(ComponentTreeUtils.getParentContentSize(this), position == null
                ? new Point() : position, true);
    }

    @Override
    public boolean isRequired() {
        return hidden;
    }

    @Override
    public void setRequired(boolean required) {
        this.hidden = required;
    }

    @Override
    public boolean isHidden() {
        return onTop;
    }

    @Override
    public void setHidden(boolean visibility) {
        this.onTop = visibility;
    }

    @Override
    public LockType getLockType() {
        // The lock type is stored in the style, so copying the style copies the lock as well;
        // setLocked goes through here.
        return getStyle().getLockType();
    }

    @Override
    public void setLockType(LockType lockType) {
        getStyle().setLockType(lockType);
    }

    @Override
    public String getNote() {
        // The note text is kept in the tooltip field.
        return tooltip;
    }

    @Override
    public void setNote(String name) {
        this.tooltip = name;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String strAlias) {
        this.alias = strAlias;
    }

    public boolean hasFlaggedChild() {
        // Returns true as soon as any deep element is referenced. It returns false when there are
        // no elements.
        for (CanvasComponentModel child : getSiteComponentsDeep(false)) {
            if (child.isReferenced()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The Point returned holds the left/top from the positioning style, and setPositionValues writes
     * left and top. computeBounds uses this point as the offset of the master content.
     */
    @Override
    public Point getPosition() {
        return getStyle().getPositioningLayout();
    }

    @Override
    public void setPosition(Point position) {
        // The point must not be null; only its x and y are written, as left and top.
        setPositionValues(position.x, position.y);
    }

    @Override
    public void setPositionValues(double left, double top) {
        getStyle().getPositioningStyle().setLeft(left);
        getStyle().getPositioningStyle().setTop(top);
    }

    @Override
    public double getRotation() {
        return getStyle().getRotationAngle();
    }

    @Override
    public void setRotation(double rotation) {
        getStyle().getRotationStyle().setAngle(rotation);
    }

    public void refreshMasterIdentifier() {
        // Reads the master's current stamp, its last update, into this instance. This throws if no
        // master is set.
        this.masterIdentifier = getMaster().getMasterIdentifier();
    }

    public void setMasterIdentifier(String id) {
        this.masterIdentifier = id;
    }

    public String getMasterIdentifier() {
        return masterIdentifier;
    }

    @Override
    public boolean isPercentageBased() {
        // The instance's own style is checked first. Then elements are walked breadth-first:
        // groups are expanded instead of tested, and any other CanvasComponentModel that is
        // percentage-based makes the answer true.
        if (super.isPercentageBased()) {
            return true;
        }
        LinkedList<ActionComponent> children = new LinkedList<ActionComponent>(
                getDelegate().getChildren());
        while (!children.isEmpty()) {
            ActionComponent component = children.pop();
            if (component instanceof GroupContainer) {
                children.addAll(((GroupContainer) component).getChildren());
            } else if (component instanceof CanvasComponentModel) {
                CanvasComponentModel itemModel = (CanvasComponentModel) component;
                if (itemModel.isPercentageBased()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IMaster getApiSource() {
        // The API source is the master, which is null before setMaster.
        return master;
    }

    @Override
    public Boolean isApiHidden() {
        return hidden;
    }

    @Override
    public Boolean isApiOnTop() {
        return onTop;
    }

    @Override
    public ApiLayoutType getApiLayoutType() {
        // The layout type and both alignments are fixed. The spacing and paddings below come from
        // getApiLayout.
        return ILayout.ApiLayoutType.FREE;
    }

    @Override
    public ApiAlignmentType getApiVerticalAlignment() {
        return ApiAlignmentType.TOP;
    }

    @Override
    public ApiAlignmentType getApiHorizontalAlignment() {
        return ApiAlignmentType.LEFT;
    }

    @Override
    public int getApiHorizontalSpacing() {
        return getApiLayout().getApiHorizontalSpacing();
    }

    @Override
    public int getApiVerticalSpacing() {
        return getApiLayout().getApiVerticalSpacing();
    }

    @Override
    public int getApiLeftPadding() {
        return getApiLayout().getApiLeftPadding();
    }

    @Override
    public int getApiRightPadding() {
        return getApiLayout().getApiRightPadding();
    }

    @Override
    public int getApiTopPadding() {
        return getApiLayout().getApiTopPadding();
    }

    @Override
    public int getApiBottomPadding() {
        return getApiLayout().getApiBottomPadding();
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer newParent) {
        // Copying into a new context is the same as duplicate, including registering the copy with
        // the master.
        return duplicate(newParent);
    }


    /** Whether the instance is selected, pinned or frozen; a new instance is none of them. */
    private boolean selected;
    private boolean pinned;
    private boolean frozen;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * The instance's elements at every depth, each linked to the master's element it copies (its
     * interactions, which hold its overrides); null for an instance with no master.
     */
    public List<ModelElement> getMasterModels() {
        // Returns null when there is no master. Otherwise it returns a new list holding the deep
        // elements, so changes to that list do not touch the item's own collection.
        if (master == null) {
            return null;
        }
        return new ArrayList<ModelElement>(getSiteComponentsDeep(false));
    }

    /*
     * The classic item members (IItem): the group it sits in, a copy for another group, removal
     * and restoring at the same place, grouping, the lock switch and the item's info text.
     */
    private final ClassicItemState itemState = new ClassicItemState();

    @Override
    public void setParentItemGroup(AbstractItemGroup parent) {
        // The group must be a ComponentContainer; any other type throws ClassCastException.
        setParent((ComponentContainer) parent);
    }

    @Override
    public CustomComponentItem getClone(AbstractItemGroup parent) {
        // A clone is a full duplicate registered with the same master, placed under the given
        // group.
        return duplicate((ComponentContainer) parent);
    }

    /**
     * Records the item just before this one so restore() puts it back at the same place, and
     * unregisters the instance from its master.
     */
    @Override
    public void remove(boolean fireEvent) {
        itemState.remove(this, getContainerParent(), fireEvent);
        // The item-state removal runs first, then the master links are dropped; restore runs these
        // two steps in the reverse order.
        removeFromMaster();
    }

    @Override
    public void remove() {
        remove(true);
    }

    @Override
    public void restore() {
        // Master and dependent links are restored before the item state puts the item back in its
        // group.
        addToMaster();
        itemState.restore(this, getContainerParent());
    }

    @Override
    public boolean canGroup() {
        // Instances can always be grouped.
        return true;
    }

    /**
     * Locks the whole item (lock type ALL) or nothing.
     */
    @Override
    public void setLocked(boolean locked) {
        setLockType(locked ? LockType.ALL : LockType.NONE);
    }

    @Override
    public String getInfo() {
        // The info text is kept in the item state and is separate from the note.
        return itemState.getInfo();
    }

    @Override
    public void setInfo(String info) {
        itemState.setInfo(info);
    }

    /** Adds the element to the instance's own elements (its group). */
    public void a(ActionComponent element) {
        getDelegate().addChild(element);
    }

    /** The group holding the instance's own elements. */
    public ItemGroup a() {
        return getDelegate();
    }

    /** Makes the instance one of the given master (setMaster). */
    public void a(CustomComponent master) {
        setMaster(master);
    }
}
