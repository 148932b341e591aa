package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Callout.CalloutVertexLocation;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A rectangular body plus a triangular tail on one side; all percent fields are stored as 0–100.
 */
public class CalloutFigure extends AttributeFormFigure {

	int borderWidth;
	Callout.CalloutVertexLocation vertexLocation;
	float positionPercent;
	float heightPercent;
	float widthPercent;
	float startPercent;
	float endPercent;
	public Point firstPoint, secondPoint, thirdPoint;
	public Point origin = new Point();
	public Point center = new Point();
	public Point[] edgePoints, tailPoints;



	/**
	 * Creates the callout figure for the given look.
	 */
	public CalloutFigure(GraphicalLook faultGraphicalLook) {
		super(faultGraphicalLook);
		firstPoint = new Point();
		secondPoint = new Point();
		thirdPoint = new Point();
		edgePoints = new Point[2];
		tailPoints = new Point[2];
	}

	private Rectangle getFigureBounds() {
		// Every instance must also implement RotatableFigure or this cast fails.
		return ((RotatableFigure) this).getUnrotatedBounds();
	}
	
	public CalloutVertexLocation getVertexLocation() {
		return vertexLocation;
	}

	public float getPositionPercent() {
		return positionPercent;
	}

	public float getStartPercent() {
		return startPercent;
	}

	public float getEndPercent() {
		return endPercent;
	}

	public float getHeightPercent() {
		return heightPercent;
	}

	public float getWidthPercent() {
		return widthPercent;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		// The right border width is re-read on every paint, overriding any value from
		// setBorderWidth.
		borderWidth = (int) this.lookOwner.getLookNFeel().getBorderStyle()
				.getRightWidth();
		paintClipArea(graphics);
		
		// Fill mode 0 paints no fill, 1 a solid fill of the unrotated bounds, 2 a gradient.
		if (getFillMode() != 0) {
			if (getFillMode() == 1) {
				graphics.fillRectangle(getFigureBounds());
			} else if (getFillMode() == 2) {
				paintGradient(graphics);
			}
		}
		// A placeholder takes precedence over the background image.
		if (placeholder)
			paintPlaceholder(graphics);
		else if (backgroundImage != null)
			paintTiledImage(graphics);
	}
	
	@Override
	protected boolean hasInnerBorder() {
		return false;
	}
	
	private void rotatePoint(Point pointToBeRotated, Point fixedPoint, Double angle) {
		int xDif = pointToBeRotated.x - fixedPoint.x;
		int yDif = pointToBeRotated.y - fixedPoint.y;
		// The angle expression reduces to angle itself, so this is a plain rotation; (1,0) about
		// (0,0) by π/2 gives (0,-1).
		double xNew = fixedPoint.x + xDif * Math.cos(Math.PI / 2 - (Math.PI / 2 - angle)) + yDif * Math.sin(Math.PI / 2 - (Math.PI / 2 - angle));
		double yNew = fixedPoint.y - xDif * Math.sin(Math.PI / 2 - (Math.PI / 2 - angle)) + yDif * Math.cos(Math.PI / 2 - (Math.PI / 2 - angle));

		// Casting truncates toward zero.
		pointToBeRotated.x = (int) xNew;
		pointToBeRotated.y = (int) yNew;
	}

	public void addCalloutListener(FigureUpdater listener) {
		addListener(FigureUpdater.class, listener);
	}

	public void removeCalloutListener(FigureUpdater listener) {
		removeListener(FigureUpdater.class, listener);
	}

	protected void fireCalloutChanged() {
		Iterator it = getListeners(FigureUpdater.class);
		while (it.hasNext()) {
			FigureUpdater rul = (FigureUpdater) it.next();
			rul.update(this);
		}
	}

	@Override
	public Area getFigureArea() {
		return getCalloutArea(true);
	}

	public Area getCalloutArea(boolean fullSize) {
		Rectangle bounds = new Rectangle();
		bounds.setBounds(getFigureBounds());
		float heightPercent = this.heightPercent / 100;
		float widthPercent = this.widthPercent / 100;
		int borderMod = 0;
		if (!fullSize)
			borderMod = borderWidth / 2;
		int wExtraMod = 0;
		int hExtraMod = 0;
		if (borderWidth % 2 != 0) {
			if (!vertexLocation.equals(CalloutVertexLocation.RIGHT))
				wExtraMod = 1;
			if (!vertexLocation.equals(CalloutVertexLocation.BOTTOM))
				hExtraMod = 1; // Set borderMods in case the border is odd and
								// the callout is not right or bottom to make up
								// for rounding errors
		}
		Integer height = (int) (bounds.height * heightPercent);
		Integer width = (int) (bounds.width * widthPercent);
		int x = bounds.x;
		int y = bounds.y;
		// && binds tighter than ||: the body moves to the bottom for a TOP tail, or for a
		// LEFT/RIGHT tail below 50%. Height 100 at 80% gives height 80 and y += 20.
		if (vertexLocation.equals(CalloutVertexLocation.TOP)
				|| !vertexLocation.equals(CalloutVertexLocation.TOP)
				&& !vertexLocation.equals(CalloutVertexLocation.BOTTOM)
				&& positionPercent < 50) {
			y += bounds.height - height;
		}
		if (vertexLocation.equals(CalloutVertexLocation.LEFT)
				|| !vertexLocation.equals(CalloutVertexLocation.LEFT)
				&& !vertexLocation.equals(CalloutVertexLocation.RIGHT)
				&& positionPercent < 50) {
			x += bounds.width - width;
		}

		Polygon areaOne = new Polygon();
		// Without full size the body is inset by half the border, plus one pixel on the far sides
		// when the border is odd.
		areaOne.addPoint(x + borderMod, y + height - borderMod - hExtraMod);
		areaOne.addPoint(x + width - borderMod - wExtraMod, y + height
				- borderMod - hExtraMod);
		areaOne.addPoint(x + width - borderMod - wExtraMod, y + borderMod);
		areaOne.addPoint(x + borderMod, y + borderMod);

		List<Point> vertices = calculateVertices(fullSize, bounds);
		Polygon areaTwo = new Polygon();
		// Vertices are relative to the bounds origin; the order used is tip, start, end.
		areaTwo.addPoint(bounds.x + vertices.get(2).x, bounds.y
				+ vertices.get(2).y);
		areaTwo.addPoint(bounds.x + vertices.get(0).x, bounds.y
				+ vertices.get(0).y);
		areaTwo.addPoint(bounds.x + vertices.get(1).x, bounds.y
				+ vertices.get(1).y);

		Area calloutArea = new Area(areaOne);
		calloutArea.add(new Area(areaTwo));
		return calloutArea;
	}

	/**
	 * Returns the tail's base start, base end and tip, relative to the bounds origin.
	 */
	public List<Point> calculateVertices(boolean fullSize, Rectangle bounds) {
		List<Point> vertices = new ArrayList<Point>();
		// All percentages used in the next set of equations
		float heightPercent = this.heightPercent / 100;
		float widthPercent = this.widthPercent / 100;
		float positionPercent = this.positionPercent / 100;
		float startPercent = this.startPercent / 100;
		float endPercent = this.endPercent / 100;

		// The borderMod is the smallest amount of movement from the edges of
		// the callout used to draw the area
		int borderMod = 0;
		// When not full size, borderMod stays 0; at full size it is 2 once the border exceeds 2.
		if (!fullSize) {
			// the half border width is not applied to borderMod here
			int halfBorder = borderWidth / 2;
		} else if (borderWidth > 2)
			borderMod = 2;

		// These two hold bounds converted to pixels to use in calculations
		Integer height = (int) (bounds.height * heightPercent);
		Integer width = (int) (bounds.width * widthPercent);

		// Offsets of the callout body inside the bounds
		int modYOne = 0;
		int modXOne = 0;

		// The field is compared here because the local positionPercent has already been divided by
		// 100.
		if (vertexLocation.equals(CalloutVertexLocation.TOP)
				|| !vertexLocation.equals(CalloutVertexLocation.TOP)
				&& !vertexLocation.equals(CalloutVertexLocation.BOTTOM)
				&& this.positionPercent < 50) {
			modYOne += bounds.height - height;
		}
		if (vertexLocation.equals(CalloutVertexLocation.LEFT)
				|| !vertexLocation.equals(CalloutVertexLocation.LEFT)
				&& !vertexLocation.equals(CalloutVertexLocation.RIGHT)
				&& this.positionPercent < 50) {
			modXOne += bounds.width - width;
		}

		int determinant; // We use a 'determinant' variable to help write more
							// reusable code below
		int xModCalc; // Like modXOne or modYOne, taken along the edge that
						// carries the tail
		int widthModVar, heightModVar; // Like widthMod and heightMod, used
										// along two different determinants

		if (vertexLocation.equals(CalloutVertexLocation.BOTTOM)
				|| vertexLocation.equals(CalloutVertexLocation.TOP)) {
			determinant = bounds.height - height;
			xModCalc = modXOne;
			widthModVar = width;
			heightModVar = bounds.width;
		} else {
			determinant = bounds.width - width;
			xModCalc = modYOne;
			widthModVar = height;
			heightModVar = bounds.height;
		}

		// These are the x and y position of the positionPercent
		int xModTwo = (int) (heightModVar * positionPercent);
		int xStartMod = (int) (widthModVar * startPercent) + xModCalc;
		int xEndMod = (int) (widthModVar * endPercent) + xModCalc;

		// These are the angles relative to 'positionPercent' (as the (0,0)) and
		// the corners of the button it is attached to
		double r1Atan = Math.atan((float) determinant / (xStartMod - xModTwo));
		double r1Angle = r1Atan;
		if (r1Atan < 0)
			r1Angle += Math.PI;
		double r2Atan = Math.atan((float) determinant / (xEndMod - xModTwo));
		double r2Angle = r2Atan;
		if (r2Atan < 0)
			r2Angle += Math.PI;

		// These two hold our shifted calculations relative to 'positionPercent'
		// as the (0,0)
		int rectX1 = xStartMod
				+ ((int) ((borderWidth / 2 / Math.tan(r1Angle)) + borderMod));
		int rectX2 = xEndMod
				+ ((int) ((borderWidth / 2 / Math.tan(r2Angle)) - borderMod));

		// Extra processing for areas not drawn with full size
		if (!fullSize) {
			rectX1 += (int) ((borderWidth / 2) / (Math.sin(r1Angle)));
			rectX2 -= (int) ((borderWidth / 2) / (Math.sin(r2Angle)));
		}

		// The third vertex is the tip of the triangle

		int rectX3, rectY1, rectY2, rectY3;
		// The tip is computed even on border collision; in that case its result goes unused.
		Point callTip = computeTipPoint(r1Angle, r2Angle, xModTwo);
		boolean borderCollision = false;
		// A tail narrower than 0.15 rad falls back to the un-inset tip.
		if ((r1Angle - r2Angle) < 0.15)
			borderCollision = true;

		if (vertexLocation.equals(CalloutVertexLocation.BOTTOM)
				|| vertexLocation.equals(CalloutVertexLocation.TOP)) {
			if (!fullSize && !borderCollision) {
				rectX3 = callTip.x;
			} else {
				rectX3 = xModTwo;
				// If the triangle would go "backwards", correct for the borders
				if (r2Atan < 0)
					rectX3 -= borderMod;
				else if (r2Atan > 0 && r1Atan > 0)
					rectX3 += borderMod;
			}

			if (vertexLocation.equals(CalloutVertexLocation.TOP)) {
				rectY1 = rectY2 = modYOne + borderWidth / 2;
				if (!fullSize && !borderCollision)
					rectY3 = callTip.y;
				else
					rectY3 = borderMod;
			} else {
				// For BOTTOM the body starts at y 0, so the base sits at body height minus half
				// the border.
				rectY1 = rectY2 = height - borderWidth / 2;
				if (!fullSize && !borderCollision)
					rectY3 = bounds.height - callTip.y;
				else
					rectY3 = bounds.height - borderMod;
			}
		} else {
			// Along-edge values computed as x become y for a LEFT/RIGHT tail.
			if (!fullSize && !borderCollision)
				rectY3 = callTip.x;
			else
				rectY3 = xModTwo;
			rectY1 = rectX1;
			rectY2 = rectX2;

			if (vertexLocation.equals(CalloutVertexLocation.LEFT)) {
				if (!fullSize && !borderCollision)
					rectX3 = callTip.y;
				else
					rectX3 = 0;
				rectX1 = rectX2 = modXOne + borderWidth / 2;
			} else {
				if (!fullSize && !borderCollision)
					rectX3 = bounds.width - callTip.y;
				else
					rectX3 = bounds.width;
				rectX1 = rectX2 = width - borderWidth / 2;
			}
		}
		// Setting all vertex points
		vertices.add(new Point(rectX1, rectY1));
		vertices.add(new Point(rectX2, rectY2));
		vertices.add(new Point(rectX3, rectY3));
		return vertices;
	}

	private Point computeTipPoint(double r1Angle, double r2Angle, double mid) {
		double diff = r1Angle - r2Angle;
		Point tip = new Point();
		tip = computeTipOffset(diff);
		// This overrides the y from computeTipOffset.
		tip.y = borderWidth / 2;
		rotatePoint(tip, new Point(), -r2Angle);
		// Shift the tip to its position along the edge
		tip.x += mid;
		return tip;
	}

	private Point computeTipOffset(Double diff) {
		Point result = new Point(0, 0);

		// The tip offset is computed with trigonometry from the angle
		// between the two sides of the triangle and the border width
		double hypLong = (borderWidth / Math.sin(diff));
		double hypShort = hypLong * Math.cos(diff);
		double xTip = hypLong * Math.sin(diff);
		// cos(π/2 − diff) equals sin(diff), so yTip equals hypLong and X is the mean of hypShort
		// and hypLong. For border 4 and diff π/2, X is 2.
		double yTip = (borderWidth / Math.cos(Math.PI / 2 - diff));
		double X = hypShort + ((yTip - hypShort) / 2);

		result.x = (int) X;
		// xTip works out to borderWidth, minus rounding.
		result.y = (int) xTip;
		return result;
	}
	
	public void setPositionPercent(float positionPercent) {
		this.positionPercent = positionPercent;
	}

	public void setHeightPercent(float heightPercent) {
		this.heightPercent = heightPercent;
	}

	public void setWidthPercent(float widthPercent) {
		this.widthPercent = widthPercent;
	}

	public void setStartPercent(float startPercent) {
		this.startPercent = startPercent;
	}

	public void setEndPercent(float endPercent) {
		this.endPercent = endPercent;
	}

	public void setVertexLocation(CalloutVertexLocation vertexLocation) {
		this.vertexLocation = vertexLocation;
	}

}
