/*
 * Shows a label and a non-editable combo of blending mode names, and converts between the combo's
 * selected name and a BlendingStyle. refresh creates the combo, so it must run before getStyles,
 * onStyleChanged or onOverrides can use it. onStyleChanged pushes the incoming mode name into the
 * combo and then updates from the screen elements. getStyles reads the name back into a fresh
 * BlendingStyle.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

public class BlendingCompo extends PropertiesPane implements CssStyleEditor<BlendingStyle> {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BlendCompo";

    private PComboBox<String> blendCombo;

    @Override
    public void refresh() {
        HBox mainBox = ComponentFactory.create(HBox.class);
        mainBox.setSpacing(16);
        mainBox.setAlignment(Pos.CENTER_LEFT);
        getChildren().add(mainBox);

        PLabel blendLabel = ComponentFactory.create(PLabel.class);
        blendLabel.setText(Messages.getMessage("BlendingCompo.blending"));

        // The combo is created through createBound with the blending-mode property name, tying its
        // edits to that property on this pane.
        blendCombo = ComponentFactory.createBound(PComboBox.class, this, StyleProperty.P_BLENDING_MODE.getPropertyName());
        blendCombo.setEditable(false);
        blendCombo.setPrefWidth(145);
        blendCombo.getProperties().put("name",
                "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.BlendCompo.blendStyleCombo");
        populateBlendModes();

        mainBox.getChildren().addAll(
                blendLabel,
                blendCombo
        );

        super.refresh();
    }

    private void populateBlendModes() {
        // Reversing and then inserting each name at index 0 leaves the items in enum declaration
        // order. For values A, B, C the list is reversed to C, B, A, and the inserts give C, then
        // B C, then A B C.
        List<BlendingStyle.BlendingMode> modes = Arrays.asList(BlendingStyle.BlendingMode.values());
        Collections.reverse(modes);
        for (BlendingStyle.BlendingMode mode : modes) {
            blendCombo.getItems().add(0, mode.getPropertyName());
        }
    }

    @Override
    public List<CssStyle> getStyles() {
        BlendingStyle style = new BlendingStyle();

        // Find the correct blend mode
        String modeName = blendCombo.getValue();
        // The combo holds property names, so getFromString turns the selected name back into the
        // mode it came from.
        style.setMode(BlendingStyle.BlendingMode.getFromString(modeName));

        List<CssStyle> returnList = new ArrayList<>();
        returnList.add(style);
        return returnList;
    }

    @Override
    public void onStyleChanged(BlendingStyle styles, List<ModelElement> screenElements) {
        // The style must carry a mode, because calling getPropertyName on a null mode throws
        // NullPointerException.
        blendCombo.valueProperty().set(styles.getMode().getPropertyName());

        this.updateFromItems(screenElements);
    }

    @Override
    public Class<BlendingStyle> getStyleType() {
        return BlendingStyle.class;
    }

    @Override
    public void onOverrides(List<LocalizedProperty> overriddenProperties) {
        // Only the combo is passed, and it is checked against the single blending-mode property.
        applyOverrideIfShared(blendCombo, overriddenProperties, Arrays.asList(StyleProperty.P_BLENDING_MODE));
    }
}
