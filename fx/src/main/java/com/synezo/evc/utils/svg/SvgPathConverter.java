/*
 * Builds editable path models from Batik SVG shapes. buildShape turns a rect, circle, ellipse,
 * polyline, polygon, line or path element into move, line, arc, curve and close elements. It
 * styles the path from the element and then from an optional use element, applies the accumulated
 * transform and places it at the top-left of its bounds. When SvgLoader supplies a clippable clip
 * shape, the pair is wrapped in a ClippingMask. applyUseTransform is a separate entry that moves
 * an already built path through a use element's transform and x/y offset. Styling reads the bridge
 * context that buildShape stores in a field, so it only runs after buildShape has set it.
 */
package com.synezo.evc.utils.svg;

import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ClippableComponent;
import com.synezo.evc.model.actions.interfaces.ViewBackedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.ArcPathElement;
import com.synezo.evc.model.actions.path.ClosePathElement;
import com.synezo.evc.model.actions.path.CubicCurvePathElement;
import com.synezo.evc.model.actions.path.LinePathElement;
import com.synezo.evc.model.actions.path.MovePathElement;
import com.synezo.evc.model.actions.path.QuadCurvePathElement;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.batik.anim.dom.SVGOMCircleElement;
import org.apache.batik.anim.dom.SVGOMElement;
import org.apache.batik.anim.dom.SVGOMEllipseElement;
import org.apache.batik.anim.dom.SVGOMFilterElement;
import org.apache.batik.anim.dom.SVGOMLineElement;
import org.apache.batik.anim.dom.SVGOMPathElement;
import org.apache.batik.anim.dom.SVGOMPolygonElement;
import org.apache.batik.anim.dom.SVGOMRectElement;
import org.apache.batik.anim.dom.SVGOMUseElement;
import org.apache.batik.anim.dom.SVGPointShapeElement;
import org.apache.batik.bridge.BridgeContext;
import org.eclipse.gef.geometry.convert.fx.Geometry2FX;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.w3c.dom.svg.SVGPathSeg;
import org.w3c.dom.svg.SVGPathSegArcAbs;
import org.w3c.dom.svg.SVGPathSegArcRel;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicRel;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicSmoothAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoCubicSmoothRel;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticRel;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticSmoothAbs;
import org.w3c.dom.svg.SVGPathSegCurvetoQuadraticSmoothRel;
import org.w3c.dom.svg.SVGPathSegLinetoAbs;
import org.w3c.dom.svg.SVGPathSegLinetoHorizontalAbs;
import org.w3c.dom.svg.SVGPathSegLinetoHorizontalRel;
import org.w3c.dom.svg.SVGPathSegLinetoRel;
import org.w3c.dom.svg.SVGPathSegLinetoVerticalAbs;
import org.w3c.dom.svg.SVGPathSegLinetoVerticalRel;
import org.w3c.dom.svg.SVGPathSegList;
import org.w3c.dom.svg.SVGPathSegMovetoAbs;
import org.w3c.dom.svg.SVGPathSegMovetoRel;
import org.w3c.dom.svg.SVGPointList;
import org.w3c.dom.svg.SVGTransformable;

/**
 * Turns one Batik SVG shape element into a PathModel, or into a ClippingMask that wraps the path.
 * The bridgeContext field holds the context from the most recent buildShape call, and the style
 * helpers read it from there.
 */
public class SvgPathConverter
{

	/**
	 * Null until the first buildShape call and overwritten by each call; applyElementStyles reads
	 * it instead of taking the context as a parameter.
	 */
	private BridgeContext	bridgeContext;

	/**
	 * Steps run in a fixed order: geometry, styles, transform, then the empty check, location and
	 * clip. Styling and transforming also run for a shape that yields no elements; the method then
	 * returns null without asking the loader for a clip. An unsupported element type, a polyline
	 * with no points and path data with no recognised segments all end up there.
	 */
	public ClippableComponent
		   buildShape(SVGOMElement elem, AffineTransform coordSystemTransform, SVGOMFilterElement filterNode,
			HashMap<String, PathModel> elems, BridgeContext bridgeContext, SvgLoader loader,
			SVGOMUseElement useElement)
	{
		PathModel path = new PathModel();
		// Must be stored before applyStyles, which reads the field rather than the parameter.
		this.bridgeContext = bridgeContext;
		// Create the path elements
		path.setElements(createPathElements(path, elem), true);

		// Apply the styles
		applyStyles(path, elem, filterNode, useElement);

		// Elements that are not SVGTransformable skip applyTransform, so coordSystemTransform is
		// never applied to their coordinates.
		if (elem instanceof SVGTransformable)
		{
			applyTransform((SVGTransformable) elem, path, coordSystemTransform);
		}

		if (path.getAllElements().isEmpty()) return null;

		// Normalise coordinates
		Bounds bounds = PathUtils.getElementBounds(path.getAllElements());
		// Bounds are taken after the transform, so the location is the top-left corner in
		// transformed coordinates; a rect at x=10, y=20 under an identity transform gets location
		// (10, 20).
		path.setLocation(bounds.x, bounds.y);
		
		// The cast runs before the instanceof test below, so resolveClip must return null or a
		// CanvasComponentModel, otherwise a ClassCastException is thrown here.
		CanvasComponentModel newElem = (CanvasComponentModel) loader.resolveClip(elem, bridgeContext, elems, coordSystemTransform);

		// A mask is built only when the loader returns a clippable shape. Any other result is ignored
		// and the bare path is returned.
		if (newElem != null && newElem instanceof ClippableComponent)
		{
			ClippingMask mask = new ClippingMask(null);
			((ViewBackedComponent) newElem).setAttached2(true);
			// The styled path is the start point of the mask and the resolved clip shape its end
			// point.
			mask.setStartPoint((ClippableComponent) path);
			mask.setEndPoint((ViewBackedComponent) newElem);
			// The shape and its mask both point back to the same ClippingMask as their group.
			path.setParent(mask);
			((ActionComponent) newElem).setParent(mask);
			return mask;
		}
		else
		{
			return path;
		}
	}

	/**
	 * Transforms an already built path by the transform SvgLoader accumulates for the use element,
	 * then places it at the top-left of the transformed bounds shifted by the use element's x and
	 * y. The offset goes only into the location, not into element coordinates: bounds at (5, 5)
	 * with x=10, y=0 give location (15, 5). Styles and the bridge context are left untouched.
	 */
	public void
		   applyUseTransform(SVGOMUseElement useElem, PathModel path, AffineTransform coordSystemTransform)
	{
		AffineTransform t = SvgLoader.accumulateTransform(useElem, coordSystemTransform);
		double x = useElem.getX().getBaseVal().getValue();
		double y = useElem.getY().getBaseVal().getValue();

		// The fully qualified PathUtils is the viewer utility that transforms elements with a
		// JavaFX affine; the imported PathUtils is the model one used for bounds.
		path.setElements(com.synezo.evc.gef.viewers.utils.PathUtils.transformElements(path.getAllElements(), Geometry2FX.toFXAffine(t)));
		Bounds bounds = PathUtils.getElementBounds(path.getAllElements());
		path.setLocation(bounds.x + x, bounds.y + y);
	}

	/**
	 * Same transform step as applyUseTransform but with no location change, since buildShape sets
	 * the location afterwards. The cast holds for calls from buildShape, whose element is an
	 * SVGOMElement.
	 */
	private void
		   applyTransform(SVGTransformable transformable, PathModel path, AffineTransform coordSystemTransform)
	{
		AffineTransform t = SvgLoader.accumulateTransform((SVGOMElement) transformable, coordSystemTransform);
		path.setElements(com.synezo.evc.gef.viewers.utils.PathUtils.transformElements(path.getAllElements(), Geometry2FX.toFXAffine(t)));
	}

	private void
		   applyStyles(PathModel path, SVGOMElement elem, SVGOMFilterElement filterNode,
			SVGOMUseElement useElement)
	{
		// The element's own styles are applied first, then those of the use element that
		// referenced it, on the same path.
		applyElementStyles(path, elem, filterNode);
		if(useElement != null)
			applyElementStyles(path, useElement, filterNode);
	}
	private void
		   applyElementStyles(PathModel path, SVGOMElement elem, SVGOMFilterElement filterNode)
	{
		// Fill, stroke and filter need the bridge context stored by buildShape; opacity and blend
		// mode use only the element.
		SvgStyleApplier.applyFill(path, elem, true, true, bridgeContext);
		SvgStyleApplier.applyStroke(path, elem, bridgeContext);
		SvgStyleApplier.applyOpacity(path, elem);
		SvgStyleApplier.applyBlendMode(path, elem);
		SvgStyleApplier.applyFilter(path, elem, filterNode, bridgeContext);
	}

	/**
	 * Picks the geometry by the element's type and returns an empty list for any other type. Each
	 * basic shape also gets a name through setName3; path data does not.
	 */
	private List<JPPathElement> createPathElements(PathModel path, SVGOMElement elem)
	{
		List<JPPathElement> elems = new ArrayList<JPPathElement>();
		if ((Object) elem instanceof SVGOMRectElement)
		{
			SVGOMRectElement rect = (SVGOMRectElement) (Object) elem;
			double x = rect.getX().getBaseVal().getValue();
			double y = rect.getY().getBaseVal().getValue();
			double width = rect.getWidth().getBaseVal().getValue();
			double height = rect.getHeight().getBaseVal().getValue();
			double rx = rect.getRx().getBaseVal().getValue();
			double ry = rect.getRy().getBaseVal().getValue();
			// Rounded corners are drawn only when both radii are non-zero; one zero radius gives
			// square corners. Each radius is clamped to half its side: width 100, height 40,
			// rx=ry=30 gives rx=30, ry=20.
			if (rx != 0 && ry != 0)
			{
				rx = Math.min(width / 2, rx);
				ry = Math.min(height / 2, ry);
				Size corner = new Size(rx, ry);

				// The outline starts just after the top-left corner and runs along the top, right,
				// bottom and left edges, with a quarter arc at each corner and the last arc ending
				// on the start point. Arc flags follow the order the path-data arcs below pass
				// them, sweep then large-arc, and each arc gets its own copy of the corner size.
				elems.add(new MovePathElement(new Point(x + rx, y)));
				elems.add(new LinePathElement(new Point(x + width - rx, y)));
				elems.add(new ArcPathElement(new Point(x + width, y + ry), corner.copy(), 0, true, false));
				elems.add(new LinePathElement(new Point(x + width, y + height - ry)));
				elems.add(new ArcPathElement(new Point(x + width - rx, y + height), corner.copy(), 0, true, false));
				elems.add(new LinePathElement(new Point(x + rx, y + height)));
				elems.add(new ArcPathElement(new Point(x, y + height - ry), corner.copy(), 0, true, false));
				elems.add(new LinePathElement(new Point(x, y + ry)));
				elems.add(new ArcPathElement(new Point(x + rx, y), corner.copy(), 0, true, false));
				elems.add(new ClosePathElement());
			}
			else
			{

				// Square corners: top-left, top-right, bottom-right, bottom-left, then close.
				elems.add(new MovePathElement(new Point(x, y)));
				elems.add(new LinePathElement(new Point(x + width, y)));
				elems.add(new LinePathElement(new Point(x + width, y + height)));
				elems.add(new LinePathElement(new Point(x, y + height)));
				elems.add(new ClosePathElement());
			}
			path.setName3("Rect");
		}
		else if ((Object) elem instanceof SVGOMCircleElement)
		{
			SVGOMCircleElement circle = (SVGOMCircleElement) (Object) elem;
			double cx = circle.getCx().getBaseVal().getValue();
			double cy = circle.getCy().getBaseVal().getValue();
			double r = circle.getR().getBaseVal().getValue();
			// The circle is two half arcs, from the leftmost point to the rightmost and back,
			// because an SVG arc whose start and end coincide draws nothing. For cx=50, cy=50,
			// r=10 the points are (40,50), (60,50) and (40,50).
			Point start = new Point(cx - r, cy);
			Size radii = new Size(r, r);
			elems.add(new MovePathElement(start));
			elems.add(new ArcPathElement(new Point(cx + r, cy), radii, 0, false, true));
			// The closing arc ends on a copy of start so the move and the arc do not share one
			// Point; both arcs share the radii Size.
			elems.add(new ArcPathElement(start.copy(), radii, 0, false, true));
			elems.add(new ClosePathElement());
			path.setName3("Circle");
		}
		else if ((Object) elem instanceof SVGOMEllipseElement)
		{
			SVGOMEllipseElement ellipse = (SVGOMEllipseElement) (Object) elem;
			double cx = ellipse.getCx().getBaseVal().getValue();
			double cy = ellipse.getCy().getBaseVal().getValue();
			double rx = ellipse.getRx().getBaseVal().getValue();
			double ry = ellipse.getRy().getBaseVal().getValue();
			Size radii = new Size(rx, ry);
			// Same two half arcs as the circle, with the horizontal radius setting the end points
			// and both radii sizing the arcs.
			Point start = new Point(cx - radii.width, cy);

			elems.add(new MovePathElement(start));
			elems.add(new ArcPathElement(new Point(cx + radii.width, cy), radii, 0, false, true));
			elems.add(new ArcPathElement(start.copy(), radii, 0, false, true));
			elems.add(new ClosePathElement());
			path.setName3("Ellipse");
		}
		else if ((Object) elem instanceof SVGPointShapeElement)
		{
			// Polylines and polygons share this branch. The first point becomes a MovePathElement and every
			// later point a LinePathElement.
			SVGPointShapeElement poly = (SVGPointShapeElement) (Object) elem;
			SVGPointList points = poly.getPoints();
			// An empty point list adds nothing, so buildShape returns null for it.
			for (int a = 0; a < points.getNumberOfItems(); a++)
			{
				Point p = new Point(points.getItem(a).getX(), points.getItem(a).getY());
				if (a == 0)
					elems.add(new MovePathElement(p));
				else elems.add(new LinePathElement(p));
			}
			// Only a polygon is closed; a polyline stays open.
			if ((Object) poly instanceof SVGOMPolygonElement)
			{
				elems.add(new ClosePathElement());
				path.setName3("Polygon");
			}
			else path.setName3("Polyline");
		}
		else if ((Object) elem instanceof SVGOMLineElement)
		{
			SVGOMLineElement line = (SVGOMLineElement) (Object) elem;
			double x1 = line.getX1().getBaseVal().getValue();
			double y1 = line.getY1().getBaseVal().getValue();
			double x2 = line.getX2().getBaseVal().getValue();
			double y2 = line.getY2().getBaseVal().getValue();
			// An open two-element path with no close.
			elems.add(new MovePathElement(new Point(x1, y1)));
			elems.add(new LinePathElement(new Point(x2, y2)));
			path.setName3("Line");
		}
		else if ((Object) elem instanceof SVGOMPathElement)
		{
			// The segment list mirrors the d attribute as written, so relative and smooth commands
			// arrive as their own segment types and each needs a case.
			SVGPathSegList pathData = ((SVGOMPathElement) (Object) elem).getPathSegList();
			// The current point and both reflected handles start at the origin, which is where SVG
			// takes a leading relative moveto from.
			Point lastPoint = new Point(0, 0);
			Point lastCubicHandle = new Point(0, 0);
			Point lastQuadHandle = new Point(0, 0);
			for (int a = 0; a < pathData.getNumberOfItems(); a++)
			{
				SVGPathSeg seg = pathData.getItem(a);
				JPPathElement newElem = null;
				switch (seg.getPathSegType())
				{
					case SVGPathSeg.PATHSEG_MOVETO_ABS:

						newElem = new MovePathElement(new Point(((SVGPathSegMovetoAbs) seg).getX(),
							((SVGPathSegMovetoAbs) seg).getY()));

						break;
					case SVGPathSeg.PATHSEG_MOVETO_REL:

						// Relative coordinates are offsets from the current point, which after a
						// close is the subpath start found by the scan below.
						newElem = new MovePathElement(new Point(lastPoint.x + ((SVGPathSegMovetoRel) seg).getX(),
							lastPoint.y + ((SVGPathSegMovetoRel) seg).getY()));

						break;
					case SVGPathSeg.PATHSEG_LINETO_ABS:
						newElem = new LinePathElement(new Point(((SVGPathSegLinetoAbs) seg).getX(),
							((SVGPathSegLinetoAbs) seg).getY()));
						break;
					case SVGPathSeg.PATHSEG_LINETO_REL:
						newElem = new LinePathElement(new Point(lastPoint.x + ((SVGPathSegLinetoRel) seg).getX(),
							lastPoint.y + ((SVGPathSegLinetoRel) seg).getY()));
						break;
					case SVGPathSeg.PATHSEG_CURVETO_CUBIC_ABS:
						SVGPathSegCurvetoCubicAbs absCubic = (SVGPathSegCurvetoCubicAbs) seg;
						// Cubic elements take the first control, the second control and the end
						// point in that order.
						newElem = new CubicCurvePathElement(new Point(absCubic.getX1(), absCubic.getY1()),
							new Point(absCubic.getX2(), absCubic.getY2()),
							new Point(absCubic.getX(), absCubic.getY()));
						break;
					case SVGPathSeg.PATHSEG_CURVETO_CUBIC_REL:
						SVGPathSegCurvetoCubicRel relCubic = (SVGPathSegCurvetoCubicRel) seg;
						newElem = new CubicCurvePathElement(
							new Point(lastPoint.x + relCubic.getX1(), lastPoint.y + relCubic.getY1()),
							new Point(lastPoint.x + relCubic.getX2(), lastPoint.y + relCubic.getY2()),
							new Point(lastPoint.x + relCubic.getX(), lastPoint.y + relCubic.getY()));
						break;
					case SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_ABS:
						SVGPathSegCurvetoQuadraticAbs absQuad = (SVGPathSegCurvetoQuadraticAbs) seg;
						// Quadratic elements take the one control point and then the end point.
						newElem = new QuadCurvePathElement(new Point(absQuad.getX1(), absQuad.getY1()),
							new Point(absQuad.getX(), absQuad.getY()));
						break;
					case SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_REL:
						SVGPathSegCurvetoQuadraticRel relQuad = (SVGPathSegCurvetoQuadraticRel) seg;
						newElem = new QuadCurvePathElement(
							new Point(lastPoint.x + relQuad.getX1(), lastPoint.y + relQuad.getY1()),
							new Point(lastPoint.x + relQuad.getX(), lastPoint.y + relQuad.getY()));
						break;
					case SVGPathSeg.PATHSEG_ARC_ABS:
						SVGPathSegArcAbs absArc = (SVGPathSegArcAbs) seg;
						// Arc elements take the end point, the two radii, the x-axis rotation,
						// then the sweep and large-arc flags.
						newElem = new ArcPathElement(new Point(absArc.getX(), absArc.getY()),
							new Size(absArc.getR1(), absArc.getR2()), absArc.getAngle(),
							absArc.getSweepFlag(), absArc.getLargeArcFlag());

						break;
					case SVGPathSeg.PATHSEG_ARC_REL:
						SVGPathSegArcRel relArc = (SVGPathSegArcRel) seg;
						newElem = new ArcPathElement(
							new Point(lastPoint.x + relArc.getX(), lastPoint.y + relArc.getY()),
							new Size(relArc.getR1(), relArc.getR2()), relArc.getAngle(),
							relArc.getSweepFlag(), relArc.getLargeArcFlag());

						break;
					case SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_ABS:
						// Horizontal lines keep the current y, and the vertical lines below keep
						// the current x.
						newElem = new LinePathElement(new Point(
							((SVGPathSegLinetoHorizontalAbs) seg).getX(), lastPoint.y));
						break;
					case SVGPathSeg.PATHSEG_LINETO_HORIZONTAL_REL:
						newElem = new LinePathElement(new Point(
							lastPoint.x + ((SVGPathSegLinetoHorizontalRel) seg).getX(),
							lastPoint.y));
						break;
					case SVGPathSeg.PATHSEG_LINETO_VERTICAL_ABS:
						newElem = new LinePathElement(new Point(lastPoint.x,
							((SVGPathSegLinetoVerticalAbs) seg).getY()));
						break;
					case SVGPathSeg.PATHSEG_LINETO_VERTICAL_REL:
						newElem = new LinePathElement(new Point(lastPoint.x,
							lastPoint.y + ((SVGPathSegLinetoVerticalRel) seg).getY()));
						break;
					case SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_ABS:
						SVGPathSegCurvetoCubicSmoothAbs absSmoothCubic = (SVGPathSegCurvetoCubicSmoothAbs) seg;
						// The first control is the handle saved after the previous segment; when
						// that segment was not a cubic, the handle is the current point, so the
						// first control sits on the curve's start.
						newElem = new CubicCurvePathElement(
							new Point(lastCubicHandle.x, lastCubicHandle.y),
							new Point(absSmoothCubic.getX2(), absSmoothCubic.getY2()),
							new Point(absSmoothCubic.getX(), absSmoothCubic.getY()));
						break;
					case SVGPathSeg.PATHSEG_CURVETO_CUBIC_SMOOTH_REL:

						SVGPathSegCurvetoCubicSmoothRel relSmoothCubic = (SVGPathSegCurvetoCubicSmoothRel) seg;
						newElem = new CubicCurvePathElement(
							new Point(lastCubicHandle.x, lastCubicHandle.y),
							new Point(lastPoint.x + relSmoothCubic.getX2(), lastPoint.y
								+ relSmoothCubic.getY2()),
							new Point(lastPoint.x + relSmoothCubic.getX(), lastPoint.y
								+ relSmoothCubic.getY()));
						break;
					case SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_ABS:
						SVGPathSegCurvetoQuadraticSmoothAbs absSmoothQuad = (SVGPathSegCurvetoQuadraticSmoothAbs) seg;
						// Smooth quadratics use the saved quadratic handle as their control point
						// in the same way.
						newElem = new QuadCurvePathElement(new Point(lastQuadHandle.x, lastQuadHandle.y),
							new Point(absSmoothQuad.getX(), absSmoothQuad.getY()));
						break;
					case SVGPathSeg.PATHSEG_CURVETO_QUADRATIC_SMOOTH_REL:

						SVGPathSegCurvetoQuadraticSmoothRel relSmoothQuad = (SVGPathSegCurvetoQuadraticSmoothRel) seg;
						newElem = new QuadCurvePathElement(new Point(lastQuadHandle.x, lastQuadHandle.y),
							new Point(lastPoint.x + relSmoothQuad.getX(), lastPoint.y
								+ relSmoothQuad.getY()));
						break;

					case SVGPathSeg.PATHSEG_CLOSEPATH:
						newElem = new ClosePathElement();
						break;
					default:
						// Any other segment type leaves newElem null, so nothing is added and the
						// current point and handles keep their values.
						System.out.println("OMG");
						break;
				}
				if (newElem != null)
				{
					// Starts as the new segment; a close swaps it for the subpath start so the
					// current point and handles come from there.
					JPPathElement positionElem = newElem;
					// The current point becomes the new segment's end point. For a ClosePathElement it is
					// replaced by the subpath start found below.
					lastPoint = newElem.getPoint().copy();
					// After a close path the current point is the start of the closed subpath
					if (positionElem instanceof ClosePathElement)
					{
						JPPathElement endPath = null;
						// The scan goes back to the start of the current subpath. That start is
						// the most recent MovePathElement, else the element after the most recent earlier
						// ClosePathElement, or otherwise the
						// first element. The new ClosePathElement is not in elems yet. A ClosePathElement in the
						// last slot is skipped because elems.get(i + 1) would be out of range.
						// Example: for [M(0,0), L(10,0), Z, M(20,20), L(30,20)], a new Z finds
						// index 2 and the current point becomes (20,20).
						for (int i = elems.size() - 1; i >= 0; i--)
						{
							JPPathElement elem2 = elems.get(i);
							if (elem2 instanceof MovePathElement)
							{
								endPath = elem2;
								break;
							}
							else if (i == 0)
								endPath = elems.get(i);
							else if (elem2.getPathType().equals(JPPathElement.PATHTYPE.CLOSE) && i != elems.size() - 1
							) {
								// The element after a close is the first element of the following
								// subpath.
								endPath = elems.get(i + 1);
								break;
							}
						}
						// When elems is empty, endPath stays null and the current point remains
						// the ClosePathElement's own end point.
						if (endPath != null)
						{
							// The handles below are derived from the subpath start, not from the
							// ClosePathElement.
							positionElem = endPath;
							lastPoint = positionElem.getPoint().copy();
						}
					}
					// Remember the reflected control points for the smooth curve segments
					if (positionElem != null)
					{
						if (positionElem instanceof CubicCurvePathElement)
						{
							// For control2 (8,6) and end (10,10) the handle is 2·(10,10) − (8,6) =
							// (12,14).
							CubicCurvePathElement cElem = (CubicCurvePathElement) positionElem;
							// After a cubic, the cubic handle is the second control point reflected
							// through the end point.
							lastCubicHandle = lastPoint.copy().scale(2).translate(cElem.getControl2().copy().scale(-1));
							// After a cubic the quadratic handle is reset to the current point, so
							// a smooth quadratic that follows uses the current point as its
							// control.
							lastQuadHandle = lastPoint.copy();
						}
						else if (positionElem instanceof QuadCurvePathElement)
						{
							QuadCurvePathElement qElem = (QuadCurvePathElement) positionElem;
							// Same reflection for a quadratic: control (5,0) and end (10,10) give
							// handle (15,20); the cubic handle is reset to the current point.
							lastQuadHandle = lastPoint.copy().scale(2).translate(qElem.getControl().copy().scale(-1));
							lastCubicHandle = lastPoint.copy();
						}
						else
						{
							// Moves, lines, arcs and any other element leave no control point to
							// reflect, so both handles become the current point.
							lastCubicHandle = lastPoint.copy();
							lastQuadHandle = lastPoint.copy();
						}
					}
					// The segment is added only after the ClosePathElement scan, so the scan never sees
					// the segment being processed.
					elems.add(newElem);
				}

			}
			return elems;
		}
		// Reached by every branch except path data, which returns above; an unsupported element
		// type returns the still empty list.
		return elems;

	}
}
