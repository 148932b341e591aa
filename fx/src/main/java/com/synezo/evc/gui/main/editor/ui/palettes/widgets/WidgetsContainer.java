package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.pcontrols.ptree.InsertType;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;

/**
 * Interface for widget containers such as category or group palettes.
 */
public interface WidgetsContainer {

    /**
     * Returns the Drop indicator.
     *
     * @return the drop indicator
     */
    InsertionIndicator getDropIndicator();

    /**
     * Returns the nodes of the bars this palette contains.
     *
     * @return The list of bar nodes.
     */
    List<Node> getChildNodes();

    /**
     * Returns the insertion type for a point over the given bar.
     * @param bar the dragged-over bar.
     * @param point the mouse point.
     * @return the insertion type
     */
    InsertType getInsertType(WidgetGroupExpandItem bar, Point2D point);
}
