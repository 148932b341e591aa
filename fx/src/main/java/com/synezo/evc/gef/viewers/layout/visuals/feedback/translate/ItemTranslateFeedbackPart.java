package com.synezo.evc.gef.viewers.layout.visuals.feedback.translate;

import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.transform.Translate;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Similar to {@link ChildTranslateFeedbackPart}, supports the selections of containers and their movement. However, instead
 * of the rectangle for the entire container, you can see the selection feedback for each part of it. It also passes the
 * movement their parts. It applies the affine transform directly, by modifying the position and size model.
 *
 */
public class ItemTranslateFeedbackPart extends ChildTranslateFeedbackPart {

	/**
	 * To update each children's position, only the Children of the selectable item are important.
	 *
	 * @param children selection list
	 */
	@Override
	protected void refreshChildren(List< IVisualPart< ? > > children) {
		// The children argument is ignored; only the primary part's location drives the shift.
		LayoutPart< ? > part = getColor().getPrimaryPart();
		final com.synezo.evc.model.Point topLeftCornerPosition = part.getTargetTransform().getPosition();

		// Groups get their transforms replaced by one translate, so repeated refreshes do not
		// stack. Part kinds other than these two are not shifted here.
		if (part instanceof StyledVisualPart) {
			((StyledVisualPart<?>) part).clampSize(new Point(-topLeftCornerPosition.x, -topLeftCornerPosition.y), null);
		}
		else if (part instanceof GroupPart){
			((GroupPart) part).getVisual().getTransforms().clear();
			((GroupPart) part).getVisual().getTransforms().add(new Translate(-topLeftCornerPosition.x, -topLeftCornerPosition.y));
		}

		// The secondary part's content moves by the same offset. A location of (40,25) shifts it
		// by (-40,-25).
		((StyledVisualPart<?>) getColor().getSecondaryPart()).clampSize(new Point(-topLeftCornerPosition.x, -topLeftCornerPosition.y), null);
	}

	@Override
	public ClippedItemPart getColor() {
		return (ClippedItemPart) super.getColor();
	}
}
