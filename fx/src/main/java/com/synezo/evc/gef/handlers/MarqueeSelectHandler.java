/*
 * Selects layout parts by dragging a rectangle. While the drag runs, applyDrag spans a rectangle
 * from lastPoint and the drag offset, collects the parts whose outline touches or lies inside it,
 * and shows them as LayoutBehavior feedback. endDrag repeats the collection, with the offset
 * optionally constrained to an axis, then replaces or extends (with shift) the
 * ElementSelectionModel selection with those parts' target elements, and clears the feedback
 * through cancelBehavior. The requested tool decides the search depth: direct-selection and
 * only-selection tools recurse through providers and groups, while any other tool tests only the
 * direct children of the candidate container. acceptsDrag decides whether a drag from the host
 * starts a marquee at all.
 */
package com.synezo.evc.gef.handlers;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.interfaces.ContentPolicy;
import com.synezo.evc.gef.interfaces.ContentModelPart;
import com.synezo.evc.gef.interfaces.HitTestable;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.behavior.LayoutBehavior;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class MarqueeSelectHandler extends AbstractDragHandler implements ContentPolicy {

    /**
     * For the root or a content-model part the search starts at the nested container found from
     * it; any other host starts from the layout part LayoutPartUtils finds for it.
     */
    protected LayoutPart<? extends Node> getCandidateParts() {
        if (getHost() instanceof LayoutRoot || getHost() instanceof ContentModelPart) {
            return LayoutPartUtils.findNestedContainer(getHost());
        }

        return LayoutPartUtils.findLayoutPart(getHost(), true);
    }

    /**
     * Returns null when the host has no root, so every caller checks for null before it updates or
     * resets feedback.
     */
    protected LayoutBehavior getLayoutBehavior() {
        if (getHost() != null && getHost().getRoot() != null) {
            return getHost().getRoot().getAdapter(LayoutBehavior.class);
        }
        return null;
    }

    @Override
    protected void applyDrag(Dimension initialD) {
        super.applyDrag(initialD);
        // The hit list is rebuilt on every drag update, so the feedback follows the rectangle as
        // it changes.
        List<LayoutPart<?>> partsUnderRect = getPartsUnderRect(initialD);
        LayoutBehavior behavior = getLayoutBehavior();
        if (behavior != null) {
            // Feedback takes IVisualPart elements, so each LayoutPart in the list is cast.
            behavior.updateFeedback(partsUnderRect.stream().map(p -> (IVisualPart<?>) p).collect(Collectors.toList()));
        }
    }

    protected List<LayoutPart<?>> getPartsUnderRect(Dimension initialD) {
        // Corners are lastPoint and lastPoint plus the offset; for example, lastPoint (10,20) with
        // offset (30,-5) gives corners (10,20) and (40,15).
        Point initialP = lastPoint;
        Rectangle r = new Rectangle(initialP, initialP.getTranslated(initialD));
        List<LayoutPart<?>> partsUnderRect = new ArrayList<>();
        if (getHost().getViewer() != null) {
            ToolStateModel toolModel = getHost().getViewer().getAdapter(ToolStateModel.class);
            // Both selection-only tools get the recursive search into providers and groups; every
            // other tool checks only the candidate's direct children.
            if (toolModel.getRequestedTool().equals(ToolType.DIRECT_SELECTION_TOOL) || toolModel.getRequestedTool().equals(ToolType.ONLY_SELECTION_TOOL)) {
                //Full search
                partsUnderRect = collectAllIntersecting(getCandidateParts(), r);
            } else {
                partsUnderRect = collectIntersectingChildren(getCandidateParts(), r);
            }
        }
        
        // Every search result goes through the canvas, selectability and visibility filter before
        // it is returned.
        return filterCanvasParts(partsUnderRect);
    }

    @Override
    public void endDrag(MouseEvent e, Dimension offset) {
        // Only a drag that was accepted and actually started changes the selection.
        if (!dragIgnored && dragActive) {
            // The rectangle and the hit list below are both built from the constrained offset, so
            // they stay consistent.
            if (isAxisConstrained(e)) {
                offset = constrainToAxis(offset);
            }

            Point initialP = lastPoint;
            Rectangle r = new Rectangle(initialP, initialP.getTranslated(offset));
            List<LayoutPart<?>> partsUnderRect = getPartsUnderRect(offset);

            // The selection model holds model elements, so each part is mapped to its target
            // element, keeping the order of the hit list.
            List<ModelElement> transforms = partsUnderRect.stream().map(p -> p.getTargetTransform()).collect(Collectors.toList());

            applySelection(transforms, r, e);
            // Clears the layout feedback that applyDrag showed during the drag.
            cancelBehavior();
        }
    }

    /**
     * With shift down the hits are added to the current selection; without it they replace the
     * selection.
     */
    protected void applySelection(List<ModelElement> partsUnderRect, Rectangle r, MouseEvent e) {

        ElementSelectionModel selectionModel = getHost().getRoot().getViewer().getAdapter(ElementSelectionModel.class);
        if (selectionModel != null) {

            if (e.isShiftDown()) {
                selectionModel.addAllSelected(partsUnderRect);
            } else {
                selectionModel.setAllSelected(partsUnderRect);
            }

        }
    }

    /**
     * Without a CanvasModel the hits pass through unchanged. With the only-selection tool they are
     * only de-duplicated. Otherwise a part is kept only if its element belongs to the current
     * canvas, is selectable in the part's viewer, and the part is visible in the hierarchy;
     * duplicates are kept in that branch.
     */
    private List<LayoutPart<?>> filterCanvasParts(List<LayoutPart<?>> partsUnderRect) {
        List<LayoutPart<?>> visible = new ArrayList<>();
        CanvasModel canvasModel = getHost().getViewer().getAdapter(CanvasModel.class);
        ToolStateModel toolModel = getHost().getViewer().getAdapter(ToolStateModel.class);
        AbstractCanvas canvas = null;

        if (canvasModel != null) {
            canvas = canvasModel.getCanvas();
            boolean inSelectionTool = toolModel.getRequestedTool().equals(ToolType.ONLY_SELECTION_TOOL);
            if (inSelectionTool) {
                // Remove duplicated parts
                HashSet<LayoutPart<?>> hs = new HashSet<>();
                for (LayoutPart<?> lp : partsUnderRect) {
                    hs.add(lp);
                }
                // The HashSet does not keep the hit order, so the returned list can come in any
                // order.
                return new ArrayList<>(hs);
            } else {
                for (LayoutPart<?> part : partsUnderRect) {
                    if (part.getTargetTransform().getCanvas().equals(canvas)) {
                        if (isSelectable(part.getTargetTransform(), part.getViewer())) {
                            if (part.isVisibleInHierarchy()) {
                                visible.add(part);
                            }
                        }
                    }
                }
                return visible;
            }
        } else {
            return partsUnderRect;
        }
    }

    /**
     * Checks only the direct children of layoutPart, with no recursion; children that are not
     * LayoutParts, or that have no geometry provider adapter, are skipped.
     */
    private List<LayoutPart<?>> collectIntersectingChildren(final LayoutPart<?> layoutPart, Rectangle r) {
        List<LayoutPart<?>> collected = new ArrayList<>();

        for (Iterator vp = layoutPart.getChildrenUnmodifiable().iterator(); vp.hasNext();) {
            IVisualPart part = (IVisualPart) vp.next();
            if (part instanceof LayoutPart) {
                // The outline comes from the adapter registered under the
                // GRAPHICAL_ITEM_GEOMETRY_PROVIDER role and is converted to scene coordinates
                // before the test.
                Provider<? extends IGeometry> outlineProvider = (Provider<? extends IGeometry>) part.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                if (outlineProvider != null) {
                    IGeometry partOutline = outlineProvider.get();
                    IGeometry sceneOutline = NodeUtils.localToScene(part.getVisual(), partOutline);
                    AffineTransform tx = NodeUtils.getLocalToSceneTx(part.getVisual());
                    //Parts that are not rotated are checked with their bounds
                    if (tx.getRotation().deg() == 0) {
                        sceneOutline = sceneOutline.getBounds();
                    }
                    if (intersects(sceneOutline, r)) {
                        collected.add((LayoutPart<?>) part);
                    }
                }
            }
        }

        return collected;
    }

    /**
     * Reads selection_intersect_mode from GefContext on every call. Anything other than a
     * SimpleObjectProperty holding a Boolean gives the default true, and that includes a property
     * whose value is null.
     */
    public boolean isIntersectMode() {

        Observable property = GefContext.getInstance().observeProperty("selection_intersect_mode");

        boolean mode = true;
        if (property instanceof SimpleObjectProperty) {
            if (((SimpleObjectProperty) property).get() instanceof Boolean) {
                mode = (Boolean) ((SimpleObjectProperty) property).get();

            }
        }
        return mode;
    }

    /**
     * Intersect mode accepts any outline the rectangle touches; otherwise the outline must lie
     * wholly inside it. For example, a part that is half covered by the marquee is selected only
     * in intersect mode.
     */
    private boolean intersects(IGeometry sceneOutline, Rectangle r) {

        if (isIntersectMode()) {
            return r.touches(sceneOutline);
        } else {
            return r.contains(sceneOutline);
        }
    }

    /**
     * Collect all intersecting visual parts from a layoutPart
     */
    private List<LayoutPart<?>> collectAllIntersecting(final LayoutPart<?> layoutPart, Rectangle r) {
        // The recursive search starts at each direct child, so the container itself is never
        // tested.
        List<LayoutPart<?>> collected = new ArrayList<>();
        for (IVisualPart ivp : layoutPart.getChildrenUnmodifiable()) {
            List<LayoutPart<?>> visualParts = collectIntersectingParts(ivp, r);
            collected.addAll(visualParts);
        }
        return collected;
    }

    /**
     * A VisualPartsProvider is not tested itself; the search recurses into each of its visual
     * parts. A LayoutPart is tested by its outline, and anything else yields nothing.
     */
    private List<LayoutPart<?>> collectIntersectingParts(final IVisualPart<?> layoutPart, Rectangle r) {
        List<LayoutPart<?>> collected = new ArrayList<>();

        if (layoutPart instanceof VisualPartsProvider) {
            VisualPartsProvider vpp = (VisualPartsProvider) layoutPart;
            List<IVisualPart<? extends Node>> visualParts = vpp.getVisualParts();
            for (IVisualPart part : visualParts) {
                List<LayoutPart<?>> parts = collectIntersectingParts(part, r);
                collected.addAll(parts);
            }
        } else if (layoutPart instanceof LayoutPart) {
            IVisualPart part = (IVisualPart) layoutPart;
            // A GroupPart is replaced by its first child, so that child's outline is tested and
            // the child, not the group, is collected.
            if (part instanceof GroupPart) {
                part = (IVisualPart) ((GroupPart) part).getChildrenUnmodifiable().get(0);
            }
            Provider<? extends IGeometry> outlineProvider = (Provider<? extends IGeometry>) part.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
            }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
            if (outlineProvider != null) {
                IGeometry partOutline = outlineProvider.get();
                // Unlike the children-only search, the outline is never reduced to its bounds
                // here, so every part is tested by its exact scene outline.
                IGeometry sceneOutline = NodeUtils.localToScene(part.getVisual(), partOutline);
                if (intersects(sceneOutline, r)) {
                    collected.add((LayoutPart<?>) part);
                }
            }
        }

        return collected;
    }

    /**
     * Position and full locks count as locked for moving. Any other lock type, or a target that is
     * not an ActionComponent, is not locked.
     */
    private boolean isLockedForMove(ModelElement target) {
        if (target instanceof ActionComponent) {
            ActionComponent actionSource = (ActionComponent) target;

            if (actionSource.getLockType() == LockType.POSITION || actionSource.getLockType() == LockType.ALL) {

                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean acceptsDrag(final MouseEvent event) {

        // A drag that starts on the root or on a canvas always starts a marquee.
        if (getHost() instanceof LayoutRoot || getHost() instanceof CanvasPart) {
            return true;
        } else {
            ToolStateModel toolModel = getHost().getViewer().getAdapter(ToolStateModel.class);

            LayoutPart<?> layoutPart = null;
            layoutPart = LayoutPartUtils.findLayoutPart(getHost(), true);
            ElementSelectionModel selection = getHost().getViewer().getAdapter(ElementSelectionModel.class);
            // With the plain selection tool, a drag is refused when the host's layout part belongs
            // to an element that is neither an ancestor of the current selection nor position- or
            // fully-locked.
            if (selection != null && layoutPart != null && toolModel.getRequestedTool().equals(ToolType.SELECTION_TOOL)
                    && !selection.getAncestors().contains(layoutPart.getTargetTransform())
                    && !isLockedForMove(layoutPart.getTargetTransform())) {
                return false;
            }
            // For a hit-testable host the marquee starts only if the press point is not near the
            // host's scene outline.
            if (getHost() instanceof HitTestable) {
                Provider<? extends IGeometry> outlineProvider = (Provider<? extends IGeometry>) getHost().getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                IGeometry outline = NodeUtils.localToScene(getHost().getVisual(), outlineProvider.get());
                return !((HitTestable) getHost()).isNearOutline(this.lastPoint, outline);
            }

            if (getHost() instanceof ContentModelPart) {
                return true;
            }

            // A layout part starts a marquee only when its element is not selectable.
            if (getHost() instanceof LayoutPart) {
                return !isSelectable(((LayoutPart) getHost()).getTargetTransform(), getHost().getViewer());

            }
            return true;
        }

    }

    @Override
    protected void cancelBehavior() {
        // The base cancel runs first, and then the feedback built during the drag is reset.
        super.cancelBehavior();
        LayoutBehavior layoutBehavior = getLayoutBehavior();
        if (layoutBehavior != null) {
            layoutBehavior.reset();
        }
    }
}
