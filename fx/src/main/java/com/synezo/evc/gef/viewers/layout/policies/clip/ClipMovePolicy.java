/*
 * While a clipped item is dragged, moves the group as GroupPolicy does. Then, when the primary
 * part is a GroupPart, it repositions the clip group's outline node. The outline gets the
 * secondary item's visual transform with an offset prepended. The offset combines the item inner
 * pane's layout position with the accumulated drag translation.
 */
package com.synezo.evc.gef.viewers.layout.policies.clip;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemChildPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.policies.groups.GroupPolicy;
import com.synezo.evc.gef.viewers.layout.visuals.SelectablePath;

import javafx.scene.Node;
import javafx.scene.transform.Affine;

import org.eclipse.gef.geometry.planar.Point;

public class ClipMovePolicy extends GroupPolicy {
	@Override
	public void drag(Point delta) {
		// Folds the delta into the translation field before the group drag and transform reset;
		// that field is read again when the offset is built below.
		updateTranslation(delta);
		super.drag(delta);
		getAdaptable().resetTransform();

		ItemChildPart item = getAdaptable().getSecondaryPart();
		LayoutPart<?> clip = getAdaptable().getPrimaryPart();
		if (clip instanceof GroupPart) {
			Node itemVisual = getAdaptable().getClipGroup().getOutline();
			if(itemVisual != null) {
				com.synezo.evc.model.Point oldItemOffset = clip instanceof GroupPart ? new com.synezo.evc.model.Point() : clip.getTargetTransform().getPosition();
				com.synezo.evc.model.Point actualItemOffset = new com.synezo.evc.model.Point(((SelectablePath)item.getVisual()).getInnerPane().getLayoutX(), ((SelectablePath)item.getVisual()).getInnerPane().getLayoutY());
				Point offPoint = new Point( -(oldItemOffset.x) + actualItemOffset.x + translation.x, -(oldItemOffset.y) + actualItemOffset.y + translation.y);
				Affine t = ((StyledVisualPart<?>)item).getVisualTransform();
				// The offset is prepended, so it acts before the item's own transform. The
				// outline's transform list is then replaced by this single transform.
				t.prepend(Affine.translate(offPoint.x, offPoint.y));
				itemVisual.getTransforms().clear();
				itemVisual.getTransforms().add(t);
			}
		}
	}


	@Override
	public ClippedItemPart getAdaptable() {
        return (ClippedItemPart) super.getAdaptable();
    }
}
