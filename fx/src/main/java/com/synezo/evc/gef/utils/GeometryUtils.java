package com.synezo.evc.gef.utils;

import com.google.common.reflect.TypeToken;
import com.google.inject.Provider;
import com.synezo.evc.gef.viewers.layout.handlers.ConnectorAngles;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart.HandleDirections;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.lookAndFeel.DimensionStyle.DimensionType;
import com.synezo.evc.model.lookAndFeel.PositioningStyle.PinType;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.Region;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Transform;
import javafx.scene.transform.Translate;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Polygon;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Geometric util methods
 */
public class GeometryUtils {

	private GeometryUtils() {
		// Do nothing
	}

	/**
	 * <p>Checks whether a node is part of the scene graph ({@link Node#getScene()})</p>
	 *
	 * @param n The node to check
	 * @return true if the node is attached to the scene graph, false otherwise
	 */
	public static boolean isInSceneGraph(Node n) {
		if (n == null)
			return false;

		Scene s = n.getScene();
		if (s == null || s.getRoot() == null)
			return false;

		// The walk starts at the parent, so the scene root itself gives false.
		Parent p = n.getParent();
		while (p != null) {
			if (p.equals(s.getRoot()))
				return true;

			p = p.getParent();
		}

		return false;
	}

	/**
	 * <p>Retrieves the geometry transformed in scene coordinates in form of a polygon.</p>
	 * <p>Requires an adapter for {@link IGeometry} and the visual in the part in order to be in the scene graph.</p>
	 *
	 * @param part The part to use
	 * @return The scene polygon geometry
	 */
	@SuppressWarnings("serial")
	public static Polygon getScenePolygon(IVisualPart<? extends Node> part) {
		Provider<? extends IGeometry> provider =
				part.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
				}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
		if (provider != null) {
			IGeometry geometry = provider.get();
			// Returns null when there is no provider or geometry, when the visual is detached, or
			// when the scene geometry is neither a Polygon nor a Rectangle.
			if (geometry != null && isInSceneGraph(part.getVisual())) {
				IGeometry sceneGeometry = NodeUtils.localToScene(part.getVisual(), geometry);

				if (sceneGeometry instanceof Polygon)
					return (Polygon) sceneGeometry;
				else if (sceneGeometry instanceof Rectangle)
					return new Polygon(((Rectangle) sceneGeometry).getPoints());
			}
		}

		return null;
	}

	/**
	 * <p>Gives the bounds of the union of the given parts (in scene coordinates)</p>
	 *
	 * @param parts The parts
	 * @return The bounds of the union of all the given parts
	 */
	@SuppressWarnings("serial")
	public static IGeometry getUnionBounds(List<? extends IVisualPart> parts) {
		// Stays null for an empty list or when no part has a geometry provider; the first bounds
		// found are taken as they are.
		Rectangle bounds = null;

		for (IVisualPart<?> part : parts) {
			Provider<? extends IGeometry> provider =
					part.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
					}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
			if (provider != null) {
				IGeometry geometry = provider.get();

				if (geometry != null) {
					Rectangle b = NodeUtils.localToScene(part.getVisual(), geometry).getBounds();
					bounds = (bounds == null) ? b : bounds.union(b);
				}
			}

		}
		return bounds;
	}

	/**
	 * <p>Variant of getUnionBounds that takes into account the part rotation.</p>
	 *
	 * @param parts parts
	 * @return the union bounds
	 */
	@SuppressWarnings("serial")
	public static IGeometry getRotatedUnionBounds(List<? extends IVisualPart<? extends Node>> parts) {
		Rectangle bounds = null;

		for (IVisualPart<?> part : parts) {
			Provider<? extends IGeometry> provider =
					part.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
					}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
			if (provider != null) {
				IGeometry geometry = provider.get();
				// Every part must be a LayoutPart; the geometry is turned back by the part's
				// rotation around its own center before it goes to scene coordinates.
				double rotation = ((LayoutPart<?>) part).getTargetTransform().getRotation();
				IGeometry rotatedGeometry = geometry.getTransformed(new AffineTransform().rotate(-rotation * Math.PI / 180,
						geometry.getBounds().getCenter().x,
						geometry.getBounds().getCenter().y));

				if (rotatedGeometry != null) {
					Rectangle b = NodeUtils.localToScene(part.getVisual(), rotatedGeometry).getBounds();
					bounds = (bounds == null) ? b : bounds.union(b);
				}
			}

		}
		return bounds;
	}

	/**
	 * <p>Gives the visual geometry in scene coordinates</p>
	 *
	 * @param part The visual part
	 * @return The scene geometry of the visual of that part
	 */
	@SuppressWarnings("serial")
	public static IGeometry getSceneGeometry(IVisualPart<?> part) {
		Provider<? extends IGeometry> provider =
				part.getAdapter(AdapterKey.get(new TypeToken<Provider<? extends IGeometry>>() {
				}, "GRAPHICAL_ITEM_GEOMETRY_PROVIDER"));
		// Parts without a geometry provider give an empty Rectangle instead of null.
		return provider != null ? NodeUtils.localToScene(part.getVisual(), provider.get()) : new Rectangle();
	}

	public static Rectangle getLocalBounds(LayoutPart<? extends Node> part) {
		Rectangle sceneBounds = getUnionBounds(Arrays.asList(part)).getBounds();
		// Converts to the coordinates of the visual's parent, where the part is laid out.
		return NodeUtils.sceneToLocal(part.getVisual().getParent(), sceneBounds).getBounds();
	}

	/**
	 * <p>Gives the visual bounds in scene coordinates</p>
	 *
	 * @param part The visual part
	 * @return The scene bounds of the visual of that part
	 */
	public static Rectangle getSceneBounds(LayoutPart<? extends Node> part) {
		return getUnionBounds(Arrays.asList(part)).getBounds();
	}

	/**
	 * <p>Gets the angle of the 1st to 2nd point vector</p>
	 *
	 * @param p1 The first point
	 * @param p2 The second point
	 * @return The angle of the v(p1, p2) vector
	 */
	public static double getAngle(Point p1, Point p2) {
		Point v = p1.getDifference(p2);
		final double dot = v.y;
		final double det = Math.sqrt(v.x * v.x + v.y * v.y);
		// Angle against the vertical axis, always in 0..180 with no sign; coincident points give
		// 0/0 and so NaN.
		final double angle = Math.acos(-dot / det);

		return angle * (180.0 / Math.PI);
	}

	/**
	 * <p>Gives the rotation angle of the part based on the {@link IGeometry}</p>
	 * <p>0 degrees means that the vector from top left corner to top right corner is equal to (1,0)</p>
	 *
	 * @param geometry The visual geometry of the part
	 * @return The part rotation angle in degrees (if supported)
	 */
	public static double getRotationAngle(IGeometry geometry) {
		double rotation = 0;

		// Non-polygon geometries use their axis-aligned bounds, so they always give 0, as does any
		// polygon without exactly 4 points.
		Point[] corners = (geometry instanceof Polygon) ? ((Polygon) geometry).getPoints() : geometry.getBounds().getPoints();

		if (corners.length == 4) {

			//     0        1
			//       ____
			//      |    |
			//      |____|
			//     3        2

			Point v1 = new Point(corners[3].x - corners[0].x, corners[3].y - corners[0].y);
			Point v2 = new Point(0, 1);

			double dot = v2.x * v1.x + v2.y * v1.y;
			double det = v2.x * v1.y - v2.y * v1.x;

			rotation = Math.atan2(det, dot) * (180.0 / Math.PI);

		}

		return rotation;

	}

	/**
	 * <p>Gives the point rotated by angle degrees from (0,0)</p>
	 *
	 * @param p     The point to rotate
	 * @param angle The angle to rotate in degrees
	 * @return A rotated copy of the point
	 */
	public static Point rotatePoint(Point p, double angle) {
		return rotatePointAround(p, angle, 0, 0);
	}

	/**
	 * <p>Gives the point rotated by <b>angle</b> degrees from (<b>cx</b>, <b>cy</b>)</p>
	 *
	 * @param p     The point to rotate
	 * @param angle The angle to rotate in degrees
	 * @param cx    The x coordinate of the center of rotation
	 * @param cy    The y coordinate of the center of rotation
	 * @return A rotated copy of the point
	 */
	public static Point rotatePointAround(Point p, double angle, double cx, double cy) {
		Point2D fxP = new Point2D(p.x, p.y);
		Point2D transformedPoint = new Rotate(angle, cx, cy).transform(fxP);

		return new Point(transformedPoint.getX(), transformedPoint.getY());
	}

	/**
	 * <p>Gives the position of the handle for a part based on its current geometry (assumed to have rotation)</p>
	 *
	 * @param geometry         The geometry of the part
	 * @param handleDirections The handle direction that defines the position
	 * @return The handle position
	 */
	public static Point getHandlePosition(IGeometry geometry, HandleDirections handleDirections) {
		double rotation = getRotationAngle(geometry);
		Rectangle b = geometry.getBounds();

		// Undoes the rotation around the bounds center to get the axis-aligned rectangle, places
		// the handle on it, then turns the handle back by the same angle.
		Rectangle bounds = geometry.getTransformed(new AffineTransform().rotate(
				-rotation * (Math.PI / 180),
				b.getCenter().x,
				b.getCenter().y)).getBounds();

		Point p = getHandlePositionOnRect(bounds, handleDirections);

		p = p.getTransformed(new AffineTransform().rotate(
				rotation * (Math.PI / 180),
				bounds.getCenter().x,
				bounds.getCenter().y));

		return p;
	}

	/**
	 * <p>Gets the handle part position when properly pinned to  the given geometry</p>
	 *
	 * @param bounds     The geometry bounds
	 * @param direction The handle part direction
	 * @return The handle position on the geometry
	 */
	public static Point getHandlePositionOnRect(Rectangle bounds, HandleDirections direction) {
		// Directions for which isSouth or isEast hold move the point to the bottom or right side;
		// only the four side directions are also centered on their side. Bounds (0,0,100,50) with
		// EAST give (100,25).
		Point position = new Point(bounds.getX(), bounds.getY());

		if (HandleDirections.isSouth(direction))
			position.translate(0, bounds.getHeight());
		if (HandleDirections.isEast(direction))
			position.translate(bounds.getWidth(), 0);

		if (direction.equals(HandleDirections.NORTH) || direction.equals(HandleDirections.SOUTH))
			position.translate(bounds.getWidth() / 2, 0);
		if (direction.equals(HandleDirections.EAST) || direction.equals(HandleDirections.WEST))
			position.translate(0, bounds.getHeight() / 2);

		return position;
	}

	/**
	 * <p>Gives the offset direction due to the rotation angle for a handle in a given direction</p>
	 *
	 * @param handleDirections The direction of the handle
	 * @param rotation         The angle of rotation
	 * @return The offset direction of that handle
	 */
	public static Point getHandleOffset(HandleDirections handleDirections, double rotation) {
		// Stays null for any direction other than the four sides. NORTH with rotation 90 gives
		// (1,0).
		Point offsetDirection = null;

		if (handleDirections.equals(HandleDirections.NORTH))
			offsetDirection = new Point(0, -1);
		else if (handleDirections.equals(HandleDirections.SOUTH))
			offsetDirection = new Point(0, 1);
		else if (handleDirections.equals(HandleDirections.EAST))
			offsetDirection = new Point(1, 0);
		else if (handleDirections.equals(HandleDirections.WEST))
			offsetDirection = new Point(-1, 0);

		if (offsetDirection != null) {
			offsetDirection = offsetDirection.getTransformed(new AffineTransform().rotate(rotation * Math.PI / 180));
		}

		return offsetDirection;
	}

	/**
	 * <p>Computes the signed angle from v1 to v2</p>
	 *
	 * @param v1 The first vector
	 * @param v2 The second vector
	 * @return Angle formed by v1 and v2 as angleof(v2) - angleof(v1) in degrees
	 */
	public static double getSignedAngle(Point v1, Point v2) {
		double dot = v1.x * v2.x + v1.y * v2.y;
		double det = v1.x * v2.y - v1.y * v2.x;

		// Result in (-180, 180]: v1 (1,0) and v2 (0,1) give 90.
		return Math.atan2(det, dot) * (180 / Math.PI);
	}

	/**
	 * <p>Gives the top left corner of a rectangle resized to the provided size and rotated by the provided angle
	 * around the center of the original rectangle, measured once the result is rotated back around its own center</p>
	 *
	 * @param position The base geometry
	 * @param size     The new size of the geometry
	 * @param angle    The new angle of the geometry in degrees
	 * @return The resulting top left corner
	 */
	public static Point getRotatedTopLeft(Rectangle position, Dimension size, double angle) {
		// The resized rectangle keeps the original top-left, is turned around the old center, then
		// turned back around its own center. Position (0,0,100,100), size 50x50 and angle 90 give
		// (50,0); angle 0 gives the original top-left.
		Rectangle newGeo = new Rectangle(position);
		newGeo.setSize(size);

		Point center = position.getCenter();
		Polygon rotated = newGeo.getTransformed(new AffineTransform().rotate(angle * (Math.PI / 180), center.x, center.y));

		Point delta = rotated.getTransformed(new AffineTransform().rotate(-angle * (Math.PI / 180),
				rotated.getBounds().getCenter().x,
				rotated.getBounds().getCenter().y)).getBounds().getTopLeft();

		return delta;
	}

	public static Pair<Point, Double> getCenteredDropLocation(double angle, Rectangle sceneBounds, Dimension size, ContainerPart<?> container) {
		return getDropLocation(angle, sceneBounds, size, container, true);
	}
	
	public static Pair<Point, Double> getDropLocation(double angle, Rectangle sceneBounds, Dimension size, ContainerPart<?> container, boolean center) {
		// Java's % keeps the sign of the dividend, so negatives are shifted into [0, 360): angle
		// 30 in a container turned 90 gives -60, then 300.
		double targetContainerRotation = (angle + NodeUtils.getSceneToLocalTx(container.getVisual()).getRotation().deg()) % 360;

		if (targetContainerRotation < 0)
			targetContainerRotation += 360;

		Point targetContainerLocation = sceneBounds.getTopLeft();
		// Centering places a rectangle of the given size on the center of sceneBounds instead of
		// at its top-left.
		if (center) {
			targetContainerLocation = sceneBounds.getCenter().getTranslated(-size.width / 2, -size.height / 2);
		}
		return new Pair<>(targetContainerLocation, targetContainerRotation);
	}

	/**
	 * <p>Calculates the pinned position of an element with a defined size on its parent element</p>
	 *
	 * @param target  The target position in model coordinates
	 * @param size    The size of the element, or null to use its global size
	 * @param origin  The size of the reference area, or null to compute it from the resolved element
	 * @param element The element that should be pinned
	 *
	 * @return The position pinned on the target parent
	 */
	public static Point getPinnedPoint(Point target, Size size, Size origin, ModelElement element) {

		Point result = target.getCopy();

		Pins pins = ((AbstractStyledComponent) element).getStyle().getPositioningStyle().getPins();

		if (size == null) {
			size = ((AbstractStyledComponent) element).getAnchor();
		}

		// The reference area is the size of the element's parent.
		if (origin == null) {
			origin = ((AbstractStyledComponent) element).getParentSize();
		}
		if (pins != null) {
			// CENTER gives the offset from the centered position: origin width 200, size 50, x 100
			// gives 100 - 75 = 25. END gives the negated offset from the end-aligned position: x
			// 160 gives -(160 - 150) = -10.
			if (pins.horizontalPin.equals(PinType.CENTER)) {
				result.x -= (origin.width / 2) - (size.width / 2);
			} else if (pins.horizontalPin.equals(PinType.END)) {
				result.x = -(result.x - (origin.width - size.width));
			}

			if (pins.verticalPin.equals(PinType.CENTER)) {
				result.y -= (origin.height / 2) - (size.height / 2);
			} else if (pins.verticalPin.equals(PinType.END)) {
				result.y = -(result.y - (origin.height - size.height));
			}
		}

		return result;

	}

	/**
	 * <p>Calculates the offset of an element depending on several modifiers</p>
	 *
	 * @param globalSize  The global size
	 * @param targetSize  The target parent size
	 * @param element The target element to calculate the offset from
	 *
	 * @return The calculated offset
	 */
	public static Size getDimensionOffset(Size globalSize, Size targetSize, ModelElement element) {
		Size result = globalSize.copy();

		Size margin = ((AbstractStyledComponent) element).getMarginSize();
		Size border = ((AbstractStyledComponent) element).getBorderSize();

		Size difference = margin.add(border);

		// Without a target size, a table cell (StyledComponent) measures against its table, any other
		// element against the inner size of its parent container.
		if (targetSize == null) {
			targetSize = element instanceof StyledComponent ? ((StyledComponent) element).getParent().getSize() : ((AbstractStyledComponent) element).getParentSize();
		}

		if(((AbstractStyledComponent) element).getStyle() == null) {
			System.out.println(element.getName());
		}
		// subtract from pixel dimensions
		if (((AbstractStyledComponent) element).getStyle() != null && ((AbstractStyledComponent) element).getStyle().getDimensionStyle().getWidthType().equals(DimensionType.PERCENTAGE)) {
			// Percentage sizes become a share of the target: width 150 in a target of 600 gives
			// 25. A zero target width gives Infinity.
			result.width = result.width / targetSize.width * 100.0;
		} else {
			result.width -= difference.width;
		}
		if (((AbstractStyledComponent) element).getStyle() != null && ((AbstractStyledComponent) element).getStyle().getDimensionStyle().getHeightType().equals(DimensionType.PERCENTAGE)) {
			result.height = result.height / targetSize.height * 100.0;
		} else {
			result.height -= difference.height;
		}

		return result;
	}

	/**
	 * <p>Calculates the pixel dimension for an element</p>
	 *
	 * @param size        The original size
	 * @param element    The target element to calculate the pixel dimensions for
	 *
	 * @return The calculated pixel dimension
	 */
	public static Size getPixelDimension(Size size, ModelElement element) {
		Size result = size.copy();

		Size border = ((AbstractStyledComponent) element).getBorderSize();
		Size margin = ((AbstractStyledComponent) element).getMarginSize();

		// Only pixel dimensions get border and margin added back, mirroring getDimensionOffset.
		if (((AbstractStyledComponent) element).getStyle() != null && ((AbstractStyledComponent) element).getStyle().getDimensionStyle().getWidthType().equals(DimensionType.PIXELS)) {
			result.width += (border.width + margin.width);
		}

		if (((AbstractStyledComponent) element).getStyle() != null && ((AbstractStyledComponent) element).getStyle().getDimensionStyle().getHeightType().equals(DimensionType.PIXELS)) {
			result.height += (border.height + margin.height);
		}

		// These overrides run last so they win over the border and margin additions: a table cell
		// takes its whole global size, a ArrowLine only its height.
		if(element instanceof StyledComponent)
			result = ((StyledComponent) element).getSize().copy();
		if(element instanceof ArrowLine)
			result.height = ((AbstractStyledComponent) element).getAnchor().height;
		// The casts through Object let the instanceof test and the cast compile between these two
		// declared types.
		if((Object) element instanceof ScenarioNode) {
			result.width = ((ScenarioNode) (Object) element).getAnchor().width;
			result.height = ((ScenarioNode) (Object) element).getAnchor().height;
		}

		return result;
	}
	
	public static double snapToHalfPixel(double v) {
		// Always lands on a .5 value: 3.2 gives 3.5, -0.2 gives -0.5.
		return Math.floor(v) + 0.5;
	}
	
	public static com.synezo.evc.model.Point toModelPoint(Point p) {
		return new com.synezo.evc.model.Point(p.x, p.y);
	}
	
	public static Point toPoint(com.synezo.evc.model.Point mp) {
		// Only this converter accepts null.
		return mp == null ? null : new Point(mp.x, mp.y);
	}
	
	public static Bounds toModelRectangle(Rectangle r) {
		return new Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}
	
	public static Rectangle toRectangle(Bounds mb) {
		return new Rectangle(mb.x, mb.y, mb.width, mb.height);
	}
	
	public static Dimension  toDimension(Size ms) {
		return new Dimension(ms.width, ms.height);
	}
	
	public static Size toModelVector(Dimension d) {
		return new Size(d.width, d.height);
	}
	
	/**
	 * Returns the deepest node under a scene point, topmost first, as JavaFX's picking finds it:
	 * invisible and mouse-transparent nodes are skipped, a parent is picked only when none of its
	 * children is and it is a region or picks on its bounds.
	 * @param x The x coordinate of the pick, in scene coordinates
	 * @param y The y coordinate of the pick, in scene coordinates
	 * @param scene The scene picked in
	 * @param root The node from which picking starts
	 * @param exclude A node which is excluded from being picked with its children, may be null.
	 * @return The intersected node, or null if nothing was picked
	 */
	public static Node pickNodeAt(double x, double y, Scene scene, Node root, Node exclude) {
		if (root == null || root == exclude || !root.isVisible() || root.isMouseTransparent()) {
			return null;
		}
		if (root instanceof Parent) {
			List<Node> children = ((Parent) root).getChildrenUnmodifiable();
			for (int i = children.size() - 1; i >= 0; i--) {
				Node picked = pickNodeAt(x, y, scene, children.get(i), exclude);
				if (picked != null) {
					return picked;
				}
			}
			if (!(root instanceof Region) && !root.isPickOnBounds()) {
				return null;
			}
		}
		Point2D local = root.sceneToLocal(x, y);
		return local != null && root.contains(local) ? root : null;
	}

	public static com.synezo.evc.model.Point computeEdgeAnchor(double lineRotation, double elementWidth, double x, double y) {
		// lineRotation is in radians
		return new com.synezo.evc.model.Point(-x - elementWidth / 2 * Math.abs(Math.cos(lineRotation)),
			y * ((Math.sin(lineRotation) == 0) ? (Math.sin(lineRotation) / 1) : (Math.sin(lineRotation) / Math.abs(Math.sin(lineRotation)))) +
			elementWidth / 2 * Math.sin(lineRotation)
		);
	}

	public static double getLength(Point v) {
		return Math.sqrt(v.x*v.x + v.y*v.y);
	}

	public static Point normalize2(Point v) {
		double vectorLen = getLength(v);
		// A zero vector gives (0,0) instead of NaN components.
		if(vectorLen != 0)
			return new Point(v.x/vectorLen, v.y/vectorLen);

		return new Point();
	}

	public static Point roundPoint(Point p) {
		// Rounds the given point in place and returns that same instance; roundDimension and
		// roundPointPrecision do the same.
		p.x = Math.round(p.x);
		p.y = Math.round(p.y);
		return p;
	}

	public static Dimension roundDimension(Dimension p) {
		p.width = (double) Math.round(p.width);
		p.height = (double) Math.round(p.height);
		return p;
	}

	public static Point roundPointPrecision(Point p) {
		// Keeps three decimals: 1.23456 becomes 1.235.
		p.x = Math.round(p.x*1000)/1000.0;
		p.y = Math.round(p.y*1000)/1000.0;
		return p;
	}

	public static Point getReflectedPoint(Point pivot, Point pointToReflect) {
		return pivot.getTranslated(pivot.getDifference(pointToReflect).getScaled(-1));
	}

	/**
	 * Same as {@link #computeConnectionLength(Point, Point, Point, Point, Point, boolean, boolean, double)}
	 * with a snapping step of 4.
	 */
	public static double computeConnectionLengthDefault(Point start, Point end, Point offset, Point outMidPoint,
														Point outVector, boolean stretchCorners, boolean forward) {
		return computeConnectionLength(
			start, end, offset, outMidPoint, outVector, stretchCorners, forward, 4.0);
	}

	/**
	 * Computes the vector from start to end shifted by offset (with start and end swapped and the vector reversed
	 * when not forward), optionally snapping its angle.
	 *
	 * @param start The first point
	 * @param end The second point
	 * @param offset The offset added to the end point
	 * @param outMidPoint [out] Will be set to the point halfway along the vector from the start
	 * @param outVector [out] Will be set to the resulting vector
	 * @param stretchCorners Whether the angle of the vector is snapped through {@link ConnectorAngles}
	 * @param forward The direction of the computation
	 * @param curvature The value passed to the angle snapping
	 * @return The length of the vector
	 */
	public static double computeConnectionLength(
			Point start, Point end, Point offset, Point outMidPoint,
			Point outVector, boolean stretchCorners, boolean forward, double curvature) {
		// Swapping the ends and negating the vector gives the same result as forward when offset
		// is zero: start (0,0), end (10,0) gives vector (10,0) and midpoint (5,0) both ways.
		if(!forward) {
			Point swap = start;
			start = end;
			end = swap;
		}
		int mul = forward ? 1 : -1;
		outVector.setLocation(end.getTranslated(offset).getScaled(mul).getTranslated(forward ? -start.x : start.x,
				forward ? -start.y : start.y));

		double len = Math.sqrt(outVector.x*outVector.x+outVector.y*outVector.y);

		double modifiedAngle = getSignedAngle(new Point(1, 0), outVector);
		if(stretchCorners) {
			modifiedAngle = ConnectorAngles.snap(modifiedAngle, curvature);
		}

		// The vector is rebuilt from its length and angle, so snapping changes only its direction.
		// Rotate and getSignedAngle agree on the angle sense, so without snapping the vector comes
		// back unchanged up to rounding.
		outVector.setLocation(rotatePoint(new Point(len, 0), modifiedAngle));
		// When not forward the midpoint is measured back from the swapped start, which is the
		// original end point.
		outMidPoint.setLocation(start.x + mul*(outVector.x / 2), start.y + mul*(outVector.y / 2));
		return len;
	}

	/**
	 * Computes the intersections of the line through lineStart and lineEnd with a circle.
	 *
	 * @param lineStart a point of the line
	 * @param lineEnd another point of the line
	 * @param center center of the circle
	 * @param radius radius of the circle
	 * @return no point, one point if the line is tangent, or two points
	 */
	public static List<Point> getCircleIntersections(Point lineStart, Point lineEnd, Point center, double radius) {
		double dx = lineEnd.x - lineStart.x;
		double dy = lineEnd.y - lineStart.y;
		double cx = center.x - lineStart.x;
		double cy = center.y - lineStart.y;

		double a = dx * dx + dy * dy;
		double b = dx * cx + dy * cy;
		double c = cx * cx + cy * cy - radius * radius;

		// Solves |lineStart + t * d - center| = radius for t. Points come from the whole line, not
		// only the segment. lineStart and lineEnd must differ, since a is zero otherwise. Example:
		// line (0,0)-(1,0), center (5,0), radius 2 gives (3,0) and (7,0).
		double p = b / a;
		double discr = p * p - c / a;

		if (discr < 0) {
			// no real solutions
			return Collections.emptyList();
		}
		double root = Math.sqrt(discr);
		double u1 = -p + root;
		double u2 = -p - root;

		Point intersectionSol1 = new Point(lineStart.x - dx * u1, lineStart.y - dy * u1);

		if(discr == 0)
			return Collections.singletonList(intersectionSol1);

		Point intersectionSol2 = new Point(lineStart.x - dx * u2, lineStart.y - dy * u2);

		return Arrays.asList(intersectionSol1, intersectionSol2);
	}

	/**
	 * Gives the intersection of the line through ll2 with direction ll1 and the line perpendicular to it through ul,
	 * that is the projection of ul on the first line.
	 *
	 * @param ll1 Direction of the line
	 * @param ll2 A point of the line
	 * @param ul The point to project
	 * @return The intersection point
	 */
	public static Point getLineIntersection(Point ll1 , Point ll2, Point ul) {
		double x,y;
		// A direction with x zero is a vertical line, so the projection keeps ul.y; a zero
		// direction vector also takes this branch. Otherwise the perpendicular slope is -1/m.
		// Example: direction (1,1), point (0,0), ul (2,0) gives (1,1).
		if(ll1.x == 0) {
			x = ll2.x;
			y = ul.y;
		} else if(ll1.y == 0) {
			y = ll2.y;
			x = ul.x;
		} else {
			double m = ll1.y / ll1.x;
			double c = ll2.y - m* ll2.x;

			double mL = -ll1.x / ll1.y;
			double cL = ul.y - mL* ul.x;

			x = (cL-c)/(m-mL);
			y = m*x + c;
		}
		return new Point(x,y);
	}

	public static List<Transform> getLabelTransforms(Rectangle labelBounds, IGeometry sceneGeometry, double x, double y){
		double rotation = GeometryUtils.getRotationAngle(sceneGeometry);
		if(rotation < 0) {
			rotation = 360 + rotation;
		}

		// Number of quarter turns, counted backwards, closest to the rotation
		int quarter = 4 - (int)((Math.ceil(rotation) + 45) / 90);
		if(quarter >= 4)
			quarter = 0;
		Point centre = sceneGeometry.getBounds().getCenter();
		Rectangle b = sceneGeometry.getTransformed(new AffineTransform().rotate(-(rotation * (Math.PI / 180)), centre.x, centre.y)).getBounds();

		double w = labelBounds.getWidth()/2;
		double h = labelBounds.getHeight()/2;

		// Quarter 0 puts the label just above the top edge of the unrotated bounds, shifted by x
		// and y; the other branches use the side matching their quarter turn, with x and y swapped
		// or negated along it.
		Point position = new Point(b.getX() + x, b.getY() - labelBounds.getHeight() + y);

		if(quarter == 1) {
			position = new Point(b.getX() + b.getWidth() + h - w - y, b.getY() - h + w + x);
		} else if(quarter == 2) {
			position = new Point(b.getX() + b.getWidth() - labelBounds.getWidth() - x, b.getY() + b.getHeight() - y);
		} else if(quarter == 3) {
			position = new Point(b.getX() - h - w + y, b.getY() + b.getHeight() - h - w - x);
		}

		List<Transform> composed = new ArrayList<>();
		// The label's total turn, rotation plus 90 * quarter, lands within 45 degrees of a full
		// turn (100 + 270 = 370), so the text stays near upright whatever the element's angle.
		composed.add(new Rotate(rotation, centre.x, centre.y));
		composed.add(new Rotate(90 * quarter, position.x + labelBounds.getWidth() / 2, position.y+labelBounds.getHeight()/2));
		composed.add(new Translate(position.x, position.y));
		return composed;
	}

	public static double getSideLength(IGeometry geometry) {
		double rotation = GeometryUtils.getRotationAngle(geometry);

		if(rotation < 0)
			rotation += 360;

		// Number of quarter turns, counted backwards, closest to the rotation
		int quarter = 4 - (int)((Math.ceil(rotation) + 45) / 90);
		if(quarter >= 4)
			quarter = 0;

		Point centre = geometry.getBounds().getCenter();
		Rectangle b = geometry.getTransformed(new AffineTransform().rotate(-(rotation * (Math.PI / 180)), centre.x, centre.y)).getBounds();
		double left = b.getWidth();
		if(quarter == 1 || quarter == 3)
			left = b.getHeight();
		return left;
	}
	
	public static boolean isNearZero(double d) {
		// The bound is exclusive: 0.005 is not near zero.
		if(Math.abs(d) < 0.005) return true;
		return false;
	}

	public Bounds getBoundingBox(List<com.synezo.evc.model.Point> points){
		// An empty list leaves the minimums at Double.MAX_VALUE and the maximums at
		// -Double.MAX_VALUE, so width and height come out as negative infinity.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for(com.synezo.evc.model.Point mp : points){
			minX = Math.min(minX, mp.x);
			minY = Math.min(minY, mp.y);
			maxX = Math.max(maxX, mp.x);
			maxY = Math.max(maxY, mp.y);
		}

		return new Bounds(minX, minY, maxX - minX, maxY - minY);
	}

	/** Same as getPixelDimension. */
	public static Size a(Size size, ModelElement element) {
		return getPixelDimension(size, element);
	}
}
