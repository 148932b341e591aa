/*
 * Draws a rounded outline around a region and, while highlighted, shows an 11-pixel delete icon at
 * its top-right corner. The constructor places the icon in an XYLayout and gives this figure to a
 * click listener and a hover-cursor listener on the icon. The static accessors expose the pressed
 * flag, the edit part and the icon to code in the same package. setHighlighted only stores the
 * flag; paintFigure reads it to pick the outline colour and place the icon, so a change shows on
 * the next repaint.
 */
package com.synezo.evc.igu.gef.businessLogic.figures;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.swt.graphics.Image;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;

public class DeleteHandleFigure extends RotatableFigure {
    
    private final Image deleteIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(
		    ThemeResources.dialogsDir + "expressions" + File.separator + "delete_icon_yellow.png"));
    private ImageFigure deleteFigure;
    
    private boolean pressed;
    
    private EditPart editPart;
    private boolean highlighted;

    public DeleteHandleFigure() {
        super();
        setLayoutManager(new XYLayout());
        deleteFigure = new ImageFigure(deleteIcon);
        deleteFigure.setSize(11, 11);
        add(deleteFigure);
        deleteFigure.addMouseListener(new ModelClickListener(this));
        deleteFigure.addMouseMotionListener(new HoverCursorListener(this));
    }

    @Override
    public void paintFigure(Graphics graphics) {   
        Rectangle r = getBounds();
        graphics.setAntialias(1);
        graphics.setLineWidth(2);
        if(highlighted) {
            graphics.setForegroundColor(ThemeResources.colorHexFFC600);
            // Places the icon 13 pixels in from the right edge and one pixel above the top. For
            // example, bounds with x=0 and width=100 put it at (87, -1), above the outline, which
            // starts 14 pixels down.
            deleteFigure.setLocation(new Point(r.x + r.width - 13, r.y - 1));
        } else {
            // Moves the icon far outside the bounds so it is not shown.
            deleteFigure.setLocation(new Point(-100, -100));
            graphics.setForegroundColor(ThemeResources.colorHexEF4747); 
        }
        // The one-pixel inset on each side keeps the 2-pixel line within the bounds, and starting
        // 14 pixels down leaves the top strip free for the icon.
        graphics.drawRoundRectangle(new Rectangle(r.x + 1, r.y + 14, r.width - 2, r.height - 15), 10, 10);
     
    }
    
    static boolean isPressed(DeleteHandleFigure figure){
        return figure.pressed;
    }
    
    static EditPart getEditPart(DeleteHandleFigure figure){
        return figure.editPart;
    }
    
    public void setPressed(boolean pressed){
        this.pressed = pressed;
    }
    
    public void setEditPart(EditPart editPart){
        this.editPart = editPart;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;        
    }

    static ImageFigure getDeleteFigure(DeleteHandleFigure figure) {
       return figure.deleteFigure;
    }
}
