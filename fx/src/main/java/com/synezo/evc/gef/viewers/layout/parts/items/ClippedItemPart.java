/*
 * Shows a clipping mask. One child part holds the masked content: the primary, matched to the
 * model's start point. An ItemChildPart holds the mask shape: the secondary, matched to the end
 * point. The secondary's outer path goes into a shared ClipGroup, which becomes the clip of the
 * primary's visual together with a translucent overlay sized to the primary's content.
 * applyTransform places and rotates that outline from both parts' bounds, rotations and inner pane
 * offset, and resetTransform reruns it when a child visual is added, the children change, or the
 * primary's dimension, positioning or rotation style changes.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Path;
import javafx.scene.shape.Rectangle;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Transform;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * A Part used to display clipping paths and their contents
 *
 */
public class ClippedItemPart extends GroupPart {


    /**
     * Recomputes the clip transform only for the dimension, positioning and rotation style
     * properties; other property names are ignored. It is attached to the primary part's model
     * only.
     */
    private final PropertyChangeListener cssChangeListener = new PropertyChangeListener() {
        @Override
        public void handleChange(PropertyChangeEvent evt) {
            if (evt.getName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
                resetTransform();
            } else if (evt.getName().equals(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
                resetTransform();
            } else if (evt.getName().equals(CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName())) {
                resetTransform();
            }
        }
    };
    /**
     * Detaches the style listener from the model of every removed LayoutPart. After all changes
     * are processed, it attaches the listener to whichever child matches the start point at that
     * moment, so a newly added primary is also watched.
     */
    private final ListChangeListener<IVisualPart<?>> childrenListener = change -> {
        while (change.next()) {
            if (change.wasRemoved()) {
                for (IVisualPart<?> part : change.getRemoved()) {
                    if (part instanceof LayoutPart
                            && ((LayoutPart<?>) part).getModel() != null) {
                        ((LayoutPart<?>) part).getModel().removeListener(cssChangeListener);
                    }
                }
            }
        }

        if (getPrimaryPart() != null
                && getPrimaryPart().getModel() != null) {
            getPrimaryPart().getModel().addListener(cssChangeListener);
        }
    };
    /**
     * One clip node for the life of this part. updateClip swaps its outline and sets it as the
     * primary's clip, and removeVisuals recognizes it by equality.
     */
    private ClipGroup clipGroup = new ClipGroup();

    @Override
    protected void doActivate() {
        super.doActivate();
        // The primary is looked up among the current children. If none matches the start point
        // yet, nothing is registered here, and childrenListener adds the listener later.
        if (getPrimaryPart() != null
                && getPrimaryPart().getModel() != null) {
            getPrimaryPart().getModel().addListener(cssChangeListener);
        }

        getChildrenUnmodifiable().addListener(childrenListener);
    }

    @Override
    protected void doDeactivate() {
        if (getPrimaryPart() != null
                && getPrimaryPart().getModel() != null) {
            getPrimaryPart().getModel()
                    .removeListener(cssChangeListener);
        }

        getChildrenUnmodifiable().removeListener(childrenListener);
        super.doDeactivate();
    }


    @Override
    protected List<? extends Object> doGetContentChildren() {
        // The order fixes the roles: the start point content becomes the primary part and the end
        // point the secondary part. A null point is skipped, so a mask with one point yields one
        // child and updateClip sets no clip.
        List<Object> result = new ArrayList<>();

        if (getModel().getStartPoint() != null) {
            result.add(getModel().getStartPoint());
        }

        if (getModel().getEndPoint() != null) {
            result.add(getModel().getEndPoint());
        }

        return result;
    }

    @Override
    public void doAddChildVisual(IVisualPart<? extends Node> part, int index) {
        super.doAddChildVisual(part, index);

        // Retried after each added child visual. updateClip returns early until both primary and
        // secondary exist, so the clip takes effect once the second of them is added.
        updateClip();
    }

    @Override
    protected void removeVisuals(HashMap<Parent, List<Node>> contentPartMap, List validChildren) {
        super.removeVisuals(contentPartMap, validChildren);

        // Takes the shared group off any node in validChildren that still uses it as clip. JavaFX
        // rejects a clip node that already clips another node, so this frees the group for the
        // next updateClip.
        for (Object nodeChild : validChildren) {
            if (nodeChild instanceof Node && ((Node) nodeChild).getClip() != null
                    && ((Node) nodeChild).getClip().equals(clipGroup)) {
                ((Node) nodeChild).setClip(null);
            }
        }
    }
    @Override
    public void onPropertyChange(PropertyChangeEvent event) {
        // Structural child events re-read the content children, rebuild the visual and then
        // re-clip. The primary and secondary lookups depend on the refreshed child list.
        if (event.getName().equals("add child") || event.getName().equals("remove child")
                || event.getName().equals("children_order_change")) {
            refreshContentChildren();
            refreshVisual();

            updateClip();
        } else if (event.getName().equals("break_master_property")) {
            // Resets the visual's layout offset to the origin; this event is not passed to the
            // superclass.
            getVisual().setLayoutX(0);
            getVisual().setLayoutY(0);
        } else {
            super.onPropertyChange(event);
        }
    }


    /**
     * Clips the primary part with the outer path of the secondary part.
     */
    public void updateClip() {
        LayoutPart primaryAnchorage = getPrimaryPart();
        ItemChildPart secondaryAnchorage = getSecondaryPart();
        if (primaryAnchorage == null || secondaryAnchorage == null) {
            return;
        }

        Path clip = secondaryAnchorage.getOuterPath();
        clipGroup.setOutline(clip);
        primaryAnchorage.getVisual().setClip(clipGroup);

        resetTransform();
    }

    public ClipGroup getClipGroup() {
        return clipGroup;
    }

    /**
     * Moves the secondary part and the primary part (or its children) to the given position.
     *
     * @param boundsGeometry the new position
     */
    public void updatePosition(Point boundsGeometry) {
        // Both parts are clamped to the new position before the transform is computed, so
        // applyTransform reads bounds that already reflect it. A group primary is clamped through
        // its member parts rather than as a whole.
        if (getSecondaryPart() != null) {
            ((LayoutPart<?>) getSecondaryPart()).clampSize(boundsGeometry, null);
        }

        if (getPrimaryPart() != null) {
            if (getPrimaryPart() instanceof GroupPart) {
                ((GroupPart) getPrimaryPart()).getMemberParts().forEach(part ->
                        part.clampSize(boundsGeometry, null));
            } else {
                getPrimaryPart().clampSize(boundsGeometry, null);
            }
        }

        com.synezo.evc.model.Point position = GeometryUtils.toModelPoint(boundsGeometry);
        // The same position is used as both margins, shifting sourcePoint and sourcePosition
        // equally. In the unrotated case the two shifts cancel, so the outline keeps its offset
        // relative to the primary.
        applyTransform(null, null, null, null, position, position, null, null);
    }

    /**
     * Applies the transforms of the clip outline and sizes the overlay. Arguments that are null are taken from
     * the current state of the primary and secondary parts.
     */
    public void applyTransform(com.synezo.evc.model.Point sourcePoint, Size targetSize, com.synezo.evc.model.Point sourcePosition,
                               Size sourceSize, com.synezo.evc.model.Point marginSource, com.synezo.evc.model.Point marginTarget,
                               Double rotationTarget,
                               Double rotationSource) {
        LayoutPart primaryAnchorage = getPrimaryPart();
        ItemChildPart secondaryAnchorage = getSecondaryPart();
        if (primaryAnchorage == null || secondaryAnchorage == null) {
            return;
        }

        Node clipShape = getClipGroup().getOutline();
        if (clipShape == null) {
            return;
        }

        // Each null argument falls back to current state. A group primary counts as sitting at the
        // origin, and its offset is applied to the overlay further down.
        if (sourceSize == null) {
            sourceSize = primaryAnchorage.getContentBounds();
        }
        if (sourcePoint == null) {
            sourcePoint = secondaryAnchorage.getBoundsModel();
        }
        if (sourcePosition == null) {
            sourcePosition = primaryAnchorage instanceof GroupPart ? new com.synezo.evc.model.Point() :
                    primaryAnchorage.getBoundsModel();
        }
        if (targetSize == null) {
            targetSize = secondaryAnchorage.getContentBounds();
        }
        if (rotationTarget == null) {
            rotationTarget = secondaryAnchorage.getLookAndFeel().getRotationAngle();
        }
        if (rotationSource == null) {
            rotationSource =
                    primaryAnchorage.getLookAndFeel().getRotationAngle();
        }

        if (marginTarget != null) {
            sourcePosition.translate(marginTarget);
        }

        if (marginSource != null) {
            sourcePoint.translate(marginSource);
        }

        // Layout offset of the secondary's inner pane inside its own visual. Every branch below
        // adds it, so the outline lines up with that content.
        com.synezo.evc.model.Point sourcePointInSelfCoordinates =
                new com.synezo.evc.model.Point(((SelectablePath) secondaryAnchorage.getVisual()).getInnerPane().getLayoutX(),
                        ((SelectablePath) secondaryAnchorage.getVisual()).getInnerPane().getLayoutY());

        // Worked case without rotation: the combined translation is sourcePoint − sourcePosition +
        // inner offset. For example, sourcePoint (50,30), sourcePosition (20,10) and inner offset
        // (5,5) give a shift of (35,25).
        Point translationSourcePoint =
                new Point(-sourcePosition.x + sourcePointInSelfCoordinates.x,
                        -sourcePosition.y + sourcePointInSelfCoordinates.y);

        Affine transform = new Affine(Affine.translate(sourcePoint.x, sourcePoint.y));
        // Taken only when the primary is rotated. It replaces the base transform with a
        // translation to offsetPoint followed by a rotation.
        if (rotationSource != 0d && clipShape instanceof Path) {
            // JavaFX Affine.rotate takes degrees, while the GEF AffineTransform.rotate used below
            // takes radians.
            double rotationSourceRad = rotationSource * Math.PI / 180.0;

            // get the bounds of original clip content
            Bounds contentBounds =
                    com.synezo.evc.model.actions.path.PathUtils.getElementBounds(PathUtils
                            .fromFxElements(((SelectablePath) secondaryAnchorage.getVisual()).getPath().getElements()));

            // Rotates the primary's position about the centre of its content box, then adds half
            // the secondary's path size rotated by the source angle. The result is where the
            // content centre lands under the primary's rotation.
            Point centerOfRotationSource =
                    GeometryUtils.toPoint(sourcePosition)
                            .getTransformed(new AffineTransform().rotate(rotationSourceRad,
                                    sourcePosition.x
                                            + sourceSize.width / 2.0,
                                    sourcePosition.y
                                            + sourceSize.height / 2.0))
                            // add offset of center point of content
                            .translate(GeometryUtils.rotatePoint(
                                    new Point(contentBounds.width / 2.0, contentBounds.height / 2.0),
                                    rotationSource));

            // offset point = (new position + half the bounds of the content) - original rotated position
            Point offsetPoint = new Point(sourcePoint.x
                    + contentBounds.width / 2.0 - centerOfRotationSource.x, sourcePoint.y
                    + contentBounds.height / 2.0 - centerOfRotationSource.y).getTransformed(
                    new AffineTransform().rotate(-rotationSourceRad)).getCopy()
                    .translate(sourcePointInSelfCoordinates.x, sourcePointInSelfCoordinates.y);

            transform = new Affine(Affine.translate(offsetPoint.x, offsetPoint.y));
            // The net angle is rotationTarget − rotationSource, pivoting on the path-bounds centre
            // minus the inner offset. Equal angles therefore leave only the translation to
            // offsetPoint.
            transform.append(Affine.rotate(-rotationSource + rotationTarget,
                    -sourcePointInSelfCoordinates.x + contentBounds.width / 2.0,
                    -sourcePointInSelfCoordinates.y + contentBounds.height / 2.0));
        } else if (rotationTarget != 0d) {
            // Appending makes the rotation act on the outline's points before the translations. It
            // pivots on the centre of the target size, shifted back by the inner offset.
            transform.append(Affine.rotate(rotationTarget,
                    -sourcePointInSelfCoordinates.x + targetSize.width / 2.0,
                    -sourcePointInSelfCoordinates.y + targetSize.height / 2.0));
            // Prepending puts this translation outermost; since both transforms here are pure
            // translations, their order does not change the sum.
            transform.prepend(Affine.translate(translationSourcePoint.x, translationSourcePoint.y));
        } else {
            transform.prepend(Affine.translate(translationSourcePoint.x, translationSourcePoint.y));
        }

        getClipGroup().getOverlay().setWidth(sourceSize.width);
        getClipGroup().getOverlay().setHeight(sourceSize.height);

        // Only a group primary moves the overlay to the group's bounds position, matching the
        // origin used for sourcePosition. For other primaries the overlay's transforms are left
        // untouched.
        if (primaryAnchorage instanceof GroupPart) {
            com.synezo.evc.model.Point position = primaryAnchorage.getBoundsModel();
            getClipGroup().getOverlay().getTransforms().clear();
            getClipGroup().getOverlay().getTransforms().add(new Translate(position.x, position.y));
        }

        // Clearing first makes each call replace the outline's transform instead of stacking it;
        // addTransform relies on this.
        clipShape.getTransforms().clear();
        clipShape.getTransforms().add(transform);
    }

    /**
     * Resets the transformations to the data of the associated item part and source
     */
    public void resetTransform() {
        applyTransform(null, null, null, null, null, null, null, null);
    }

    /**
     * Inserts a transform in front of the transforms of the clip
     *
     * @param transform the transform to be added
     */
    public void addTransform(Transform transform) {
        // Resetting first discards a transform inserted by an earlier call, so at most one extra
        // transform precedes the computed one.
        resetTransform();

        LayoutPart primaryAnchorage = getPrimaryPart();
        ItemChildPart secondaryAnchorage = getSecondaryPart();
        if (primaryAnchorage == null || secondaryAnchorage == null) {
            return;
        }

        Node clipShape = getClipGroup().getOutline();
        if (clipShape == null) {
            return;
        }

        // Index 0 puts the given transform ahead of the computed placement. The next updateClip or
        // resetTransform removes it.
        clipShape.getTransforms().add(0, transform);
    }

    /**
     * Retrieves the item child part whose content is the secondary item of the model
     *
     * @return the item child part, or null if there is none
     */
    @SuppressWarnings("unchecked")
    public ItemChildPart getSecondaryPart() {
        for (IVisualPart<? extends Node> part : getChildrenUnmodifiable()) {
            if (!(part instanceof ItemChildPart)) {
                continue;
            }

            if (((IContentPart<?>) part).getContent().equals(getModel().getEndPoint())) {
                return (ItemChildPart) part;
            }
        }

        return null;
    }

    /**
     * Retrieves the child part whose content is the primary item of the model
     *
     * @return the primary part, or null if there is none
     */
    @SuppressWarnings("unchecked")
    public LayoutPart<?> getPrimaryPart() {
        // Unlike the secondary lookup, any content part qualifies here and is cast to LayoutPart.
        // When several children match, the first in child order wins.
        for (IVisualPart<? extends Node> part : getChildrenUnmodifiable()) {
            if (!(part instanceof IContentPart)) {
                continue;
            }

            if (((IContentPart<?>) part).getContent().equals(getModel().getStartPoint())) {
                return (LayoutPart<?>) part;
            }
        }

        return null;
    }

    /**
     * Checks whether the given part is the secondary part
     *
     * @param part the part to check
     * @return true if the given part is the secondary part, or if both are null
     */
    public boolean isSecondaryPart(IVisualPart<?> part) {
        if (part == null) {
            if (getSecondaryPart() == null) {
                return true;
            }

            return false;
        }

        return part.equals(getSecondaryPart());
    }

    /**
     * Checks whether the given part is the primary part
     *
     * @param part the part to check
     * @return true if the given part is the primary part, or if both are null
     */
    public boolean isPrimaryPart(IVisualPart<?> part) {
        if (part == null) {
            if (getPrimaryPart() == null) {
                return true;
            }

            return false;
        }
        return part.equals(getPrimaryPart());
    }


    @Override
    public ClippingMask getModel() {
        return (ClippingMask) super.getModel();
    }


    public void setSelected(boolean selection) {
        // Requires a secondary part. The overlay is visible only while selected.
        if (selection) {
            getSecondaryPart().attachVisual(getSecondaryPart().getVisual());
        } else {
            getSecondaryPart().detachVisual(getSecondaryPart().getVisual());
        }
        getClipGroup().setOverlayVisible(selection);
    }

    public void hideContent() {
        // Like deselecting, but does nothing when there is no secondary part.
        if (getSecondaryPart() != null) {
            getSecondaryPart().detachVisual(getSecondaryPart().getVisual());
            getClipGroup().setOverlayVisible(false);
        }
    }

    @Override
    public Object getContent() {
        return getModel();
    }

    @Override
    public ModelElement getTransform() {
        return getModel();
    }

    public static class ClipGroup extends Group {
        private Rectangle overlay;
        private Path outline;

        public ClipGroup() {
            overlay = new Rectangle();
            // Black at 40% opacity, starting hidden and unmanaged, so it stays out of layout until
            // setOverlayVisible(true).
            overlay.setFill(Color.BLACK);
            overlay.setOpacity(0.4);
            overlay.setVisible(false);
            overlay.setManaged(false);
            getChildren().add(overlay);
        }

        /**
         * @return the overlay
         */
        public Rectangle getOverlay() {
            return overlay;
        }

        /**
         * @return the outline
         */
        public Path getOutline() {
            return outline;
        }

        /**
         * @param outline the outline to set
         */
        public void setOutline(Path outline) {
            // Keeps at most one outline, always added after the overlay.
            if (this.outline != null) {
                getChildren().remove(this.outline);
            }
            getChildren().add(outline);
            this.outline = outline;
        }

        /**
         * @param overlayVisible sets the visibility of the overlay
         */
        public void setOverlayVisible(boolean overlayVisible) {
            overlay.setVisible(overlayVisible);
            overlay.setManaged(overlayVisible);
        }
    }


}
