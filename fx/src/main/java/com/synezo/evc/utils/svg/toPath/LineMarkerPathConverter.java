/*
 * Converts an ArrowLine into a PathModel that is placed and styled like the source widget.
 * createLinePath checks the start and end marker types. With neither set, it builds one horizontal
 * move-and-line subpath as wide as the line. Otherwise buildMarkerOutline uses JavaFX shape
 * operations to merge the line and marker shapes into one outline. positionPath then picks fill or
 * stroke styling and placement from the same marker flag, and copies attributes, rotation, events
 * and effects from the widget. addMarkerSegments holds hand-built BLOCK, OPEN and CLASSIC marker
 * geometry, scaled by the border width.
 */
package com.synezo.evc.utils.svg.toPath;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.viewers.layout.parts.items.LinePartsFactory;
import com.synezo.evc.gef.viewers.layout.visuals.MarkerShapes;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.Bounds;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.shape.Path;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.shape.StrokeLineCap;

/**
 * Converts a ArrowLine into a PathModel. A line with no markers becomes one open stroke; a line
 * with markers becomes a single filled outline of stroke and markers together.
 */
public class LineMarkerPathConverter extends PathConverter {

	/**
	 * Builds the geometry in local coordinates and leaves its style and position to positionPath.
	 */
	public CanvasComponentModel createLinePath(ArrowLine line) {
		PathModel path = new PathModel();
		double width = line.getSize().width;
		// Each flag is 1 when that end has any marker other than NONE; together the two flags pick
		// both the geometry branch and the styling mode.
		int left = line.getStartMarker().equals(LineMarkerType.NONE) ? 0 : 1;
		int right = line.getEndMarker().equals(LineMarkerType.NONE) ? 0 : 1;

		if (left == 0 && right == 0) {
			Subpath subPath = new Subpath();
			subPath.addElement(new MovePathElement(new Position(0, 0)));
			subPath.addElement(new LinePathElement(new Position(width, 0)));
			List list = new ArrayList<Subpath>();
			list.add(subPath);
			path.setSubPaths(list, true);
		} else {
			// The empty PathModel created above is replaced by the merged outline.
			path = buildMarkerOutline(line);
		}
		// The marker flag makes positionPath fill the outline and hide its border, instead of
		// copying the stroke width and style.
		positionPath(path, line, left != 0 || right != 0);

		return path;
	}

	/**
	 * Produces a single set of path elements covering the stroke and its arrowheads, so the result
	 * can be drawn as one filled shape.
	 */
	private static PathModel buildMarkerOutline(ArrowLine line) {
		MarkerShapes markers = LinePartsFactory.createMarkerShapes(line);
		int left = line.getStartMarker().equals(LineMarkerType.NONE) ? 0 : 1;
		int right = line.getEndMarker().equals(LineMarkerType.NONE) ? 0 : 1;

		// Butt caps end the stroke exactly at its end points, so once it is outlined it does not
		// stick out past the markers.
		markers.getLineShape().setStrokeLineCap(StrokeLineCap.BUTT);

		// Subtracting an empty rectangle makes JavaFX return the stroked geometry as a new Path,
		// which can then be unioned and read element by element.
		Shape shape = Shape.subtract(markers.getLineShape(), new Rectangle(0, 0));

		// Each marker shape goes through the same subtract step before the union, and only when
		// its end has a marker.
		if (left != 0) {
			shape = Shape.union(shape, Shape.subtract(markers.getStartShape(), new Rectangle(0, 0)));
		}

		if (right != 0) {
			shape = Shape.union(shape, Shape.subtract(markers.getEndShape(), new Rectangle(0, 0)));
		}

		PathModel path = new PathModel();
		// The cast relies on Shape.union returning a Path; its FX elements are translated into the
		// model's own path element types.
		path.setElements(com.synezo.evc.gef.viewers.utils.PathUtils.fromFxElements(((Path) shape).getElements()), true);

		return path;
	}

	/**
	 * Appends start or end marker geometry to subPath, scaled by border width. The start marker is
	 * measured from x=0 and begins with a MovePathElement. The end marker is measured back from the
	 * end point's x and uses only LineSegments, so it continues the current subpath.
	 */
	private static PathModel addMarkerSegments(ArrowLine line, PathModel path, Subpath subPath, boolean start) {
		// All marker dimensions are multiples of the border width, so with width 2 a BLOCK start
		// marker spans x 2 to 6 and y -2 to 2.
		double size = line.getStyle().getBorder().getWidth();
		LineMarkerType type = start ? line.getStartMarker() : line.getEndMarker();

		// Types with no case here, NONE among them, add no elements, but the style below is still
		// applied.
		switch (type) {
		case BLOCK:
			// The start BLOCK is a closed triangle with its tip at x=size, drawn from and back to
			// (3*size, 0).
			if (start) {
				subPath.addElement(new MovePathElement(new Position(size * 3, 0)));
				subPath.addElement(new LinePathElement(new Position(size * 3, -size)));
				subPath.addElement(new LinePathElement(new Position(0 + size, 0)));
				subPath.addElement(new LinePathElement(new Position(size * 3, size)));
				subPath.addElement(new LinePathElement(new Position(size * 3, 0)));
			} else {
				// End markers mirror the start ones against the line's width; with width 100 and
				// size 2 the BLOCK tip sits at (98,0) and its base at x=94.
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size * 3, -size)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size, 0)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size * 3, size)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size * 3, 0)));
			}
			break;
		case OPEN:
			// OPEN geometry is anchored 3.8 border widths from the end; size 2 gives a margin of
			// 7.6 and a half-height of margin/3, about 2.53.
			double startMargin = size * 3.8;

			if (start) {
				subPath.addElement(new MovePathElement(new Position(startMargin, 0)));
				subPath.addElement(new LinePathElement(new Position(startMargin, -size * 2 / 3)));
				subPath.addElement(new LinePathElement(new Position(startMargin + size, -startMargin / 3)));
				subPath.addElement(new CubicCurvePathElement(new Position(startMargin + size * 2, -size * 3 / 1.5), new Position(
						startMargin + size * 2, -startMargin / 2 - size / 2), new Position(startMargin,
						-startMargin / 3)));
				// The tip of the OPEN start marker sits on the axis at 1.5*size.
				subPath.addElement(new LinePathElement(new Position(size * 1.5, 0)));
				subPath.addElement(new LinePathElement(new Position(startMargin, startMargin / 3)));
				subPath.addElement(new CubicCurvePathElement(new Position(startMargin + size * 2, startMargin / 2 + size / 2),
						new Position(startMargin + size * 2, size * 3 / 1.5), new Position(startMargin + size,
								startMargin / 3)));
				subPath.addElement(new LinePathElement(new Position(startMargin, size * 2 / 3)));
				subPath.addElement(new LinePathElement(new Position(startMargin, 0)));
			} else {
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - startMargin, 0)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - startMargin, -size * 2 / 3)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - startMargin - size, -startMargin / 3)));
				subPath.addElement(new CubicCurvePathElement(new Position(line.getSize().width - startMargin - size * 2, -size * 3 / 1.5),
						new Position(line.getSize().width - startMargin - size * 2, -startMargin / 2 - size / 2), new Position(
								line.getSize().width - startMargin, -startMargin / 3)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size * 1.5, 0)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - startMargin, startMargin / 3)));
				subPath.addElement(new CubicCurvePathElement(new Position(line.getSize().width - startMargin - size * 2, startMargin / 2 + size / 2),
						new Position(line.getSize().width - startMargin - size * 2, size * 3 / 1.5), new Position(line.getSize().width
								- startMargin - size, startMargin / 3)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - startMargin, size * 2 / 3)));
			}
			break;
		// CLASSIC is a notched arrowhead: with size 2 the notch is at x=5, the barbs at x=6 and
		// the tip at x=2.
		case CLASSIC:
			if (start) {
				subPath.addElement(new MovePathElement(new Position(size * 2.5, 0)));
				subPath.addElement(new LinePathElement(new Position(size * 3, -size)));
				subPath.addElement(new LinePathElement(new Position(size, 0)));
				subPath.addElement(new LinePathElement(new Position(size * 3, size)));
				subPath.addElement(new LinePathElement(new Position(size * 2.5, 0)));
			} else {
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size * 2.5, 0)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size * 3, -size)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size, 0)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size * 3, size)));
				subPath.addElement(new LinePathElement(new Position(line.getSize().width - size * 2.5, 0)));
			}
			break;
		}

		// Border and fill both take the line's border color, so the marker's outline and interior
		// match the line.
		path.getStyle().getBorder().setColor(line.getStyle().getBorder().getColor().getValue());
		path.getStyle().getBorder().setWidth(line.getStyle().getBorder().getWidth());
		path.getStyle().getFill().setColor(line.getStyle().getBorder().getColor().getValue());
		path.getStyle().getFill().setTransparent(false);

		return path;
	}

	/**
	 * hasMarkers selects between a filled outline centered on the widget and a stroke offset by
	 * padding and copied from the widget's border.
	 */
	private void positionPath(PathModel path, ModelElement widget, boolean hasMarkers) {
		if (hasMarkers) {
			// A marker outline already includes the stroke's thickness, so it is drawn as fill
			// only.
			path.getStyle().getBorder().setHidden(true);
			path.getStyle().getFill().setColor(((AbstractStyledComponent) widget).getStyle().getBorder().getColor().getValue());
			path.getStyle().getFill().setTransparent(false);
		} else {
			// A bare line keeps a real stroke, copying the border color, the width and the top
			// border style from the widget.
			path.getStyle().getBorder().setColor(((AbstractStyledComponent) widget).getStyle().getBorder().getColor().getValue());
			path.getStyle().getBorder().setWidth(((AbstractStyledComponent) widget).getStyle().getBorder().getWidth());
			path.getStyle().getBorder().setStyle(((AbstractStyledComponent) widget).getStyle().getBorder().getTopStyle());
		}

		Position position = new Position(((AbstractStyledComponent) widget).getPosition());

		if (hasMarkers) {
			// Outlines are centered on the center of the rotated bounds; a center of (50,20) and
			// an outline of 40x8 give the position (30,16).
			Position target = new Position(((AbstractStyledComponent) widget).getRotatedBounds().getCenter());
			Bounds bounds = PathUtils.getSubpathBounds(path.getSubPaths());
			position.x = target.x - bounds.width / 2;
			position.y = target.y - bounds.height / 2;
		} else {
			// A stroke of width w reaches w/2 to each side of its path, so a bare line is shifted
			// by the padding plus half the width; x=10, padding 4 and width 2 give 15.
			position.x = position.x + ((AbstractStyledComponent) widget).getStyle().getPaddingStyle().getLeft() + ((AbstractStyledComponent) widget).getStyle().getBorder().getWidth() / 2;
			position.y = position.y + ((AbstractStyledComponent) widget).getStyle().getPaddingStyle().getTop() + ((AbstractStyledComponent) widget).getStyle().getBorder().getWidth() / 2;
		}

		path.setPosition(position);

		// Attributes, rotation, events and effects are copied only after the position has been
		// set.
		copyAttributes(path, widget);
		copyRotation(path, widget);
		copyEvents(path, widget);
		copyEffects(path, widget);
	}
}
