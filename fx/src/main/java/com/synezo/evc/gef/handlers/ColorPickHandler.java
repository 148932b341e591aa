/*
 * Samples the rendered color under the pointer and writes it into the viewer's StyleModel. Clicks
 * set the stroke color, while pointer moves and scrolls set the fill color and an anchor point in
 * feedback-layer coordinates. sampleColor snapshots a single pixel of the layout viewer's content
 * node. A click event or the end of a drag returns the tool state to its default, and the other
 * drag, scroll and cursor callbacks do nothing.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.models.StyleModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.LayoutRoot;

import javafx.geometry.Rectangle2D;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.paint.Color;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnScrollHandler;

public class ColorPickHandler extends AbstractHandler implements MouseEventHandler,
IOnScrollHandler, ClickEventHandler, IOnDragHandler {
	
	/**
	 * The scene point is mapped into the content node's local space and used as a 1 by 1 snapshot
	 * viewport, so the image holds just that pixel and is read at 0,0; e.g. scene 200,150 mapping
	 * to local 180,130 snapshots the rectangle 180,130,1,1.
	 */
	private Color sampleColor(double sceneX, double sceneY) {
		Point scenePoint = new Point(sceneX, sceneY);
		Point localPoint = NodeUtils.sceneToLocal(((LayoutViewer) getHost().getViewer()).getContentNode(), scenePoint);
		SnapshotParameters parameters = new SnapshotParameters();
		parameters.setViewport(new Rectangle2D(localPoint.x, localPoint.y, 1, 1));
		WritableImage image = ((LayoutViewer) getHost().getViewer()).getContentNode()
				.snapshot(parameters, null);
		return image.getPixelReader().getColor(0, 0);
	}
	
	@Override
	public void click(MouseEvent event) {
		Color color = sampleColor(event.getSceneX(), event.getSceneY());
		StyleModel colorModel = getHost().getRoot().getViewer().getAdapter(StyleModel.class);
		// Each update is made between setVisible(true) and setVisible(false), which leaves the
		// model hidden once the stroke color is stored.
		colorModel.setVisible(true);
		colorModel.setStrokeColor(color);
		colorModel.setVisible(false);
		event.consume();
	}
	
	@Override
	public void handleClickEvent(MouseEvent event) {
		// A click event, like the end of a drag, returns the requested tool to its default;
		// without a ToolStateModel nothing changes, but the event is still consumed.
		ToolStateModel toolState = getHost().getRoot().getViewer()
				.getAdapter(ToolStateModel.class);
		if (toolState != null) {
			toolState.reset();
			toolState.resetToDefault();
		}
		event.consume();
	}
	
	@Override
	public void endDrag(MouseEvent event, Dimension delta) {
		ToolStateModel toolState = getHost().getRoot().getViewer()
				.getAdapter(ToolStateModel.class);
		if (toolState != null) {
			toolState.reset();
			toolState.resetToDefault();
		}
		event.consume();
	}
	
	@Override
	public void handleMouseEvent(MouseEvent event) {
		Color color = sampleColor(event.getSceneX(), event.getSceneY());
		StyleModel colorModel = getHost().getRoot().getViewer().getAdapter(StyleModel.class);
		colorModel.setVisible(true);
		Point scenePoint = new Point(event.getSceneX(), event.getSceneY());
		// The anchor point is kept in feedback-layer coordinates, while the color is sampled
		// through the content node, so the same scene point is mapped into two different local
		// spaces.
		Point localPoint = NodeUtils.sceneToLocal(((LayoutRoot) getHost().getRoot()).getFeedbackLayer(), scenePoint);
		colorModel.setFillColor(color);
		colorModel.setAnchorPoint(localPoint);
		colorModel.setVisible(false);
	}
	
	@Override
	public void abortScroll() {
		// NOOP
	}
	
	@Override
	public void endScroll() {
		// NOOP
	}
	
	@Override
	public void scroll(ScrollEvent event) {
		// Scrolling refreshes the sample exactly as a pointer move does, using the scroll event's
		// scene position.
		Color color = sampleColor(event.getSceneX(), event.getSceneY());
		StyleModel colorModel = getHost().getRoot().getViewer().getAdapter(StyleModel.class);
		colorModel.setVisible(true);
		Point scenePoint = new Point(event.getSceneX(), event.getSceneY());
		Point localPoint = NodeUtils.sceneToLocal(((LayoutRoot) getHost().getRoot()).getFeedbackLayer(), scenePoint);
		colorModel.setFillColor(color);
		colorModel.setAnchorPoint(localPoint);
		colorModel.setVisible(false);
	}
	
	@Override
	public void startScroll(ScrollEvent event) {
		// NOOP
	}
	
	@Override
	public void abortDrag() {
		//NOOP
	}
	
	@Override
	public void drag(MouseEvent event, Dimension delta) {
		//NOOP
	}
	
	@Override
	public void hideIndicationCursor() {
		//NOOP
	}
	
	@Override
	public boolean showIndicationCursor(KeyEvent event) {
		// NOOP
		return false;
	}
	
	@Override
	public boolean showIndicationCursor(MouseEvent event) {
		// NOOP
		return false;
	}
	
	@Override
	public void startDrag(MouseEvent event) {
		// NOOP
	}
}
