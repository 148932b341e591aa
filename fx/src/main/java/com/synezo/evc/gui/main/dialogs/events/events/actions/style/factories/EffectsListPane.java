/*
 * Adapts the inherited effects editor to sit inside the effects dialog. refresh lets the
 * superclass build its layout first, then moves the row box into a scroll pane capped at 200
 * pixels and hides the inherited label and button row, because the dialog supplies its own add
 * link. Inner shadow is never offered, each row is given a fixed height of 148 pixels, and the
 * transforms on every row's buttons box are cleared.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.EffectRow;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.EffectsCompo;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;

import java.util.List;

import javafx.geometry.Insets;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;

/**
 * The styler for effects list ui view.
 */
public class EffectsListPane extends EffectsCompo {

    private ScrollPane scrollPane;

    /**
     * Default constuctor.
     */
    public EffectsListPane() {
        finished = true;
    }

    @Override
    public void refresh() {
        // The lines below rearrange the layout the inherited refresh leaves behind, so it has to
        // run first. Each call also creates a new scroll pane.
        super.refresh();

        //customize some stuff
        setPrefWidth(250);
        // 235 is 15 pixels narrower than the 250 used for the pane and the scroll pane, which
        // leaves room for the vertical scroll bar.
        buttonHBox.setPrefWidth(235);
        itemVBox.setPrefWidth(235);

        //add scroll pane

        scrollPane = ComponentFactory.create(ScrollPane.class);
        scrollPane.setMaxHeight(200);
        scrollPane.setPrefWidth(250);
        // Rows are sized to fit the width, so only vertical scrolling is needed.
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);


        // Rows leave the elementBox and go into the scroll pane, so a long effect list scrolls
        // within 200 pixels instead of growing the dialog.
        elementBox.getChildren().remove(itemVBox);

        scrollPane.setContent(itemVBox);
        elementBox.getChildren().add(scrollPane);


        //hide label
        effectsLabel.setVisible(false);


        buttonHBox.setVisible(false);
        // Hiding alone would keep the box's space in the layout; unmanaging it also removes that
        // space.
        buttonHBox.setManaged(false);
        // The label and add button are taken out of the hidden box, since the dialog's own add
        // link takes over adding effects.
        buttonHBox.getChildren().removeAll(effectsLabel, addEffectButton);

        // Puts a 5 pixel gap above the scroll pane inside the element box.
        VBox.setMargin(scrollPane, new Insets(5, 0, 0, 0));
    }

    @Override
    protected boolean isEffectAllowed(JPEffect.JPEffects effectType) {
        // Inner shadow is refused here before the inherited rules are checked; every other effect
        // type is decided by the superclass.
        if (JPEffect.JPEffects.INNER_SHADOW.equals(effectType)) {
            return false;
        }

        return super.isEffectAllowed(effectType);
    }

    @Override
    protected int getItemHeight() {
        // A fixed height of 148 pixels per effect row in this dialog.
        return 148;
    }

    @Override
    protected EffectRow createEffectRow(
            JPEffect effect,
            List<JPEffect.JPEffects> otherEffects,
            int newIndex,
            VBox vBox,
            boolean first) {

        EffectRow effectRow = super.createEffectRow(effect, otherEffects, newIndex, vBox, first);
        // Removes any transforms the inherited row builder placed on the buttons box, so the
        // buttons appear at their untransformed position.
        effectRow.getButtonsBox().getTransforms().clear();
        return effectRow;
    }

}
