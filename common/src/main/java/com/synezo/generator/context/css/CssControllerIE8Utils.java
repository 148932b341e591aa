/*
 * Builds rotation CSS for this stylesheet variant. setRotation parses the rotation angle from the
 * style, builds a matrix filter from its cosine and sine, and chooses per component kind between
 * that filter and a VML rotation in degrees. For no-event rules it computes fixed margins from the
 * rotated bounding box through getRotatedPos and rotatedPoint. For other rules it emits margin
 * expressions from two overridable hooks. The no-event flag, set through the constructor or by the
 * controller, decides which path runs.
 */
package com.synezo.generator.context.css;

import com.synezo.evc.model.EVCPoint;
import com.synezo.generator.application.ApplicationContext;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.ILine;
import com.synezo.prototyper.api.ui.component.IRectangle;
import com.synezo.prototyper.api.ui.component.IShape;

public class CssControllerIE8Utils extends CssControllerIEUtils {

    protected CssControllerIE8Utils(ApplicationContext context) {
        this(false, context);
    }

    protected CssControllerIE8Utils(Boolean isNoEventRule, ApplicationContext context) {
        super(isNoEventRule, context);
    }

    /**
     * Sets the rotation through matrix filters or VML rotation. Rules without events get
     * fixed margins; the others get margin expressions evaluated on the target.
     */
    @Override
    public <S extends IStyle> void setRotation(CssRule rule, S style, ICanvasComponent component) {
        if (rule != null && style != null && this.isRotated(style)) {
            // A non-numeric angle property makes Float.valueOf throw NumberFormatException.
            Float rotationAngle = Float.valueOf(style.getProperty(StyleProperty.IE_ROTATION_ANGLE));

            double deg2radians = Math.PI / 180.0;
            double rad = rotationAngle * deg2radians;
            double costheta = Math.cos(rad);
            double sintheta = Math.sin(rad);
            String matrixTransformValue = "";

            // Only a non-zero angle builds the matrix; at 90 degrees M12 is -1.0, M21 is 1.0, and
            // M11 and M22 are near zero in Java's double text form.
            if (rotationAngle != 0) {
                matrixTransformValue = " progid:DXImageTransform.Microsoft.Matrix(SizingMethod = 'auto expand',M11="
                        + costheta + ",M12=" + (-sintheta) + ",M21=" + sintheta + ",M22=" + costheta + ")";
            }

            if (isNoEventRule) {
                // A rectangle is handled like any non-shape and gets the matrix filter; other
                // shapes get the VML degrees instead.
                if (component instanceof IShape && !(component instanceof IRectangle)) {
                    rule.addAppending(StyleProperty.VML_ROTATION_DEGREES, rotationAngle.toString());
                } else {
                    // The same matrix text is written under both filter properties.
                    rule.addAppending(StyleProperty.IE8_FILTER, matrixTransformValue);
                    rule.addAppending(StyleProperty.IE7_FILTER, matrixTransformValue);
                }

                // The margin is the offset from the unrotated left/top to the top-left of the
                // rotated bounding box. For example, a 100x50 box at (0,0) rotated 90 degrees
                // gives a margin-left of 25px and a margin-top of -25px.
                EVCPoint newPos = getRotatedPos(style.getPropertyAsInteger(StyleProperty.LEFT), style
                        .getPropertyAsInteger(StyleProperty.TOP), style.getPropertyAsInteger(StyleProperty.WIDTH),
                        style.getPropertyAsInteger(StyleProperty.HEIGHT), rotationAngle);
                // The margin is the bounding box's left edge minus the original left, so an
                // unrotated box gets 0px.
                rule.add(StyleProperty.MARGIN_LEFT, newPos.x - style.getPropertyAsInteger(StyleProperty.LEFT) + "px");
                rule.add(StyleProperty.MARGIN_TOP, newPos.y - style.getPropertyAsInteger(StyleProperty.TOP) + "px");
            } else {
                String identity = this.getSelector(component);

                // Unlike the no-event path, every shape, rectangles included, and every line take
                // the VML rotation here.
                if (component instanceof IShape || component instanceof ILine) {
                    rule.addAppending(StyleProperty.VML_ROTATION_DEGREES, rotationAngle.toString());
                } else {
                    rule.addAppending(StyleProperty.IE8_FILTER, matrixTransformValue);
                    rule.addAppending(StyleProperty.IE7_FILTER, matrixTransformValue);
                }

                // For an angle of 45 this yields jimUtil.calculateRotationShift(45.0,$target).x
                // followed by + 'px', since String.valueOf prints the Float with a decimal.
                rule.addExpression(StyleProperty.MARGIN_LEFT, this.getMarginLeftExpression(String.valueOf(rotationAngle),
                        identity) + " + 'px'");
                rule.addExpression(StyleProperty.MARGIN_TOP, this.getMarginTopExpression(String.valueOf(rotationAngle),
                        identity) + " + 'px'");
            }
        }
    }

    /**
     * Subclasses can override these hooks to change the script text; the result must be an
     * expression whose value is a number, because the caller appends a px string to it.
     */
    protected String getMarginLeftExpression(String rotationAngle, String identity) {
        return "jimUtil.calculateRotationShift(" + rotationAngle + ",$target).x";
    }

    protected String getMarginTopExpression(String rotationAngle, String identity) {
        return "jimUtil.calculateRotationShift(" + rotationAngle + ",$target).y";
    }

    /**
     * Returns the top-left corner of the axis-aligned box around the rotated rectangle; the centre
     * uses integer division, so a width of 101 rotates about x + 50, not x + 50.5.
     */
    private EVCPoint getRotatedPos(int x, int y, int width, int height, float rotationAngle) {
        double angle = rotationAngle * (Math.PI / 180.0);
        // we calculate the displacement of each corner
        int xCent = x + (width / 2);
        int yCent = y + (height / 2);

        // get the four corner coordinates
        EVCPoint topLeft = rotatedPoint(angle, x, y, xCent, yCent);
        EVCPoint topRight = rotatedPoint(angle, x + width, y, xCent, yCent);
        EVCPoint bottomLeft = rotatedPoint(angle, x, y + height, xCent, yCent);
        EVCPoint bottomRight = rotatedPoint(angle, x + width, y + height, xCent, yCent);

        // get the min of each coordinate
        x = Math.min(Math.min(Math.min(topLeft.x, topRight.x), bottomLeft.x), bottomRight.x);
        y = Math.min(Math.min(Math.min(topLeft.y, topRight.y), bottomLeft.y), bottomRight.y);

        return new EVCPoint(x, y);
    }

    // rotate a point around a center
    private EVCPoint rotatedPoint(double angle, int x, int y, int centerX, int centerY) {
        // The standard rotation matrix; with screen y growing downward, a positive angle turns the
        // point clockwise.
        double rotatedX = centerX + ((x - centerX) * Math.cos(angle)) - ((y - centerY) * Math.sin(angle));
        double rotatedY = centerY + ((x - centerX) * Math.sin(angle)) + ((y - centerY) * Math.cos(angle));
        // Results are rounded to the nearest whole pixel.
        return new EVCPoint((int) Math.round(rotatedX), (int) Math.round(rotatedY));
    }
}
