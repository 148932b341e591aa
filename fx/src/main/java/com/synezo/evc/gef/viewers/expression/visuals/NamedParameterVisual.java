/*
 * Parameter list visual whose header adds the model's name under the styled shape, and which
 * ignores all placeholder requests.
 */
package com.synezo.evc.gef.viewers.expression.visuals;

import com.synezo.evc.model.businessObjects.BusinessObject;

import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Visual that adds the model's name label to the header
 */
public abstract class NamedParameterVisual extends ParameterListVisual
{
    protected BusinessObject model;

    public NamedParameterVisual(List<String> styleClasses, int parameterCount)
    {
        super(styleClasses, parameterCount);
    }

    public void setModel(BusinessObject model)
    {
        // The model must be stored before buildLayout runs, because createHeader reads its name
        // and the subclass slot builders read its attributes. The layout is built only here, not
        // in the constructor.
        this.model = model;
        super.buildLayout();
    }

    @Override
    protected Node createHeader(List<String> styleClasses)
    {
        VBox labeledHeader = new VBox();
        labeledHeader.setSpacing(37d);
        Region header = new Region();
        header.getStyleClass().addAll(styleClasses);
        Label nameLabel = new Label();
        nameLabel.setText(model.getName());
        labeledHeader.setAlignment(Pos.CENTER);
        labeledHeader.getChildren().addAll(header, nameLabel);
        return labeledHeader;
    }

    @Override
    public void placeNode(Node node, PlaceholderVisual.PlaceholderType type)
    {
        // Placeholders shouldn't be activated for these props
    }

    @Override
    public double revealPlaceholder(PlaceholderVisual.PlaceholderType type, Parent scene)
    {
        // Placeholders shouldn't be activated for these props
        return 0d;
    }
}
