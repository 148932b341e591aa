package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;

import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IRootPart;

/**
 * The area of a slice being dragged: a dashed rectangle in the feedback layer of the given roots,
 * the bounds given in that layer's coordinates.
 */
public class SliceFeedbackBehavior extends AbstractBehavior {

	private List<? extends IRootPart<? extends Node>> roots = new ArrayList<>();

	private final javafx.scene.shape.Rectangle area = new javafx.scene.shape.Rectangle();

	public SliceFeedbackBehavior() {
		area.setFill(Color.TRANSPARENT);
		area.setStroke(ColorPalette.CHARCOAL);
		area.getStrokeDashArray().setAll(4d, 4d);
		area.setMouseTransparent(true);
	}

	public void setRoots(List<? extends IRootPart<? extends Node>> roots) {
		hide();
		this.roots = roots;
	}

	public void setBounds(Rectangle bounds) {
		area.setX(bounds.getX());
		area.setY(bounds.getY());
		area.setWidth(bounds.getWidth());
		area.setHeight(bounds.getHeight());
	}

	/**
	 * Shows the area in the feedback layer of the first root that is a LayoutRoot.
	 */
	public void show() {
		if (area.getParent() != null) {
			return;
		}
		for (IRootPart<? extends Node> root : roots) {
			if (root instanceof LayoutRoot && ((LayoutRoot) root).getFeedbackLayer() != null) {
				((LayoutRoot) root).getFeedbackLayer().getChildren().add(area);
				return;
			}
		}
	}

	public void hide() {
		if (area.getParent() instanceof Group) {
			((Group) area.getParent()).getChildren().remove(area);
		}
	}

	@Override
	protected void doDeactivate() {
		hide();
	}
}
