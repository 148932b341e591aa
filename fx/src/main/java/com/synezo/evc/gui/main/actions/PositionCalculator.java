package com.synezo.evc.gui.main.actions;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.CoveringScrollCanvas;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Slice;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.utils.logs.AppLoggers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * Works out where pasted or moved elements land and caches each element's absolute position.
 */
public class PositionCalculator implements AbsolutePositionSupport {

    /**
     * Nothing in this class removes entries, so one instance keeps the first position found for
     * each element.
     */
    HashMap<CanvasComponentModel, Position> positionsByElement = new HashMap<>();
    private boolean relative = false;
    private boolean snapping = true;

    /**
     * If the list is empty, the Bounds will be empty.
     */
    public Bounds collectPositions(List<? extends CanvasComponentModel> elements) {
        // Stays null until the first element, so an empty list gives a default Bounds.
        Bounds bounds = null;
        for (int i = 0; i < elements.size(); i++) {
            CanvasComponentModel se = elements.get(i);
            Size size = se.getSize();
            Position position = new Position(se.getPosition());
            // toAbsolute works on the result of copy(), and that absolute value is what gets
            // cached.
            ElementUtils.toAbsolute(position, se);
            if (bounds == null)
                bounds = new Bounds(position, size);
            else
                bounds.union(new Bounds(position, size));
            positionsByElement.put(se, position);
        }
        if (bounds == null)
            bounds = new Bounds();
        return bounds;
    }

    /**
     * Get the absolute position of the received element
     */
    @Override
    public Position getPosition(ModelElement el) {
        // Items that are not clipboard elements get the origin and are not cached.
        if (!(el instanceof CanvasComponentModel))
            return new Position();
        // The cached object itself is returned, so callers must copy it before changing it.
        if (positionsByElement.get(el) != null)
            return positionsByElement.get(el);
        // Null when there is no viewer, no canvas part, or no entry for the item.
        Position d = AbsolutePositionSupport.super.getPosition(el);
        if (d == null) {
            // Last fallback: the model position, adjusted the same way as in collectPositions.
            d = el instanceof ModelElement ? new Position(((CanvasComponentModel) el).getPosition()) : new Position();
            ElementUtils.toAbsolute(d, el);
        }
        positionsByElement.put((CanvasComponentModel) el, d);
        return d;
    }

    /**
     * Returns the parent shared by all the given elements.
     * If there is no shared parent, the parent of the first element is returned.
     */
    public ModelElement findCommonContainer(List<? extends CanvasComponentModel> elements) {
        //Collect all parents of the first element
        List commonParents = ComponentUtils.getParentChain(elements.get(0));
        //Discard parents that are not common to all elements
        for (int i = 1; i < elements.size(); i++) {
            // The list must not be empty, because the first element is read before this loop.
            List elementParents = ComponentUtils.getParentChain(elements.get(i));
            for (int j = 0; j < elementParents.size(); j++) {
                ModelElement current = (ModelElement) elementParents.get(j);
                for (int k = 0; k < commonParents.size(); k++) {
                    // On the first match, commonParents is cut to start there. Clearing
                    // elementParents ends the scan for this element.
                    if (current.equals(commonParents.get(k))) {
                        //Keep the list from the shared parent onwards
                        commonParents = commonParents.subList(k, commonParents.size());
                        // the shared parent for this element has been found
                        elementParents.clear();
                    }
                }
            }
        }
        // Empty only when the first element has no parents at all.
        if (commonParents.isEmpty())
            return (ModelElement) elements.get(0).getEffectiveParent();
        // A nested shared parent resolves to its container. An instance container resolves to its
        // parent's main element.
        if (commonParents.get(0) instanceof ActionWrapper) {
            ComponentContainer container = ((ActionWrapper) commonParents.get(0)).getDelegate();
            if (container instanceof ItemGroup)
                return ((ItemGroup) container).getItem();
            return (ModelElement) container;
        }
        return (ModelElement) commonParents.get(0);
    }


    /**
     * Returns the positions of all the elements nested in the group, shifted by the offset.
     */
    public List<Pair<ModelElement, Position>> getChildPositions(GroupContainer source, Position offset) {
        // Breadth-first walk: groups add their children and are not listed themselves, and items
        // that are not SiteElements are skipped.
        LinkedList<CanvasComponentModel> elements;
        List<Pair<ModelElement, Position>> res = new ArrayList<>();
        elements = new LinkedList<>(source.getChildren());
        while (!elements.isEmpty()) {
            CanvasComponentModel el = elements.pop();
            if (el instanceof GroupContainer)
                elements.addAll(((GroupContainer) el).getChildren());
            else if (el instanceof ModelElement) {
                Position d = new Position(el.getPosition());
                // Model positions are shifted by the offset only. Example: child (5,5) with offset
                // (100,20) gives (105,25).
                res.add(new Pair<ModelElement, Position>((ModelElement) el, new Position(d.x + offset.x, d.y + offset.y)));
            }
        }
        return res;
    }

    /**
     * Gap between a container's top left and where its children start. Groups give zero, and other
     * non-component containers give a copy of offset.
     */
    private Position computeOffset(ComponentContainer container, Position offset) {
        Position layoutOffset = new Position(offset);
        if (container instanceof GroupContainer)
            return new Position(0, 0);
        else {
            if ((container instanceof ItemGroup) || (ownerOf(container) instanceof Slice) || (ownerOf(container) instanceof TabbedBox) || (ownerOf(container) instanceof ButtonModel)) {
                IViewer viewer = Application.instance.getEditorManager().getViewer();
                if (viewer != null) {
                    IVisualPart<Node> visualPart = (IVisualPart<Node>) viewer.getContentPartMap().get(container);
                    // An instance is drawn by the part of its parent's main element.
                    if (container instanceof ItemGroup)
                        visualPart = (IVisualPart<Node>) viewer.getContentPartMap().get(((ItemGroup) container).getItem());
                    if (visualPart instanceof ContainerPart) {
                        ContainerPart part = (ContainerPart) visualPart;
                        Point pos = new Point(0, 0);
                        // convert to scene coordinates
                        pos = NodeUtils.localToScene(part.getPaneHolder().getContent(), pos);
                        // then to the viewer's content coordinates
                        pos = NodeUtils.sceneToLocal(((LayoutViewer) viewer).getCanvas().getContentGroup(), pos);

                        // Example: content pane at (120,80) and container at (100,70) give a gap
                        // of (20,10).
                        layoutOffset.set(pos.x - layoutOffset.x, pos.y - layoutOffset.y);
                    } else
                        layoutOffset = new Position();
                }
            }
        }
        return layoutOffset;
    }

    /**
     * Writes CONTAINER and POSITION into params. element and dest are cast to ModelElement
     * throughout.
     */
    public void placeElement(CanvasComponentModel element, ComponentContainer container, OperationParameters params,
                             ModelElement source, Bounds bounds2, Position offset) {
        ComponentContainer dest = container;
        // Current absolute position of the element
        Position prvPos = getPosition(element);
        //If the new element is not relative, then its position is the same than the old one
        Position oldPos = relative ? prvPos.copy().translate(-offset.x, -offset.y) : null;
        // oldPos is null exactly when not relative. Later checks use oldPos != null to mean
        // relative.
        Position destPos = !relative ? new Position(element.getPosition()) : oldPos.copy();
        Bounds containerBounds = getViewportBounds();
        Size ownerSize = element.getSize();
        boolean inGroup = element instanceof CanvasComponentModel && (element.getActionType() instanceof GroupContainer);
        //Find position to place element
        boolean avoidSnapping = false;
        if (relative) {

            boolean isGroup = source instanceof GroupContainer;
            ComponentContainer destContainer = dest instanceof ActionComponent ? ((ActionComponent) dest).getActionType() : null;
            // A group pasted onto a top-level canvas keeps its absolute position and is not
            // re-snapped against its old bounds.
            if (ownerOf(dest) instanceof AbstractCanvas && isGroup && (destContainer == null || ownerOf(destContainer) instanceof AbstractCanvas)) {
                avoidSnapping = true;
                destPos = prvPos.copy();
            }

            boolean isElement = source instanceof AbstractCanvas;
            if (dest instanceof GroupContainer && !(isElement && (ownerOf(destContainer) instanceof AbstractCanvas))) {
                //Place itself relative to its new parent element
                Position deltaPos = locationOf((GroupContainer) dest);

                // Inside a destination group, the position is shifted by the group's location.
                destPos = new Position(deltaPos.x + destPos.x, deltaPos.y + destPos.y);
            }
        } else {
            if (inGroup) {
                // subtract the position of the group the element is in
                Position groupPosition = locationOf((GroupContainer) element.getActionType());
                // Example: an element at (30,40) in a group at (10,10) becomes (20,30), and a
                // destination group at (100,0) then makes it (120,30).
                destPos = new Position(destPos.x - groupPosition.x, destPos.y - groupPosition.y);
            }

            if (dest instanceof GroupContainer) {
                // add the destination group position
                Position docPos = locationOf((GroupContainer) dest);
                destPos = new Position(docPos.x + destPos.x, docPos.y + destPos.y);
            }
            ComponentContainer containerElement = ((ActionComponent) element).getActionType();
            // (a canvas's own container has no site: it stands on the canvas)
            ComponentContainer destSite = dest instanceof ActionComponent ? ((ActionComponent) dest).getActionType() : null;
            // outside of nested containers the element keeps its own position
            if (
                    !(inGroup && !(ownerOf(dest) instanceof AbstractCanvas)) &&
                            (containerElement == null || ownerOf(containerElement) instanceof AbstractCanvas) &&
                            (destSite == null || ownerOf(destSite) instanceof AbstractCanvas)
                    )
                destPos = new Position(element.getPosition());
        }

        // This overrides the branches above: under a different parent on a canvas or top-level
        // group, the absolute position wins.
        if (dest.getParentContainer() != element.getActionType() &&
                (ownerOf(dest) instanceof AbstractCanvas ||
                        (dest instanceof GroupContainer && ownerOf(((ActionComponent) dest).getActionType()) instanceof AbstractCanvas))
                ) {
            // the destination has another parent: keep the absolute position
            destPos = prvPos.copy();
        }

        // bounds of the destination container
        Bounds destContainerBounds2 = getBounds2(dest);
        //Calculate the top/left gap the destination container has
        Position layoutOffset = computeOffset(dest, new Position(destContainerBounds2.getTopLeft()));
        // In viewer content coordinates, the same space that getViewportBounds uses.
        Bounds destElementBounds = new Bounds(destContainerBounds2.x + destPos.x + layoutOffset.x, destContainerBounds2.y + destPos.y + layoutOffset.y,
                ownerSize.width, ownerSize.height);
        // The copied group's bounds moved along with this element. They are only used when
        // relative.
        Bounds oldElementBounds = !relative ? new Bounds() :
                new Bounds(oldPos.x - (prvPos.x - bounds2.x) + layoutOffset.x,
                        oldPos.y - (prvPos.y - bounds2.y) + layoutOffset.y,
                        bounds2.width, bounds2.height);

        // (a canvas's own container is no instance: the copies keep their places on the canvas)
        boolean isComponent = ((dest instanceof ItemGroup && !(ownerOf(dest) instanceof AbstractCanvas)) || (ownerOf(dest) instanceof Slice)
                || (ownerOf(dest) instanceof TabbedBox) || (ownerOf(dest) instanceof ButtonModel));
        boolean isFlexiblePart = false;
        // a non-free layout decides where a new child goes: measure it with a placeholder
        if (isComponent && ownerOf(dest) instanceof ActionWrapper && !(ownerOf(dest) instanceof Slice) && ((ActionWrapper) ownerOf(dest)).getStyle().getLayoutStyle() != null && !((ActionWrapper) ownerOf(dest)).getStyle().getLayoutStyle().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
            IViewer viewer = Application.instance.getEditorManager().getViewer();
            if (viewer != null) {
                IVisualPart<Node> visualPart = (IVisualPart<Node>) viewer.getContentPartMap().get(dest);
                if (dest instanceof ItemGroup)
                    visualPart = (IVisualPart<Node>) viewer.getContentPartMap().get(((ItemGroup) dest).getItem());
                if (visualPart instanceof ContainerPart) {
                    ContainerPart part = (ContainerPart) visualPart;
                    // Placeholder sized like the element. The container's layout chooses its spot,
                    // and it is removed once that spot has been read.
                    StackPane pane = new StackPane();
                    pane.setMinSize(destElementBounds.width, destElementBounds.height);
                    part.getPaneHolder().getContent().getChildren().add(pane);
                    //Calculate the layout of the flexible container
                    part.getPaneHolder().getContent().layout();
                    Point pos = new Point(0, 0);
                    // convert to scene coordinates
                    pos = NodeUtils.localToScene(pane, pos);
                    // then to the viewer's content coordinates
                    pos = NodeUtils.sceneToLocal(((LayoutViewer) viewer).getCanvas().getContentGroup(), pos);
                    part.getPaneHolder().getContent().getChildren().remove(pane);
                    isFlexiblePart = true;
                    // The layout-chosen bounds are kept, and the snapping step below does not
                    // recompute them.
                    destElementBounds = new Bounds(pos.x, pos.y, destElementBounds.width, destElementBounds.height);
                }
            }
        }

        // if the destination is not big enough to contain the copies
        if (isComponent && ((destContainerBounds2.intersection(destElementBounds) == null &&
                oldPos == null) ||
                (oldPos != null &&
                        new Bounds(0, 0, destContainerBounds2.width, destContainerBounds2.height).intersection(oldElementBounds) == null))) {
            // put them in the center
            Position center = new Position(destContainerBounds2.width / 2, destContainerBounds2.height / 2);
            // Relative: center the whole copied group while keeping this element's gap from the
            // group's top left.
            if (oldPos != null) {
                // relative
                // get the distance from source center
                Position oldCenter = new Position(center.x - bounds2.width / 2, center.y - bounds2.height / 2);
                // get the original distance from source top left corner
                Position prvGap = new Position(prvPos.x - bounds2.x, prvPos.y - bounds2.y);
                // place the group in the center with the positions
                destPos.x = oldCenter.x + prvGap.x - layoutOffset.x;
                destPos.y = oldCenter.y + prvGap.y - layoutOffset.y;

                // get the new container middle point respect to this container.
                bounds2 = new Bounds(destContainerBounds2.getCenter().x - bounds2.width / 2,
                        destContainerBounds2.getCenter().y - bounds2.height / 2,
                        bounds2.width, bounds2.height);
                // shift the group to place old element in the correct place
                prvPos = new Position(prvGap.x + bounds2.x, prvGap.y + bounds2.y);
                // bounds2 and prvPos are reassigned so the snapping check below sees the group in
                // its centered place.
                oldElementBounds = new Bounds(oldCenter.x, oldCenter.y, bounds2.width, bounds2.height);
            } else {
                // not relative --> pasted element in the center which is the same as destination size less the elements size
                destPos.x = destContainerBounds2.width / 2 - ownerSize.width / 2 - layoutOffset.x;
                // Example: container 400x300, element 100x50, gap (20,10) give (130,115).
                destPos.y = destContainerBounds2.height / 2 - ownerSize.height / 2 - layoutOffset.y;
            }
        }
        // keep the element inside the visible viewport
        if (snapping) {
            if (!isFlexiblePart) {
                destElementBounds = new Bounds(destContainerBounds2.x + destPos.x + layoutOffset.x, destContainerBounds2.y + destPos.y + layoutOffset.y,
                        ownerSize.width, ownerSize.height);
                if (dest instanceof GroupContainer) {
                    Position docPos = locationOf((GroupContainer) dest);
                    // inside a group the group position is subtracted
                    destElementBounds = new Bounds(destContainerBounds2.x + destPos.x - docPos.x + layoutOffset.x, destContainerBounds2.y + destPos.y - docPos.y + layoutOffset.y,
                            ownerSize.width, ownerSize.height);
                }
            }
            // Triggers: a single element is outside the viewport, the shifted group is outside it,
            // or the source group is outside it.
            if ((destElementBounds.intersection(containerBounds) == null && oldPos == null) ||
                    (!avoidSnapping && bounds2 != null && oldPos != null && new Bounds(destContainerBounds2.x + oldElementBounds.x, destContainerBounds2.y + oldElementBounds.y, bounds2.width, bounds2.height).intersection(containerBounds) == null) ||
                    (bounds2 != null && oldPos != null && bounds2.intersection(containerBounds) == null)) { // overflow the copied group
                // needs to be in the center of the screen
                Position centerScreen = new Position(containerBounds.getCenter());

                // When snapped to the screen center, the element moves out to the parent of the
                // destination's reference.
                dest = dest.getParentContainer();
                if (oldPos != null) {  // keep the layout of the copied elements around the center of the screen

                    // get the original source middle point.
                    Position oldCenter = new Position(centerScreen.x - bounds2.width / 2, centerScreen.y - bounds2.height / 2);
                    // get the distance of the first element
                    Position prvGap = new Position(prvPos.x - bounds2.x, prvPos.y - bounds2.y);
                    // place the group in the center with the positions
                    destPos.x = oldCenter.x + prvGap.x;
                    destPos.y = oldCenter.y + prvGap.y;
                } else {
                    // not relative --> pasted element in the center
                    destPos.x = centerScreen.x - ownerSize.width / 2;
                    // Example: viewport center (500,400) and element 100x60 give (450,370).
                    destPos.y = centerScreen.y - ownerSize.height / 2;
                }
            }
        }

        // set the operation parameters
        Size ownerContainerSize = destContainerBounds2.getSize();
        if (dest instanceof GroupContainer) {

            // A group's size is the size of its enclosing container, insets included.
            ComponentContainer grandParent = ((ActionComponent) dest).getActionType();
            ownerContainerSize = grandParent.getSize();
        } else if (dest instanceof ModelElement) {
            ownerContainerSize = dest.getSize();
        }
        Position absPos = destPos.copy();

        params.put(ParameterKeyType.CONTAINER.name(), dest);
        // POSITION is stored relative to the parent container, not as an absolute position.
        params.put(ParameterKeyType.POSITION.name(), toParentPosition(element, ownerContainerSize, absPos));


    }


    private Position toParentPosition(CanvasComponentModel element, Size parentSize, Position dest) {

        Position parentPos = dest.copy();
        // A group's position is first reduced by its own location.
        if (element instanceof GroupContainer) {
            Position deltaPosition = new Position(element.getPosition());
            parentPos.x -= deltaPosition.x;
            parentPos.y -= deltaPosition.y;
        }
        // convert the absolute position into one relative to the parent container, by the
        // element's pins
        Point pinned = GeometryUtils.getPinnedPoint(new Point(parentPos.x, parentPos.y), null, parentSize, (ModelElement) element);
        return new Position(pinned.x, pinned.y);
    }

    /**
     * The element a container belongs to: the item an ItemGroup wraps (a canvas, slice, tabbed
     * box, ...), else the container itself.
     */
    private static Object ownerOf(ComponentContainer container) {
        return container instanceof ItemGroup ? ((ItemGroup) container).getItem() : container;
    }

    /** A group's top left corner, from its bounds. */
    private static Position locationOf(GroupContainer group) {
        Bounds bounds = group.getBounds();
        return bounds == null ? new Position(0, 0) : new Position(bounds.x, bounds.y);
    }

    private Bounds getBounds2(ComponentContainer container) {
        Object target = container;
        Position destAbsPos;
        Size destSize;
        // A canvas gives default bounds, so positions are used against it unchanged.
        if (ownerOf(container) instanceof AbstractCanvas) {
            return new Bounds();
        } else if (target instanceof ModelElement) {
            if (target instanceof ItemGroup)
                target = ((ItemGroup) target).getItem();
            else if (target instanceof ActionWrapper)
                target = ((ActionWrapper) target).getEffectiveParent();

            destAbsPos = getPosition((ModelElement) target);
            destSize = ((ComponentContainer) target).getSize();
            // Null values are only logged. The Bounds is still built from them.
            if (destAbsPos == null || destSize == null) {
                AppLoggers.prototyperLogger.error("pos: " + destAbsPos + " size: " + destSize + " container: " + target);
            }
            return new Bounds(destAbsPos, destSize);
        }
        return new Bounds();
    }

    /**
     * Returns the current viewport bounds.
     * If there is no layout viewer then returns an empty bounds2.
     */
    public Bounds getViewportBounds() {
        // Canvas area inside its inset, mapped into content coordinates. With no layout viewer, a
        // default Bounds is returned.
        IViewer viewer = Application.instance.getEditorManager().getViewer();
        if (viewer != null && viewer instanceof LayoutViewer) {
            CoveringScrollCanvas canvasNode = ((LayoutViewer) viewer).getCanvas();
            Rectangle viewBounds = new Rectangle(canvasNode.getMargin(), canvasNode.getMargin(),
                    canvasNode.getWidth() - canvasNode.getMargin(), canvasNode.getHeight() - canvasNode.getMargin());
            // get the bounds in viewer
            return GeometryUtils.toModelRectangle(NodeUtils.sceneToLocal(canvasNode.getContentGroup(),
                    NodeUtils.localToScene(canvasNode, viewBounds)).getBounds());
        }
        return new Bounds();
    }

    public boolean isRelative() {
        return relative;
    }

    /**
     * Must be set before placeElement. It does not affect collectPositions or getPosition.
     */
    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public boolean isSnapping() {
        return snapping;
    }

    /**
     * On by default. When off, elements may land outside the visible viewport.
     */
    public void setSnapping(boolean snapping) {
        this.snapping = snapping;
    }
}
