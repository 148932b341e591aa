/*
 * Holds a connection's bendpoints as an observable list of GEF points and passes list changes to
 * listeners. Listeners added through this class are also kept in a side list. That list lets
 * updatePoints and replacePoints call them directly with a null change, and lets
 * removeAllListeners detach them. The first and last entries are treated as ends, and
 * getBendpointModels converts only the points between them.
 */
package com.synezo.evc.gef.viewers.scenarios.models;

import com.synezo.evc.gef.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import org.eclipse.gef.common.collections.CollectionUtils;
import org.eclipse.gef.geometry.planar.Point;

public class BendpointList {
    private ObservableList<Point> bendpoints = CollectionUtils.observableArrayList();
    /**
     * Only listeners passed through addListener end up here, so removeAllListeners detaches
     * exactly those.
     */
    private List<ListChangeListener<Point>> listeners = new ArrayList<>();

    public List<Point> getPoints() {
        // The list itself is copied, but the Point objects are shared, so moving one of them
        // changes this list without firing a change event.
        return new ArrayList<>(bendpoints);
    }

    public void clear() {
        this.bendpoints.clear();
    }

    public void addListener(ListChangeListener<Point> listener) {
        this.bendpoints.addListener(listener);
        listeners.add(listener);
    }

    public void removeListener(ListChangeListener<Point> listener) {
        this.bendpoints.removeListener(listener);
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.forEach(listener -> this.bendpoints.removeListener(listener));
        listeners.clear();
    }

    /**
     * Updates all bendpoints locations to the corresponding points in the given list
     */
    public void updatePoints(List<Point> newBendpoints) {
        // When the sizes differ, no point is moved and no listener is called.
        if (this.bendpoints.size() != newBendpoints.size()) {
            return;
        }
        for (int i = 0; i < this.bendpoints.size(); i++) {
            // Points are moved in place, which the observable list does not report; the null
            // notification below stands in for it, so listeners must accept a null change.
            this.bendpoints.get(i).setLocation(newBendpoints.get(i));
        }
        listeners.forEach(listener -> listener.onChanged(null));
    }

    /**
     * Reinitialize the list with another one replacing all its content
     */
    public void replacePoints(List<Point> newBendpoints) {
        this.bendpoints.setAll(newBendpoints);
        // setAll already fires a normal change to the registered listeners, so each of them is
        // then called a second time, with null.
        listeners.forEach(listener -> listener.onChanged(null));
    }

    public void insertPoint(int index, Point newPoint) {
        this.bendpoints.add(index, newPoint);
    }

    public List<com.synezo.evc.model.Point> getBendpointModels() {
        List<com.synezo.evc.model.Point> points = new ArrayList<>();
        // Skips the two end points: five points give model points for indices 1 to 3, and two or
        // fewer points give an empty list.
        for (int i = 1; i < this.bendpoints.size() - 1; i++) {
            points.add(GeometryUtils.toModelPoint(this.bendpoints.get(i)));
        }
        return points;
    }
}
