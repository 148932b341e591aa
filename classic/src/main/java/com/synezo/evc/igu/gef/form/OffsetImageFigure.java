/*
 * Draws a decorated figure's image once, stretched into the area left inside the seen border
 * widths and shifted by a stored offset, instead of tiling it. When an image is set, paintFigure
 * hands off to the inherited fill-and-image painting, which then calls the overridden
 * paintTiledImage. With no image it draws a black-crossed white box instead.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * ImageFigure with support for offsetting the image.
 */
public class OffsetImageFigure extends DecoratedFigure {
	
	public OffsetImageFigure(GraphicalLook look) {
		super(look);
	}

	/** Offset between the image origin and the figure origin. */
	private Point offset = new Point(0, 0);

	public Point getOffset(){
		return offset;
	}
	
	/**
	 * @param offsetX horizontal offset
	 * @param offsetY vertical offset
	 */
	public void setOffset(int offsetX, int offsetY) {
		// A new Point is stored rather than the old one being changed, so a Point returned earlier
		// by getOffset keeps its old values.
		offset = new Point(offsetX, offsetY);
	}
		
	@Override
	protected void paintFigure(Graphics graphics) {
		// With no image, the inherited fill, border background and rounded clipping are all
		// skipped and only the placeholder is drawn.
		if (image != null) {
			super.paintFigure(graphics);
		} else {
		    paintPlaceholder(graphics);
		}
	}
	
	private void paintPlaceholder(Graphics graphics){
		Rectangle bounds = getBounds().getCopy();
		int lwidth=1;
		graphics.setLineWidth(lwidth);
		graphics.setAntialias(1);

		// Width and height shrink by the line width so that the right and bottom edges of the
		// outline fall inside the bounds.
		bounds.width = bounds.width-lwidth;
		bounds.height = bounds.height-lwidth;

		Point topleft = bounds.getTopLeft();
		Point topRight = bounds.getTopRight();
		Point botLeft = bounds.getBottomLeft();
		Point botRight = bounds.getBottomRight();

		// Unlike the inherited paintCross, which draws in red, the placeholder lines are black.
		graphics.setForegroundColor(ColorConstants.black);
		graphics.setBackgroundColor(ColorConstants.white);
		graphics.fillRectangle(bounds);
		graphics.drawLine(topleft,botRight);
		graphics.drawLine(topRight,botLeft);
		graphics.drawRectangle(bounds);
	}

    /**
     * Draws the image scaled into the visible area, shifted by the offset.
     *
     * @param graphics painting context
     */
    @Override
    protected void paintTiledImage(Graphics graphics) {
        int startX = getBounds().x + offset.x;
        int startY = getBounds().y + offset.y;

        if (!image.isDisposed()) {
            int width = image.getBounds().width;
            int height = image.getBounds().height;


            // high quality interpolation
            graphics.setInterpolation(2);

            BorderStyle lnf = look.getLookNFeel().getBorderStyle(); 
            
            // The visible area is the bounds minus the seen border widths on each side. For
            // example, a figure 100 pixels wide with 5-pixel left and right borders gives 90. The
            // start point moves only by the offset, not inward by the border.
            int visibleWidth = (int) (getBounds().width -  lnf.getSeenLeftWidth()- 
            		lnf.getSeenRightWidth());
            
            int visibleHeight = (int) (getBounds().height -lnf.getSeenTopWidth()
            		-lnf.getSeenBottomWidth());

            
            // A border as wide as or wider than the figure gives a size of zero or less, and then
            // nothing is drawn.
            if(visibleWidth>0 && visibleHeight>0){
				try{
					graphics.drawImage(image, 0, 0, width, height,
								startX, startY, visibleWidth, visibleHeight);
	            }catch (IllegalArgumentException e){
					// If drawImage rejects the arguments, the inherited red cross is drawn instead
					// of the image.
					paintCross( graphics );					
				}
            }
        }
    }
}
