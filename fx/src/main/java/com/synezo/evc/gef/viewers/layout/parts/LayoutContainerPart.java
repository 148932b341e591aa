package com.synezo.evc.gef.viewers.layout.parts;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.util.Pair;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * A part that lays its children out itself: a child is first placed (taken into the part's
 * structure, which tells the parent node its visual will go into and at which index), and its
 * visual is added afterwards, once all children are placed.
 */
public interface LayoutContainerPart {

    /**
     * Places the child at the given index among the content children.
     *
     * @return the node the child's visual goes into and the index in it
     */
    Pair<Parent, Integer> placeChild(IVisualPart<? extends Node> child, int index);

    /**
     * Adds the visual of a placed child.
     */
    void doAddChildVisual(IVisualPart<? extends Node> child, int index);
}
