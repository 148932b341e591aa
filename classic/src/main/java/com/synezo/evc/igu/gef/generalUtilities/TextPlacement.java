/*
 * Holds how one letter of text is drawn: its x and y position, angle, font and spacing. The
 * protected constructors or setPlacement set these values, and static accessors read them.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import org.eclipse.swt.graphics.Font;

/**
 *  Internal class to store the text coordinates for the different letters
 *
 */
public class TextPlacement {
    private double y;
    private double angle;
    private Font font;
    private float spacing;
    private double x;
    
    /**
     * Leaves the numbers at zero and the font null until setPlacement fills them.
     */
    protected TextPlacement() {
    }
    
    /**
     * The int spacing is widened to float and passed on, so both overloads store the same fields.
     */
    protected TextPlacement(double x, double y, double angle, Font font, int spacing) {
        this(x, y, angle, font, (float)spacing);
    }
    
    protected TextPlacement(double x, double y, double angle, Font font, float spacing) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.font = font;
        this.spacing = spacing;
    }
    
    protected void setPlacement(double x, double y, double angle, Font font, int spacing) {
        setPlacement(x, y, angle, font, (float)spacing);
    }
    
    protected void setPlacement(double x, double y, double angle, Font font, float spacing) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.font = font;
        this.spacing = spacing;
    }
    
    /**
     * These accessors are static and package-private and take the instance as an argument, so only
     * classes in this package can read the fields.
     */
    static double getY(TextPlacement tp) {
        return tp.y;
    }
    
    static double getAngle(TextPlacement tp) {
        return tp.angle;
    }
    
    static double getX(TextPlacement tp) {
        return tp.x;
    }
    
    static Font getFont(TextPlacement tp) {
        return tp.font;
    }
    
    static float getSpacing(TextPlacement tp) {
        return tp.spacing;
    }
}
