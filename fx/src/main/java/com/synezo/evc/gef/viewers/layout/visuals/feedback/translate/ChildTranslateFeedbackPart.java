package com.synezo.evc.gef.viewers.layout.visuals.feedback.translate;

import com.synezo.evc.gef.viewers.layout.behavior.AbstractFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupPart;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.transform.Affine;

import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Similar to {@link TranslateFeedbackPart}, supports the selections of containers and their movement. However, instead
 * of the rectangle for the entire container, you can see the selection feedback for each part of it. It also passes the
 * movement to its parts.
 *
 */
public class ChildTranslateFeedbackPart extends AbstractFeedbackBehavior.TransformedFeedbackPart {

	/**
	 * Central model for the containers layout that includes context-relevant information.
	 */
	protected ContainerPart< ? > reference;

	/**
	 * Whether the transformation is also passed to the parts, if they are, for example, containers.
	 */
	private boolean includeChildren = false;

	@Override
	public void doRefreshVisual(Pane visual) {
		// Keeps the provider's linear part and adds the provider's translation to the anchor's. An
		// anchor tx of 100 plus a provider tx of 15 gives 115.
		final Affine affine = Geometry2FX.toFXAffine(transformProvider.get());
		final AffineTransform oldTransform = getSceneToLocalTransform();

		Affine newTransform = new Affine(affine.getMxx(),
			affine.getMxy(),
			affine.getMxz(),
			oldTransform.getTranslateX() + affine.getTx(),

			affine.getMyx(),
			affine.getMyy(),
			affine.getMyz(),
			oldTransform.getTranslateY() + affine.getTy(),

			affine.getMzx(),
			affine.getMzy(),
			affine.getMzz(),
			0);

		// setAll replaces the previous feedback transform, so repeated refreshes do not
		// accumulate.
		getColor().getVisual().getTransforms().setAll(newTransform);

		// Children are adjusted only after setIncludeChildren(true); the default is false.
		if (includeChildren) {
			refreshChildren(getColor().getChildrenUnmodifiable());
		}

		applyClip(visual);
	}

	/**
	 * Every styled descendant is shifted by the negated top-left of this group's frame. Nested
	 * groups are walked recursively with that same offset.
	 */
	protected void refreshChildren(List< IVisualPart< ? > > children) {
		com.synezo.evc.model.Point topLeftCornerPosition = getColor().getTargetTransform().getPosition();

		for (IVisualPart< ? > child : children) {
			if (child instanceof StyledVisualPart) {
				AbstractStyledComponent styledModelChild = ((StyledVisualPart< ? >) child).getTargetTransform();

				/*
			 Assign the new size after moving
			 */
				Size newSize = styledModelChild.getSize();

				/*
			 When there is no fixed size:
			 	Moving inside selected container -> Resize to fill parent's new size
			 */
				if (reference != null && styledModelChild.getStyle().getDimensionStyle().isAutoFit()) {
					// Autosized children take their size from the reference element. Without a
					// reference they keep their model size.
					newSize = ((StyledVisualPart<?>) child).computeBounds(((LayoutPart<?>) reference).getTargetTransform().getSize());
				}

				/*
			 Translate from the internal position to the new one in the upper left corner (0,0)
			 */
				((StyledVisualPart<?>) child).clampSize(new Point(-topLeftCornerPosition.x, -topLeftCornerPosition.y), newSize);
			} else if (child instanceof GroupPart) {
				refreshChildren(child.getChildrenUnmodifiable());
			}
		}
	}

	/**
	 * Establishes the central model from which to take the context-relevant information.
	 *
	 * @param reference Central model
	 */
	public void setReference(ContainerPart< ? > reference) {
		this.reference = reference;
	}

	/**
	 * Modifies whether or not to communicate the transformation to its children, if they are containers.
	 *
	 * @param includeChildren Will refresh children
	 */
	public void setIncludeChildren(boolean includeChildren) {
		this.includeChildren = includeChildren;
	}

	@Override
	public GroupPart getColor() {
		return (GroupPart) super.getColor();
	}

}
