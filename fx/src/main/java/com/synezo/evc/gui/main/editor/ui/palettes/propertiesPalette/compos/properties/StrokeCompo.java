/*
 * Edits a stroke's cap and join. The cap is chosen from a combo of cap names, and the join from
 * three toggle buttons that share one ToggleGroup. refresh creates these controls, so it must run
 * before the other methods. onStyleChanged copies a StrokeStyle's cap name and join into the
 * controls. getStyles reads the controls back into a new StrokeStyle. onOverrides marks the cap
 * combo and the join box separately.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.StrokeStyle;
import com.synezo.pcontrols.iconbutton.ptogglebutton.ToggleIconButton;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class StrokeCompo extends PropertiesPane implements CssStyleEditor<StrokeStyle> {

    public static final String ID = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.StrokeCompo";

    private PComboBox<String> capCombo;
    private ToggleIconButton miterButton;
    private ToggleIconButton roundButton;
    private ToggleIconButton bevelButton;
    private HBox joinBox;

    @Override
    public void refresh() {
        HBox mainBox = ComponentFactory.create(HBox.class);
        mainBox.setSpacing(16);
        mainBox.setAlignment(Pos.CENTER_LEFT);
        getChildren().add(mainBox);

        VBox capsBox = ComponentFactory.create(VBox.class);
        capsBox.setSpacing(8);
        capsBox.setAlignment(Pos.TOP_CENTER);
        HBox.setHgrow(capsBox, Priority.NEVER);

        // Created through createBound with the cap property name, as the join toggle group is
        // later with the join property.
        capCombo = ComponentFactory.createBound(PComboBox.class, this, StyleProperty.P_STROKE_CAP.getPropertyName());
        capCombo.setEditable(false);
        capCombo.setPrefWidth(92);
        capCombo.getProperties().put("name",
                "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.StrokeCompo.capStyleCombo");

        populateCapStyles();

        PLabel capsLabel = ComponentFactory.create(PLabel.class);
        capsLabel.setText(Messages.getMessage("StrokeCompo.ends"));
        capsBox.getChildren().addAll(
                capCombo,
                capsLabel
        );

        VBox joinsBox = ComponentFactory.create(VBox.class);
        joinsBox.setAlignment(Pos.TOP_CENTER);
        joinsBox.setSpacing(8);
        HBox.setHgrow(capsBox, Priority.NEVER);

        joinBox = ComponentFactory.create(HBox.class);
        joinBox.setSpacing(0);
        joinBox.getStyleClass().add("box-border");
        joinsBox.getChildren().add(joinBox);

        // The ToggleGroup lets at most one join button be selected. It is created through
        // createBound with the join property name, so it ties the buttons to that property.
        ToggleGroup toggleGroup = ComponentFactory.createBound(ToggleGroup.class, this, StyleProperty.P_STROKE_JOIN.getPropertyName());

        // The key only names a button; the same variable is reused for all three buttons.
        String propertyKey = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.StrokeCompo.MiterJoin";
        miterButton = ComponentFactory.create(ToggleIconButton.class);
        miterButton.getProperties().put("name", propertyKey);
        miterButton.setDefaultStyle(ImageResources.PATH_JOIN_MITER.name());
        miterButton.setToggleGroup(toggleGroup);

        propertyKey = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.StrokeCompo.RoundJoin";
        roundButton = ComponentFactory.create(ToggleIconButton.class);
        roundButton.getProperties().put("name", propertyKey);
        roundButton.setDefaultStyle(ImageResources.PATH_JOIN_ROUND.name());
        roundButton.setToggleGroup(toggleGroup);

        propertyKey = "com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.StrokeCompo.BevelJoin";
        bevelButton = ComponentFactory.create(ToggleIconButton.class);
        bevelButton.getProperties().put("name", propertyKey);
        bevelButton.setDefaultStyle(ImageResources.PATH_JOIN_BEVEL.name());
        bevelButton.setToggleGroup(toggleGroup);

        joinBox.getChildren().addAll(miterButton, roundButton, bevelButton);

        PLabel joinsLabel = ComponentFactory.create(PLabel.class);
        joinsLabel.setText(Messages.getMessage("StrokeCompo.joins"));
        joinsBox.getChildren().add(joinsLabel);

        mainBox.getChildren().addAll(
                capsBox,
                joinsBox
        );

        super.refresh();
    }

    private void populateCapStyles() {
        for (StrokeStyle.CAP_PROPERTIES capProperties : StrokeStyle.CAP_PROPERTIES.values()) {
            // Inserting each name at index 0 reverses the order: enum constants X, Y, Z appear in
            // the combo as Z, Y, X.
            capCombo.getItems().add(0, getCapName(capProperties));
        }
    }

    /**
     * Matches the enum constant name exactly; an unmatched name falls back to SQUARE. A null name,
     * such as an empty selection, throws NullPointerException at equals.
     */
    private StrokeStyle.CAP_PROPERTIES findCapStyle(String capName) {
        for (StrokeStyle.CAP_PROPERTIES capProperties : StrokeStyle.CAP_PROPERTIES.values()) {
            if (capName.equals(capProperties.name())) {
                return capProperties;
            }
        }
        return StrokeStyle.CAP_PROPERTIES.SQUARE;
    }

    private String getCapName(StrokeStyle.CAP_PROPERTIES capProperties) {
        // Items are enum constant names, so findCapStyle maps every item back to its constant.
        return capProperties.name();
    }

    @Override
    public List<CssStyle> getStyles() {
        StrokeStyle strokeStyle = new StrokeStyle();

        StrokeStyle.CAP_PROPERTIES capStyle = findCapStyle(capCombo.getValue());
        strokeStyle.setCapProperty(capStyle);

        // If no button is selected, setJoinProperty is not called and the new style keeps whatever
        // join it starts with.
        if (miterButton.isSelected()) {
            strokeStyle.setJoinProperty(StrokeStyle.JOIN_PROPERTIES.MITER);
        } else if (roundButton.isSelected()) {
            strokeStyle.setJoinProperty(StrokeStyle.JOIN_PROPERTIES.ROUND);
        } else if (bevelButton.isSelected()) {
            strokeStyle.setJoinProperty(StrokeStyle.JOIN_PROPERTIES.BEVEL);
        }

        List<CssStyle> returnList = new ArrayList<>();
        returnList.add(strokeStyle);
        return returnList;
    }

    @Override
    public void onStyleChanged(StrokeStyle style, List<ModelElement> screenElements) {
        // name() gives the same text as the combo items, so the value matches one of them.
        capCombo.valueProperty().set(style.getCapProperty().name());
        // Each button is set on its own from an equality check. Exactly one of the three matches a
        // join of MITER, ROUND or BEVEL, and a null join throws NullPointerException.
        miterButton.setSelected(style.getJoinProperty().equals(StrokeStyle.JOIN_PROPERTIES.MITER));
        roundButton.setSelected(style.getJoinProperty().equals(StrokeStyle.JOIN_PROPERTIES.ROUND));
        bevelButton.setSelected(style.getJoinProperty().equals(StrokeStyle.JOIN_PROPERTIES.BEVEL));

        this.updateFromItems(screenElements);
    }

    @Override
    public void onOverrides(List<LocalizedProperty> overriddenProperties) {
        // The cap combo and the join box are checked separately, so only the overridden one is
        // marked.
        applyOverrideIfShared(
                capCombo,
                overriddenProperties,
                Arrays.asList(StyleProperty.P_STROKE_CAP)
        );
        applyOverrideIfShared(
                joinBox,
                overriddenProperties,
                Arrays.asList(StyleProperty.P_STROKE_JOIN)
        );
    }

    @Override
    public Class<StrokeStyle> getStyleType() {
        return StrokeStyle.class;
    }
}
