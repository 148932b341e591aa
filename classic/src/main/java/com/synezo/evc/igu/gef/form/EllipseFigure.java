/*
 * Paints an ellipse-shaped form element and describes its shape as a java.awt Area built from the
 * unrotated bounds. paintFigure clips, fills according to the fill mode, then draws either the
 * placeholder or the tiled background image. getFigureArea supplies the ellipse, inset by one
 * pixel when a PathBorder of positive width is set.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.form.borders.PathBorder;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class EllipseFigure extends AttributeFormFigure {
    
    protected static Rectangle cachedBounds = new Rectangle();
    int borderWidth = 1;

    /**
     * @param look graphical look.
     */
    public EllipseFigure(GraphicalLook look) {
        super(look);
    }
    
    @Override
    protected void paintFigure(Graphics g) {
        // Re-read from the look's right border width on every paint; the int cast drops any
        // fraction.
        borderWidth = (int) lookOwner.getLookNFeel().getBorderStyle().getRightWidth();
        paintClipArea(g);

        if (getFillMode() != 0) {
            if (getFillMode() == 1) {
                // The cast throws unless this figure is a RotatableFigure. Mode 1 fills the
                // unrotated bounds as a plain rectangle, mode 2 paints a gradient, and 0 skips
                // filling.
                g.fillRectangle(((RotatableFigure) this).getUnrotatedBounds());
            } else if (getFillMode() == 2) {
                paintGradient(g);
            }
        }
        if (placeholder) {
            paintPlaceholder(g);
        } else if (backgroundImage != null) {
            paintTiledImage(g);
        }
    }
    
    @Override
    protected boolean hasInnerBorder() {
        return true;
    }
    
    @Override
    public Area getFigureArea() {
        Rectangle rect = new Rectangle();
        rect.setBounds(((RotatableFigure) this).getUnrotatedBounds());
        int correction = 0;
        
        // shrink the ellipse by one pixel when a border is drawn
        if (getBorder() instanceof PathBorder
                && ((PathBorder) getBorder()).getWidth(0) > 0) {
            
            correction++;
        }

        // Example: unrotated bounds 10,20,100,50 with such a border give an ellipse at 11,21 sized
        // 98x48; without a border, at 10,20 sized 99x49. The extra -1 keeps the right and bottom
        // edges within the bounds.
        return new Area(new Ellipse2D.Double(
                rect.x + correction, rect.y + correction, rect.width - correction - 1, rect.height - correction - 1));
    }
}
