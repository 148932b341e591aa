/*
 * Rotation feedback for an item part. Each refresh builds one affine from the viewer zoom, the
 * transform provider's rotation and the item's model bounds, and applies it to the item. Once
 * attachContent has stored a container reference and refreshed, each refresh also resizes every
 * child against that container's size. For each pinned axis it then shifts the child's visual to
 * its pinned position relative to the container's inner pane. The clip is applied last.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback.translate;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.behavior.AbstractFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import javafx.scene.layout.Pane;
import javafx.scene.transform.Affine;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class RotateFeedbackPart extends AbstractFeedbackBehavior.TransformedFeedbackPart {

	private ContainerPart< ? > reference;

	@Override
	public void doRefreshVisual(Pane visual) {

		final ItemPart<?> part = getColor();

		final AffineTransform originalSceneTransform = NodeUtils.getSceneToLocalTx(visual.getParent());

		final com.synezo.evc.model.Point modelPosition = part.getItemModel().getPosition();
		final Size modelSize = part.getItemModel().getSize();
		final double rotateRad = Math.PI * 2 - transformProvider.get().getRotation().rad();
		final double scale = ((LayoutViewer) getViewer()).getZoomLevel();

		Point originRotationNew = new Point(0, 0).getTransformed(transformProvider.get()).getTransformed(originalSceneTransform);
		Point centerRotation = new Point(modelPosition.x + modelSize.width / 2, modelPosition.y + modelSize.height / 2).getTransformed(
			transformProvider.get()).getTransformed(originalSceneTransform);

		// Turning the mapped origin back by the same angle about the mapped item centre anchors
		// the translation to the unrotated origin.
		originRotationNew = originRotationNew.getTransformed(new AffineTransform().rotate(-rotateRad, centerRotation.x, centerRotation.y));

		// Affine.append multiplies on the right, so a point is rotated first, then translated,
		// then scaled about the new origin.
		Affine rotation = new Affine();
		rotation.append(new Scale(
			scale,
			scale,
			originRotationNew.x,
			originRotationNew.y));
		rotation.append(new Translate(originRotationNew.x, originRotationNew.y));

		rotation.append(new Rotate(rotateRad * 180 / Math.PI, modelPosition.x + modelSize.width / 2, modelPosition.y + modelSize.height / 2));

		part.applyTransform(rotation);

		if (reference != null) {
			final Size referenceSize = ((LayoutPart< ? >) reference).getTargetTransform().getSize();
			final Point pinOffset = NodeUtils.localToScene(reference.getPaneHolder().getInnerPane(), new Point(0, 0));
			Point offsetCenterParentModel = NodeUtils.sceneToLocal(visual.getParent(), pinOffset);

			for (IVisualPart< ? > child : part.getChildrenUnmodifiable()) {
				// Each child is expected to be a GroupPart or a StyledVisualPart; the pin style is
				// read from whichever model matched.
				CanvasComponentModel childAction = null;

				if (child instanceof GroupPart) {
					childAction = ((GroupPart) child).getGroup();
				} else if (child instanceof StyledVisualPart) {
					childAction = (CanvasComponentModel) ((StyledVisualPart< ? >) child).getTargetTransform();
				}

				final Pins childPin = childAction.getStyle().getPinning();
				final com.synezo.evc.model.Point oldPosition = ((LayoutPart< ? >) child).getTargetTransform().getPosition();

				/*
				Update the child model
				 */
				final Size newSize = ((LayoutPart< ? >) child).computeBounds(referenceSize);
				((LayoutPart< ? >) child).clampSize(new Point(0, 0), newSize);

				// The pinned position comes from the child's freshly computed size and the
				// container's size.
				final com.synezo.evc.model.Point position = childAction.computePinnedPosition(null, newSize, referenceSize);

				// An axis pinned NONE keeps its current translate.
				if (!childPin.horizontalPin.equals(PositioningStyle.PinType.NONE)) {
					// This removes the child's model offset from the item, adds the inner-pane
					// origin minus the rotation's x shift divided by zoom, then adds the pinned x.
					// For example, old x 30, item x 10, rotation tx 40, offset 100, zoom 2 and
					// pinned x 5 give -20 + 30 + 5 = 15.
					child.getVisual().setTranslateX(-(oldPosition.x - modelPosition.x) + (-rotation.getTx() + offsetCenterParentModel.x) / scale + position.x);
				}
				if (!childPin.verticalPin.equals(PositioningStyle.PinType.NONE)) {
					child.getVisual().setTranslateY(-(oldPosition.y - modelPosition.y) + (-rotation.getTy() + offsetCenterParentModel.y) / scale + position.y);
				}
			}
		}

		applyClip(visual);
	}

	@Override
	public void attachContent(ContainerPart< ? > reference) {
		// Refreshing right away makes the children take their pinned positions against the new
		// container.
		this.reference = reference;
		refreshVisual();
	}

	@Override
	public ItemPart getColor() {
		return (ItemPart) super.getColor();
	}

}
