package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * This class allows to draw a rounded rectangle figure with a border and an optional background. If no background color is
 * used, it is possible to set a transparency flag for areas between sides.
 * 
 */
public class RoundedBorderFigure extends LookFigure {

	/**
	 * The bottom edge border flag.
	 */
	public final static int BOTTOM = 1;
	/**
	 * The top edge border flag.
	 */
	public final static int TOP = 2;
	/**
	 * The right edge border flag.
	 */
	public final static int RIGHT = 4;
	/**
	 * The left edge border flag.
	 */
	public final static int LEFT = 8;
	/**
	 * The rounded bottom corners flag.
	 */
	public final static int ROUNDED_BOTTOM = 16;
	/**
	 * The rounded top corners flag.
	 */
	public final static int ROUNDED_TOP = 32;
	/**
	 * The rounded right corners flag.
	 */
	public final static int ROUNDED_RIGHT = 64;
	/**
	 * The rounded left corners flag.
	 */
	public final static int ROUNDED_LEFT = 128;
	
	/**
	 * The transparent background flag.
	 */
	public final static int TRANSPARENT = 256;
	/**
	 * No flags.
	 */
	public final static int NONE = 0x0;
	/**
	 * All side and rounded corner flags combined.
	 */
	public final static int ALL_SIDES = 255;
	// insets used as margins
	public int horizontalMargin = 6;
	/**
	 * Both margins reach the insets only through resetInsets, which runs when setFlags receives a
	 * different mask. Changing them later has no effect until the next such call.
	 */
	public int verticalMargin = 4;
	// number of pixels of the corners' radius
	int cornerInset = 4;
	// bit mask of the border style flags
	int flags;
	// used for setting inset size
	protected Insets insets = new Insets();
	// border is painted depending on this flag
	boolean sunken = false;
	Color borderColor = GefResources.DEFAULT_BORDER;
	/**
	 * Passed to Graphics.setLineStyle; the value matches SWT.LINE_SOLID.
	 */
	private static final int SOLID_STYLE = 1;
	private static final int THICK_WIDTH = 2;
	private static final int THIN_WIDTH = 1;
	private static final int ANTIALIAS_ON = 4;

	/**
	 * This constructor can be used if a certain graphical style is going to be set.
	 * @param look given style
	 */
	public RoundedBorderFigure(GraphicalLook look) {
		super(look);
	}

	/**
	 * Default constructor
	 */
	public RoundedBorderFigure() {
		super(null);
	}

	/**
	 * Method paintBorder
	 * 
	 * @param graphics [Graphics]
	 */
	protected void paintBorder(Graphics graphics) {
		// smaller boundaries to avoid drawing out of the canvas
		Rectangle r = new Rectangle(getBounds());
		// Shrinking by one pixel puts lines drawn at r.x + r.width and r.y + r.height on the last
		// pixel column and row inside the bounds. For example, bounds at x 0 with width 100 put
		// the right edge at x 99.
		r.width = r.width - 1;
		r.height = r.height - 1;

		graphics.setForegroundColor(getBorderColor());
		graphics.setLineStyle(SOLID_STYLE);
		graphics.setLineWidth(THIN_WIDTH);
		// if top border is selected
		if (hasFlag(TOP)) {
			int start = r.x;
			int end = r.x + r.width;
			// When top and left are both rounded, the top line starts after the arc. With
			// cornerInset 4 and a left side width of 1, the start moves by 4 + 1 - 1 = 4 pixels.
			if (hasFlag(ROUNDED_TOP) && hasFlag(ROUNDED_LEFT))
				start += cornerInset + getSideWidth(ROUNDED_LEFT) - 1;
			if (hasFlag(ROUNDED_TOP) && hasFlag(ROUNDED_RIGHT))
				end -= cornerInset + getSideWidth(ROUNDED_RIGHT) - 1;
			graphics.drawLine(start, r.y, end, r.y);
		}

		// if right border is selected
		if (hasFlag(RIGHT) && !hasFlag(ROUNDED_RIGHT)) {
			// y value is only added/subtracted if top/bottom corners are rounded
			int start = r.y;
			int end = r.y + r.height;
			if (hasFlag(ROUNDED_RIGHT) && hasFlag(ROUNDED_TOP))
				start += cornerInset + getSideWidth(ROUNDED_TOP) - 1;
			if (hasFlag(ROUNDED_RIGHT) && hasFlag(ROUNDED_BOTTOM))
				end -= cornerInset + getSideWidth(ROUNDED_BOTTOM) - 1;
			// The plain right line is drawn only when the right side is not rounded. A rounded
			// right side gets the shaded line from drawSideLine further down.
			graphics.drawLine(r.x + r.width, start, r.x + r.width, end);
		}

		// if bottom border is selected
		if (hasFlag(BOTTOM) && !hasFlag(ROUNDED_BOTTOM)) {
			int start = r.x;
			int end = r.x + r.width;
			if (hasFlag(ROUNDED_BOTTOM) && hasFlag(ROUNDED_LEFT))
				start += cornerInset + getSideWidth(ROUNDED_LEFT) - 1;
			if (hasFlag(ROUNDED_BOTTOM) && hasFlag(ROUNDED_RIGHT))
				end -= cornerInset + getSideWidth(ROUNDED_RIGHT) - 1;

			// The plain bottom line is drawn only when the bottom is not rounded. A rounded bottom
			// gets the shaded line below.
			graphics.drawLine(start, r.y + r.height, end, r.y + r.height);
		}
		// if left border is selected
		if (hasFlag(LEFT)) {

			int start = r.y;
			int end = r.y + r.height;
			if (hasFlag(ROUNDED_LEFT) && hasFlag(ROUNDED_TOP))
				start += cornerInset + getSideWidth(ROUNDED_TOP) - 1;
			if (hasFlag(ROUNDED_LEFT) && hasFlag(ROUNDED_BOTTOM))
				end -= cornerInset + getSideWidth(ROUNDED_BOTTOM);

			graphics.drawLine(r.x, start, r.x, end);
		}

		// Draw the shadowed bottom side line.
		if (hasFlag(ROUNDED_BOTTOM)) {
			// The shaded bottom line depends only on ROUNDED_BOTTOM, not on BOTTOM. It is
			// shortened by cornerInset at each end whose corner is rounded.
			int start = r.x;
			int end = r.x + r.width;
			if (hasFlag(ROUNDED_LEFT))
				start += cornerInset + getSideWidth(ROUNDED_LEFT);
			if (hasFlag(ROUNDED_RIGHT))
				end -= cornerInset + getSideWidth(ROUNDED_RIGHT);
			drawSideLine(graphics, start, r.y + r.height, end, r.y + r.height, true);
		}
		// Draw the shadowed right side line.
		if (hasFlag(ROUNDED_RIGHT)) {
			int start = r.y;
			int end = r.y + r.height;
			if (hasFlag(ROUNDED_RIGHT) && hasFlag(ROUNDED_TOP))
				start += cornerInset + getSideWidth(ROUNDED_TOP);
			if (hasFlag(ROUNDED_RIGHT) && hasFlag(ROUNDED_BOTTOM))
				end -= cornerInset + getSideWidth(ROUNDED_BOTTOM);
			drawSideLine(graphics, r.x+r.width, start, r.x+r.width, end, false);
		}

		// Draw the top left corner of the given bounds with rounded corner.
		if (hasFlag(ROUNDED_TOP) && hasFlag(ROUNDED_LEFT)) {
			// The arc box is a 2 * cornerInset square, and 90 to 180 degrees is its top-left
			// quadrant. With cornerInset 4 this is an 8x8 box at the figure's origin.
			drawCorner(graphics, r.x, r.y, 2 * cornerInset, 2 * cornerInset, 90, 90);
		} else if (isOpaque()) {
			// Fill the corner area that would otherwise be left unfilled.
			graphics.fillRectangle(r.x + getSideWidth(LEFT), r.y + getSideWidth(TOP), cornerInset - getSideWidth(LEFT), cornerInset
					- getSideWidth(TOP));
		}
		// Draw the bottom left cornver of the given bounds with rounded corner.
		if (hasFlag(ROUNDED_BOTTOM) && hasFlag(ROUNDED_LEFT)) {
			// The box top sits 2 * cornerInset + 2 above the bottom line, which leaves room for
			// the shadow arcs drawn 1 and 2 pixels lower. For example, r.height 49 and cornerInset
			// 4 give y = r.y + 39.
			int y = r.y + r.height - 2 * cornerInset - 2;
			// Draw a shadow at the bottom and left outer side of
			// the given bounds with rounded corner.
			Color oldColor = graphics.getForegroundColor();
			graphics.setAntialias(SWT.ON);
			graphics.setForegroundColor(GefResources.SILVER);
			// The shadow arcs come before drawCorner so that its fill can cover the shadow parts
			// that fall inside the figure.
			graphics.drawArc(r.x, y + 2, 2 * cornerInset, 2 * cornerInset, 225, 45);
			graphics.setForegroundColor(GefResources.GRAY_127);
			graphics.drawArc(r.x, y + 1, 2 * cornerInset, 2 * cornerInset, 205, 65);
			graphics.setForegroundColor(oldColor);
			// Draw the rounded corner with the background color to delete inner
			// shadows
			drawCorner(graphics, r.x, y, 2 * cornerInset, 2 * cornerInset, 180, 90);
		} else if (isOpaque()) {
			// Fill the corner area that would otherwise be left unfilled.
			graphics.fillRectangle(r.x + getSideWidth(LEFT), r.y + r.height - cornerInset - getSideWidth(BOTTOM) + 1, cornerInset
					- getSideWidth(LEFT), cornerInset);
		}
		// Draw the bottom right corner of the given bounds with rounded corner.
		if (hasFlag(ROUNDED_BOTTOM) && hasFlag(ROUNDED_RIGHT)) {
			int x;
			int y = r.y + r.height - 2 * cornerInset - 2;
			x = r.x + r.width - 2 * cornerInset - 2;

			Color oldColor = graphics.getForegroundColor();
			graphics.setAntialias(SWT.ON);
			graphics.setForegroundColor(GefResources.SILVER);
			// Each shadow arc is drawn twice, as in drawCorner. The outer ring is 4 pixels larger
			// than the corner box and the inner ring is 2 pixels larger.
			graphics.drawArc(x - 2, y - 2, 2 * cornerInset + 4, 2 * cornerInset + 4, 270, 90);
			graphics.drawArc(x - 2, y - 2, 2 * cornerInset + 4, 2 * cornerInset + 4, 270, 90);
			graphics.setForegroundColor(GefResources.GRAY_127);
			graphics.drawArc(x - 1, y - 1, 2 * cornerInset + 2, 2 * cornerInset + 2, 270, 90);
			graphics.drawArc(x - 1, y - 1, 2 * cornerInset + 2, 2 * cornerInset + 2, 270, 90);
			graphics.setForegroundColor(oldColor);
			// Draw the rounded corner with the background color to delete inner
			// shadows
			drawCorner(graphics, x, y, 2 * cornerInset, 2 * cornerInset, 270, 90);
		}

		// Draw the top right corner of the given bounds with rounded corner.
		if (hasFlag(ROUNDED_TOP) && hasFlag(ROUNDED_RIGHT)) {
			// In this block x holds the vertical coordinate and y holds the horizontal one, and
			// the arc calls below pass them as (y, x).
			int x = r.y;
			int y = r.x + r.width - 2 * cornerInset - 1;
			;

			Color oldColor = graphics.getForegroundColor();
			graphics.setAntialias(SWT.ON);
			// The fill comes before the stroke so the stroke stays visible on top of it.
			if (isOpaque()) {
				// fill the corner background
				graphics.fillArc(y, x, 2 * cornerInset, 2 * cornerInset, 0, 90);
			}
			graphics.drawArc(y, x, 2 * cornerInset, 2 * cornerInset, 0, 90);
			graphics.drawArc(y, x, 2 * cornerInset, 2 * cornerInset, 0, 90);
		}

	}

	/**
	 * Gets the side width of an specific border given for this object. Takes into account sunken state and selected corners.
	 * Here one can edit border width.
	 * 
	 * @param side [int]
	 * @return [int]
	 */
	private int getSideWidth(int side) {
		// Returns the pixels a side occupies. Plain sides take 1. A rounded right or bottom side
		// takes 2 when sunken and 4 otherwise, matching the 2 or 4 lines drawn by drawSideLine.
		// Unset sides and the ROUNDED_* flags return 0.
		if (side == LEFT && hasFlag(LEFT))
			return 1;
		if (side == RIGHT && hasFlag(RIGHT)) {
			if (hasFlag(ROUNDED_RIGHT)) {
				if (isSunken())
					return THICK_WIDTH;
				return 2 * THICK_WIDTH;
			} else {
				return 1;
			}
		}
		if (side == TOP && hasFlag(TOP))
			return 1;
		if (side == BOTTOM && hasFlag(BOTTOM)) {
			if (hasFlag(ROUNDED_BOTTOM)) {
				if (isSunken())
					return THICK_WIDTH;
				return 2 * THICK_WIDTH;
			} else {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * The fill is inset by 1 pixel so it does not cover the doubled stroke. Antialias is always
	 * left OFF afterwards, and the colors are whatever the caller set.
	 */
	private void drawCorner(Graphics graphics, int x, int y, int width, int height, int startAngle, int arcAngle) {
		graphics.setAntialias(SWT.ON);
		// Make stronger borders by drawing the arc twice
		graphics.drawArc(x, y, width, height, startAngle, arcAngle);
		graphics.drawArc(x, y, width, height, startAngle, arcAngle);
		// Fill the background if necessary
		if (isOpaque())
			graphics.fillArc(x + 1, y + 1, width - 2, height - 2, startAngle, arcAngle);

		graphics.setAntialias(SWT.OFF);
	}

	/**
	 * Given certain cooridantes and wether it's horizontal or vertical, draws a line with increasing brightness colors (shadow)
	 * starting at point 1 and ending at point 2. Sunken state is modified by state. If it's set to true, 2 pixel wide shadow is
	 * used. If it's set to false, a 4px wide one is used.
	 * 
	 * @param graphics [Graphics]
	 * @param x1 [int]
	 * @param y1 [int]
	 * @param x2 [int]
	 * @param y2 [int]
	 * @param horizontal [boolean]
	 */
	private void drawSideLine(Graphics graphics, int x1, int y1, int x2, int y2, boolean horizontal) {
		// Not sunken: draws four lines, starting 3 pixels inward and ending on the given line,
		// with colors going from light to SILVER. Sunken: draws two lines, starting 1 pixel
		// inward. For example, a horizontal line at y 49 gives y 46 to 49 when not sunken. The
		// caller's color is restored at the end.
		Color oldColor = graphics.getForegroundColor();
		if (!sunken) {
			if (horizontal) {
				y1 = y1 - 3;
				y2 = y2 - 3;
			} else {
				x1 = x1 - 3;
				x2 = x2 - 3;
			}
			graphics.setForegroundColor(GefResources.GRAY_234);
			graphics.drawLine(x1, y1, x2, y2);
			if (horizontal) {
				y1++;
				y2++;
			} else {
				x1++;
				x2++;
			}
			graphics.setForegroundColor(GefResources.GRAY_192);
			graphics.drawLine(x1, y1, x2, y2);
			if (horizontal) {
				y1++;
				y2++;
			} else {
				x1++;
				x2++;
			}
			graphics.setForegroundColor(GefResources.GRAY_127);
			graphics.drawLine(x1, y1, x2, y2);
			if (horizontal) {
				y1++;
				y2++;
			} else {
				x1++;
				x2++;
			}
			graphics.setForegroundColor(GefResources.SILVER);
			graphics.drawLine(x1, y1, x2, y2);

		} else {
			if (horizontal) {
				y1 = y1 - 1;
				y2 = y2 - 1;
			} else {
				x1 = x1 - 1;
				x2 = x2 - 1;
			}
			graphics.setForegroundColor(GefResources.GRAY_127);
			graphics.drawLine(x1, y1, x2, y2);
			if (horizontal) {
				y1 = y1 + 1;
				y2 = y2 + 1;
			} else {
				x1 = x1 + 1;
				x2 = x2 + 1;
			}
			graphics.setForegroundColor(GefResources.SILVER);
			graphics.drawLine(x1, y1, x2, y2);
		}
		graphics.setForegroundColor(oldColor);
	}

	/**
	 * Method hasFlag
	 * 
	 * @param aFlag [boolean]
	 * @return boolean
	 */
	private boolean hasFlag(int aFlag) {

		// True if any bit of aFlag is set, so a combined mask such as ALL_SIDES means "any of
		// them", not "all of them".
		if ((getFlags() & aFlag) != 0) {
			return (true);
		} else {
			return (false);
		}
	}

	/**
	 * Method getFlags
	 * 
	 * @return int
	 */
	public int getFlags() {
		return (flags);
	}

	/**
	 * Method paintFigure
	 * 
	 * @param graphics [Graphics]
	 */
	public void paintFigure(Graphics graphics) {

		// Fills the centre cropped by cornerInset, then four edge strips, leaving the corners to
		// paintBorder. For example, 100x40 bounds with cornerInset 4 give a 92x32 centre, 92x4 top
		// and bottom strips and 4x32 side strips.
		if (isOpaque()) {
			// Fill the background if necessary
			graphics.fillRectangle(new Rectangle(getBounds()).crop(new Insets(cornerInset)));
			// Fill the four rectangles for the top, right, bottom and left sides
			// within the top left, top right, bottom right and bottom left rounded
			// corners (respectively).

			int width = getBounds().width - 2 * cornerInset;
			int height = getBounds().height - 2 * cornerInset;

			graphics.fillRectangle(getBounds().x + cornerInset, getBounds().y, width, cornerInset);
			graphics.fillRectangle(getBounds().x + cornerInset + width, getBounds().y + cornerInset, cornerInset, height);
			graphics.fillRectangle(getBounds().x + cornerInset, getBounds().y + cornerInset + height, width, cornerInset);
			graphics.fillRectangle(getBounds().x, getBounds().y + cornerInset, cornerInset, height);

			// If we're going to paint the top and right rounded corner, only paint
			// the region that
			// lies outside the rounded corner (see paintBorder(...)).
			if (!hasFlag(ROUNDED_TOP) || !hasFlag(ROUNDED_RIGHT))
				graphics.fillRectangle(bounds.x + bounds.width - cornerInset - getSideWidth(RIGHT) + 1, bounds.y
						+ getSideWidth(TOP), cornerInset, cornerInset);
			// If we're going to paint the bottom and right rounded corner, only
			// paint the region that
			// lies outside the rounded corner (see paintBorder(...)).
			if (!hasFlag(ROUNDED_BOTTOM) || !hasFlag(ROUNDED_RIGHT))
				graphics.fillRectangle(bounds.x + bounds.width - cornerInset - getSideWidth(RIGHT) - 1, bounds.y + bounds.height
						- cornerInset - getSideWidth(BOTTOM), cornerInset + 1, cornerInset);
		}
	}

	/**
	 * Method isOpaque
	 * 
	 * @return boolean
	 */
	public boolean isOpaque() {
		// Opacity comes only from the TRANSPARENT bit of the flags.
		return !hasFlag(TRANSPARENT);
	}

	/**
	 * @param inborder
	 * @uml.property name="border"
	 */
	public void setBorder(Border inborder) {
		// empty
	}

	/**
	 * Method getBorder
	 * 
	 * @return [Border]
	 */
	public Border getBorder() {
		// Rebuilt from insets on every call, so it reflects the latest setFlags. Any border passed
		// to setBorder is discarded.
		return new MarginBorder(insets);
	}

	/**
	 * @return the borderColor
	 * @uml.property name="borderColor"
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * @param borderColor the borderColor to set
	 * @uml.property name="borderColor"
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * @return the sunken
	 * @uml.property name="sunken"
	 */
	public boolean isSunken() {
		return sunken;
	}

	/**
	 * @param sunken the sunken to set
	 * @uml.property name="sunken"
	 */
	public void setSunken(boolean sunken) {
		this.sunken = sunken;
	}

	/**
	 * Method setFlags.
	 * 
	 * @param aFlags int
	 */
	public void setFlags(int aFlags) {
		// Insets are recomputed only when the mask changes: the margins plus 1 per plain side, or
		// 4 for a rounded right or bottom side. Sunken does not affect them. For example,
		// ALL_SIDES gives top 5, left 7, right 10 and bottom 8.
		if (this.flags != aFlags) {
			this.flags = aFlags;
			// these lines make sure insets are consistent
			resetInsets();
			if (hasFlag(TOP))
				insets.top++;
			if (hasFlag(RIGHT)) {
				if (hasFlag(ROUNDED_RIGHT))
					insets.right += 4;
				else
					insets.right++;
			}
			if (hasFlag(BOTTOM)) {
				if (hasFlag(ROUNDED_BOTTOM))
					insets.bottom += 4;
				else
					insets.bottom++;
			}
			if (hasFlag(LEFT))
				insets.left++;
		}
	}

	/**
	 * These lines make sure insets are consistent
	 */
	private void resetInsets() {
		insets.bottom = verticalMargin;
		insets.left = horizontalMargin;
		insets.right = horizontalMargin;
		insets.top = verticalMargin;
	}
}
