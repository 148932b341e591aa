/*
 * Wraps a mutable GEF Point and calls each registered PointChangeListener after setPoint changes
 * its coordinates.
 */
package com.synezo.evc.gef.utils;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import org.eclipse.gef.geometry.planar.Point;

public class ObservablePoint implements Observable {

    private Point point;
    private List<PointChangeListener> listeners;

    public ObservablePoint() {
        point = new Point();
        listeners = new ArrayList<>();
    }

    @Override
    public void addListener(InvalidationListener listener) {
        // Other InvalidationListeners are silently ignored. Adding the same listener twice makes
        // it be notified twice.
        if (listener instanceof PointChangeListener) {
            listeners.add((PointChangeListener) listener);
        }

    }

    @Override
    public void removeListener(InvalidationListener listener) {
        listeners.remove(listener);

    }

    /**
     * Returns the live instance, so writing its fields directly notifies nobody.
     */
    public Point getPoint() {
        return point;
    }

    public void setPoint(double x, double y) {
        point.x = x;
        point.y = y;
        // Runs only after both coordinates are set, so listeners never see a half-updated point.
        // Listeners fire even when the values did not change.
        notifyListeners();
    }

    private void notifyListeners() {
        listeners.forEach(p -> p.onSourceChanged(this));
    }

    public void clearListeners() {
        listeners.clear();
    }

    public interface PointChangeListener extends InvalidationListener {

        void onSourceChanged(ObservablePoint point);
    }
}
