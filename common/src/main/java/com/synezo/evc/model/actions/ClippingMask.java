/*
 * Groups up to two components into a clipping mask: the clippable content is held as the start
 * point and the view-backed mask shape as the end point. Requests to insert, remove or replace
 * children are routed into the two slot setters. Those setters call the superclass child-list
 * methods directly, so this class's own overrides are not re-entered. Position, rotated bounds and
 * clip bounds come from the mask shape's site component, and the clip bounds are intersected with
 * the content. Copies are built from copies of both children, which are then reparented to the new
 * mask.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.interfaces.ViewBackedComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.component.IClippingMask;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.List;

public class ClippingMask extends GroupContainer implements IClippingMask {
    /**
     * The clipped content, whose rotated bounds computeClipBounds intersects with the mask's. It
     * is set only through setStartPoint, which also inserts its component at index 0 of the
     * superclass child list.
     */
    private ClippableComponent startPoint;
    /**
     * The mask shape. Position, rotated bounds and border checks all read its site component, so
     * the geometry and style methods need it set.
     */
    private ViewBackedComponent endPoint;

    public ClippingMask(ComponentContainer parent) {
        super(parent);
    }

    /**
     * Calls go to super, not to this class's insertChild or containsChild, because those overrides
     * route back into this setter: insertChild(child, 0) with a clippable child calls
     * setStartPoint again and would recurse. The old component is passed to the superclass
     * containsChild before the new one is inserted at index 0. Passing null skips the insert and
     * leaves the slot empty.
     */
    public void setStartPoint(ClippableComponent startPoint) {
        if(this.startPoint != null) {
            super.containsChild(this.startPoint.getComponent());
        }
        if(startPoint != null) {
            super.insertChild(startPoint.getComponent(), 0);
        }

        this.startPoint = startPoint;
    }

    public ClippableComponent getStartPoint() {
        return this.startPoint;
    }

    /**
     * As in setStartPoint, super bypasses this class's removeChild and containsChild overrides,
     * which call back into these setters. The new shape's component goes to the superclass
     * removeChild, so unlike the start point it is not placed at a fixed index.
     */
    public void setEndPoint(ViewBackedComponent endPoint) {
        if(this.endPoint != null) {
            super.containsChild(this.endPoint.getComponent());
        }
        if(endPoint !=  null) {
            super.removeChild(endPoint.getComponent());
        }

        this.endPoint = endPoint;
    }

    public ViewBackedComponent getEndPoint() {
        return this.endPoint;
    }

    /**
     * Both slots must be set, or the first dereference throws NullPointerException. Each child is
     * copied with this mask as context and then reparented to the new mask. Only after that are
     * the new mask's parent set and its remaining fields filled by copyTo.
     */
    public ClippingMask copy(ComponentContainer parent) {
        ClippingMask ret = new ClippingMask(parent);
        ret.setStartPoint((ClippableComponent) startPoint.getComponent().copyWithContext(this));
        ret.setEndPoint((ViewBackedComponent) endPoint.getComponent().copyWithContext(this));
        ret.getStartPoint().getComponent().setParent(ret);
        ret.getEndPoint().getComponent().setParent(ret);
        ret.setParent(parent);
        copyTo(ret);
        return ret;
    }

    /**
     * Differs from copy only by keeping this mask's parent and by order: here copyTo runs before
     * the copied children are reparented to the duplicate. Both slots must be set.
     */
    public ClippingMask duplicate() {
        ClippingMask duplicateMask = new ClippingMask(this.parent);
        duplicateMask.setStartPoint((ClippableComponent) this.startPoint.getComponent().copyWithContext(this));
        duplicateMask.setEndPoint((ViewBackedComponent) this.endPoint.getComponent().copyWithContext(this));
        duplicateMask.setParent(this.parent);
        copyTo(duplicateMask);
        duplicateMask.getStartPoint().getComponent().setParent(duplicateMask);
        duplicateMask.getEndPoint().getComponent().setParent(duplicateMask);

        return duplicateMask;
    }

    /**
     * Only a removal, meaning a null newChild, is handled: the old child is offered to insertChild
     * at index 0. A non-null replacement leaves both slots unchanged.
     */
    public void replaceChild(ActionComponent child, ActionComponent newChild) {
        if(newChild == null) {
            insertChild(child, 0);
            return;
        }
    }

    /**
     * Index 0 with a clippable child fills the start point. Every other case, including a
     * clippable child at another index, falls through to removeChild, which may take the child as
     * mask shape or as start point.
     */
    public void insertChild(ActionComponent child, int index) {
        if(index == 0 && child instanceof ClippableComponent) {
            setStartPoint((ClippableComponent) child);
        }
        else {
            removeChild(child);
        }
    }

    @Override
    public void removeChild(ActionComponent child) {
        // The empty mask slot is filled first: a view-backed child that reports itself visible
        // becomes the end point, even when it is also clippable.
        if(getEndPoint() == null) {
            if (child instanceof ViewBackedComponent && ((ViewBackedComponent) child).isVisibleToUser()) {
                setEndPoint((ViewBackedComponent) child);
            }
        }

        // A child that is now, or already was, the end point stops here, so it is never also taken
        // as start point. Example: on an empty mask, a visible shape that is also clippable ends
        // up only as the end point.
        if(getEndPoint() != null && getEndPoint().equals(child)) {
            return;
        }

        // Fills the start point only while it is empty, so an existing start point is never
        // displaced here.
        if(getStartPoint() == null){
            if(child != null && child instanceof ClippableComponent) {
                setStartPoint((ClippableComponent) child);
            }
        }
    }

    /**
     * Children can never be moved to another parent through this mask.
     */
    public  boolean canReparent(ActionComponent component, ActionComponent newParent) {
        return false;
    }

    /**
     * Besides answering membership, a match empties the matching slot through its setter. The
     * start point is checked first, and false means neither slot held c.
     */
    public boolean containsChild(ActionComponent c) {
        if(this.startPoint != null && startPoint.equals(c)) {
            setStartPoint(null);
            return true;
        }
        else if(this.endPoint != null && this.endPoint.equals(c)) {
            setEndPoint(null);
            return true;

        }
        return false;
    }

    public String getDefaultName() {
        return "Mask";
    }

    @Override
    public StyleProperties refreshStyleProperties() {
        StyleProperties style = super.refreshStyleProperties();
        // The CSS offsets come from the mask shape's pinned position, with negative coordinates
        // clamped to 0. Example: a pinned position of (-12.5, 40) gives TOP "40.0px" and LEFT
        // "0.0px", because Math.max returns a double. The end point must be set.
        Point topLeft = getEndPoint().getSiteComponent().getPinnedPosition();


        style.add(StyleProperty.TOP, Math.max(topLeft.y, 0.0) + "px");
        style.add(StyleProperty.LEFT, Math.max(topLeft.x, 0.0) + "px");

        return style;
    }

    @Override
    public String getMessageKey() {
        return "clippingMask";
    }

    public IModelComponent.ModelComponentType getModelComponentType() {
        return IModelComponent.ModelComponentType.CLIPPINGMASK;
    }

    // The first element is the mask shape, the second the clippable content.
    public static boolean isValidPair(List<CanvasComponentModel> possiblePair) {
        // The checks are chained with &&, so once the size test fails the get calls below are
        // skipped; an empty list returns false without an index error. The interaction scan runs
        // over every element whatever the size.
        boolean canBeValidated = possiblePair.size() == 2;

        boolean hasInteraction = possiblePair.stream().anyMatch(AbstractStyledComponent::hasInteractions);
        canBeValidated = canBeValidated && !hasInteraction;

        // The mask shape may be any view-backed component, or else an editable named component
        // that is not itself a group.
        canBeValidated = canBeValidated && (possiblePair.get(0) instanceof ViewBackedComponent ||
                possiblePair.get(0) instanceof NamedComponent && !(possiblePair.get(0) instanceof GroupContainer) && ((NamedComponent)possiblePair.get(0)).isEditable());
        canBeValidated = canBeValidated && possiblePair.get(1) instanceof ClippableComponent && ((ClippableComponent) possiblePair.get(1)).isClippable();

        if(!canBeValidated) return false;

        // When the content is a group, the mask shape must not be one of its leaf components.
        if(possiblePair.get(1) instanceof GroupContainer) {
            boolean hasGroupLeaf =((GroupContainer) possiblePair.get(1)).getLeafComponents().contains(possiblePair.get(0));

            canBeValidated = canBeValidated && !hasGroupLeaf;
        }

        return canBeValidated;
    }

    @Override
    public Bounds getRotatedBounds() {
        // Taken from the mask shape alone, not from the content.
        return getEndPoint().getSiteComponent().getRotatedBounds();
    }

    public Bounds computeClipBounds() {
    	// By default the clip area is where the content and the mask shape overlap. If the mask's
    	// border style is not hidden and its width is not 0, a copy of the whole mask bounds is
    	// used instead. For a path shape, that copy then takes its width and height from
    	// getStyle3(). Both slots must be set.
    	Bounds mask = getEndPoint().getSiteComponent().getRotatedBounds();
        Bounds child = getStartPoint().getSiteComponent().getRotatedBounds();
        Bounds ret = child.intersection(mask);

        BorderStyle borderStyle = getEndPoint().getSiteComponent().getStyle().getBorderStyle();
        if (!borderStyle.isHidden() && borderStyle.getWidth() != 0) {
        	ret = mask.copy();
        	if (this.getEndPoint() instanceof PathModel) {
        		ret.width = ((PathModel)getEndPoint()).getStyle3().width;
        		ret.height = ((PathModel) getEndPoint()).getStyle3().height;
			}
        }

        return ret;
    }

    @Override
    public GroupContainer duplicateFor(ComponentContainer targetContainer) {
        // Both this and copyWithContext delegate to copy, so the result is parented to the given
        // container.
        return this.copy(targetContainer);
    }

    @Override
    public ActionComponent copyWithContext(ComponentContainer container) {
        return this.copy(container);
    }

    @Override
    public Object getReferenced() {
        // Returns a fresh duplicate under the same parent, not this instance.
        return this.duplicate();
    }

    @Override
    public IStyle getApiStyle() {
        // Rebuilt on each call, so it follows the mask shape's current pinned position.
        return this.refreshStyleProperties();
    }

    /** Same as getEndPoint() (the mask shape). */
    public ViewBackedComponent b() { return getEndPoint(); }

    /** The mask as the container its children's changes are told on (getSiteComponent). */
    public ComponentContainer a() { return getSiteComponent(); }
}
