/*
 * Shadow for text, starting with distance 5 and blur 1. copy carries over color, blur, distance,
 * angle and the global light flag into a new instance, while visibility starts at its default.
 */
package com.synezo.evc.model.lookAndFeel.shadow;

public class TextShadow extends AbstractShadow {

    public TextShadow() {
        this.setDistance(5);
        this.setBlur(1);
    }

    @Override
    public AbstractShadow.ShadowType getType() {
        return AbstractShadow.ShadowType.TEXT;
    }

    @Override
    public TextShadow copy() {
        TextShadow newShadow = new TextShadow();
        newShadow.getColorProperty().copyFrom(this.getColorProperty(), newShadow);
        newShadow.setBlur(this.getBlur());
        newShadow.setDistance(this.getDistance());
        newShadow.setAngle(this.getAngleValue());
        newShadow.setUseGlobalLightDirection(this.isUsingGlobalLightDirection());
        return newShadow;
    }
}
