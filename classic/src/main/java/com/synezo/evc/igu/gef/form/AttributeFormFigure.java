package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.borders.LayeredBorder;
import com.synezo.evc.igu.gef.form.borders.RoundedCornerBorder;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookPositionFigure;
import com.synezo.evc.igu.gef.generalUtilities.graphics.AreaCallback;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Implements a form with any tipus of rounded border
 * 
 */
public class AttributeFormFigure extends LookPositionFigure implements IndexHolder {
	/** The border of the formFigure */
	protected LayeredBorder border;

	// Fill mode
	private int fillMode;
	/** The figure's background image */
	protected Image backgroundImage;

	private boolean rightAligned;
	private boolean bottomAligned;

	private boolean verticalGradient;
	private boolean splitGradient;

	protected int transparency;

	protected boolean placeholder;
	private Dimension preferredSize = null;

	public AttributeFormFigure(GraphicalLook owner) {
		super(owner);
		setOpaque(true);

		// A transparency of 0 leaves the alpha untouched in applyTransparency.
		transparency = 0;
	}

	/**
	 * Returns the form border
	 * 
	 * @return the form border
	 */
	public LayeredBorder getFormBorder() {
		return border;
	}

	/**
	 * Sets form border
	 * 
	 * @param border
	 *            the new border
	 */
	public void setFormBorder(LayeredBorder border) {
		this.border = border;
		super.setBorder(border);
	}

	@Override
	public void setBorder(Border border) {
		if (border instanceof LayeredBorder) {
			setFormBorder((LayeredBorder) border);
		} else {
			super.setBorder(border);
			// Only a LayeredBorder is tracked in the field. Any other border clears it, so
			// hasInnerBorder becomes false.
			this.border = null;
		}
	}

	/**
	 * Gets the fill mode (solid or gradient)
	 * 
	 * @return <code>int</code> with the fill mode
	 */
	public int getFillMode() {
		return fillMode;
	}

	/**
	 * Sets the fill mode (solid or gradient)
	 * 
	 * @param fillMode
	 *            <code>int</code> with the new fill mode
	 */
	public void setFillMode(int fillMode) {
		this.fillMode = fillMode;
	}

	public Image getBackgroundImage() {
		return backgroundImage;
	}

	/**
	 * Sets the new background image
	 * 
	 * @param backgroundImage
	 *            the backgroundImage to set
	 */
	public void setBackgroundImage(Image backgroundImage) {
		// Dispose the old image if needed
		if ((this.backgroundImage != null) && !this.backgroundImage.isDisposed()) {
			this.backgroundImage.dispose();
		}

		this.backgroundImage = backgroundImage;
	}

	public boolean isRightAligned() {
		return rightAligned;
	}

	public void setRightAligned(boolean rightAligned) {
		this.rightAligned = rightAligned;
	}

	public boolean isBottomAligned() {
		return bottomAligned;
	}

	public void setBottomAligned(boolean bottomAligned) {
		this.bottomAligned = bottomAligned;
	}

	public boolean isVerticalGradient() {
		return verticalGradient;
	}

	public void setVerticalGradient(boolean verticalGradient) {
		this.verticalGradient = verticalGradient;
	}

	/**
	 * @return the splitGradient
	 */
	public boolean isSplitGradient() {
		return splitGradient;
	}

	/**
	 * @param splitGradient
	 *            the splitGradient to set
	 */
	public void setSplitGradient(boolean splitGradient) {
		this.splitGradient = splitGradient;
	}


	@Override
	public int getIndex() {
		return transparency;
	}

	@Override
	public void setIndex(int index) {
		this.transparency = index;
	}

	@Override
	public void paint(Graphics g) {
		// Alpha is set before painting, so the border and children inherit it along with the
		// figure itself.
		applyTransparency(g);
		super.paint(g);
	}

	@Override
	protected void paintFigure(Graphics g) {
		paintClipArea(g);
		// Background color: 0 no fill, 1 solid, 2 gradient
		if (fillMode != 0) {
			if (fillMode == 1) {
				g.fillRectangle(getUnrotatedBounds());
			} else if (fillMode == 2) {
				paintGradient(g);
			}
		}

		// Background image
		if (placeholder) {
			paintPlaceholder(g);
		} else if (backgroundImage != null) {
			paintTiledImage(g);
		}

		// Antialiasing is switched back off because the clip area and placeholder turn it on, and
		// the same Graphics is reused afterwards.
		g.setAntialias(SWT.OFF);
	}

	protected void applyTransparency(Graphics g) {
		// Alpha is scaled by the share left visible. For example, with alpha 255 and transparency
		// 40, the result is 2.55 * 60 = 153. With transparency 0 the result is 255 and alpha is
		// left unchanged.
		int alpha = (int) ((float) (g.getAlpha() / 100.0) * (100 - transparency));

		if (alpha < 255) {
			g.setAlpha(alpha);
		}
	}

	protected void paintGradient(Graphics g) {
		Rectangle rectangle = getUnrotatedBounds().getCopy();

		// In split mode each half gets its own gradient. For example, with height 100 the first
		// covers y..y+50 and the second y+50..y+100.
		if (splitGradient) {
			if (verticalGradient) {
				rectangle.height = rectangle.height / 2;

			} else {
				rectangle.width = rectangle.width / 2;
			}
		}

		g.fillGradient(rectangle, verticalGradient);

		if (splitGradient) {
			if (verticalGradient) {
				rectangle.y += rectangle.height;
			} else {
				rectangle.x += rectangle.width;
			}

			// Foreground and background are swapped so the second half mirrors the first.
			g.setForegroundColor(getBackgroundColor());
			g.setBackgroundColor(getForegroundColor());
			g.fillGradient(rectangle, verticalGradient);
		}
	}

	protected void paintTiledImage(Graphics g) {
		// Calculate X Y maximum bounds to paint the image
		int maxX = getUnrotatedBounds().x;
		int maxY = getUnrotatedBounds().y;
		if (rightAligned) {
			maxX = getUnrotatedBounds().x + getUnrotatedBounds().width;
		}
		if (bottomAligned) {
			maxY = getUnrotatedBounds().y + getUnrotatedBounds().height;
		}

		// Paints the image multiple times
		if (backgroundImage.isDisposed() == false) {
			int backgroundWidth = backgroundImage.getBounds().width;
			int backgroundHeight = backgroundImage.getBounds().height;
			// The tile loop is inclusive of the limit. Without alignment the limit equals the
			// start, so only one tile is drawn. For example, with width 100, right alignment and
			// an image 30 wide, tiles start at offsets 0, 30, 60 and 90, and the last one runs
			// past the edge.
			for (int x = getUnrotatedBounds().x; x <= maxX; x += backgroundWidth) {
				for (int y = getUnrotatedBounds().y; y <= maxY; y += backgroundHeight) {
					g.drawImage(backgroundImage, 0, 0, backgroundWidth, backgroundHeight, x, y, backgroundWidth, backgroundHeight);
				}
			}
		}
	}



	/**
	 * True when the figure's look lies in a row instance of a data view.
	 */
	private boolean isRowBased() {
		return GefHelpers.findAncestorByClass(getLookOwner(), RowInstance.class) != null;
	}

	/**
	 * Returns if the inner border is active
	 * 
	 * @return true is the inner border is active. False otherwise.
	 */
	protected boolean hasInnerBorder() {
		return (border != null) && (border.getCornerType() == 1);
	}

	/**
	 * The reference is kept after disposal, and painting checks isDisposed before drawing it.
	 */
	public void disposeImage() {
		if ((backgroundImage != null) && (backgroundImage.isDisposed() == false)) {
			backgroundImage.dispose();
		}
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		// An explicit size wins. Otherwise a row-based figure keeps its current bounds and any
		// other figure uses the look-and-feel dimensions.
		if (preferredSize != null) {
			return preferredSize;
		}

		if (getLookOwner() != null) {
			LookNFeel lnf = GefHelpers.resolveLookNFeel(getLookOwner());

			if (isRowBased()) {
				return new Dimension(getBounds().width, getBounds().height);
			} else {
				return new Dimension((int) lnf.getDimensionStyle().getWidth(), (int) lnf.getDimensionStyle().getHeight());
			}
		}

		return super.getPreferredSize(wHint, hHint);
	}

	public void setExplicitSize(Dimension preferredSize) {
		this.preferredSize = preferredSize;
	}

	public Dimension getExplicitSize() {
		return preferredSize;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}

	protected void paintPlaceholder(Graphics g) {
		// Paint the "X" icon
		Rectangle rect = getUnrotatedBounds().getCopy();
		int lineWidth = 1;
		g.setLineWidth(lineWidth);
		g.setAntialias(SWT.ON);

		// The rectangle is shrunk by the line width so the outline's right and bottom strokes stay
		// inside the bounds. For example, 100x40 becomes 99x39.
		rect.width -= lineWidth;
		rect.height -= lineWidth;

		Point topRight = rect.getTopLeft();
		Point topLeft = rect.getTopRight();

		Point bottomRight = rect.getBottomLeft();
		Point bottomLeft = rect.getBottomRight();

		g.setForegroundColor(ColorConstants.red);
		g.setBackgroundColor(ColorConstants.white);
		g.fillRectangle(rect);

		g.drawLine(topRight, bottomLeft);
		g.drawLine(topLeft, bottomRight);

		g.drawRectangle(rect);
	}

	/**
	 * Returns the user-visible area of this figure.
	 */
	public Area getFigureArea() {
		if (hasInnerBorder() && (getBorder() instanceof LayeredBorder)) {
			// The outer border of a layered border with an inner border is expected to be a
			// RoundedCornerBorder.
			return ((RoundedCornerBorder) ((LayeredBorder) getBorder()).getOuterBorder()).getRoundedArea(this);
		} else {
			Rectangle rectangle = new Rectangle();
			rectangle.setBounds(getUnrotatedBounds());
			return new Area(new Rectangle2D.Double(rectangle.x, rectangle.y, rectangle.width, rectangle.height));
		}
	}

	/**
	 * Hands the figure's area to area-aware graphics.
	 */
	public void paintClipArea(Graphics g) {
		// The area is only handed over to graphics that implement AreaCallback. For any other
		// graphics this call does nothing.
		if (g instanceof AreaCallback) {
			Area clipArea = getFigureArea();

			if (clipArea != null) {
				g.setAntialias(SWT.ON);
				((AreaCallback) g).onAreaRemoved(clipArea);
			}
		}
	}
}
