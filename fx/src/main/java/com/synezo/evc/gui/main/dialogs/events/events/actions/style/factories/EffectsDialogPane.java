/*
 * Edits the list of effects stored under the JPEFFECTS operation parameter inside an operation
 * dialog. addGridPane builds a one-column grid holding an EffectsListPane, postBuild fills that
 * pane from the dialog data, and createEmptyData reads the effects back out of it. createButtonBar
 * puts an add link at the front of the button bar, and that link forwards clicks to the list
 * pane's add handler. The effectsPane field is set only in addGridPane, so that method must run
 * before postBuild, createEmptyData or a click on the add link can use it.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.plink.LinkLabel;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * The effects compo for the effects pane dialog.
 */
public class EffectsDialogPane extends OperationDialogPane {

    private EffectsListPane effectsPane;
    private LinkLabel addEffectButton;


    /**
     * Default constructor.
     */
    public EffectsDialogPane() {
        setWidth2(275);
        // The style class lets stylesheets target this dialog separately from other operation
        // dialogs.
        getStyleClass().add("EffectsDialogPane");
    }


    @Override
    protected void addBodyContent() {
        setTitleText(Messages.getMessage("EffectsDialogPane.title"));
    }

    @Override
    public PGridPane addGridPane(VBox container) {
        PGridPane grid = super.addGridPane(container);
        // Insets run top, right, bottom, left, so the grid is indented 20 pixels from the left and
        // has 1 pixel below it.
        VBox.setMargin(grid, new Insets(0, 0, 1, 20));
        grid.setColumns(1);
        // Making the only column flexible lets the list pane stretch to the dialog width instead
        // of keeping its preferred width.
        grid.setFlexibleColumn(0);
        grid.setPrefHeight(200);

        // This is the only place effectsPane is assigned, and the null check in postBuild covers
        // the case where the grid was never built.
        effectsPane = ComponentFactory.create(EffectsListPane.class);
        grid.getChildren().add(effectsPane);
        // Leaves a 5 pixel gap between the list and whatever follows it in the grid.
        GridPane.setMargin(effectsPane, new Insets(0, 0, 5, 0));

        return grid;
    }

    @Override
    protected void postBuild() {
        //populate
        if (effectsPane != null) {
            //populate with current effect styles
            EffectStyle effectStyle = new EffectStyle();

            // When the parameter is absent, the fresh EffectStyle keeps its own default effects,
            // and the pane is still populated from it.
            if (data.getParameter(List.class, ParameterKeyType.JPEFFECTS.name()) != null) {
                effectStyle.setEffects(data.getParameter(List.class, ParameterKeyType.JPEFFECTS.name()));
            }

            // The list pane is filled even when no effects are stored, so it always starts from a
            // defined style rather than stale content.
            effectsPane.applyStyle(effectStyle, new ArrayList<>());
        }
    }

    /**
     * Needs addGridPane to have run, since effectsPane is read without a null check. Returns the
     * effects of the first EffectStyle found, or empty parameters when the pane has none.
     */
    @Override
    public OperationParameters createEmptyData() {
        for (CssStyle cssStyle : effectsPane.getStyles()) {
            if (cssStyle instanceof EffectStyle) {
                OperationParameters data = new OperationParameters();
                data.setParameter(ParameterKeyType.JPEFFECTS.name(), ((EffectStyle) cssStyle).getEffects());
                return data;
            }
        }
        return new OperationParameters();
    }
    @Override
    public HBox createButtonBar(VBox container) {
        HBox buttonsBox = super.createButtonBar(container);

        //add button creations

        addEffectButton = ComponentFactory.create(LinkLabel.class);
        addEffectButton.setText(Messages.getMessage("EffectsCompo.add_effect"));
        // The click event itself is not passed on; the list pane's add handler receives null and
        // does all the work of adding a row.
        addEffectButton.setOnMouseClicked(event -> effectsPane.createAddHandler().handle(null));

        // Index 0 puts the link before every button the superclass created.
        buttonsBox.getChildren().add(0, addEffectButton);

        Region spaceFiller =  ComponentFactory.create(Region.class);
        HBox.setHgrow(spaceFiller, Priority.ALWAYS);

        // With Priority.ALWAYS at index 1, the spacer takes all free width, giving a layout of
        // [add link][spacer][inherited buttons], so the inherited buttons are pushed to the right
        // edge.
        buttonsBox.getChildren().add(1, spaceFiller);

        return buttonsBox;
    }
}
