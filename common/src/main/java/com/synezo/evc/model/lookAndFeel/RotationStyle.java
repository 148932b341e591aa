package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rotation of an element, in degrees clockwise.
 */
public class RotationStyle extends CssStyle {

    private double angle = 0.0;

    public RotationStyle() {
        super();
    }

    public RotationStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    /** The angle less its whole turns (Java's remainder: it keeps the angle's sign). */
    public double getModAngle() {
        return angle % 360;
    }

    /** Takes the angle as written in a file; text that is no number throws NumberFormatException. */
    public void setAngle(String angle) {
        this.angle = Double.parseDouble(angle);
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> changedProperties) {
        if (changedProperties.contains(StyleProperty.P_ANGLE)) {
            angle = ((RotationStyle) other).angle;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        res.add(StyleProperty.P_ANGLE);
        return res;
    }

    /** The name the older looks use for copy(). */
    public RotationStyle copyRotation() {
        return copy();
    }

    @Override
    public RotationStyle copy() {
        RotationStyle copy = new RotationStyle(getOwner());
        copy.angle = angle;
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_ROTATION_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return ((RotationStyle) style).angle == angle;
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (!isSameAs(other)) {
            res.add(StyleProperty.P_ANGLE);
        }
        return res;
    }

    /** The angle if both styles share it, else no rotation. */
    @Override
    public CssStyle intersect(CssStyle style) {
        RotationStyle r = new RotationStyle();
        if (isSameAs(style)) {
            r.angle = angle;
        }
        return r;
    }

    @Override
    public Class<RotationStyle> getStyleClass() {
        return RotationStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.ROTATION;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<Property<? extends Copyable>>();
    }
}
