/*
 * Holds one angle, 135 degrees until set, and reports each change to it to registered listeners as
 * an "angle" property event.
 */
package com.synezo.evc.model.lookAndFeel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The direction, in degrees, a shadow's light comes from; listeners hear of changes to it.
 */
public class LightDirection {

    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private double angle = 135d;

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        // The old value is read before the assignment so listeners get both; PropertyChangeSupport
        // skips events whose old and new values are equal, so setting the same angle notifies no
        // one.
        double oldAngle = this.angle;
        this.angle = angle;
        firePropertyChange("angle", oldAngle, angle);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        listeners.firePropertyChange(propertyName, oldValue, newValue);
    }
}
