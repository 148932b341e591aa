package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.EffectRow;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.EffectsCompo;
import com.synezo.evc.gui.NodeFactory;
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
        // The base refresh rebuilds the compo, so every customisation below must be reapplied
        // after it on each refresh.
        super.refresh();

        //customize some stuff
        setPrefWidth(250);
        headerBox.setPrefWidth(235);
        effectRows.setPrefWidth(235);

        //add scroll pane

        scrollPane = NodeFactory.create(ScrollPane.class);
        scrollPane.setMaxHeight(200);
        scrollPane.setPrefWidth(250);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);


        // Rows leave the container and go into the scroll pane, so a long effect list scrolls
        // within 200 pixels instead of growing the dialog.
        container.getChildren().remove(effectRows);

        scrollPane.setContent(effectRows);
        container.getChildren().add(scrollPane);


        //hide label
        titleLabel.setVisible(false);


        // Hidden and unmanaged together, so the header takes no layout space. Its add button is
        // dropped because EffectsDialogPane adds its own link.
        headerBox.setVisible(false);
        headerBox.setManaged(false);
        headerBox.getChildren().removeAll(titleLabel, addButton);

        VBox.setMargin(scrollPane, new Insets(5, 0, 0, 0));
    }

    @Override
    protected boolean isEffectAllowed(JPEffect.JPEffects effectType) {
        // Inner shadow is never offered in this dialog, whatever the base class allows.
        if (JPEffect.JPEffects.INNER_SHADOW.equals(effectType)) {
            return false;
        }

        return super.isEffectAllowed(effectType);
    }

    @Override
    protected int getItemHeight() {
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
        // Drops any transforms the base row put on its buttons box, so the buttons show
        // untransformed.
        effectRow.getButtonsBox().getTransforms().clear();
        return effectRow;
    }

}
