/*
 * Image tile whose control row holds a combo box of property types. The superclass constructor
 * calls buildControl, and the wrappers here pass options, selection and converter to that combo.
 */
package com.synezo.evc.gef.viewers.expression.visuals;

import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Image tile visual with a combo box underneath.
 */
public class ComboTileVisual extends ImageTileVisual
{
    /**
     * Assigned by buildControl while the superclass constructor runs; it has no initializer, so
     * that value is kept.
     */
    protected ComboBox combo;

    public ComboTileVisual()
    {
        // Child 0 is the inner column built by the tile base, and its spacing grows here from 6 to
        // 10 pixels.
        VBox content = (VBox)container.getChildren().get(0);
        content.setSpacing(10);
    }

    @Override
    protected void buildControl()
    {
        combo = new ComboBox();
        combo.setMaxSize(80d, 22);
        combo.getStyleClass().add("GEFCombo");

        controlRow.setAlignment(Pos.CENTER);
        controlRow.getChildren().add(combo);
    }

    public void setOptions(List options)
    {
        combo.setItems(FXCollections.observableArrayList(options));
    }

    public void selectValue(MutablePropertyType val)
    {
        combo.getSelectionModel().select(val);
    }

    public void setConverter(StringConverter converter)
    {
        combo.setConverter(converter);
    }

    public ObjectProperty<MutablePropertyType> valueProperty()
    {
        return combo.valueProperty();
    }
}
