package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.AbstractBackground;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

import com.synezo.evc.igu.gef.form.borders.CompositeBorder;
import com.synezo.evc.igu.gef.form.borders.RoundedBorder;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookFigure;

/**
 * Figure decorated with interior images (with special treatment to allow
 * tiling/offsetting) and fill colours (single or gradient).
 */
public class DecoratedFigure extends LookFigure {

    /**
     * Set only through setFrameBorder, and cleared when a non-composite border is set.
     * Rounded-corner clipping in paintFigure depends on it.
     */
    protected CompositeBorder frameBorder;

    /** Fill mode: 0 none, 1 single colour, 2 gradient. */
    private int fillMode;

    /** Interior image to be displayed. */
    protected Image image;

    /**
     * If true, repeat the tiled image across the width of the figure.
     */
    private boolean alignRight;

    /**
     * If true, repeat the tiled image across the height of the figure.
     */
    private boolean alignBottom;

    /** If true, fill the gradient along the Y axis instead of the X axis. */
    private boolean gradientVertical;

    /** If true, split the gradient in half. */
    private boolean gradientSplit;

    /** Transparency percentage [0-100], where 0 is fully opaque. */
    protected int transparency;

	protected GraphicalLook look;

    /**
     * When true and an image is set, paintFigure draws the red cross instead of the tiled image.
     */
    protected boolean showCross;

    /**
     * @param look graphical look of the figure
     */
    public DecoratedFigure(GraphicalLook look) {
    	super(look);
    	this.look = look;
        setLayoutManager(new StackLayout());
        setOpaque(true);
        transparency = 0;
    }
    
    /**
     * The frame border set through setFrameBorder. The GraphicalLook comes from getLook.
     */
    public CompositeBorder getFrameBorder(){
    	return frameBorder;
    }
    
    public void setFrameBorder(CompositeBorder border){
    	this.frameBorder = border;
    	super.setBorder(border);
    }
    
    /*
     * Override so that a composite border is also kept as the frame border.
     */
    @Override
    public void setBorder(Border border){
		// Keeps frameBorder in step with the actual border. A plain border clears it, so
		// hasFrameBorderRounded stops clipping.
		if( border instanceof CompositeBorder ){
			setFrameBorder((CompositeBorder) border);
		} else {
			super.setBorder(border);
			frameBorder = null;
		}
    }
    
	public GraphicalLook getLook2() {
		return look;
	}

	/*
	 * Setters and getters for all style-related properties.
	 */
    public int getFillMode() {
        return fillMode;
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        // The figure owns its image: the previous one is disposed here, so callers must not keep
        // using it.
        if (this.image != null && !this.image.isDisposed()) {
            this.image.dispose();
        }
        this.image = image;
    }

    public boolean isAlignRight() {
        return alignRight;
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    public boolean isAlignBottom() {
        return alignBottom;
    }

    public void setAlignBottom(boolean alignBottom) {
        this.alignBottom = alignBottom;
    }

    public boolean isGradientVertical() {
        return gradientVertical;
    }

    public void setGradientVertical(boolean gradientVertical) {
        this.gradientVertical = gradientVertical;
    }

    public boolean isGradientSplit() {
        return gradientSplit;
    }

    public void setGradientSplit(boolean gradientSplit) {
        this.gradientSplit = gradientSplit;
    }

    public int getTransparency() {
        return transparency;
    }

    /**
     * @param transparency transparency percentage [0-100]
     */
    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    /**
     * Override to handle transparency.
     */
    @Override
    public void paint(Graphics graphics) {
        // Alpha is set before super.paint, so the fill, border and children painted through this
        // context are all faded.
        applyAlpha(graphics);

        super.paint(graphics);
    }

    /**
     * Override to paint interior.
     */
    @Override
    protected void paintFigure(Graphics graphics) {
    	
    	// The clip is set before anything is filled so that fill, image and border background stay
    	// inside the rounded corners. The identical test at the end pairs it with disposeClip. The
    	// cast assumes the outer border is a RoundedBorder whenever the outer line style is 1.
    	if (hasFrameBorderRounded() && getBorder() instanceof CompositeBorder ) {
			((RoundedBorder) ((CompositeBorder) getBorder()).getOuterBorder()).clipToRoundedCorners(this, graphics);
		}
    	
        // Mode 1 fills with the background colour. Values other than 1 and 2 paint no fill.
        if (fillMode != 0) {
            if (fillMode == 1) {
                graphics.fillRectangle(getBounds());
            } else if (fillMode == 2) {
                paintGradient(graphics);
            }
        }

        if (image != null) {
            if (showCross) {
                paintCross(graphics);
            } else {
                paintTiledImage(graphics);
            }
        }

        // Painted after the fill and the image, so the border background lies on top of both.
        if (getBorder() instanceof AbstractBackground) { // Border background
            ((AbstractBackground)getBorder()).paintBackground(this,
                                                              graphics,
                                                              NO_INSETS);
        }
        
        // Must match the clipping test above so every clip set up is released.
        if (hasFrameBorderRounded() && getBorder() instanceof CompositeBorder ) {
			((RoundedBorder) ((CompositeBorder) getBorder()).getOuterBorder()).disposeClip();
		}
    }

    protected void applyAlpha(Graphics graphics) {
        // Apply transparency
        int alpha = (int) ((float) (graphics.getAlpha() / 100.0) * (100 - transparency));
        if (alpha < 255) {
            graphics.setAlpha(alpha);
        }
    }

    /**
     * Fill the interior in a gradient.
     *
     * @param graphics painting context
     */
    private void paintGradient(Graphics graphics) {
        // Copy, because halving below must not change the figure's own bounds.
        Rectangle rect = getBounds().getCopy();

        if (gradientSplit) {
            if (gradientVertical) {
                rect.height /= 2;
            } else {
                rect.width /= 2;
            }
        }

        graphics.fillGradient(rect, gradientVertical);

        // The second half starts where the first ends and uses swapped colours, so the gradient
        // mirrors at the midpoint. The swapped colours stay set on the context afterwards.
        if (gradientSplit) {
            if (gradientVertical) {
                rect.y += rect.height;
            } else {
                rect.x += rect.width;
            }

            // Reverse colours for the second half of the gradient
            graphics.setForegroundColor(getBackgroundColor());
            graphics.setBackgroundColor(getForegroundColor());

            graphics.fillGradient(rect, gradientVertical);
        }
    }

    /**
     * Fill the interior with a repetitive pattern.
     *
     * @param graphics painting context
     */
    protected void paintTiledImage(Graphics graphics) {
        // With neither alignment flag set, stop equals start and exactly one tile is drawn. Tiles
        // start up to and including the far edge. For example, width 100 and image width 30 give
        // columns at +0, +30, +60 and +90.
        int stopX = getBounds().x;
        int stopY = getBounds().y;

        if (alignRight) {
            stopX += getBounds().width;
        }

        if (alignBottom) {
            stopY += getBounds().height;
        }

        if (!image.isDisposed()) {
            int width = image.getBounds().width;
            int height = image.getBounds().height;

            for (int x = getBounds().x, y; x <= stopX; x += width) {
                for (y = getBounds().y; y <= stopY; y += height) {
                	graphics.drawImage(image, 0, 0, width, height,
					x, y, width, height);
                }
            }
        }
    }
    
    private boolean hasFrameBorderRounded(){
    	// Rounded clipping applies only with a composite frame border whose outer line style is 1.
    	if( frameBorder!=null && frameBorder.getOuterLineStyle() == 1 ) return true;
    	return false;
    }
    
    
    /**
     * The reference is kept after disposal. Painting then skips the image through its isDisposed
     * check.
     */
    public void disposeImage(){
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}
}
	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension dim=null;
		// With a look, the stored look-and-feel dimension is used and the hints are ignored.
		// Without one (BlankFigure), the layout decides.
		if(look!=null){
			LookNFeel lnf = EditPartUtilities.getEffectiveLookAndFeel(look);
				dim = new Dimension((int) lnf.getDimensionStyle().getWidth(),
						(int) lnf.getDimensionStyle().getHeight());
		}else{
			dim=  super.getPreferredSize(wHint, hHint);
		}
		return dim;
	}
    
	public void setShowCross(boolean showCross) {
        this.showCross = showCross;
	}
	
	/**
     * Paints a cross for image figures without an image associated.
     * @param graphics painting context
     */
	protected void paintCross(Graphics graphics) {
        Rectangle bounds = getBounds().getCopy();
		int lwidth=1;
		graphics.setLineWidth(lwidth);
		graphics.setAntialias(1);

		bounds.width = bounds.width-lwidth;
		bounds.height = bounds.height-lwidth;

		Point topleft = bounds.getTopLeft();
		Point topRight = bounds.getTopRight();
		Point botLeft = bounds.getBottomLeft();
		Point botRight = bounds.getBottomRight();

        graphics.setForegroundColor(ColorConstants.red);
        graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillRectangle(bounds);
		graphics.drawLine(topleft,botRight);
		graphics.drawLine(topRight,botLeft);
		graphics.drawRectangle(bounds);
	}
	
	
	
}
