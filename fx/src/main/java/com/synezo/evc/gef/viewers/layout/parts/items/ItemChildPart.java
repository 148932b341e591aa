package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.shape.Path;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * A part that can be the secondary item of a clipped item: its outer path clips the primary part.
 */
public interface ItemChildPart<V extends Node> extends IVisualPart<V> {

	/**
	 * A filled path of this part's outline, not in the scene, to be used as a clip.
	 */
	Path getOuterPath();

	Point getBoundsModel();

	Size getContentBounds();

	ElementLookAndFeel getLookAndFeel();

	/**
	 * Shows the given visual of this part over the clipped item again: it is put back in the group
	 * of the parent part.
	 */
	default void attachVisual(Node visual) {
		if (visual.getParent() == null && getParent() != null && getParent().getVisual() instanceof Group) {
			((Group) getParent().getVisual()).getChildren().add(visual);
		}
	}

	/**
	 * Hides the given visual of this part: it is taken out of the group that holds it, while its
	 * outer path still clips the primary part.
	 */
	default void detachVisual(Node visual) {
		if (visual.getParent() instanceof Group) {
			((Group) visual.getParent()).getChildren().remove(visual);
		}
	}
}
