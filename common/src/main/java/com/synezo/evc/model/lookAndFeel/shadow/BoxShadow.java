/*
 * Shadow drawn around an element's box, starting with distance 10 and blur 5, with a spread value
 * added to the base settings. copy carries over color, blur, distance, angle and the global light
 * flag into a new instance.
 */
package com.synezo.evc.model.lookAndFeel.shadow;

public class BoxShadow extends AbstractShadow {

    private int spread;

    public BoxShadow() {
        this.setDistance(10);
        this.setBlur(5);
        this.spread = 0;
    }

    @Override
    public AbstractShadow.ShadowType getType() {
        return AbstractShadow.ShadowType.BOX;
    }

    public int getSpread() {
        return 0;
    }

    public void setSpread(int spread) {
        this.spread = spread;
    }

    @Override
    public BoxShadow copy() {
        BoxShadow newShadow = new BoxShadow();
        // The color property is copied through copyFrom, with the new shadow passed as its second
        // argument. Visibility is not set here, so the copy starts with the field's default false.
        newShadow.getColorProperty().copyFrom(this.getColorProperty(), newShadow);
        newShadow.setBlur(this.getBlur());
        newShadow.setDistance(this.getDistance());
        newShadow.setAngle(this.getAngleValue());
        newShadow.setUseGlobalLightDirection(this.isUsingGlobalLightDirection());
        newShadow.setSpread(this.getSpread());
        return newShadow;
    }

    /**
     * This overloads the base isSameAs rather than overriding it, so it runs only when the
     * argument's static type is BoxShadow. Otherwise the base comparison, which has no spread
     * check, is used.
     */
    public boolean isSameAs(BoxShadow otherShadow) {
        if (super.isSameAs(otherShadow)) {
            if (otherShadow.getSpread() == this.getSpread()) {
                return true;
            }
        }
        return false;
    }

}
