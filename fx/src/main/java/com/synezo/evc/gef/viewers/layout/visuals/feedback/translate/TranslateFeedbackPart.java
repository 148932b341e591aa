/*
 * Feedback visual for dragging a layout part. setPart stores the dragged part and adds it as a
 * child, so its visual becomes a child node of this part's Pane. doRefreshVisual dims the part and
 * sizes the pane by the part's kind: a Region by its preferred size and rotation, an ItemPart by
 * the primary part of the viewer's DualPartModel, a ClippedItemPart by its rotated mask bounds,
 * and a Group by bindings to its local bounds. applyBorder then adds zoom scaling and a border,
 * depending on the viewer's CreationModel. The geometry provider is registered on activation and
 * cached on first lookup.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback.translate;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.models.DualPartModel;
import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.providers.VisualBoundsProvider;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.Size;

import javafx.beans.binding.Bindings;
import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Track the movement of something on the screen. It is a visual element here and applies translation.
 *
 */
public class TranslateFeedbackPart extends TransformAnchoredPart< Pane > {

	protected LayoutPart< ? > part = null;

	protected Pane pane;
	private VisualBoundsProvider geometryProvider;

	@Override
	protected void doActivate() {
		super.doActivate();
		setAdapter(new VisualBoundsProvider(), "GRAPHICAL_ITEM_GEOMETRY_PROVIDER");
	}

	/**
	 * Subclasses override this with narrowed casts of the same field.
	 */
	public LayoutPart< ? > getColor() {
		return part;
	}

	@Override
	protected Pane doCreateVisual() {
		pane = new Pane();
		return pane;
	}

	@Override
	public void doRefreshVisual(final Pane visual) {
		part.getVisual().setOpacity(0.6);
		// The branches are tested in order, so a part whose visual is a Region takes this branch
		// whatever its part type.
		if (part.getVisual() instanceof Region) {
			double width = ((Region) part.getVisual()).getPrefWidth();
			double height = ((Region) part.getVisual()).getPrefHeight();

			visual.setPrefWidth(width);
			visual.setPrefHeight(height);
			// Clearing first stops repeated refreshes from stacking rotations.
			visual.getTransforms().clear();

			applyBorder(visual);

			if (getColor().getTargetTransform().getRotation() != 180) {
				visual.getTransforms()
					.add(Geometry2FX.toFXAffine(new AffineTransform().rotate(getColor().getTargetTransform().getRotation() * Math.PI / 180, width / 2, height / 2)));
				part.getVisual().getTransforms().clear();
			}
		} else if (part instanceof ItemPart) {
			DualPartModel resizeModel = getViewer().getAdapter(DualPartModel.class);
			// The pane is sized only when a DualPartModel exists and its primary part is a
			// LayoutPart with a target transform; otherwise only the border is applied.
			if (resizeModel != null && resizeModel.getPrimaryPart() instanceof LayoutPart && ((LayoutPart< ? >) resizeModel.getPrimaryPart()).getTargetTransform() != null) {
				Size instanceSize = ((LayoutPart< ? >) resizeModel.getPrimaryPart()).getTargetTransform().getSize();
				((ItemPart) part).clampSize(new Point(0, 0), instanceSize);
				// The part is clamped to the primary part's size first, then the pane takes the
				// bounds computed against that size.
				Size size = part.computeBounds(instanceSize);
				visual.setPrefWidth(size.width);
				visual.setPrefHeight(size.height);
			}
			applyBorder(visual);
		} else if (part instanceof ClippedItemPart) {
			ClippingMask action = ((ClippedItemPart) part).getModel();
			com.synezo.evc.model.Bounds bounds = action.getRotatedBounds();
			visual.setPrefHeight(bounds.getSize().height);
			visual.setPrefWidth(bounds.getSize().width);

			// With a PathModel end point, the bounds origin shifts by the gap between the path's
			// bounds and the bounds of its subpaths.
			if (action.getEndPoint() != null && action.getEndPoint() instanceof PathModel) {
				PathModel path = (PathModel) action.getEndPoint();
				com.synezo.evc.model.Bounds pathBounds = PathUtils.getSubpathBounds(path.getSubPaths());
				bounds.x += path.getPathBounds().x - pathBounds.x;
				bounds.y += path.getPathBounds().y - pathBounds.y;
			}

			// Translating the part by the negated origin puts its top-left corner at the pane's
			// (0, 0); bounds at (40, 25) give translate(-40, -25).
			Point origin = new Point(-bounds.x, -bounds.y);
			part.getVisual().getTransforms().setAll(Geometry2FX.toFXAffine(new AffineTransform().translate(origin.x, origin.y)));
			applyBorder(visual);
		} else if (part.getVisual() instanceof Group) {
			Bounds bounds = ((Group) part.getVisual()).getLayoutBounds();
			// Earlier bindings are dropped so that the pane's size follows the group's live local
			// bounds, while the offset uses the layout bounds read once here.
			visual.prefWidthProperty().unbind();
			visual.prefHeightProperty().unbind();
			visual.prefWidthProperty().bind(Bindings.createDoubleBinding(() -> part.getVisual().boundsInLocalProperty().get().getWidth(), part.getVisual().boundsInLocalProperty()));
			visual.prefHeightProperty().bind(Bindings.createDoubleBinding(() -> part.getVisual().boundsInLocalProperty().get().getHeight(), part.getVisual().boundsInLocalProperty()));

			Point origin = new Point(-bounds.getMinX(), -bounds.getMinY());
			part.getVisual().getTransforms().setAll(Geometry2FX.toFXAffine(new AffineTransform().translate(origin.x, origin.y)));
			applyBorder(visual);
		}
	}

	/**
	 * Without a CreationModel, a default-width border is drawn and no scaling is applied.
	 * PATH_LINE creation gets neither scaling nor border. A PathModel source is scaled but left
	 * without a border.
	 */
	protected void applyBorder(Pane pane) {
		CreationModel model = getRoot().getViewer().getAdapter(CreationModel.class);
		if (model != null) {
			if (model.getType().equals(CreationModel.CreationModelType.PATH_LINE)) {
				return;
			}

			final double zoomLevel = ((LayoutViewer) getRoot()
				.getViewer())
				.getZoomLevel();

			pane.getTransforms().setAll(Geometry2FX.toFXAffine(new AffineTransform().scale(zoomLevel, zoomLevel)));

			if (model.getSourceModel() instanceof PathModel) {
				return;
			}

			// A width of 1 / zoom stays one pixel on screen after the zoom scale: at zoom 4 it is
			// 0.25, which scales back to 1.
			pane.setBorder(new Border(new BorderStroke(ColorPalette.PALE_GRAY, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(1 / zoomLevel))));
		} else {
			pane.setBorder(new Border(new BorderStroke(ColorPalette.PALE_GRAY, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, BorderWidths.DEFAULT)));
		}
	}

	/**
	 * Must run before any refresh, since doRefreshVisual reads this field. addChild places the
	 * part's visual inside the pane through doAddChildVisual.
	 */
	public void setPart(LayoutPart< ? > part) {
		this.part = part;
		addChild(part);
	}

	@Override
	protected void doAddChildVisual(IVisualPart< ? extends Node > child, int index) {
		getVisual().getChildren().add(child.getVisual());
	}

	@Override
	protected void doRemoveChildVisual(IVisualPart< ? extends Node > child, int index) {
		getVisual().getChildren().remove(child.getVisual());
	}

	/**
	 * Styled parts with an effect are marked dirty so that the effect is redrawn at the new size.
	 */
	public void setBounds(Rectangle rectangle) {
		getVisual().setPrefSize(rectangle.getWidth(), rectangle.getHeight());
		getVisual().setTranslateX(rectangle.getX());
		getVisual().setTranslateY(rectangle.getY());

		if (getColor() instanceof StyledVisualPart) {
			StyledVisualPart styledPart = (StyledVisualPart) getColor();
			if (styledPart.getVisualRegion() != null && styledPart.getVisualRegion().getEffect() != null) {
				styledPart.markPeerDirty();
			}
		}
	}

	public void refreshEffect() {

		if (getColor() instanceof StyledVisualPart) {
			StyledVisualPart styledPart = (StyledVisualPart) getColor();
			if (styledPart.getVisualRegion() != null && styledPart.getVisualRegion().getEffect() != null) {
				styledPart.markPeerDirty();
			}
		}
	}

	@Override
	public void dispose() {
		// The dragged part is disposed before this part.
		if (getColor() != null) {
			getColor().dispose();
		}
		super.dispose();
	}

	@Override
	public <T> T getAdapter(AdapterKey< T > key) {
		if (key != null && key.getRole().equals("GRAPHICAL_ITEM_GEOMETRY_PROVIDER")) {
			// The provider is fetched from super once and reused; every other role goes straight
			// to super.
			if (geometryProvider == null) {
				geometryProvider = (VisualBoundsProvider) super.getAdapter(key);
			}

			return (T) geometryProvider;
		}
		return super.getAdapter(key);
	}
}
