/*
 * Groups one subpath's elements with optional start and end handles, which PathUtils returns as
 * the in and out handles of an open subpath's ends. getElements exposes the live list, so edits
 * made through it change this subpath. copy builds a new list of element copies and separate
 * handle points.
 */
package com.synezo.evc.model.actions.path;

import com.synezo.evc.model.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class Subpath {

    /**
     * Package-private, so other classes in this package can reach the list directly.
     */
    List<JPPathElement> elements = new ArrayList<>();
    private Point startHandle;
    private Point endHandle;

    /**
     * Starts with no elements at all, not even a leading move.
     */
    public Subpath() {
    }

    public Point getEndHandle() {
        return endHandle;
    }

    public Point getStartHandle() {
        return startHandle;
    }

    public void setStartHandle(Point startHandle) {
        this.startHandle = startHandle;
    }

    public void setEndHandle(Point endHandle) {
        this.endHandle = endHandle;
    }

    public List<JPPathElement> getElements() {
        return elements;
    }

    public void setElements(List<JPPathElement> elements) {
        this.elements = elements;
    }

    public void addElement(JPPathElement element) {
        elements.add(element);
    }

    public Subpath copy() {
        Subpath copy = new Subpath();
        // A null handle stays null in the copy rather than being created.
        copy.setStartHandle(getStartHandle() != null ? getStartHandle().copy() : null);
        copy.setEndHandle(getEndHandle() != null ? getEndHandle().copy() : null);
        copy.setElements(elements.stream().map(e -> e.copy()).collect(Collectors.toList()));
        return copy;
    }

    /** A subpath that starts at the given point: its one element is a move there. */
    public Subpath(Point start) {
        // Stores the given point object itself as the move's end point without copying it.
        addElement(new MovePathElement(start));
    }
}
