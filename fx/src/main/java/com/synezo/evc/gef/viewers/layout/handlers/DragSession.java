/*
 * Computes snapping for a drag of one or more visual parts in scene coordinates. The constructor's
 * call to initialize gathers snap targets once: bounds of sibling parts under the shared owner,
 * the canvas or owner margin box, canvas guide lines as anchored targets, and the selection's
 * union as a grid target. During the drag, snapPoint/snapPointWithOffset (for a point, optionally
 * projected onto a rotation direction) or snapRectangle (for a translated rectangle) compare the
 * moving geometry with those targets and return an adjusted translation. They also fill
 * activeGuides and guideAnchors, which getGuides then exposes for drawing. The switches for
 * geometry and grid snapping are read from GefContext properties, and dispose clears the shared
 * state.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CanvasModel;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemHost;
import com.synezo.evc.gef.viewers.layout.parts.items.StackLayoutPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioCanvasPart;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GuidePropertyRefresh;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.projects.PrototypeDeviceData;
import com.synezo.util.Pair;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javafx.beans.Observable;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class DragSession {
    /**
     * Tolerance, in scene units, within which an edge, center or guide line pulls the dragged
     * geometry onto a target; returned by getSnapMargin.
     */
    static protected final double snapDistance = 5d;
    /**
     * Wider tolerance given to the selection-union grid target; snapRectangleWithBounds recognises
     * that target by its margin equaling getAlignTolerance and narrows one or both axes back to
     * the snap margin.
     */
    static protected final double alignDistance = 25d;

    /**
     * One guide line: position is the coordinate of the line, and start and end give its extent
     * along the line; guides built by createGuide and getBoundsGuides use -1 for both when they
     * carry no extent.
     */
    public static class DragBounds {
        public Orientation orientation;
        public double position;
        public double start;
        public double end;
        /**
         * Set only on anchor guides: the point snapper picks CENTER_LEFT or CENTER_RIGHT by which
         * side of the dragged bounds snapped, and the rectangle snapper passes CENTER, CENTER_LEFT
         * or CENTER_RIGHT for middle, start or end lines.
         */
        public Pos alignment;
        public boolean active; // is this guide active?

        public DragBounds(Orientation orientation, double position, double start, double end, Pos alignment, boolean active) {
            this.orientation = orientation;
            this.position = position;
            this.start = start;
            this.end = end;
            this.alignment = alignment;
            this.active = active;
        }
    }

    /**
     * Scene-space rectangle to snap against. It is an inner class so its constructor can read the
     * session's getSnapMargin as the default margin; anchored targets are canvas guide lines, the
     * rest are part, canvas or margin bounds.
     */
    class SnapTarget {
        Rectangle bounds;
        boolean anchored; // part target or anchored target

        double margin; // snap margin by default, align tolerance for grid targets

        public SnapTarget(Rectangle bounds, boolean anchored) {
            this.margin = getSnapMargin();
            this.bounds = bounds;
            this.anchored = anchored;
        }
    }




    /**
     * When false, snapPoint, snapPointWithOffset, snapRectangle and snapRectangleOptionally return
     * their input unchanged and leave the guides as they were.
     */
    protected boolean enabled = true;

    /**
     * Read anew whenever a point is snapped or a guide is built, so guide spans follow the current
     * dragged bounds.
     */
    protected Provider<? extends IGeometry> geometryProvider; // currently dragged geometry

    /**
     * Scene-space targets built by initialize; suspendTargets may empty and refill this list.
     */
    protected List<SnapTarget> targets;
    /**
     * Copy kept by suspendTargets while targets is emptied; null when nothing is suspended.
     */
    protected List<SnapTarget> savedTargets;
    /**
     * Holds at most one entry, the union of the selected geometries; used only by
     * snapRectangleWithBounds when its gridTargets flag is set.
     */
    protected List<SnapTarget> gridTargets;

    /**
     * Its scene rotation turns the point-snap direction and gates the container margin target. It
     * stays null if initialize never found a single parent, and then createGuide and
     * getBoundsGuides produce nothing.
     */
    protected Node anchorNode; // parent node of the dragged visuals

    /**
     * Combined from the snap_to_geometry property and the allowed flag by updateGeometrySnap; when
     * false only anchored guide targets are snapped to.
     */
    protected boolean snapToGeometry; // snap to existing shapes?
    /**
     * When false, the owner's children are not collected as targets and the owner branches for
     * containers and groups in initialize change.
     */
    protected boolean includeChildren = true;
    /**
     * Dragged parts plus the parts from collectRelatedParts; any part listed here is excluded from
     * the snap targets. Entries may repeat.
     */
    protected ArrayList<AbstractVisualPart<?>> selectedParts;
    /**
     * Defaults to the selection's shared parent in initialize; computeGridOffset measures the grid
     * from the scene origin of this owner's root.
     */
    protected IVisualPart<?> owner; // the (common) owner of the dragged element(s)


    /**
     * Smallest gap across the axis between moving geometry and target found during one
     * snapRectangleWithBounds run; -1 means no snap yet. trySnapLine accepts a new line only when
     * it beats this value.
     */
    protected double bestGapX;
    protected double bestGapY;

    // active drag bounds (highlighted)
    protected Pair<DragBounds, DragBounds> activeGuides;
    // guides of the snapped targets
    protected Pair<DragBounds, DragBounds> guideAnchors;

    /**
     * Delegates with no explicit owner, so initialize uses the selection's common parent.
     */
    public DragSession(Provider<? extends IGeometry> geometryProvider, List<? extends AbstractVisualPart> selectedParts) {
        this(geometryProvider, selectedParts,null);
    }

    public DragSession(Provider<? extends IGeometry> geometryProvider, List<? extends AbstractVisualPart> selectedParts, IVisualPart<?> newOwner) {
        this(geometryProvider, selectedParts, newOwner, true);
    }

    /**
     * Guide pairs start empty so the snap methods can assign their slots; the first slot of each
     * pair holds the vertical guide, the second the horizontal one. initialize then collects the
     * targets.
     */
    public DragSession(Provider<? extends IGeometry> geometryProvider, List<? extends AbstractVisualPart> selectedParts, IVisualPart<?> newOwner, boolean includeChildren) {
        this.geometryProvider = geometryProvider;
        this.includeChildren = includeChildren;
        this.activeGuides = new Pair<>(null, null);
        this.guideAnchors = new Pair<>(null, null);
        initialize(selectedParts, newOwner);
    }

    /**
     * Leaves every field unset; a subclass using it has to set the provider, targets and guide
     * pairs before any snap call.
     */
    protected DragSession() {
    }

    /**
     * Set the provider of the dragged geometry
     * @param geometryProvider the provider of the dragged geometry
     */
    public void setGeometryProvider(Provider<? extends IGeometry> geometryProvider) {
        // Takes effect on the next snap or guide call, since the provider is read on every call.
        this.geometryProvider = geometryProvider;
    }


    /**
     * Collects the snap targets for the selected elements when they share one owner.
     * - targets (siblings/children) are in the scene's coordinates
     * - anchored guide lines of the canvas are added as anchored targets
     * - the union of the selection is added as a grid target with the align tolerance as margin
     */
    public void initialize(List<? extends AbstractVisualPart> selectedElements, IVisualPart<?> newOwner) {
        // All collections are rebuilt, so calling initialize again replaces the previous targets;
        // savedTargets and anchorNode are not reset here.
        targets = new ArrayList<>();
        gridTargets = new ArrayList<>();
        enabled = true;
        owner = newOwner;
        selectedParts = new ArrayList<>();
        for (AbstractVisualPart<?> s : selectedElements) {
            selectedParts.add(s);
        }
        // Distinct parents of the selection; targets are built only when all selected parts share
        // exactly one parent.
        HashSet<IVisualPart<?>> locations = new HashSet<>();

        for (AbstractVisualPart<?> s : selectedElements) {
            locations.add(s.getParent());
            // Related parts join selectedParts so they cannot become targets of their own drag.
            selectedParts.addAll(collectRelatedParts(s));
        }

        // With an empty selection, or with parts under different parents, nothing below runs:
        // targets stay empty and only grid snapping can apply.
        if(locations.size() == 1) {
            if (owner == null) {
                // The set's only element is the common parent.
                owner = (IVisualPart<?>) new ArrayList<>(locations).get(0);
            }

            anchorNode = selectedElements.get(0).getVisual().getParent(); // anchor could be xform

            // A layout root is replaced by its layout item so the type checks below see the item.
            if(owner instanceof LayoutRoot)
                owner = LayoutPartUtils.findLayoutItem((IVisualPart<? extends Node>) owner);

            // Containers whose layout style is not FREE cause a return with no targets and without
            // updateGeometrySnap, so snapToGeometry keeps its previous value, false for a new
            // session.
            if(owner instanceof ContainerPart) {
                LayoutStyle style = ((ContainerPart) owner).getTargetTransform().getStyle().getLayoutStyle();
                if (style != null && !style.getLayoutType().equals(LayoutStyle.LayoutType.FREE))
                    return;
            }

            List<? extends IVisualPart<?>> _children; // owner children

            // convert geometry --> scene, add to anchorPoints
            if(includeChildren) {
                _children = owner.getChildrenUnmodifiable();
                for (IVisualPart<?> entity : _children) {
                    // Only unselected, visible layout parts other than connections that offer a
                    // geometry provider become part targets.
                    if (!selectedParts.contains(entity) && entity instanceof AbstractVisualPart && isSnapCandidate(entity)) { // children of container
                        Provider<? extends IGeometry> pro = entity.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
                        }, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));

                        if (pro != null) {
                            // Geometry is converted from the child's visual to scene coordinates
                            // so every target shares one space with the dragged bounds.
                            IGeometry geometry = NodeUtils.localToScene(entity.getVisual(), pro.get());
                            targets.add(new SnapTarget(geometry.getBounds(), false));
                        }
                    }
                }
            }

            // Union of the selected parts' scene bounds, e.g. parts at (0,0,10,10) and
            // (20,0,10,10) give (0,0,30,10).
            Rectangle unionGeometry = null;
            for (IVisualPart<?> entity : selectedElements) {
                Provider<? extends IGeometry> pro = entity.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));

                if (pro != null) {
                    IGeometry geometry = NodeUtils.localToScene(entity.getVisual(), pro.get());
                    if(unionGeometry == null)
                        unionGeometry = geometry.getBounds();
                    else
                        unionGeometry = unionGeometry.union(geometry.getBounds());
                }
            }

            if(unionGeometry != null) {
                SnapTarget gridTarget = new SnapTarget(unionGeometry, false);
                // The align tolerance doubles as the marker by which snapRectangleWithBounds
                // treats this as the grid target.
                gridTarget.margin = getAlignTolerance();
                gridTargets.add(gridTarget);
            }

            // canvas and its guides
            AbstractCanvas model = ((AbstractVisualPart<?>) selectedElements.get(0)).getViewer().getAdapter(CanvasModel.class).getCanvas();
            List<GuidePropertyRefresh> guides = model.getGuides();

            CanvasPart canvasViewer = (CanvasPart) selectedElements.get(0).getViewer().contentPartMapProperty().get(model);
            // The owner type picks one extra frame target: the canvas area, the container's margin
            // box, the group's own geometry or a styled part's margin box; the checks run in this
            // order and at most one applies.
            if(owner instanceof CanvasPart) {
                Size canvasSize = model.getSize();

                double dx = 0;
                double dy = 0;
                // Mobile devices offset the canvas area by device-specific dx/dy; in landscape the
                // width and height held in canvasSize are swapped so the rectangle matches the
                // rotated screen.
                if (model.getDevice().isMobile()) {
                    PrototypeDeviceData dat = PrototypeDeviceData.getDeviceData(model.getDevice());
                    if (model.getOrientation2().equals(AbstractCanvas.Orientation.LANDSCAPE)) {
                        dx = dat.getDxLandscape();
                        dy = dat.getDyLandscape();
                        double w = canvasSize.width;
                        canvasSize.width = canvasSize.height;
                        canvasSize.height = w;
                    } else {
                        dx = dat.getDxPortrait();
                        dy = dat.getDyPortrait();
                    }
                }
                // canvas bounds as target
                if(!(owner instanceof ScenarioCanvasPart))
                    targets.add(new SnapTarget(NodeUtils.localToScene(canvasViewer.getVisual(), new Rectangle(dx, dy, canvasSize.width, canvasSize.height)).getBounds(), false));
            } else if(owner instanceof ContainerPart && NodeUtils.getLocalToSceneTx(anchorNode).getRotation().rad() == 0l && includeChildren) {
                Size size = ((StyledVisualPart)owner).getTargetTransform().getMarginStart();
                IGeometry geo = NodeUtils.localToScene(anchorNode, new Rectangle(0, 0, size.width, size.height));
                targets.add(new SnapTarget(geo.getBounds(), false));
            } else if(owner instanceof GroupPart && !includeChildren) {
                // container root target
                Provider<? extends IGeometry> unionProvider = owner.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>(){}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
                if(unionProvider != null) {
                    IGeometry unionGeo = NodeUtils.localToScene(owner.getVisual(), unionProvider.get());
                    targets.add(new SnapTarget(unionGeo.getBounds(), false));
                }
            } else if(owner instanceof StyledVisualPart && !(owner instanceof StackLayoutPart)) {
                Size size = ((LayoutPart)owner).getTargetTransform().getMarginStart();
                IGeometry geo = NodeUtils.localToScene(owner.getVisual(), new Rectangle(0, 0, size.width, size.height));
                targets.add(new SnapTarget(geo.getBounds(), false));
            }

            // add anchored snapping guides
            for(GuidePropertyRefresh guide : guides) {
                if (guide.isEnabled2()) {
                    targets.add(new SnapTarget(NodeUtils.localToScene(canvasViewer.getVisual(), new Rectangle(0, guide.getValue(), 0, 0)).getBounds(), true));
                } else {
                    targets.add(new SnapTarget(NodeUtils.localToScene(canvasViewer.getVisual(), new Rectangle(guide.getValue(), 0, 0, 0)).getBounds(), true));
                }
            }
        }

        // Reached on every path except the early return for non-FREE containers.
        updateGeometrySnap(true);
    }

    /**
     * Returns parts tied to the selected part's structure: for an ItemHost its parent and all its
     * siblings, for a ChildItemPart its grandparent, the grandparent's children and their
     * children. Any other part yields an empty list.
     */
    private List<? extends AbstractVisualPart<?>> collectRelatedParts(AbstractVisualPart<?> selectedElement) {
        List<AbstractVisualPart<?>> relatedParts = new ArrayList<>();
        if(selectedElement instanceof ItemHost) { // selected parts found in siblings
            relatedParts.add((AbstractVisualPart<?>) selectedElement.getParent());
            for (IVisualPart<?> entity : selectedElement.getParent().getChildrenUnmodifiable()) {
                // The selected part itself is already in selectedParts.
                if (!entity.equals(selectedElement))
                    relatedParts.add((AbstractVisualPart<?>) entity);
            }
        } else if(selectedElement instanceof ChildItemPart) { // selected parts found in grandparent's children
            relatedParts.add((AbstractVisualPart<?>) selectedElement.getParent().getParent());
            for (IVisualPart<?> entity : selectedElement.getParent().getParent().getChildrenUnmodifiable()) { // contentgroup parts
                relatedParts.add((AbstractVisualPart<?>) entity);
                for (IVisualPart<?> entity2 : entity.getChildrenUnmodifiable()) { // div parts
                    relatedParts.add((AbstractVisualPart<?>) entity2);
                }
            }

        }
        return relatedParts;
    }


    /**
     * Order is vertical drag guide, its anchor guide, horizontal drag guide, its anchor guide; an
     * entry is null for an axis without a snap. After dispose the pairs are null and four nulls
     * are returned.
     */
    public DragBounds[] getGuides() {
        if(activeGuides != null && guideAnchors != null)
            return new DragBounds[] { activeGuides.first, guideAnchors.first, activeGuides.second, guideAnchors.second };
        else
            return new DragBounds[4];
    }

    /**
     * Try to snap a point to an anchor when allowed, this method gets an anchor point (in the geometry) and
     * a direction to project (if the node is being rotated).
     * The point of reference is in the geometry's bounds, but we want to snap the translationPoint.
     * @param position translation required (geometry -> translationPoint)
     * @param anchorPoint returned value (translation guided by the direction)
     * @param direction projection to snap (when rotated)
     * @return new translation
     */
    public Point snapPoint(Point position, Point anchorPoint, Point direction) {
        return snapPointWithOffset(position, anchorPoint, direction, null);
    }

    /**
     * Same as snapPoint, but when offset is given a snapped coordinate is placed absolutely (line
     * minus offset) instead of shifting anchorPoint by the distance from position to the line.
     * anchorPoint is updated in place when a guide is taken and is also the return value.
     */
    public Point snapPointWithOffset(Point position, Point anchorPoint, Point direction, Point offset) {
        if(!enabled)
            return anchorPoint;

        boolean snapVertical = true;
        boolean snapHorizontal = true;

        // Guides from the previous call are cleared first, so afterwards they describe only this
        // call.
        activeGuides.first = null;
        activeGuides.second = null;
        guideAnchors.first = null;
        guideAnchors.second = null;

        boolean verticalSnapped = false;
        boolean horizontalSnapped = false;


        // Rotated drag: direction is brought into the anchor node's unrotated frame and
        // anchorPoint is projected onto it. Example: direction (2,0) and anchorPoint (3,4) give
        // dot 6, m 4, unit (0.5,0) and projected point (3,0).
        if(anchorNode != null && direction != null) {
            AffineTransform tx = NodeUtils.getLocalToSceneTx(anchorNode);
            direction = direction.getTransformed(new AffineTransform().rotate(- tx.getRotation().rad()));

            // project the translationpoint onto the direction vector
            double dot = anchorPoint.x * direction.x + anchorPoint.y * direction.y;
            double m = direction.x * direction.x + direction.y * direction.y;

            Point unit = new Point(direction.x / m, direction.y / m);
            anchorPoint = new Point(dot * unit.x, dot * unit.y);

            // An axis is skipped when direction lies along the other one: |dy| within 0.05 of the
            // vector length means almost vertical movement, so x lines are not tried; likewise y
            // lines with dx.
            snapVertical = Math.abs(Math.abs(direction.y) - Math.sqrt(direction.x * direction.x + direction.y * direction.y)) > 0.05;
            snapHorizontal = Math.abs(Math.abs(direction.x) - Math.sqrt(direction.x * direction.x + direction.y * direction.y)) > 0.05;
        }

        // Current dragged bounds, used only to size the guide span and to choose the anchor
        // guide's alignment.
        Rectangle anchorRect = ((IGeometry) geometryProvider.get()).getBounds();

        for(int i = 0; i < targets.size(); i++) {
            Rectangle target = targets.get(i).bounds;
            boolean anchored = targets.get(i).anchored;

            // Part targets are used only when geometry snapping is on; anchored guide lines are
            // always tried.
            if(!snapToGeometry && !anchored) continue; // ignore part snaps

            if(snapVertical) {
                double one = Double.MAX_VALUE;

                // The target's left edge, then right edge, then center are tested against
                // position.x, and the first within the snap margin wins. Example with margin 5:
                // target x 100, width 40 and position.x 137 miss 100 and match 140.
                if(Math.abs(position.x - target.getX()) < getSnapMargin())
                    one = target.getX();
                else if(Math.abs(position.x - target.getBottomRight().x) < getSnapMargin())
                    one = target.getBottomRight().x;
                else if(Math.abs(position.x - target.getCenter().x) < getSnapMargin())
                    one = target.getCenter().x;

                if(one != Double.MAX_VALUE) {
                    Point copy = anchorPoint.getCopy();
                    double delta = 0d;

                    // With offset the new x puts the offset point onto the line; without it
                    // anchorPoint moves by the same delta that position needs.
                    if(offset != null) {
                        double previous = copy.x;
                        copy.x = one - offset.x;
                        delta = copy.x - previous;
                    } else {
                        delta = one - position.x;
                        copy.x += delta;
                    }

                    // After a shift of more than half a unit along x on a rotated drag, y follows
                    // by tan(angle) * delta so the point stays on the direction line; an angle of
                    // 45 degrees and delta 4 add 4 to y. A zero cosine leaves y unchanged.
                    if(Math.abs(delta) > 0.5d && direction != null) { // when rotated: calculate y axis
                        double radianAngle = Math.toRadians(GeometryUtils.getSignedAngle(new Point(1, 0), direction));
                        double tan = (Math.cos(radianAngle) != 0) ? Math.sin(radianAngle) / Math.cos(radianAngle) : 0;
                        copy.y += tan * delta;
                    }

                    // The span runs from the higher of the two tops to the bottom of whichever
                    // rectangle starts lower. Example: target y 0, height 30 and dragged y 100,
                    // height 20 give start 0, end 120.
                    double start = (anchorRect.getY() > target.getY()) ? target.getY() : anchorRect.getY();
                    double end = (anchorRect.getY() > target.getY()) ? anchorRect.getY() + anchorRect.getHeight() : target.getY() + target.getHeight();
                    DragBounds dragBound = new DragBounds(Orientation.VERTICAL, one, start, end, null, !anchored);
                    // The anchor guide is CENTER_LEFT when the dragged left edge lies within twice
                    // the snap margin of the line, otherwise CENTER_RIGHT.
                    DragBounds anchorGuide = createGuide(Orientation.VERTICAL, target, (Math.abs(anchorRect.getX() - one) < 2 * getSnapMargin()) ? Pos.CENTER_LEFT : Pos.CENTER_RIGHT);

                    // Among several matching targets the one with the shortest span, i.e. the
                    // nearest across the axis, wins; a later equal span does not replace an
                    // earlier one.
                    boolean replace = activeGuides.first == null;
                    if(!replace) {
                        replace = (dragBound.end - dragBound.start) < (activeGuides.first.end - activeGuides.first.start);
                    }

                    if(replace) {
                        activeGuides.first = dragBound;
                        guideAnchors.first = anchorGuide;
                        // Anchor guides of canvas guide lines are switched off; createGuide may
                        // already have set it false when no edge was found.
                        guideAnchors.first.active &= !anchored;

                        // update position
                        anchorPoint.setLocation(copy.x, copy.y);
                    }

                    // Set for any match even if its guide was not chosen; this alone suppresses
                    // grid snapping below.
                    verticalSnapped = true;
                }
            }

            // Mirror of the x pass for y: the target's top, bottom, then center against
            // position.y.
            if(snapHorizontal) {
                double one = Double.MAX_VALUE;
                if(Math.abs(position.y - target.getY()) < getSnapMargin())
                    one = target.getY();
                else if(Math.abs(position.y - target.getBottomRight().y) < getSnapMargin())
                    one = target.getBottomRight().y;
                else if(Math.abs(position.y - target.getCenter().y) < getSnapMargin())
                    one = target.getCenter().y;

                if(one != Double.MAX_VALUE) {
                    double delta = 0d;

                    Point copy = anchorPoint.getCopy();
                    if(offset != null) {
                        double previous = copy.y;
                        copy.y = one - offset.y;
                        delta = copy.y - previous;
                    } else {
                        delta = one - position.y;
                        copy.y += delta;
                    }

                    // Here the angle is measured from direction to the y axis, and x follows by
                    // tan(angle) * delta.
                    if(Math.abs(delta) > 0.5d && direction != null) {
                        double radianAngle = Math.toRadians(GeometryUtils.getSignedAngle(direction, new Point(0, 1)));
                        double tan = (Math.cos(radianAngle) != 0) ? Math.sin(radianAngle) / Math.cos(radianAngle) : 0;
                        copy.x += tan * delta;
                    }

                    // The span on x runs from the leftmost left edge to the right edge of
                    // whichever rectangle starts further right.
                    double start = (anchorRect.getX() > target.getX()) ? target.getX() : anchorRect.getX();
                    double end = (anchorRect.getX() > target.getX()) ? anchorRect.getX() + anchorRect.getWidth() : target.getX() + target.getWidth();
                    DragBounds dragBound = new DragBounds(Orientation.HORIZONTAL, one, start, end, null, !anchored);
                    DragBounds anchorGuide = createGuide(Orientation.HORIZONTAL, target, (Math.abs(anchorRect.getY() - one) < 2 * getSnapMargin()) ? Pos.CENTER_LEFT : Pos.CENTER_RIGHT);

                    boolean replace = activeGuides.second == null;
                    if(!replace) {
                        replace = (dragBound.end - dragBound.start) < (activeGuides.second.end - activeGuides.second.start);
                    }

                    if(replace) {
                        activeGuides.second = dragBound;
                        guideAnchors.second = anchorGuide;
                        guideAnchors.second.active &= !anchored;

                        // update position
                        anchorPoint.setLocation(copy.x, copy.y);
                    }
                    horizontalSnapped = true;
                }
            }
        }

        // The grid applies only when no target matched on either axis; computeGridOffset with the
        // same point twice yields the shift from position to its nearest grid point, which is
        // added to anchorPoint.
        if(!verticalSnapped && !horizontalSnapped && isSnapToGrid()) { // snap to grid, without viewer offset
            Point computedGrid = computeGridOffset(position, position);
            if (computedGrid != null) {
                anchorPoint.x += computedGrid.x;
                anchorPoint.y += computedGrid.y;
            }
        }

        return anchorPoint;
    }

    /**
     * Snap to the closest edges of the target parts when the distance is too small
     * The guides that are shown depend on the resulting rectangle position. If an edge snaps,
     * the guide is shown for this edge. Else, we save the snap margin. Then the active guide is
     * marked for the top/right/bottom/left margin that is tightest against a target rectangle.
     * @param rectangle selection offset in the canvas geometry
     * @param locationGEF initial geometry
     * @return snapped rectangle position (translation)
     */
    public Point snapRectangle(Point rectangle, Rectangle locationGEF) {
        return snapRectangleOptionally(rectangle, locationGEF, false);
    }

    /**
     * Snaps to target lines first, then lets the grid decide any axis that got no drag guide.
     * gridSnap adds the selection-union target to the target list.
     */
    public Point snapRectangleOptionally(Point rectangle, Rectangle locationGEF, boolean gridSnap) {
        if(!enabled)
            return rectangle;

        Point position = rectangle;
        // Original bounds moved by the proposed translation; snapping compares this moved
        // rectangle with the targets.
        Rectangle relativeGeometry = locationGEF.getCopy().getTranslated(position.x, position.y);
        Point snapped = snapRectangleWithBounds(rectangle, relativeGeometry, locationGEF, gridSnap);

        if(isSnapToGrid()) {
            // The grid offset is taken between the moved top-left and the original top-left, so
            // the result is again a translation.
            Point computedGrid = computeGridOffset(relativeGeometry.getTopLeft(), locationGEF.getTopLeft());
            if(computedGrid != null) { // grid only in the dimensions without an active guide
                // Axes with an active guide keep their snapped value; the grid overrides the
                // others.
                if(activeGuides.first == null)
                    snapped.x = computedGrid.x;
                if(activeGuides.second == null)
                    snapped.y = computedGrid.y;
            }
        }
        return snapped;
    }


    /**
     * Clears guides and best gaps, then tries every target in order: first the x lines, then the y
     * lines on the rectangle rebuilt after any x move. position is the caller's point and is
     * changed in place; a copy is returned.
     */
    public Point snapRectangleWithBounds(Point rectangle, Rectangle relativeGeometry, Rectangle locationGEF, boolean gridTargets) {
        activeGuides.first = null;
        activeGuides.second = null;
        guideAnchors.first = null;
        guideAnchors.second = null;
        this.bestGapX = -1d;
        this.bestGapY = -1d;

        Point position = rectangle;

        // Local list so the grid target can be added without changing this.targets.
        List<SnapTarget> targets = new ArrayList<>(this.targets);
        if(gridTargets) {
            targets.addAll(this.gridTargets);
        }

        for(int i = 0; i < targets.size(); i++) {
            Rectangle target = targets.get(i).bounds;
            boolean anchored = targets.get(i).anchored;

            // vertical and horizontal margins are set when the element is clipped to a guide
            double m = targets.get(i).margin;
            double verticalMargin = m;
            double horizontalMargin = m;

            // Only the grid target carries the align tolerance. Its 25 tolerance is kept for at
            // most one axis: centers more than 25 apart on both axes drop both margins to 5; dx
            // under 25 sets the y pass to 5, and dy under 25 sets the x pass to 5. Example: dx 10,
            // dy 40 keep 25 for x, 5 for y.
            if(targets.get(i).margin == getAlignTolerance()) {
                Point cptp = target.getCenter();
                Point maxp = relativeGeometry.getCenter();
                double dx = Math.abs(cptp.x - maxp.x);
                double dy = Math.abs(cptp.y - maxp.y);

                if(dx > getAlignTolerance() && dy > getAlignTolerance()) {
                    verticalMargin = getSnapMargin();
                    horizontalMargin = getSnapMargin();
                } else {
                    if(dx < getAlignTolerance())
                        horizontalMargin = getSnapMargin();
                    if(dy < getAlignTolerance())
                        verticalMargin = getSnapMargin();
                }
            }

            if(!snapToGeometry && !anchored) // ignore part snaps
                continue;

            // Arguments are ordered for the x pass: x and width along the axis, y and height
            // across it; true marks the vertical pass.
            boolean moved = trySnapEdges(relativeGeometry.getX(), relativeGeometry.getY(), relativeGeometry.getWidth(), relativeGeometry.getHeight(),
                    target.getX(), target.getY(), target.getWidth(), target.getHeight(), target, locationGEF.getX(), locationGEF.getWidth(), true, verticalMargin, position);

            // A guide snapped to a canvas guide line is marked inactive, a guide snapped to a part
            // active.
            if(moved) {
                if(activeGuides.first != null)
                    activeGuides.first.active = !anchored;
                if(guideAnchors.first != null)
                    guideAnchors.first.active &= !anchored;
            }

            // The moved rectangle is rebuilt from the original so the y pass and later targets
            // test the snapped x.
            if(moved) {
                // update relative + absolute
                relativeGeometry = locationGEF.getCopy().translate(position.x, position.y);
            }

            // Same test along y with the roles of x and y swapped, using the horizontal margin.
            moved = trySnapEdges(relativeGeometry.getY(), relativeGeometry.getX(), relativeGeometry.getHeight(), relativeGeometry.getWidth(),
                    target.getY(), target.getX(), target.getHeight(), target.getWidth(), target, locationGEF.getY(), locationGEF.getHeight(), false, horizontalMargin, position);
            if(moved) {
                if(activeGuides.second != null)
                    activeGuides.second.active = !anchored;
                if(guideAnchors.second != null)
                    guideAnchors.second.active &= !anchored;
            }
        }

        return new Point(position.x, position.y);
    }

    /**
     * Tries the start, middle and end lines of the moving geometry against the target's lines along one axis;
     * stops at the first line that snaps.
     * @param movingAnchor start of the moving geometry along the axis
     * @param a start of the moving geometry across the axis
     * @param moveDim size of the moving geometry along the axis
     * @param mDimAnchor size of the moving geometry across the axis
     * @param viewerAnchor start of the target along the axis
     * @param b start of the target across the axis
     * @param viewerDim size of the target along the axis
     * @param anchorDim size of the target across the axis
     * @return true if one of the sides is snapped an active guide is set
     */
    private boolean trySnapEdges(double movingAnchor, double a, double moveDim, double mDimAnchor, double viewerAnchor, double b,
                                 double viewerDim, double anchorDim, Rectangle target, double offStart, double offSize, boolean gapsect, double verticalMargin, Point position) {
        // Lines are tried in a fixed order and || stops at the first success: moving center
        // against target center, start and end; then moving start against target start, end and
        // center; then moving end against the same three.
        boolean moved = false;

        // end and start hold the lower and upper bounds of the span across the axis: normally
        // min/max of the target start and the moving far side; when the moving geometry ends
        // before the target begins, min/max of the moving start and the target far side.
        double end = Math.min(b, a + mDimAnchor);
        double start = Math.max(b, a + mDimAnchor);

        if(a + mDimAnchor < b) { // swap if I am longer
            end = Math.min(a, b + anchorDim);
            start = Math.max(a, b + anchorDim);
        }

        // middle of the moving geometry
        moved = moved || trySnapLine(movingAnchor, moveDim / 2d, viewerAnchor + (viewerDim / 2d), offStart, offSize / 2d, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER);
        moved = moved || trySnapLine(movingAnchor, moveDim / 2d, viewerAnchor, offStart, offSize / 2d, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER);
        moved = moved || trySnapLine(movingAnchor, moveDim / 2d, viewerAnchor + viewerDim, offStart, offSize / 2d, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER);


        { // start of the moving geometry
            moved = moved || trySnapLine(movingAnchor, 0, viewerAnchor, offStart, 0, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER_LEFT);
            moved = moved || trySnapLine(movingAnchor, 0, viewerAnchor + viewerDim, offStart, 0, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER_LEFT);
            moved = moved || trySnapLine(movingAnchor, 0, viewerAnchor + viewerDim / 2d, offStart, 0, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER_LEFT);
        }

        { // end of the moving geometry
            moved = moved || trySnapLine(movingAnchor, moveDim, viewerAnchor, offStart, offSize, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER_RIGHT);
            moved = moved || trySnapLine(movingAnchor, moveDim, viewerAnchor + viewerDim, offStart, offSize, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER_RIGHT);
            moved = moved || trySnapLine(movingAnchor, moveDim, viewerAnchor + viewerDim / 2d, offStart, offSize, end, start, target, mDimAnchor, gapsect, verticalMargin, position, Pos.CENTER_RIGHT);
        }

        return moved;
    }

    private boolean trySnapLine(double movingAnchor, double moveDim, double viewerAnchor, double offStart, double offSize, double end,
                                double start, Rectangle target, double mDimAnchor, boolean gapsect, double verticalMargin, Point position, Pos alignment) {
        if(Math.abs(viewerAnchor - (movingAnchor + moveDim)) < verticalMargin) {
            double snappedAnchor = viewerAnchor - offStart - offSize;
            double margin = -1d;
            Pair<DragBounds, DragBounds> pair = new Pair<>(null, null);
            if(gapsect) { // vertical
                // The guide span uses the lower bound as start and the upper bound as end.
                pair.first = new DragBounds(Orientation.VERTICAL, viewerAnchor, end, start, null, true);
                pair.second = createGuide(Orientation.VERTICAL, target, alignment);


                // Gap across the axis between the rectangles. For the x pass, target y 0, height
                // 30 and moving y 100, height 20 give end 0, start 120 and margin 120 - 20 - 30 =
                // 70, the distance from target bottom to moving top.
                margin = start - mDimAnchor - (end + target.getHeight());
                // A line is taken when it is the first with a positive gap or when its gap is
                // below the best so far: with no best (-1) a gap of 70 is taken, then 40 replaces
                // it and 90 does not. Otherwise false is returned and the next line is tried.
                if((margin > 0l && bestGapX < 0) || margin < bestGapX) { // shortest available margin
                    bestGapX = margin;
                    position.setX(snappedAnchor);
                    activeGuides.first = pair.first;
                    guideAnchors.first = pair.second;
                    return true;
                }
            } else {
                pair.first = new DragBounds(Orientation.HORIZONTAL, viewerAnchor, end, start, null, true);
                pair.second = createGuide(Orientation.HORIZONTAL, target, alignment);

                margin = start - mDimAnchor - (end + target.getWidth());
                if((margin > 0l && bestGapY < 0) || margin < bestGapY) { // shortest available margin
                    bestGapY = margin;
                    position.setY(snappedAnchor);
                    activeGuides.second = pair.first;
                    guideAnchors.second = pair.second;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the companion guide across a snap: a vertical snap yields a horizontal guide at the
     * nearest target edge above the dragged bounds, else the nearest below; a horizontal snap
     * yields a vertical guide at the nearest edge to the left, else to the right. Returns null
     * without an anchorNode.
     */
    public DragBounds createGuide(Orientation orientation, Rectangle target, Pos alignment) {
        DragBounds guide = null;
        if(anchorNode == null)
            return guide;

        Rectangle anchorRect = ((IGeometry) geometryProvider.get()).getBounds();
        double left = -Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        double right = Double.MAX_VALUE;

        left = nearestEdge(target.getX(), target.getWidth(), anchorRect.getX(), left, false);
        top = nearestEdge(target.getY(), target.getHeight(), anchorRect.getY(), top, false);
        right = nearestEdge(target.getX(), target.getWidth(), anchorRect.getX() + anchorRect.getWidth(), right, true);
        bottom = nearestEdge(target.getY(), target.getHeight(), anchorRect.getY() + anchorRect.getHeight(), bottom, true);

        guide = new DragBounds((orientation == Orientation.VERTICAL) ? Orientation.HORIZONTAL : Orientation.VERTICAL,
                orientation == Orientation.VERTICAL ? (top != -Double.MAX_VALUE ? top : bottom) : (left != -Double.MAX_VALUE ? left : right),
                -1d, -1d, alignment, true);
        // Active only when an edge was found on either side; the extent stays -1.
        guide.active = guide.position != -Double.MAX_VALUE && guide.position != Double.MAX_VALUE;

        return guide;
    }

    /**
     * Scans the part targets (anchored guide lines skipped) for the nearest edge on each side of
     * the dragged bounds: largest edge before the dragged left/top, smallest after the dragged
     * right/bottom. Each guide is active only if such an edge exists; the list is empty without
     * anchorNode, targets or geometry.
     */
    public List<DragBounds> getBoundsGuides() { // check targets for nearest anchor
        List<DragBounds> guides = new ArrayList<>();

        if(anchorNode == null || targets.isEmpty() || geometryProvider.get() == null)
            return guides;


        Rectangle anchorRect = ((IGeometry) geometryProvider.get()).getBounds();
        double left = -Double.MAX_VALUE;
        double top = -Double.MAX_VALUE;
        double bottom = Double.MAX_VALUE;
        double right = Double.MAX_VALUE;

        for(SnapTarget st : targets) {
            if(st.anchored)
                continue; // only part targets
            Rectangle target = st.bounds;
            // closest edges
            left = nearestEdge(target.getX(), target.getWidth(), anchorRect.getX(), left, false);
            top = nearestEdge(target.getY(), target.getHeight(), anchorRect.getY(), top, false);
            right = nearestEdge(target.getX(), target.getWidth(), anchorRect.getX() + anchorRect.getWidth(), right, true);
            bottom = nearestEdge(target.getY(), target.getHeight(), anchorRect.getY() + anchorRect.getHeight(), bottom, true);
        }

        DragBounds tam = new DragBounds(Orientation.HORIZONTAL, top, -1.d, -1, Pos.CENTER, top != -Double.MAX_VALUE);
        DragBounds ram = new DragBounds(Orientation.VERTICAL, right, -1.d, -1, Pos.CENTER, right != Double.MAX_VALUE);
        DragBounds bam = new DragBounds(Orientation.HORIZONTAL, bottom, -1.d, -1, Pos.CENTER, bottom != Double.MAX_VALUE);
        DragBounds lam = new DragBounds(Orientation.VERTICAL, left, -1.d, -1, Pos.CENTER, left != -Double.MAX_VALUE);

        guides = Arrays.asList(tam, ram, bam, lam);
        return guides; // top, right, bottom, left
    }

    /**
     * Replaces current with the target's start or end edge when it lies on the wanted side of
     * anchor and is closer. size false keeps the largest edge strictly below anchor, size true the
     * smallest strictly above. Example: target start 10, size 20; anchor 50 with false gives 30,
     * anchor 5 with true gives 10.
     */
    private double nearestEdge(double offStart, double offSize, double anchor, double current, boolean size) {
        double gap = anchor - offStart;
        double gapn = anchor - (offStart + offSize);

        if(!size) {
            if(gapn > 0l && (offStart + offSize) > current) {
                current = offStart + offSize;
            }
            if(gap > 0 && offStart > current) {
                current = offStart;
            }
        } else {
            if(gapn < 0 && (offStart + offSize) < current) {
                current = offStart + offSize;
            }
            if(gap < 0 && offStart < current) {
                current = offStart;
            }
        }
        return current;
    }

    /**
     * Return an offset screen -> relative (translation)
     * @param position translation point
     * @param translatedPosition base point (we snap the difference to the grid)
     * @return the displacement (delta x, y)
     */
    public Point computeGridOffset(Point position, Point translatedPosition) {
        // Returns null when the owner is missing or lacks a root or viewer; callers then skip grid
        // snapping.
        if(owner != null && owner.getRoot() != null && owner.getViewer() != null) {
            Point screen = NodeUtils.localToScene(owner.getRoot().getVisual(), new Point(0, 0));
            // Spacing is scaled by the viewer zoom so the grid matches the scene coordinates of
            // the points.
            double spacing = getGridSpacing() * ((LayoutViewer) owner.getViewer()).getZoomFactor();
            Point positionPoint = screen.getDifference(position);
            Point translatedScreen = screen.getDifference(translatedPosition);

            // Each axis rounds the difference to the root origin to a multiple of spacing, going
            // up when the remainder exceeds half: with spacing 10 a difference of 27 becomes 30
            // and 23 becomes 20. The base point's difference is then subtracted, giving a
            // displacement.
            double gx = positionPoint.x % spacing;
            double frx = positionPoint.x - gx + (gx > spacing / 2d ? spacing : 0);
            double bx = frx - translatedScreen.x;

            double gy = positionPoint.y % spacing;
            double fry = positionPoint.y - gy + (gy > spacing / 2d ? spacing : 0);
            double by = fry - translatedScreen.y;
            return new Point(bx, by);
        }
        return null;
    }

    /**
     * Drops provider, targets and guide pairs; getGuides then returns four nulls, while the snap
     * methods and createGuide read these fields and are not to be called afterwards.
     */
    public void dispose() {
        geometryProvider = null;
        targets = null;
        activeGuides = null;
        guideAnchors = null;
    }

    /**
     * False unless the snap_to_grid property is a SimpleObjectProperty holding a Boolean; it is
     * read on every call, so toggling it applies during a drag.
     */
    public boolean isSnapToGrid() {
        Observable grid = GefContext.getInstance().observeProperty("snap_to_grid");

        boolean grid_bool = false;
        if(grid instanceof SimpleObjectProperty && ((SimpleObjectProperty) grid).get() instanceof Boolean)
            grid_bool = (boolean) ((SimpleObjectProperty) grid).get();
        return grid_bool;
    }

    /**
     * Falls back to 10 unless grid_spacing holds a Double; an Integer value also falls back.
     */
    public double getGridSpacing() {
        Observable spacing = GefContext.getInstance().observeProperty("grid_spacing");

        double spacing_number = 10;
        if(spacing instanceof SimpleObjectProperty && ((SimpleObjectProperty) spacing).get() instanceof Double)
            spacing_number = (double) ((SimpleObjectProperty) spacing).get();
        return spacing_number;
    }

    /**
     * Called with true at the end of initialize; passing false turns off part snapping for the
     * rest of the drag while anchored guides still apply.
     */
    public void updateGeometrySnap(boolean allowed) {
        Observable snap = GefContext.getInstance().observeProperty("snap_to_geometry");

        boolean snap_bool = false;
        if(snap instanceof SimpleObjectProperty && ((SimpleObjectProperty) snap).get() instanceof Boolean)
            snap_bool = (boolean) ((SimpleObjectProperty) snap).get();
        this.snapToGeometry = snap_bool && allowed;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Snapping is off while Meta is held on macOS or Control on Windows; on any other platform
     * this returns true.
     */
    public static boolean isSnapAllowed(MouseEvent evt) {
        return !(evt.isMetaDown() && Utils.isMac()) && !(evt.isControlDown() && Utils.isWindows());
    }

    /**
     * true empties targets, saving them only on the first suspension so a second call keeps the
     * saved copy; false restores the copy only when targets is still empty and then drops it. A
     * resume with nothing saved does nothing.
     */
    public void suspendTargets(boolean succed) {
        if(succed) {
            if(savedTargets == null)
                savedTargets = new ArrayList<>(targets);
               targets.clear();
        } else {
            if (savedTargets != null && savedTargets.size() > 0) {
                if(targets.size() == 0)
                    targets = new ArrayList<>(savedTargets);
                savedTargets.clear();
                savedTargets = null;
            }
        }
    }

    public IVisualPart<?> getOwner() {
        return owner;
    }

    /**
     * SnapTarget reads this at construction, so an override also changes the default margin of new
     * targets.
     */
    public double getSnapMargin() {
        return snapDistance;
    }

    public double getAlignTolerance() {
        return alignDistance;
    }

    /**
     * Only visible layout parts other than connections qualify as targets.
     */
    private boolean isSnapCandidate(IVisualPart<?> child) {
        if(child instanceof LayoutPart && ((LayoutPart) child).isVisibleInHierarchy() && !(child instanceof ConnectionPart))
            return true;

        return false;
    }

}
