/*
 * A dialog pane that edits the single numeric value of an effect, using a label and a
 * spinner-slider in a one-column grid. postBuild reads the effect, selected index and fire-props
 * flag from the operation parameters, then calls updateControls to set the title, unit and range.
 * Percent effects are shown multiplied by 100. When fireProps is false, a spinner listener sends
 * an edited copy of the effect to the selected parts on every change. createEmptyData and
 * getEditedEffect turn the spinner value back into model units, working on copy() of the stored
 * effect. addGridPane must run before postBuild, because it creates the label and slider that
 * updateControls uses.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties.effects;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.OperationDialogPane;
import com.synezo.evc.gui.main.editor.ui.controls.SpinnerSliderPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.effects.ValueEffect;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.plabel.PLabel;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class EffectsCompo extends OperationDialogPane implements EffectsUpdatable {
    private PLabel label;
    private SpinnerSliderPane slider;
    /**
     * Set by updateControls. It decides the ×100 scaling shown to the user and the ÷100 applied
     * when reading the spinner back.
     */
    private boolean percent;
    /**
     * Stays 0 when the parameters carry no SELECTED_INDEX.
     */
    private int selectedIndex;
    /**
     * Defaults to false when W_FIRE_PROPS is absent, so by default the live listener is installed.
     */
    private boolean fireProps;

    public EffectsCompo() {
        super();
        setWidth(295.0);
    }

    @Override
    public PGridPane addGridPane(VBox box) {
        PGridPane paneBox = super.addGridPane(box);

        paneBox.setColumns(1);
        paneBox.setFlexibleColumn(0);

        HBox hBox = ComponentFactory.create(HBox.class);
        hBox.setAlignment(Pos.CENTER_LEFT);

        label = ControlFactory.createNode(PLabel.class);
        slider = ControlFactory.createNode(SpinnerSliderPane.class);
        slider.setAlignment(Pos.CENTER_RIGHT);
        // 158 is also the spinner width used when the slider is hidden, so the spinner can fill
        // the whole box.
        slider.setBoxWidth(158);

        Region spacer = ComponentFactory.create(Region.class);
        // The growing spacer pushes the slider to the right edge, with the label on the left.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        hBox.getChildren().addAll(label, spacer, slider);

        paneBox.addAll(hBox);

        PGridPane.setHgrow(hBox, Priority.ALWAYS);
        return paneBox;
    }

    private void addSliderListener() {
        // Every spinner change builds a fresh edited effect and applies it to the selected parts
        // straight away.
        slider.getSpinner().valueProperty().addListener((value, oldValue, newValue) -> {
            JPEffect newEffect = getEditedEffect();
            int index = getSelectedIndex();
            applyEffectToParts(newEffect, index);
        });
    }

    @Override
    public void setData(OperationParameters data) {
        super.setData(data);
    }

    @Override
    protected void postBuild() {
        super.postBuild();
        // The controls are configured only when an effect was passed in; otherwise they keep their
        // defaults.
        if (data.get(JPEffect.class, ParameterKeyType.JPEFFECT.name()) != null) {
            updateControls(data.get(ValueEffect.class, ParameterKeyType.JPEFFECT.name()));
        }
        if (data.get(Integer.class, ParameterKeyType.SELECTED_INDEX.name()) != null) {
            selectedIndex = data.get(Integer.class, ParameterKeyType.SELECTED_INDEX.name());
        }
        if (data.get(Boolean.class, ParameterKeyType.W_FIRE_PROPS.name()) != null) {
            fireProps = data.get(Boolean.class, ParameterKeyType.W_FIRE_PROPS.name());
        }
        // The listener is added after updateControls has set the initial value, so loading the
        // effect does not trigger an apply.
        if (!fireProps) {
            addSliderListener();
        }
    }

    @Override
    public OperationParameters createEmptyData() {
        OperationParameters data = super.createEmptyData();
        JPEffect effects = this.data.get(JPEffect.class, ParameterKeyType.JPEFFECT.name());
        if (effects != null && effects instanceof ValueEffect) {
            JPEffect newEffects = effects.copy();
            // This converts the spinner back to model units: 45 becomes 0.45 for a percent effect,
            // and 12 stays 12.0 for px. Rounding to the nearest whole number drops any fraction.
            double newValue = Math.round(slider.getValue().doubleValue()) / (percent ? 100.0 : 1.0);
            ((ValueEffect) newEffects).setValue(newValue);
            data.put(ParameterKeyType.JPEFFECT.name(), newEffects);
        }
        return data;
    }

    private void updateControls(ValueEffect effect) {
        // The message key comes from the lower-cased type name, so type HUE looks up
        // "EffectsCompo.hue".
        setTitleText(Messages.getMessage("EffectsCompo." + effect.getType().name().toLowerCase()) + " properties");
        label.setText(Messages.getMessage("EffectsCompo." + effect.getType().name().toLowerCase()));

        percent = effect.isPercent();
        slider.getSpinner().setUnit(percent ? "%" : "px");
        // A percent effect stored as 0.45 shows as 45, and its bounds are scaled the same way; for
        // example, 0..1 becomes 0..100.
        slider.getSpinner().setValueIfNotNull(effect.getValue() * (percent ? 100 : 1));
        slider.getSpinner().setMinimum(effect.getMinValue() * (percent ? 100 : 1));
        slider.getSpinner().setMaximum(effect.getMaxValue() * (percent ? 100 : 1));
        // Only hue, grayscale and sepia get a visible slider. Every other type shows the spinner
        // alone at full width.
        boolean hasSlider = effect.getType() == JPEffect.JPEffects.HUE || effect.getType() == JPEffect.JPEffects.GRAYSCALE || effect.getType() == JPEffect.JPEffects.SEPIA;
        slider.getSlider().setVisible(hasSlider);
        // Unmanaged as well as invisible, so a hidden slider takes no layout space.
        slider.getSlider().setManaged(hasSlider);
        slider.getSlider().setPrefWidth(hasSlider ? 65 : 0);
        slider.getSpinner().setPrefWidth(hasSlider ? 65 : 158);
        slider.setSpacing(hasSlider ? 7 : 0);

        slider.getSlider().setMin(effect.getMinValue() * (percent ? 100 : 1));
        slider.getSlider().setMax(effect.getMaxValue() * (percent ? 100 : 1));
        slider.getSlider().setValue(effect.getValue() * (percent ? 100 : 1));

        // Hue replaces the % or px unit with degrees after the unit has been chosen. Its value is
        // still scaled by the percent flag.
        if (effect.getType() == JPEffect.JPEffects.HUE) {
            slider.getSpinner().setUnit("°");
        }
    }

    @Override
    public JPEffect getEditedEffect() {
        JPEffect effect = data.get(JPEffect.class, ParameterKeyType.JPEFFECT.name());
        // Uses the same conversion as createEmptyData. An effect that is not a ValueEffect is
        // returned as stored, without copying.
        if (effect != null && effect instanceof ValueEffect) {
            effect = effect.copy();
            double newValue = Math.round(slider.getValue().doubleValue()) / (percent ? 100.0 : 1.0);
            ((ValueEffect) effect).setValue(newValue);
        }
        return effect;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
