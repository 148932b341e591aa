/*
 * Draws a one-unit charcoal line from a point of a connection's path to that point's in or out
 * control point. setSourcePart, setSegmentIndex and setUseStartPoint choose the connection, the
 * path element and which control point to use. doRefreshVisual reads the path data, shifts both
 * points by the connection's inner pane offset, and converts them through scene coordinates into
 * this visual's parent.
 */
package com.synezo.evc.gef.viewers.layout.visuals.feedback;

import com.synezo.evc.gef.utils.ColorPalette;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.TransformAnchoredPart;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.Subpath;

import java.util.List;

import javafx.scene.Group;
import javafx.scene.shape.Line;
import javafx.scene.shape.PathElement;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Point;

public class EdgeLineFeedback extends TransformAnchoredPart<Group> {

	private ConnectionPart sourcePart;
	private int segmentIndex;
	/**
	 * True picks the in control point; false picks the out control point.
	 */
	public boolean useStartPoint = true;
	private Line lineShape;

	@Override
	protected Group doCreateVisual() {
		Group group = new Group();
		lineShape = new Line();
		lineShape.setStrokeWidth(1);
		lineShape.setStroke(ColorPalette.CHARCOAL);
		group.getChildren().add(lineShape);
		return group;
	}

	/**
	 * @return the source part
	 */
	public ConnectionPart getColor() {
		return sourcePart;
	}

	/**
	 * @param sourceColor
	 *            the source part to set
	 */
	public void setSourcePart(ConnectionPart sourceColor) {
		this.sourcePart = sourceColor;
	}

	/**
	 * @return the segmentIndex
	 */
	public int getSegmentIndex() {
		return segmentIndex;
	}

	/**
	 * @param segmentIndex
	 *            the segmentIndex to set
	 */
	public void setSegmentIndex(int segmentIndex) {
		this.segmentIndex = segmentIndex;
	}

	/**
	 * @param useStartPoint
	 *            the useStartPoint to set
	 */
	public void setUseStartPoint(boolean useStartPoint) {
		this.useStartPoint = useStartPoint;
	}

	protected PathElement getSegmentElement() {
		// Returns null for an index outside the connection path's elements.
		if (segmentIndex >= 0
				&& segmentIndex < sourcePart.getVisual().getPath().getElements().size())
			return sourcePart.getVisual().getPath().getElements().get(segmentIndex);
		return null;
	}

	@Override
	protected void doRefreshVisual(Group arcFeedback) {
		// Without a source part, the line keeps its last state.
		if (sourcePart == null)
			return;
			Point p1 = computeSegmentStart();
			Point p2 = computeLinePoint();

			// The line is hidden when either point cannot be found, and its end points are then
			// left as they were.
			getVisual()
					.setVisible((p2 != null && p1 != null));
			if (p2 != null && p1 != null) {

				// Path coordinates are shifted by the inner pane's layout position before
				// conversion. For example, a control point (10, 20) with the inner pane at (5, 5)
				// becomes (15, 25) in the connection visual.
				p2.x += sourcePart.getVisual().getInnerPane().getLayoutX();
				p2.y += sourcePart.getVisual().getInnerPane().getLayoutY();

				Point point = NodeUtils.sceneToLocal(
						getVisual().getParent(),
						NodeUtils.localToScene(sourcePart.getVisual(), p2));
				lineShape.setEndX(point.x);
				lineShape.setEndY(point.y);

				p1.x += sourcePart.getVisual().getInnerPane().getLayoutX();
				p1.y += sourcePart.getVisual().getInnerPane().getLayoutY();

				Point point2 = NodeUtils.sceneToLocal(
						getVisual().getParent(),
						NodeUtils.localToScene(sourcePart.getVisual(), p1));
				lineShape.setStartX(point2.x);
				lineShape.setStartY(point2.y);

			}

	}

	protected Point computeSegmentStart() {
		return GeometryUtils.toPoint(PathUtils.getElementAt(sourcePart.getPathData(), segmentIndex).getPoint());
	}

	protected Point computeLinePoint() {
		// getColor returns sourcePart, so this reads the same path data as computeSegmentStart.
		List<Subpath> elements = getColor().getPathData();

		if (useStartPoint) {
			return GeometryUtils.toPoint(PathUtils.getInControlPoint(elements,getSegmentIndex()));
		} else {
			return GeometryUtils.toPoint(PathUtils.getOutControlPoint(elements,getSegmentIndex()));
		}
	}

}
