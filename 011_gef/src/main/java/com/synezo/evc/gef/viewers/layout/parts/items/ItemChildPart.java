package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;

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
}
