/*
 * Parameter list visual whose header stacks a styled shape above a combo box. Thin wrappers pass
 * the combo's items, selected value, display converter and value property through to callers.
 */
package com.synezo.evc.gef.viewers.expression.visuals;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

/**
 * Visual whose header is a styled shape with a combo box below it, followed by the parameter slots.
 */
public class ComboParameterVisual<T> extends ParameterListVisual
{
    /**
     * Null until createHeader runs inside buildLayout, so the methods below need buildLayout to
     * have been called first.
     */
    protected ComboBox combo;

    public ComboParameterVisual(List<String> styleClasses, int slotCount)
    {
        super(styleClasses, slotCount);
    }

    @Override
    protected Node createHeader(List<String> styleClasses)
    {
        VBox labeledHeader = new VBox();
        labeledHeader.setSpacing(33d);
        Region header = new Region();
        header.getStyleClass().addAll(styleClasses);

        combo = new ComboBox();
        combo.setMaxSize(80d, 22d);
        combo.getStyleClass().add("GEFCombo");

        labeledHeader.setAlignment(Pos.CENTER);
        labeledHeader.getChildren().addAll(header, combo);
        return labeledHeader;
    }

    public void setOptions(T[] options)
    {
        // Replaces the whole item list on each call by wrapping the options array in a fresh
        // observable list.
        combo.setItems(FXCollections.observableArrayList(options));
    }

    public void selectValue(T val)
    {
        combo.getSelectionModel().select(val);
    }

    public void setConverter(StringConverter converter)
    {
        combo.setConverter(converter);
    }

    /**
     * Returns the combo's own property, so listeners see both user picks and selectValue calls.
     */
    public ObjectProperty<T> valueProperty()
    {
        return combo.valueProperty();
    }
}
