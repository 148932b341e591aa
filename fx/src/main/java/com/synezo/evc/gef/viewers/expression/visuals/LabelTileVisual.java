/*
 * Image tile with a centered label as its control. The label is created by buildControl while the
 * superclass constructor runs, before setLabelText can be called.
 */
package com.synezo.evc.gef.viewers.expression.visuals;

import javafx.geometry.Pos;
import javafx.scene.control.Label;

/**
 * Image tile visual with a label underneath.
 */
public class LabelTileVisual extends ImageTileVisual
{
    private Label label;

    public void setLabelText(String text)
    {
        label.setText(text);
    }

    @Override
    protected void buildControl()
    {
        label = new Label();

        controlRow.setAlignment(Pos.CENTER);
        controlRow.getChildren().add(label);
    }
}
