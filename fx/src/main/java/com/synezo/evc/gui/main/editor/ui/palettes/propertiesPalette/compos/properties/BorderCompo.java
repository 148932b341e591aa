/*
 * Builds and drives a JavaFX panel that edits a border style, either with one shared row of color,
 * width and style controls for all four sides or with a separate row for each side. refresh must
 * run first: it creates every control, binds each one to a StyleProperty name through
 * ComponentFactory.createBound, and stores the per-side controls in fields through the
 * bind*Controls helpers. onStyleChanged copies a BorderStyle and the current selection into the
 * controls. getStyles reads the controls back into a new BorderStyle, taking either the per-side
 * or the shared values depending on the all-sides checkbox. Border styles move between combo
 * indices 0 to 2 and style values 1 to 3 through toStyleValue and toStyleIndex.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.properties;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.CssStyleEditor;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesPane;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Property;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcolorcombo.PColorCombo;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.siteXmlDef.model.LocalizedProperty;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

/**
 * Composite to edit the Border properties.
 *
 */
public class BorderCompo extends PropertiesPane implements CssStyleEditor<BorderStyle> {

    /**
     * Prefix for the "name" entries put into the properties map of the spinners and style combos,
     * so each one gets a distinct key.
     */
    private static final String ID = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BorderCompo";

    /**
     * The shared on/off checkbox for the border: selected means the border is drawn, so getStyles
     * stores its negation as the disabled flag.
     */
    private TypedCheckBox allDisableCheck;
    private GradientColorCombo allColorCombo;
    private ImageComboBox allStyleCombo;
    private PropertiesSpinner allWidthSpinner;
    /**
     * Header label shown to the left of the all-sides checkbox.
     */
    private PLabel borderCheckLabel;
    /**
     * Chooses between the shared row and the four per-side rows; getStyles reads its state to pick
     * which controls supply the values.
     */
    private TypedCheckBox allSidesCheck;

    /**
     * The per-side fields below stay null until refresh has run addSideRow for all four sides;
     * every method that reads them depends on that.
     */
    private TypedCheckBox leftDisableCheck;
    private GradientColorCombo leftColorCombo;
    private PropertiesSpinner leftWidthSpinner;
    private ImageComboBox leftStyleCombo;
    private TypedCheckBox topDisableCheck;
    private TypedCheckBox bottomDisableCheck;
    private GradientColorCombo bottomColorCombo;
    private PropertiesSpinner bottomWidthSpinner;
    private ImageComboBox bottomStyleCombo;
    private GradientColorCombo topColorCombo;
    private PropertiesSpinner topWidthSpinner;
    private ImageComboBox topStyleCombo;
    private TypedCheckBox rightDisableCheck;
    private GradientColorCombo rightColorCombo;
    private PropertiesSpinner rightWidthSpinner;
    private ImageComboBox rightStyleCombo;
    /**
     * Taken from the last style passed to onStyleChanged and written back unchanged by getStyles.
     */
    private boolean useDefault;
    private byte mode;
    /**
     * Starts true; only setRadiusShown changes it.
     */
    private boolean radiusShown = true;

    // UI layout nodes
    private HBox allSidesRow;
    /**
     * Holds the four per-side rows; shown only while the all-sides checkbox is clear.
     */
    private VBox perSideBox;
    /**
     * Sits above allSettingsRow in the same StackPane, so while it is not mouse transparent it
     * receives clicks aimed at the disabled settings row.
     */
    private VBox clickOverlay;
    private HBox allSettingsRow;

    /**
     * Selects the property names, label and field set for a side in addSideRow, and the style
     * combo to read in getSideStyleIndex.
     */
    private enum BorderSide {
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }

    /** {@inheritDoc} */
    @Override
    public void refresh() {
        // Create main VBox (structure)
        VBox main = ComponentFactory.create(VBox.class);
        // Builds the whole control tree and fills every control field; it has to run before
        // onStyleChanged, getStyles or any public setter, since they all read these fields.
        main.setAlignment(Pos.TOP_LEFT);
        main.setSpacing(10.0);
        getChildren().add(main);

        // Header HBox
        HBox header = ComponentFactory.create(HBox.class);
        header.setAlignment(Pos.TOP_LEFT);
        header.setPrefWidth(205.0);
        main.getChildren().add(header);

        // Border label
        borderCheckLabel = ComponentFactory.create(PLabel.class);
        borderCheckLabel.setText(Messages.getMessage("BorderCompo.borderCheck"));
        borderCheckLabel.setAlignment(Pos.TOP_LEFT);
        borderCheckLabel.setPrefWidth(65.0);
        header.getChildren().add(borderCheckLabel);

        // The growing spacer pushes the all-sides checkbox to the right edge of the header.
        Region spacer = ComponentFactory.create(Region.class);
        HBox.setHgrow(spacer, Priority.ALWAYS);
        header.getChildren().add(spacer);

        // All sides checkbox
        HBox allSidesCheckContainer = ComponentFactory.create(HBox.class);
        allSidesCheckContainer.setAlignment(Pos.TOP_RIGHT);
        allSidesCheckContainer.setPrefHeight(15.0);
        header.getChildren().add(allSidesCheckContainer);

        // Only forwards the change when the sides actually differ
        allSidesCheck = ComponentFactory.createBound(TypedCheckBox.class, this, StyleProperty.P_BORDER_ALL.getPropertyName(), (model, propertyName, oldValue, newValue, extra) -> {
            // The layout switches on every change, whether or not the change is then passed on to
            // the model.
            showAllSides((Boolean) newValue);
            // Each side is compared with the top side. A null top color matches only another null
            // color; a non-null top color is compared with equals. The style comparisons read
            // the per-side combos, as the width, color and disabled comparisons do. Those
            // comparisons use != on Integer results, which compares references. They behave as
            // value comparisons only because the style values 1 to 3 lie inside the boxed Integer
            // cache.
            if (!Objects.equals(topWidthSpinner.getValue(), leftWidthSpinner.getValue())
                    || !Objects.equals(topWidthSpinner.getValue(), rightWidthSpinner.getValue())
                    || !Objects.equals(topWidthSpinner.getValue(), bottomWidthSpinner.getValue())
                    || topColorCombo.getPaint() == null && leftColorCombo.getPaint() != null
                    || topColorCombo.getPaint() == null && rightColorCombo.getPaint() != null
                    || topColorCombo.getPaint() == null && bottomColorCombo.getPaint() != null
                    || topColorCombo.getPaint() != null && !topColorCombo.getPaint().equals(leftColorCombo.getPaint())
                    || topColorCombo.getPaint() != null && !topColorCombo.getPaint().equals(rightColorCombo.getPaint())
                    || topColorCombo.getPaint() != null && !topColorCombo.getPaint().equals(bottomColorCombo.getPaint())
                    || getSideStyleIndex(BorderSide.TOP, false) != getSideStyleIndex(BorderSide.LEFT, false)
                    || getSideStyleIndex(BorderSide.TOP, false) != getSideStyleIndex(BorderSide.RIGHT, false)
                    || getSideStyleIndex(BorderSide.TOP, false) != getSideStyleIndex(BorderSide.BOTTOM, false)
                    || topDisableCheck.isSelected() != leftDisableCheck.isSelected()
                    || topDisableCheck.isSelected() != rightDisableCheck.isSelected()
                    || topDisableCheck.isSelected() != bottomDisableCheck.isSelected()) {
                // When every side already matches the top side, the model gets no event, so
                // toggling the checkbox only changes which rows are visible.
                model.firePropertyChange(propertyName, oldValue, newValue, extra);
            }
        });
        allSidesCheck.setText(Messages.getMessage("BorderCompo.allSides"));
        allSidesCheck.setAlignment(Pos.CENTER_RIGHT);
        allSidesCheckContainer.getChildren().add(allSidesCheck);

        // Container for all-sides enable check + settings row (horizontal)
        allSidesRow = ComponentFactory.create(HBox.class);
        allSidesRow.setSpacing(8.0);
        allSidesRow.setAlignment(Pos.TOP_LEFT);
        main.getChildren().add(allSidesRow);

        // All sides enable check
        allDisableCheck = ComponentFactory.createBound(TypedCheckBox.class, this, StyleProperty.P_BORDER_ALL_DISABLE.getPropertyName());
        allDisableCheck.setAlignment(Pos.CENTER_LEFT);
        allSidesRow.getChildren().add(allDisableCheck);

        // Create the settings container
        StackPane settingsStack = ComponentFactory.create(StackPane.class);
        allSidesRow.getChildren().add(settingsStack);

        // The shared settings row starts disabled and is enabled through setAllEnabled when the
        // border is switched on.
        allSettingsRow = ComponentFactory.create(HBox.class);
        allSettingsRow.setSpacing(10.0);
        allSettingsRow.setAlignment(Pos.CENTER_LEFT);
        settingsStack.getChildren().add(allSettingsRow);

        // Click overlay: a double-click enables the border
        clickOverlay = ComponentFactory.create(VBox.class);
        // Starts mouse transparent; setAllEnabled(false) makes it catch clicks so a double click
        // can switch the border back on.
        clickOverlay.setMouseTransparent(true);
        clickOverlay.setOnMouseClicked(event -> {
            // Only a double click counts; single clicks on the overlay do nothing.
            if (event.getClickCount() == 2) {
                selectDisableAll();
            }
        });
        settingsStack.getChildren().add(clickOverlay);

        // Settings controls
        allColorCombo = ComponentFactory.createBound(GradientColorCombo.class, this, StyleProperty.P_BORDER_ALL_COLOR.getPropertyName());
        allColorCombo.setSwatchColumns(10);
        allSettingsRow.getChildren().add(allColorCombo);

        // Its minimum is set later in onStyleChanged, to 1.0 when the selection holds a Connection
        // and 0.0 otherwise.
        allWidthSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, StyleProperty.P_BORDER_ALL_WIDTH.getPropertyName());
        allWidthSpinner.setPrefWidth(64.0);
        allWidthSpinner.getProperties().put("name", ID + ".allBorderSizeSpinner");
        allSettingsRow.getChildren().add(allWidthSpinner);

        allStyleCombo = ComponentFactory.createBound(ImageComboBox.class, this, StyleProperty.P_BORDER_ALL_STYLE.getPropertyName());
        allStyleCombo.setPrefWidth(44.0);
        allStyleCombo.setMaxWidth(44.0);
        allStyleCombo.getProperties().put("name", ID + ".allBorderStyleCombo");

        // Border style combo items
        ImageItem normalItem = new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name().toLowerCase());
        ImageItem dottedItem = new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name().toLowerCase());
        ImageItem dashedItem = new ImageItem("", ImageResources.BORDER_DASHED_ICON.name().toLowerCase());

        allStyleCombo.getItems().addAll(normalItem, dottedItem, dashedItem);
        // Keeps the shared row, the all-sides checkbox and the click overlay in step with the
        // shared disable checkbox whenever its selection changes.
        allDisableCheck.selectedProperty().addListener(new ChangeListener<Boolean>() {
            /** {@inheritDoc} */
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                setAllEnabled(newValue);
            }
        });
        allSettingsRow.getChildren().add(allStyleCombo);

        // Individual sides settings
        perSideBox = ComponentFactory.create(VBox.class);
        perSideBox.setSpacing(8.0);
        perSideBox.setAlignment(Pos.TOP_LEFT);
        main.getChildren().add(perSideBox);

        // Rows appear in the order top, bottom, right, left; each call also fills that side's four
        // control fields.
        addSideRow(perSideBox, BorderSide.TOP);
        addSideRow(perSideBox, BorderSide.BOTTOM);
        addSideRow(perSideBox, BorderSide.RIGHT);
        addSideRow(perSideBox, BorderSide.LEFT);

        // A JavaFX property fires no change event when set to its current value, so if the box is
        // already clear setAllEnabled does not run; the settings row is therefore disabled
        // directly on the next line.
        allDisableCheck.setSelected(false);
        allSettingsRow.setDisable(true);
        // Hiding and unmanaging the per-side box means it takes no space in the layout until
        // showAllSides(false) brings it back.
        perSideBox.setManaged(false);
        perSideBox.setVisible(false);
        // This comes last because the all-sides handler reads all four sides' controls, which
        // exist only after the addSideRow calls above.
        allSidesCheck.setSelected(true);
    }

    private void selectDisableAll() {
        // Setting the checkbox fires its listener, which calls setAllEnabled(true) and so turns
        // the overlay mouse transparent again.
        allDisableCheck.setSelected(true);
    }

    private void setAllEnabled(boolean enabled) {
        // Also called from allDisableCheck's own listener; setting the same value there fires no
        // further change event, so there is no loop.
        allDisableCheck.setSelected(enabled);
        allSettingsRow.setDisable(!enabled);
        // While the border is off, the all-sides checkbox is locked as well, so the layout cannot
        // be switched.
        allSidesCheck.setDisable(!enabled);
        // The overlay catches clicks only while the border is off; when it is on, clicks pass
        // through to the settings controls.
        clickOverlay.setMouseTransparent(enabled);
    }

    private void showAllSides(boolean on) {
        // Visible and managed are switched together so the hidden part also gives up its layout
        // space; exactly one of allSidesRow and perSideBox is shown.
        allSidesRow.setVisible(on);
        allSidesRow.setManaged(on);
        perSideBox.setVisible(!on);
        perSideBox.setManaged(!on);
        allDisableCheck.setVisible(on);
        allDisableCheck.setManaged(on);
    }

    /**
     * Builds one side's row (enable checkbox, color combo, width spinner and style combo), binds
     * each control to that side's property and hands the controls to the matching bind method.
     */
    private void addSideRow(Pane parent, BorderSide side) {
        HBox sideRow = ComponentFactory.create(HBox.class);
        sideRow.setSpacing(0.0);
        sideRow.setAlignment(Pos.TOP_LEFT);
        parent.getChildren().add(sideRow);

        // The name and property defaults are replaced for each of the four enum values by the
        // switch below.
        String sideName = "";
        String disableProp = StyleProperty.P_BORDER_ALL_DISABLE.getPropertyName();
        String styleProp = StyleProperty.P_BORDER_ALL_STYLE.getPropertyName();
        String colorProp = StyleProperty.P_BORDER_ALL_COLOR.getPropertyName();
        String widthProp = StyleProperty.P_BORDER_ALL_WIDTH.getPropertyName();

        switch (side) {
            case TOP:
                sideName = Messages.getMessage("BorderCompo.top");
                disableProp = StyleProperty.P_BORDER_TOP_DISABLE.getPropertyName();
                styleProp = StyleProperty.P_BORDER_TOP_STYLE.getPropertyName();
                colorProp = StyleProperty.P_BORDER_TOP_COLOR.getPropertyName();
                widthProp = StyleProperty.P_BORDER_TOP_WIDTH.getPropertyName();
                break;
            case RIGHT:
                sideName = Messages.getMessage("BorderCompo.right");
                disableProp = StyleProperty.P_BORDER_RIGHT_DISABLE.getPropertyName();
                styleProp = StyleProperty.P_BORDER_RIGHT_STYLE.getPropertyName();
                colorProp = StyleProperty.P_BORDER_RIGHT_COLOR.getPropertyName();
                widthProp = StyleProperty.P_BORDER_RIGHT_WIDTH.getPropertyName();
                break;
            case BOTTOM:
                sideName = Messages.getMessage("BorderCompo.bottom");
                disableProp = StyleProperty.P_BORDER_BOTTOM_DISABLE.getPropertyName();
                styleProp = StyleProperty.P_BORDER_BOTTOM_STYLE.getPropertyName();
                colorProp = StyleProperty.P_BORDER_BOTTOM_COLOR.getPropertyName();
                widthProp = StyleProperty.P_BORDER_BOTTOM_WIDTH.getPropertyName();
                break;
            case LEFT:
                sideName = Messages.getMessage("BorderCompo.left");
                disableProp = StyleProperty.P_BORDER_LEFT_DISABLE.getPropertyName();
                styleProp = StyleProperty.P_BORDER_LEFT_STYLE.getPropertyName();
                colorProp = StyleProperty.P_BORDER_LEFT_COLOR.getPropertyName();
                widthProp = StyleProperty.P_BORDER_LEFT_WIDTH.getPropertyName();
                break;
        }

        TypedCheckBox sideCheck = ComponentFactory.createBound(TypedCheckBox.class, this, disableProp);
        // sideName is a localized message, so the "name" keys built from it below change with the
        // language.
        sideCheck.setText(sideName);
        sideCheck.setAlignment(Pos.CENTER_LEFT);
        sideCheck.setPrefWidth(70.0);
        // Selected before the listener is added, so no change event runs here and the side's
        // controls start enabled.
        sideCheck.setSelected(true);
        sideRow.getChildren().add(sideCheck);

        HBox settingsRow = ComponentFactory.create(HBox.class);
        settingsRow.setSpacing(8.0);
        settingsRow.setAlignment(Pos.CENTER_LEFT);
        sideRow.getChildren().add(settingsRow);

        GradientColorCombo borderColorCombo = ComponentFactory.createBound(GradientColorCombo.class, this, colorProp);
        borderColorCombo.setSwatchColumns(10);
        settingsRow.getChildren().add(borderColorCombo);

        PropertiesSpinner borderSizeSpinner = ComponentFactory.createBound(PropertiesSpinner.class, this, widthProp);
        borderSizeSpinner.setPrefWidth(47.0);
        borderSizeSpinner.getProperties().put("name", ID + ".border" + sideName + "SizeSpinner");
        settingsRow.getChildren().add(borderSizeSpinner);

        ImageComboBox borderStyleCombo = ComponentFactory.createBound(ImageComboBox.class, this, styleProp);
        borderStyleCombo.setPrefWidth(44.0);
        borderStyleCombo.getProperties().put("name", ID + ".border" + sideName + "StyleCombo");
        ImageItem sNormalItem = new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name().toLowerCase());
        ImageItem sDottedItem = new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name().toLowerCase());
        ImageItem sDashedItem = new ImageItem("", ImageResources.BORDER_DASHED_ICON.name().toLowerCase());
        borderStyleCombo.getItems().addAll(sNormalItem, sDottedItem, sDashedItem);
        settingsRow.getChildren().add(borderStyleCombo);

        // A cleared side checkbox disables only that side's color, width and style controls; the
        // checkbox itself stays usable.
        sideCheck.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                borderColorCombo.setDisable(!newValue);
                borderSizeSpinner.setDisable(!newValue);
                borderStyleCombo.setDisable(!newValue);
            }
        });

        switch (side) {
            case TOP:
                bindTopControls(sideCheck, borderColorCombo, borderSizeSpinner, borderStyleCombo);
                break;
            case RIGHT:
                bindRightControls(sideCheck, borderColorCombo, borderSizeSpinner, borderStyleCombo);
                break;
            case BOTTOM:
                bindBottomControls(sideCheck, borderColorCombo, borderSizeSpinner, borderStyleCombo);
                break;
            case LEFT:
                bindLeftControls(sideCheck, borderColorCombo, borderSizeSpinner, borderStyleCombo);
                break;
        }
    }

    /**
     * The four bind methods differ only in which side's fields they fill; addSideRow picks one
     * through its switch on the side.
     */
    private void bindBottomControls(TypedCheckBox enabled, GradientColorCombo color, PropertiesSpinner width, ImageComboBox style) {
        bottomDisableCheck = enabled;
        bottomColorCombo = color;
        bottomWidthSpinner = width;
        bottomStyleCombo = style;
    }

    private void bindTopControls(TypedCheckBox enabled, GradientColorCombo color, PropertiesSpinner width, ImageComboBox style) {
        topDisableCheck = enabled;
        topColorCombo = color;
        topWidthSpinner = width;
        topStyleCombo = style;
    }

    private void bindLeftControls(TypedCheckBox enabled, GradientColorCombo color, PropertiesSpinner width, ImageComboBox style) {
        leftDisableCheck = enabled;
        leftColorCombo = color;
        leftWidthSpinner = width;
        leftStyleCombo = style;
    }

    private void bindRightControls(TypedCheckBox enabled, GradientColorCombo color, PropertiesSpinner width, ImageComboBox style) {
        rightDisableCheck = enabled;
        rightColorCombo = color;
        rightWidthSpinner = width;
        rightStyleCombo = style;
    }

    /**
     * With allSides true the side argument is ignored and the shared combo is read; otherwise the
     * combo of the given side is read. Each selected index goes through toStyleValue.
     */
    private Integer getSideStyleIndex(BorderSide side, boolean allSides) {
        if (allSides) {
            return toStyleValue(allStyleCombo.getSelectionModel().getSelectedIndex());
        }
        switch (side) {
            case TOP:
                return toStyleValue(topStyleCombo.getSelectionModel().getSelectedIndex());
            case RIGHT:
                return toStyleValue(rightStyleCombo.getSelectionModel().getSelectedIndex());
            case BOTTOM:
                return toStyleValue(bottomStyleCombo.getSelectionModel().getSelectedIndex());
            case LEFT:
                return toStyleValue(leftStyleCombo.getSelectionModel().getSelectedIndex());
        }
        return null;
    }

    /**
     * Maps a combo index to a style value; any index other than 1 or 2, including -1 for no
     * selection, gives 1. Example: index 2 (dashed) gives 3.
     */
    private int toStyleValue(int index) {
        if (index == 1)
            return 2;
        if (index == 2)
            return 3;
        return 1;
    }

    /**
     * Inverse of toStyleValue: 2 gives index 1, 3 gives index 2, and every other value gives index
     * 0. Example: a style code of 3 selects the dashed item at index 2.
     */
    private int toStyleIndex(int value) {
        if (value == 2)
            return 1;
        if (value == 3)
            return 2;
        return 0;
    }

    /**
     * An empty combo writes a new EVCColor built from 0, 0, 0 and 100; otherwise the cast requires
     * the combo's paint to be a javafx Color before FxStyleUtils converts it.
     */
    private void applyColor(Property<EVCColor> property, GradientColorCombo colorCombo) {
        if (colorCombo.getPaint() == null) {
            property.setValue(new EVCColor(0, 0, 0, 100));
        } else {
            property.setValue(FxStyleUtils.toEVCColor((Color) colorCombo.getPaint()));
        }
    }

    /** {@inheritDoc} */
    @Override
    public List<CssStyle> getStyles() {
        // A fresh BorderStyle is built on every call from the controls alone, and the result
        // always holds exactly this one style.
        List<CssStyle> result = new ArrayList<>();
        BorderStyle style = new BorderStyle(null);
        style.setDisabled(!allDisableCheck.isSelected());

        // Per-side mode: each side's color, color style, border style, width and disabled flag
        // come from that side's own controls.
        if (!allSidesCheck.isSelected()) {
            applyColor(style.getBottomColorProperty(), bottomColorCombo);
            applyColor(style.getColor(), topColorCombo);
            applyColor(style.getRightColorProperty(), rightColorCombo);
            applyColor(style.getLeftColorProperty(), leftColorCombo);

            // Each color property also records the color style found by the combo's style name in
            // the application's color styles.
            style.getBottomColorProperty().setColorStyle(Application.instance.getColorStyles().findByName(bottomColorCombo.getColorStyleName()));
            style.getColor().setColorStyle(Application.instance.getColorStyles().findByName(topColorCombo.getColorStyleName()));
            style.getRightColorProperty().setColorStyle(Application.instance.getColorStyles().findByName(rightColorCombo.getColorStyleName()));
            style.getLeftColorProperty().setColorStyle(Application.instance.getColorStyles().findByName(leftColorCombo.getColorStyleName()));

            // Per-side style values come from getSideStyleIndex, so a combo at index 1 becomes 2
            // before Style.getBorderStyleAttribute turns it into the model's attribute.
            style.setBottomStyle(Style.getBorderStyleAttribute(getSideStyleIndex(BorderSide.BOTTOM, false)));
            style.setTopStyle(getSideStyleIndex(BorderSide.TOP, false));
            style.setRightStyle(Style.getBorderStyleAttribute(getSideStyleIndex(BorderSide.RIGHT, false)));
            style.setLeftStyle(Style.getBorderStyleAttribute(getSideStyleIndex(BorderSide.LEFT, false)));

            style.setTopWidth(topWidthSpinner.getValue());
            style.setBottomWidth(bottomWidthSpinner.getValue());
            style.setRightWidth(rightWidthSpinner.getValue());
            style.setLeftWidth(leftWidthSpinner.getValue());


            // A selected side checkbox means that side is drawn, so each side's disabled flag is
            // the negation.
            style.setTopDisabled(!topDisableCheck.isSelected());
            style.setRightDisabled(!rightDisableCheck.isSelected());
            style.setBottomDisabled(!bottomDisableCheck.isSelected());
            style.setLeftDisabled(!leftDisableCheck.isSelected());

        } else {
            // All-sides mode: the shared combo's color and color style go to all four sides.
            applyColor(style.getBottomColorProperty(), allColorCombo);
            applyColor(style.getColor(), allColorCombo);
            applyColor(style.getRightColorProperty(), allColorCombo);
            applyColor(style.getLeftColorProperty(), allColorCombo);

            style.getBottomColorProperty().setColorStyle(Application.instance.getColorStyles().findByName(allColorCombo.getColorStyleName()));
            style.getColor().setColorStyle(Application.instance.getColorStyles().findByName(allColorCombo.getColorStyleName()));
            style.getRightColorProperty().setColorStyle(Application.instance.getColorStyles().findByName(allColorCombo.getColorStyleName()));
            style.getLeftColorProperty().setColorStyle(Application.instance.getColorStyles().findByName(allColorCombo.getColorStyleName()));

            // The shared style and width are set on the top side first, then copied to the other
            // three through the top getters.
            style.setTopStyle(getSideStyleIndex(BorderSide.TOP, true));
            style.setBottomStyle(style.getTopStyle());
            style.setRightStyle(style.getTopStyle());
            style.setLeftStyle(style.getTopStyle());

            style.setTopWidth(allWidthSpinner.getValue());
            style.setBottomWidth(style.getTopWidth());
            style.setRightWidth(style.getTopWidth());
            style.setLeftWidth(style.getTopWidth());

            // Every side's disabled flag follows allDisableCheck, the same flag already set on the
            // whole style above.
            style.setTopDisabled(!allDisableCheck.isSelected());
            style.setRightDisabled(style.isTopDisabled());
            style.setBottomDisabled(style.isTopDisabled());
            style.setLeftDisabled(style.isTopDisabled());
        }
        // useDefault is passed through from the last onStyleChanged call.
        style.setUseDefault(useDefault);
        result.add(style);
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void onStyleChanged(BorderStyle style, List<ModelElement> selection) {
        // Values are read from the incoming style before useDefault decides which controls get
        // updated; the shared controls below use the top side's values either way.
        double topWidth = style.getTopWidth();
        double bottomWidth = style.getBottomWidth();
        double rightWidth = style.getRightWidth();
        double leftWidth = style.getLeftWidth();
        // BorderStyle.styleCode gives the integer codes that toStyleIndex turns into combo
        // indices.
        int topStyle = BorderStyle.styleCode(style.getTopStyle());
        int bottomStyle = BorderStyle.styleCode(style.getBottomStyle());
        int rightStyle = BorderStyle.styleCode(style.getRightStyle());
        int leftStyle = BorderStyle.styleCode(style.getLeftStyle());

        // Each side color is rebuilt from its red, green, blue and alpha parts so
        // FxStyleUtils.toColor can turn it into the combos' paint.
        EVCColor topColor = new EVCColor(style.getTopColor().getRed(), style.getTopColor().getGreen(), style.getTopColor().getBlue(), style.getTopColor().getAlpha());
        EVCColor bottomColor = new EVCColor(style.getBottomColor().getRed(), style.getBottomColor().getGreen(), style.getBottomColor().getBlue(), style.getBottomColor().getAlpha());
        EVCColor rightColor = new EVCColor(style.getRightColor().getRed(), style.getRightColor().getGreen(), style.getRightColor().getBlue(), style.getRightColor().getAlpha());
        EVCColor leftColor = new EVCColor(style.getLeftColor().getRed(), style.getLeftColor().getGreen(), style.getLeftColor().getBlue(), style.getLeftColor().getAlpha());

        useDefault = style.isUseDefault();
        // With useDefault the all-sides checkbox is cleared and hidden; otherwise it is selected
        // and shown.
        hideAllSidesCheck(useDefault);

        if (!useDefault) {
            // Whether the four sides match decides which layout the all-sides checkbox selects.
            boolean allSides = allSidesEqual(style);
            allSidesCheck.selectedProperty().set(allSides);

            // A side checkbox is selected when that side is not disabled; a disable lock on the
            // style makes all four checkboxes unusable.
            this.leftDisableCheck.setSelected(!style.isLeftDisabled());
            topDisableCheck.setSelected(!style.isTopDisabled());
            bottomDisableCheck.setSelected(!style.isBottomDisabled());
            rightDisableCheck.setSelected(!style.isRightDisabled());
            leftDisableCheck.setDisable(style.isDisableLocked());
            topDisableCheck.setDisable(style.isDisableLocked());
            bottomDisableCheck.setDisable(style.isDisableLocked());
            rightDisableCheck.setDisable(style.isDisableLocked());

            // Each side's style code is mapped to a combo index, for example code 2 selects the
            // dotted item at index 1; a style lock disables all four combos.
            topStyleCombo.getSelectionModel().select(toStyleIndex(topStyle));
            rightStyleCombo.getSelectionModel().select(toStyleIndex(rightStyle));
            bottomStyleCombo.getSelectionModel().select(toStyleIndex(bottomStyle));
            leftStyleCombo.getSelectionModel().select(toStyleIndex(leftStyle));
            topStyleCombo.setDisable(style.isStyleLocked());
            rightStyleCombo.setDisable(style.isStyleLocked());
            bottomStyleCombo.setDisable(style.isStyleLocked());
            leftStyleCombo.setDisable(style.isStyleLocked());

            topWidthSpinner.updateValue(topWidth);
            rightWidthSpinner.updateValue(rightWidth);
            this.bottomWidthSpinner.updateValue(bottomWidth);
            leftWidthSpinner.updateValue(leftWidth);

            topColorCombo.setPaint(FxStyleUtils.toColor(topColor));
            rightColorCombo.setPaint(FxStyleUtils.toColor(rightColor));
            bottomColorCombo.setPaint(FxStyleUtils.toColor(bottomColor));
            leftColorCombo.setPaint(FxStyleUtils.toColor(leftColor));

            // A locked color property locks its combo; an unlocked one leaves the combo as it is.
            updateColorCombo(topColorCombo, style.getColor());
            updateColorCombo(rightColorCombo, style.getRightColorProperty());
            updateColorCombo(leftColorCombo, style.getLeftColorProperty());
            updateColorCombo(bottomColorCombo, style.getBottomColorProperty());

            // Color styles are offered only when no selected element is an IScenarioComponent; the
            // same test runs once for each combo and always gives the same answer.
            topColorCombo.setColorStylesEnabled(!selection.stream().anyMatch(IScenarioComponent.class::isInstance));
            rightColorCombo.setColorStylesEnabled(!selection.stream().anyMatch(IScenarioComponent.class::isInstance));
            bottomColorCombo.setColorStylesEnabled(!selection.stream().anyMatch(IScenarioComponent.class::isInstance));
            leftColorCombo.setColorStylesEnabled(!selection.stream().anyMatch(IScenarioComponent.class::isInstance));

            // Each combo shows the color style found by the name stored on that side's color
            // property.
            topColorCombo.setColorStyle(Application.instance.getColorStyles().findByName(style.getColor().getStyleName()));
            rightColorCombo.setColorStyle(Application.instance.getColorStyles().findByName(style.getRightColorProperty().getStyleName()));
            bottomColorCombo.setColorStyle(Application.instance.getColorStyles().findByName(style.getBottomColorProperty().getStyleName()));
            leftColorCombo.setColorStyle(Application.instance.getColorStyles().findByName(style.getLeftColorProperty().getStyleName()));

        } else {
            // hideAllSidesCheck(true) has just cleared the checkbox; selecting it again keeps the
            // shared layout while the checkbox stays hidden.
            allSidesCheck.selectedProperty().set(true);
        }

        // Runs in both branches, so the border's enabled state also sets the shared row, the
        // all-sides checkbox and the click overlay.
        setAllEnabled(style.isEnabled());

        // The shared controls always show the top side, for example a top style code of 3 selects
        // the dashed item at index 2.
        allStyleCombo.getSelectionModel().select(toStyleIndex(topStyle));
        allStyleCombo.setDisable(style.isStyleLocked());
        allDisableCheck.setDisable(style.isDisableLocked());

        // Borders on selections that contain a Connection cannot go below width 1.0; other
        // selections may go down to 0.0.
        allWidthSpinner.setMinimum(selection.stream().anyMatch(Connection.class::isInstance) ? 1.0 : 0.0);
        allWidthSpinner.updateValue(topWidth);

        allColorCombo.setPaint(FxStyleUtils.toColor(topColor));

        updateColorCombo(allColorCombo, style.getColor());

        allColorCombo.setColorStylesEnabled(!selection.stream().anyMatch(IScenarioComponent.class::isInstance));

        allColorCombo.setColorStyle(Application.instance.getColorStyles().findByName(style.getColor().getStyleName()));

        // Runs after every control has been filled from the style.
        updateFromItems(selection);
    }

    /**
     * A combo is only ever locked here; nothing in this method unlocks it.
     */
    private void updateColorCombo(PColorCombo colorCombo, Property<?> property) {
        if (property.isLocked()) {
            colorCombo.lock();
        }
    }

    /**
     * Starts true, and any of four groups of checks can clear it: colors compared with
     * isSameValueAs, then border styles and widths compared with !=, then the disabled flags.
     */
    private boolean allSidesEqual(BorderStyle style) {
        boolean allSides = true;
        if (!style.getTopColor().isSameValueAs(style.getBottomColor()) || !style.getTopColor().isSameValueAs(style.getRightColor()) || !style.getTopColor().isSameValueAs(style.getLeftColor())) {
            allSides = false;
        }
        if (style.getTopStyle() != style.getBottomStyle() || style.getTopStyle() != style.getRightStyle() ||
                style.getTopStyle() != style.getLeftStyle()) {
            allSides = false;
        }
        if (style.getTopWidth() != style.getBottomWidth() || style.getTopWidth() != style.getRightWidth() ||
                style.getTopWidth() != style.getLeftWidth()) {
            allSides = false;
        }
        if (!style.isTopDisabled() == style.isBottomDisabled() || style.isTopDisabled() != style.isRightDisabled() ||
                style.isTopDisabled() != style.isLeftDisabled()) {
            allSides = false;
        }
        return allSides;
    }

    /**
     * The checkbox's selection and visibility both follow !useDefault, so a hidden checkbox is
     * also cleared.
     */
    private void hideAllSidesCheck(boolean useDefault) {
        allSidesCheck.setSelected(!useDefault);
        allSidesCheck.setVisible(!useDefault);
        allSidesCheck.setManaged(!useDefault);
    }

    /** {@inheritDoc} */
    @Override
    public Class<BorderStyle> getStyleType() {
        return BorderStyle.class;
    }

    /**
     * Shows or hides the whole "All sides" checkbox section.
     *
     * @param visible
     *            flag to show or hide the "All sides" checkbox.
     */
    public void setAllSidesVisible(boolean visible) {
        // Hiding the checkbox selects it, so getStyles then takes its all-sides branch; showing it
        // clears it, the reverse of the pairing in hideAllSidesCheck.
        allSidesCheck.setSelected(!visible);
        allSidesCheck.setVisible(visible);
        allSidesCheck.setManaged(visible);
    }

    /**
     * Resets the width spinners.
     */
    public void resetWidths() {
        // Resets the shared spinner and each of the four side spinners.
        allWidthSpinner.resetValue();
        topWidthSpinner.resetValue();
        rightWidthSpinner.resetValue();
        bottomWidthSpinner.resetValue();
        leftWidthSpinner.resetValue();
    }

    /**
     * Sets all border colors to have a certain alpha level.
     *
     * @param alpha
     *            transparency to apply to all border colors.
     */
    public void setColorAlpha(byte alpha) {
        // The alpha goes to the shared combo and each of the four side combos, whichever layout is
        // showing.
        allColorCombo.setAlpha(alpha);
        topColorCombo.setAlpha(alpha);
        rightColorCombo.setAlpha(alpha);
        bottomColorCombo.setAlpha(alpha);
        leftColorCombo.setAlpha(alpha);
    }

    @Override
    public void reset() {
        // Sets the updating flag on all five color combos, the shared one and each side's.
        allColorCombo.setUpdating(true);
        topColorCombo.setUpdating(true);
        rightColorCombo.setUpdating(true);
        bottomColorCombo.setUpdating(true);
        leftColorCombo.setUpdating(true);
    }

    @Override
    public void onOverrides(List<LocalizedProperty> properties) {
        // The shared disable checkbox takes override marks from its own property, any side's
        // disable property or the whole-border property.
        applyOverrideIfShared(allDisableCheck, properties, Arrays.asList(
                StyleProperty.P_BORDER_ALL_DISABLE,
                StyleProperty.P_BORDER_TOP_DISABLE,
                StyleProperty.P_BORDER_RIGHT_DISABLE,
                StyleProperty.P_BORDER_BOTTOM_DISABLE,
                StyleProperty.P_BORDER_LEFT_DISABLE,
                StyleProperty.P_BORDER_ALL));
        // Each side's checkbox reacts to its own disable property, the shared disable property or
        // the whole-border property.
        applyOverrideIfShared(topDisableCheck, properties, Arrays.asList(StyleProperty.P_BORDER_TOP_DISABLE, StyleProperty.P_BORDER_ALL_DISABLE, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(rightDisableCheck, properties, Arrays.asList(StyleProperty.P_BORDER_RIGHT_DISABLE, StyleProperty.P_BORDER_ALL_DISABLE, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(bottomDisableCheck, properties, Arrays.asList(StyleProperty.P_BORDER_BOTTOM_DISABLE, StyleProperty.P_BORDER_ALL_DISABLE, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(leftDisableCheck, properties, Arrays.asList(StyleProperty.P_BORDER_LEFT_DISABLE, StyleProperty.P_BORDER_ALL_DISABLE, StyleProperty.P_BORDER_ALL));

        // Color, width and style controls below follow the same pattern: the shared control takes
        // any side's property, and each side takes its own, the shared one and the whole-border
        // property.
        applyOverrideIfShared(allColorCombo, properties, Arrays.asList(
                StyleProperty.P_BORDER_ALL_COLOR,
                StyleProperty.P_BORDER_TOP_COLOR,
                StyleProperty.P_BORDER_RIGHT_COLOR,
                StyleProperty.P_BORDER_BOTTOM_COLOR,
                StyleProperty.P_BORDER_LEFT_COLOR,
                StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(topColorCombo, properties, Arrays.asList(StyleProperty.P_BORDER_TOP_COLOR, StyleProperty.P_BORDER_ALL_COLOR, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(rightColorCombo, properties, Arrays.asList(StyleProperty.P_BORDER_RIGHT_COLOR, StyleProperty.P_BORDER_ALL_COLOR, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(bottomColorCombo, properties, Arrays.asList(StyleProperty.P_BORDER_BOTTOM_COLOR, StyleProperty.P_BORDER_ALL_COLOR, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(leftColorCombo, properties, Arrays.asList(StyleProperty.P_BORDER_LEFT_COLOR, StyleProperty.P_BORDER_ALL_COLOR, StyleProperty.P_BORDER_ALL));

        applyOverrideIfShared(allWidthSpinner, properties, Arrays.asList(
                StyleProperty.P_BORDER_ALL_WIDTH,
                StyleProperty.P_BORDER_TOP_WIDTH,
                StyleProperty.P_BORDER_RIGHT_WIDTH,
                StyleProperty.P_BORDER_BOTTOM_WIDTH,
                StyleProperty.P_BORDER_LEFT_WIDTH,
                StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(topWidthSpinner, properties, Arrays.asList(StyleProperty.P_BORDER_TOP_WIDTH, StyleProperty.P_BORDER_ALL_WIDTH, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(rightWidthSpinner, properties, Arrays.asList(StyleProperty.P_BORDER_RIGHT_WIDTH, StyleProperty.P_BORDER_ALL_WIDTH, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(bottomWidthSpinner, properties, Arrays.asList(StyleProperty.P_BORDER_BOTTOM_WIDTH, StyleProperty.P_BORDER_ALL_WIDTH, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(leftWidthSpinner, properties, Arrays.asList(StyleProperty.P_BORDER_LEFT_WIDTH, StyleProperty.P_BORDER_ALL_WIDTH, StyleProperty.P_BORDER_ALL));

        applyOverrideIfShared(allStyleCombo, properties, Arrays.asList(
                StyleProperty.P_BORDER_ALL_STYLE,
                StyleProperty.P_BORDER_TOP_STYLE,
                StyleProperty.P_BORDER_RIGHT_STYLE,
                StyleProperty.P_BORDER_BOTTOM_STYLE,
                StyleProperty.P_BORDER_LEFT_STYLE,
                StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(topStyleCombo, properties, Arrays.asList(StyleProperty.P_BORDER_TOP_STYLE, StyleProperty.P_BORDER_ALL_STYLE, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(rightStyleCombo, properties, Arrays.asList(StyleProperty.P_BORDER_RIGHT_STYLE, StyleProperty.P_BORDER_ALL_STYLE, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(bottomStyleCombo, properties, Arrays.asList(StyleProperty.P_BORDER_BOTTOM_STYLE, StyleProperty.P_BORDER_ALL_STYLE, StyleProperty.P_BORDER_ALL));
        applyOverrideIfShared(leftStyleCombo, properties, Arrays.asList(StyleProperty.P_BORDER_LEFT_STYLE, StyleProperty.P_BORDER_ALL_STYLE, StyleProperty.P_BORDER_ALL));
    }

    /** 0 shows every control, 2 (the template styles dialog) the border controls without their override marks. */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    public byte getMode() {
        return mode;
    }

    /** Whether the radius part of the border applies to the edited style (false for line sources). */
    public void setRadiusShown(boolean radiusShown) {
        this.radiusShown = radiusShown;
    }

    public boolean isRadiusShown() {
        return radiusShown;
    }
}
