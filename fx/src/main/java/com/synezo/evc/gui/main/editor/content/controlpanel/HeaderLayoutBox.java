/*
 * Vertical box that keeps a header pane from being laid out above a configurable height threshold.
 * The header goes in as the first child and is drawn over its siblings. Whenever the layout would
 * place it at a y smaller than the threshold, it is placed at the threshold instead, and any
 * change to the threshold requests a new layout.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

/**
 * HeaderLayoutBox
 */
public class HeaderLayoutBox extends VBox
{

    //Header pane
    private Pane headerPane;

    //Floating threshold
    private DoubleProperty heightThreshold = new SimpleDoubleProperty(0);


    /**
     * Constructor
     */
    public HeaderLayoutBox()
    {
        heightThreshold.addListener((observable, oldValue, newValue) -> requestLayout());
    }

    /**
     * setHeader()
     *
     * @param header Header pane
     */
    public void setHeader(Pane header)
    {
        this.headerPane = header;
        // A negative view order draws the header in front of any siblings it overlaps once it is
        // pushed down.
        this.headerPane.setViewOrder(-1d);

        getChildren().add(0, header);
    }

    @Override
    protected void layoutInArea(Node node, double x, double y, double width, double height, double baseline, Insets margin, boolean fillWidth, boolean fillHeight, HPos halignment, VPos valignment)
    {
        // Example: with a threshold of 120 and a computed y of 0, the header is laid out at y 120
        // with its size unchanged; with a threshold of 0 nothing moves.
        if (node == headerPane && isBelowThreshold(y)) {
            VBox.layoutInArea(node, x, heightThreshold.get(), width, height, baseline, margin, fillWidth, fillHeight, halignment, valignment, true);
        } else {
            super.layoutInArea(node, x, y, width, height, baseline, margin, fillWidth, fillHeight, halignment, valignment);
        }
    }

    /**
     * isBelowThreshold()
     *
     * @param height Height to check if below threshold
     * @return true if the threshold is greater than the given height
     */
    private boolean isBelowThreshold(double height)
    {
        return heightThreshold.get() > height ? true : false;
    }

    /**
     * heightThresholdProperty()
     *
     * @return heightThreshold property
     */
    public DoubleProperty heightThresholdProperty()
    {
        return heightThreshold;
    }
}
