/*
 * Paints an image content element. The whole image is scaled into the unrotated bounds, shifted by
 * a settable offset and shrunk by the visible border widths. When there is neither an image nor a
 * placeholder, it draws a white box crossed by both diagonals. A failing drawImage call falls back
 * to the placeholder, and a disposed image draws nothing. Callers set the image, the offset and a
 * missing-image flag from outside.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Clase que define el Figure de la entidad ImageContent.
 */
public class ImageContentFigure extends AttributeFormFigure {

    /**
     * Added to the unrotated bounds' origin to place the drawn image; setOffset replaces the Point
     * rather than mutating it.
     */
    private Point offset = new Point(0, 0);

    /**
     * Stored separately from backgroundImage; paintFigure decides on the diagonal box from
     * backgroundImage and placeholder alone.
     */
    private boolean imageMissing;

    /**
     * @param look el look de la figura
     */
    public ImageContentFigure(GraphicalLook look) {
        super(look);
    }

    /**
     * @return the offset
     */
    public Point getOffset() {
        return offset;
    }

    /**
     * @param x offset en x
     * @param y offset en y
     */
    public void setOffset(int x, int y) {

        this.offset = new Point(x, y);
    }

    @Override
    protected void paintFigure(Graphics g) {
        
        // Both the placeholder and the image path go through the superclass painting; only the
        // no-content case is drawn here.
        if (placeholder || backgroundImage != null) {
            super.paintFigure(g);
        } else {
            paintMissingImage(g);
        }
    }
    
    // draws a white box crossed by both diagonals
     private void paintMissingImage(Graphics g) {
        Rectangle r = ((RotatableFigure) this).getUnrotatedBounds().getCopy();
        Point cTopLeft;
        Point cTopRight;
        Point cBottomLeft;
        Point cBottomRight;
        final int lineWidth = 1;
        g.setLineWidth(lineWidth);
        g.setAntialias(SWT.ON);
        // Shrinking by the line width keeps the 1px right and bottom strokes inside the bounds,
        // e.g. 100x40 becomes 99x39 with corners 99 and 39 pixels from the origin.
        r.width -= lineWidth;
        r.height -= lineWidth;

        cTopLeft = r.getTopLeft();
        cTopRight = r.getTopRight();
        cBottomLeft = r.getBottomLeft();
        cBottomRight = r.getBottomRight();

        g.setForegroundColor(ColorConstants.black);
        g.setBackgroundColor(ColorConstants.white);

        g.fillRectangle(r);

        g.drawLine(cTopLeft, cBottomRight);
        g.drawLine(cTopRight, cBottomLeft);
        g.drawRectangle(r);

}
     
    @Override
    protected void paintTiledImage(Graphics g) {

        // The destination starts at the bounds origin plus offset; left and top border widths are
        // not added to it, only subtracted from the size below.
        int rectOffsetX = ((RotatableFigure) this).getUnrotatedBounds().x + offset.x;
        int rectOffsetY = ((RotatableFigure) this).getUnrotatedBounds().y + offset.y;
        int imageWidth = 0;
        int imageHeight = 0;
        int offsetWidth = 0;
        int offsetHeight = 0;

        if (!backgroundImage.isDisposed()) {
            imageWidth = backgroundImage.getBounds().width;
            imageHeight = backgroundImage.getBounds().height;
            g.setInterpolation(SWT.HIGH);

            if (getLookOwner() != null) {
                // The look owner must be an ImageContent that is also a GraphicalLook, or these
                // casts throw ClassCastException.
                BorderStyle borderStyle = GefHelpers.resolveLookNFeel((GraphicalLook) (ImageContent) getLookOwner()).getBorderStyle();
                // Example: bounds 200x100 with seen borders left 2, right 2, top 1, bottom 1 give
                // a 196x98 destination.
                offsetWidth = (int) (((RotatableFigure) this).getUnrotatedBounds().width - borderStyle.getSeenLeftWidth() - borderStyle.getSeenRightWidth());
                offsetHeight = (int) (((RotatableFigure) this).getUnrotatedBounds().height - borderStyle.getSeenTopWidth() - borderStyle.getSeenBottomWidth());
            } else {
                offsetWidth = ((RotatableFigure) this).getUnrotatedBounds().width;
                offsetHeight = ((RotatableFigure) this).getUnrotatedBounds().height;
            }

            // Borders as wide as the bounds or wider leave a zero or negative size, so nothing is
            // drawn.
            if (offsetWidth > 0 && offsetHeight > 0) {

                try {
                    // The full source image, 0,0 to its own width and height, is scaled into the
                    // destination rectangle.
                    g.drawImage(backgroundImage, 0, 0, imageWidth, imageHeight, rectOffsetX, rectOffsetY, offsetWidth, offsetHeight);

                } catch (IllegalArgumentException ex) {
                    // drawImage signals bad arguments with IllegalArgumentException; the
                    // placeholder is painted instead.
                    paintPlaceholder(g);
                }

            }
        }
    }

    public void setImage(Image image) {
        backgroundImage = image;
    }

    /**
     * Records whether the content's image file could not be read.
     */
    public void setImageMissing(boolean imageMissing) {
        this.imageMissing = imageMissing;
    }

    public boolean isImageMissing() {
        return imageMissing;
    }

    /**
     * The border style of the owner's look, null without an owner.
     */
    public BorderStyle getBorderLook() {
        // Unlike paintTiledImage, this resolves the look without casting the owner to
        // ImageContent.
        if (getLookOwner() == null) {
            return null;
        }
        return GefHelpers.resolveLookNFeel(getLookOwner()).getBorderStyle();
    }

}
