/*
 * Holds the settings that box and text shadows share: a color, an integer distance and blur, an
 * angle in degrees defaulting to 135, a visibility flag and whether to follow a global light
 * direction. Subclasses report their kind and supply copy. One static light direction object is
 * shared by every shadow, and getGlobalLight refreshes it from the current project's light angle
 * on each call.
 */
package com.synezo.evc.model.lookAndFeel.shadow;

import com.synezo.evc.model.lookAndFeel.AbstractStyleValue;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LightDirection;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.ValueHolder;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;

public abstract class AbstractShadow {

    public enum ShadowType {BOX, TEXT}

    private Property<EVCColor> colorProperty = new Property<>(new EVCColor(64, 64, 64));
    private int distance = 0;
    private int blur = 0;
    private ValueHolder angle = new ValueHolder(135d);
    private boolean visible;
    private boolean useGlobalLightDirection;

    /**
     * There is a single instance for all shadows, and its angle changes whenever getGlobalLight
     * finds a project with a light angle.
     */
    private static final LightDirection globalLight = new LightDirection();

    public abstract ShadowType getType();

    public EVCColor getColor() {
        return colorProperty.getValue();
    }

    public void setColor(EVCColor c) {
        colorProperty.setValue(c);
    }

    public Property<EVCColor> getColorProperty() {
        return colorProperty;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public double getAngleValue() {
        return this.angle.getAmount();
    }

    public void setAngle(double v) {
        this.angle.setAmount(v);
    }

    public abstract AbstractShadow copy();

    /**
     * Only color, blur, distance and angle are compared; visibility and the global light flag are
     * ignored. Angles must match exactly as doubles.
     */
    public boolean isSameAs(AbstractShadow otherShadow) {
        if (otherShadow.getColor().isSameValueAs((AbstractStyleValue) this.getColor())
                && otherShadow.getBlur() == this.getBlur()
                && otherShadow.getDistance() == this.getDistance()
                && otherShadow.getAngleValue() == this.angle.getAmount()) {
            return true;
        }
        return false;
    }

    public double getAngleDegrees() {
        return getAngleValue();
    }

    public double getAngleFor(EVCProjectModel projectModel) {
        return getAngleValue();
    }

    public ValueHolder getAngleObject() {
        return angle;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isUsingGlobalLightDirection() {
        return useGlobalLightDirection;
    }

    public void setUseGlobalLightDirection(boolean useGlobalLightDirection) {
        this.useGlobalLightDirection = useGlobalLightDirection;
    }

    /**
     * The light shared by the shadows that use the global light direction, at the open project's
     * global light angle.
     */
    public static LightDirection getGlobalLight() {
        EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        // Each null check guards one step in the chain. With no project or no angle, the shared
        // light keeps the last angle set, or its constructed angle if none was set.
        if (project != null && project.getGlobalLight() != null && project.getGlobalLight().getLightAngle() != null) {
            globalLight.setAngle(project.getGlobalLight().getLightAngle().getAmount());
        }
        return globalLight;
    }
}
