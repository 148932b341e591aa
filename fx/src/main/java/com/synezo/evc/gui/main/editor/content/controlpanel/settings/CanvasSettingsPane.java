/*
 * Builds the canvas settings section: one column of controls for the UI editor and, when the
 * current perspective supports scenarios, a second column for the scenarios editor after a
 * vertical separator. populateContent creates the controls through SettingsBinder and stores them
 * in fields, each tied to a PreferenceKeyType name, a value type and an editor. buildContent later
 * reads the same keys from Preferences2 and pushes the stored values into those fields. The
 * scenariosEnabled flag is shared by both steps, so scenario controls are only filled when they
 * were built. The selection mode preference is stored as a boolean and shown as one of two
 * localized labels.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.editor.ui.controls.TextColorCombo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.PropertiesSpinner;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.evc.gef.utils.FxStyleUtils;

import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class CanvasSettingsPane extends AbstractSettingsPane {

    /**
     * Every label and option text here is looked up as KEY_PREFIX plus a suffix, so the UI and
     * scenario columns share the same message keys, such as KEY_PREFIX + "showGrid".
     */
    public static final String KEY_PREFIX = "ControlPanel.Settings.UserScenarios.";

    /**
     * Controls for the UI editor column; they are assigned only in buildUserInterfacePane and stay
     * null until populateContent has run.
     */
    private TypedCheckBox widgetPreviewCheckBox;
    private TypedCheckBox rulersCheckBox;
    private TypedCheckBox gridCheckBox;
    private TypedCheckBox snapToGridCheckBox;
    private TypedCheckBox snapToGeometryCheckBox;
    private TypedCheckBox helpTextsCheckBox;
    private PropertiesSpinner gridSpacingField;
    private TextColorCombo gridColorPicker;
    private PComboBox<String> selectionModeCombo;

    /**
     * Controls for the scenarios column; they are assigned only in createScenariosPane, so they
     * stay null whenever scenariosEnabled is false.
     */
    private TypedCheckBox scenarioRulersCheckBox;
    private TypedCheckBox scenarioGridCheckBox;
    private TypedCheckBox scenarioSnapToGridCheckBox;
    private TypedCheckBox scenarioSnapToGeometryCheckBox;
    private PropertiesSpinner scenarioGridSpacingField;
    private TextColorCombo scenarioGridColorPicker;
    private PComboBox<String> scenarioSelectionModeCombo;
    /**
     * Read once, when the instance is created, from the perspective active at that moment. The
     * same value then decides both whether the scenario column is built and whether buildContent
     * touches the scenario fields, which keeps the two steps consistent.
     */
    private boolean scenariosEnabled = Application.instance.getPerspective().hasScenarioSupport();

    /**
     * Loads stored preferences into the controls. It dereferences every control field, so
     * populateContent must already have created them, or this throws NullPointerException.
     */
    @Override
    public void buildContent() {
        EditorManager.EDITORS uiEditor = EditorManager.EDITORS.UIEDITOR;
        widgetPreviewCheckBox.setSelected(Preferences2.get(uiEditor, Boolean.class, PreferenceKeyType.SHOW_WIGET_PREVIEWER));
        rulersCheckBox.setSelected(Preferences2.get(uiEditor, Boolean.class, PreferenceKeyType.SHOW_RULERS));
        gridCheckBox.setSelected(Preferences2.get(uiEditor, Boolean.class, PreferenceKeyType.SHOW_GRID));
        snapToGridCheckBox.setSelected(Preferences2.get(uiEditor, Boolean.class, PreferenceKeyType.SNAP_TO_GRID));
        gridSpacingField.setNullableValue(Preferences2.get(uiEditor, Double.class, PreferenceKeyType.GRID_SPACING));
        snapToGeometryCheckBox.setSelected(Preferences2.get(uiEditor, Boolean.class, PreferenceKeyType.SNAP_TO_GEOMETRY));
        helpTextsCheckBox.setSelected(Preferences2.get(uiEditor, Boolean.class, PreferenceKeyType.SHOW_HELP_TEXTS_EVENTS));
        // The boolean preference picks the label. For example, true shows the
        // "selectionModeIntersect" message and false shows "selectionModeContain". These are the
        // same two strings selectionModeOptions puts in the combo, so the value matches an item in
        // the list.
        selectionModeCombo.setValue(Preferences2.get(uiEditor, Boolean.class, PreferenceKeyType.SELECTION_INTERSECT_MODE)
                ? Messages.getMessage(KEY_PREFIX + "selectionModeIntersect") : Messages.getMessage(KEY_PREFIX + "selectionModeContain"));
        // The grid colour goes from an RGBA string to an EVCColor, then to a JavaFX colour through
        // FxStyleUtils.
        String colorString = Preferences2.get(uiEditor, String.class, PreferenceKeyType.GRID_COLOR);
        // The grid colour is stored as a string. The cast throws ClassCastException if
        // EVCColor.fromString returns something other than a EVCColor.
        gridColorPicker.colorProperty().set(FxStyleUtils.toColor(EVCColor.fromRgbaString(colorString)));

        // Guarded because the scenario controls only exist when createScenariosPane ran. The block
        // mirrors the UI editor loads under the SCENARIOS editor, without widget preview or help
        // texts.
        if (scenariosEnabled) {
            EditorManager.EDITORS scenariosEditor = EditorManager.EDITORS.SCENARIOS;
            scenarioRulersCheckBox.setSelected(Preferences2.get(scenariosEditor, Boolean.class, PreferenceKeyType.SHOW_RULERS));
            scenarioGridCheckBox.setSelected(Preferences2.get(scenariosEditor, Boolean.class, PreferenceKeyType.SHOW_GRID));
            scenarioSnapToGridCheckBox.setSelected(Preferences2.get(scenariosEditor, Boolean.class, PreferenceKeyType.SNAP_TO_GRID));
            scenarioGridSpacingField.setNullableValue(Preferences2.get(scenariosEditor, Double.class, PreferenceKeyType.GRID_SPACING));
            scenarioSnapToGeometryCheckBox.setSelected(Preferences2.get(scenariosEditor, Boolean.class, PreferenceKeyType.SNAP_TO_GEOMETRY));
            scenarioSelectionModeCombo.setValue(Preferences2.get(scenariosEditor, Boolean.class, PreferenceKeyType.SELECTION_INTERSECT_MODE)
                    ? Messages.getMessage(KEY_PREFIX + "selectionModeIntersect") : Messages.getMessage(KEY_PREFIX + "selectionModeContain"));
            String colorScenarioString = Preferences2.get(scenariosEditor, String.class, PreferenceKeyType.GRID_COLOR);
            scenarioGridColorPicker.colorProperty().set(FxStyleUtils.toColor(EVCColor.fromRgbaString(colorScenarioString)));
        }
    }


    /**
     * Lays the columns out side by side in an HBox with a 38 px gap. The scenario column only
     * appears when scenariosEnabled is true.
     */
    @Override
    protected void populateContent(VBox settingsPane) {

        HBox columnsContainer = ComponentFactory.create(HBox.class);
        columnsContainer.setSpacing(38);
        settingsPane.getChildren().add(columnsContainer);

        VBox userInterfaceColumn = ComponentFactory.create(VBox.class);
        userInterfaceColumn.getChildren().addAll(buildUserInterfacePane());
        columnsContainer.getChildren().add(userInterfaceColumn);

        // The separator goes in with the scenario column, so a UI-only layout has a single column
        // and no trailing separator.
        if(scenariosEnabled) {
            PSeparator separator = ComponentFactory.create(PSeparator.class);
            separator.setOrientation(Orientation.VERTICAL);

            VBox scenariosColumn = ComponentFactory.create(VBox.class);
            scenariosColumn.getChildren().addAll(createScenariosPane());

            columnsContainer.getChildren().addAll(separator, scenariosColumn);
        }
    }

    /**
     * Builds the UI editor column and assigns its control fields as a side effect. Each preference
     * control gets this pane, the key name, the value type and EDITORS.UIEDITOR, the same key and
     * editor that buildContent later reads.
     */
    private VBox buildUserInterfacePane() {
        // ** User Interface **
        VBox uiPane = ComponentFactory.create(VBox.class);
        uiPane.setSpacing(10);

        // Title
        PLabel uiTitleLabel = createSubTitle(Messages.getMessage(KEY_PREFIX + "userInterface"));

        VBox checkBoxPane = ComponentFactory.create(VBox.class);
        checkBoxPane.setSpacing(5);

        // Show Widget Preview
        widgetPreviewCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SHOW_WIGET_PREVIEWER.name(),
                Boolean.class, EditorManager.EDITORS.UIEDITOR);
        widgetPreviewCheckBox.setText(Messages.getMessage(KEY_PREFIX + "showWidgetPreview"));

        // Rulers
        rulersCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SHOW_RULERS.name(),
                Boolean.class, EditorManager.EDITORS.UIEDITOR);
        rulersCheckBox.setText(Messages.getMessage(KEY_PREFIX + "showRulers"));

        // Grid
        gridCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SHOW_GRID.name(),
                Boolean.class, EditorManager.EDITORS.UIEDITOR);
        gridCheckBox.setText(Messages.getMessage(KEY_PREFIX + "showGrid"));

        // Snap To Grid
        snapToGridCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SNAP_TO_GRID.name(),
                Boolean.class, EditorManager.EDITORS.UIEDITOR);
        snapToGridCheckBox.setText(Messages.getMessage(KEY_PREFIX + "snapToGrid"));

        // The grid spacing and grid colour rows are label-plus-field HBoxes, while the flags are
        // plain checkboxes in the same VBox.
        HBox gridSpacingArea = ComponentFactory.create(HBox.class);
        gridSpacingArea.setAlignment(Pos.CENTER_LEFT);
        VBox.setMargin(gridSpacingArea, new Insets(8, 0, 8, 0));

        PLabel gridSpacingLabel = ComponentFactory.create(PLabel.class);
        gridSpacingLabel.setText(Messages.getMessage(KEY_PREFIX + "gridSpacing"));
        // The spacing is bound as a Double preference, matching the Double.class read in
        // buildContent, and is shown with a "px" unit.
        gridSpacingField = SettingsBinder.create(PropertiesSpinner.class, ThemeType.LIGHT, this,
                PreferenceKeyType.GRID_SPACING.name(), Double.class,
                EditorManager.EDITORS.UIEDITOR);
        gridSpacingField.setPrefWidth(130);
        gridSpacingField.setIntValue(1);
        gridSpacingField.setUnit("px");

        HBox.setMargin(gridSpacingField, new Insets(0, 0, 0, 28.5));
        gridSpacingArea.getChildren().addAll(gridSpacingLabel, gridSpacingField);

        // The colour is bound as a String preference, the same RGBA text that buildContent parses
        // into a colour.
        HBox gridColorArea = ComponentFactory.create(HBox.class);
        gridColorArea.setAlignment(Pos.CENTER_LEFT);
        VBox.setMargin(gridColorArea, new Insets(0, 0, 8, 0));
        PLabel gridColorLabel = ComponentFactory.create(PLabel.class);
        gridColorLabel.setText(Messages.getMessage(KEY_PREFIX + "gridColor"));
        gridColorPicker = SettingsBinder.create(TextColorCombo.class, ThemeType.LIGHT, this,
                PreferenceKeyType.GRID_COLOR.name(), String.class,
                EditorManager.EDITORS.UIEDITOR);
        gridColorPicker.setPrefWidth(130);
        HBox.setMargin(gridColorPicker, new Insets(0, 0, 0, 43));
        gridColorArea.getChildren().addAll(gridColorLabel, gridColorPicker);

        // Snap To Geometry
        snapToGeometryCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SNAP_TO_GEOMETRY.name(),
                Boolean.class, EditorManager.EDITORS.UIEDITOR);
        snapToGeometryCheckBox.setText(Messages.getMessage(KEY_PREFIX + "snapToGeometry"));

        // Show help texts
        helpTextsCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SHOW_HELP_TEXTS_EVENTS.name(),
                Boolean.class, EditorManager.EDITORS.UIEDITOR);
        helpTextsCheckBox.setText(Messages.getMessage(KEY_PREFIX + "showHelpTextsEvent"));
        // The help-texts checkbox is hidden and left out of layout unless the perspective has
        // events. buildContent still loads its value either way.
        NodeThemes.setVisibleManaged(helpTextsCheckBox, Application.instance.getPerspective().hasEvents());

        // Selection mode combobox
        HBox selectionModeArea = ComponentFactory.create(HBox.class);
        selectionModeArea.setAlignment(Pos.CENTER_LEFT);
        selectionModeArea.setSpacing(12);
        VBox.setMargin(selectionModeArea, new Insets(6, 0, 0, 0));
        PLabel selectionModeLabel = ComponentFactory.create(PLabel.class);
        selectionModeLabel.setText(Messages.getMessage(KEY_PREFIX + "selectionMode"));

        // The combo holds display strings rather than the boolean. buildContent converts the
        // stored boolean into one of those strings.
        selectionModeCombo = SettingsBinder.create(PComboBox.class, ThemeType.LIGHT, this,
                PreferenceKeyType.SELECTION_INTERSECT_MODE.name(), String.class,
                EditorManager.EDITORS.UIEDITOR);
        selectionModeCombo.setPrefWidth(130);

        selectionModeCombo.setItemList(selectionModeOptions());
        // Starts on the first option, the intersect label, until buildContent sets the stored
        // choice. Each selectionModeOptions call builds a new list.
        selectionModeCombo.setValue(selectionModeOptions().get(0));

        selectionModeArea.getChildren().addAll(selectionModeLabel, selectionModeCombo);


        // The order of this list is the top-to-bottom order on screen. The grid spacing and colour
        // rows sit between snap-to-grid and snap-to-geometry.
        checkBoxPane.getChildren().addAll(widgetPreviewCheckBox, rulersCheckBox,
                gridCheckBox, snapToGridCheckBox, gridSpacingArea, gridColorArea, snapToGeometryCheckBox,
                helpTextsCheckBox, selectionModeArea);

        uiPane.getChildren().addAll(uiTitleLabel, checkBoxPane);

        return uiPane;
    }


    /**
     * The same layout as buildUserInterfacePane but bound to EDITORS.SCENARIOS, without the widget
     * preview and help-text checkboxes. It assigns the scenario control fields that buildContent
     * reads under its scenariosEnabled guard.
     */
    private VBox createScenariosPane(){
        // ** Scenarios **
        VBox scenariosPane = ComponentFactory.create(VBox.class);
        scenariosPane.setSpacing(10);

        // Title
        PLabel scenariosTitleLabel = createSubTitle(Messages.getMessage(KEY_PREFIX + "scenarios"));

        VBox checkBoxPane = ComponentFactory.create(VBox.class);
        checkBoxPane.setSpacing(5);

        // Rulers
        scenarioRulersCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SHOW_RULERS.name(),
                Boolean.class, EditorManager.EDITORS.SCENARIOS);
        scenarioRulersCheckBox.setText(Messages.getMessage(KEY_PREFIX + "showRulers"));

        // Grid
        scenarioGridCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SHOW_GRID.name(),
                Boolean.class, EditorManager.EDITORS.SCENARIOS);
        scenarioGridCheckBox.setText(Messages.getMessage(KEY_PREFIX + "showGrid"));

        // Snap To Grid
        scenarioSnapToGridCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SNAP_TO_GRID.name(),
                Boolean.class, EditorManager.EDITORS.SCENARIOS);
        scenarioSnapToGridCheckBox.setText(Messages.getMessage(KEY_PREFIX + "snapToGrid"));

        HBox gridSpacingArea = ComponentFactory.create(HBox.class);
        gridSpacingArea.setAlignment(Pos.CENTER_LEFT);
        VBox.setMargin(gridSpacingArea, new Insets(8, 0, 8, 0));
        PLabel scenarioGridSpacingLabel = ComponentFactory.create(PLabel.class);
        scenarioGridSpacingLabel.setText(Messages.getMessage(KEY_PREFIX + "gridSpacing"));
        scenarioGridSpacingField = SettingsBinder.create(PropertiesSpinner.class, ThemeType.LIGHT, this,
                PreferenceKeyType.GRID_SPACING.name(), Double.class,
                EditorManager.EDITORS.SCENARIOS);
        scenarioGridSpacingField.setPrefWidth(130);
        scenarioGridSpacingField.setIntValue(1);
        scenarioGridSpacingField.setUnit("px");
        HBox.setMargin(scenarioGridSpacingField, new Insets(0, 0, 0, 28.5));
        gridSpacingArea.getChildren().addAll(scenarioGridSpacingLabel, scenarioGridSpacingField);


        HBox scenarioGridColorArea = ComponentFactory.create(HBox.class);
        scenarioGridColorArea.setAlignment(Pos.CENTER_LEFT);
        VBox.setMargin(scenarioGridColorArea, new Insets(0, 0, 8, 0));

        PLabel scenarioGridColorLabel = ComponentFactory.create(PLabel.class);
        scenarioGridColorLabel.setText(Messages.getMessage(KEY_PREFIX + "gridColor"));
        scenarioGridColorPicker = SettingsBinder.create(TextColorCombo.class, ThemeType.LIGHT, this,
                PreferenceKeyType.GRID_COLOR.name(), String.class,
                EditorManager.EDITORS.SCENARIOS);
        scenarioGridColorPicker.setPrefWidth(130);
        HBox.setMargin(scenarioGridColorPicker, new Insets(0, 0, 0, 43));
        scenarioGridColorArea.getChildren().addAll(scenarioGridColorLabel, scenarioGridColorPicker);


        // Snap To Geometry
        scenarioSnapToGeometryCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SNAP_TO_GEOMETRY.name(),
                Boolean.class, EditorManager.EDITORS.SCENARIOS);
        scenarioSnapToGeometryCheckBox.setText(Messages.getMessage(KEY_PREFIX + "snapToGeometry"));

        // Selection mode combobox
        HBox selectionModeArea = ComponentFactory.create(HBox.class);
        selectionModeArea.setSpacing(12);
        selectionModeArea.setAlignment(Pos.CENTER_LEFT);
        VBox.setMargin(selectionModeArea, new Insets(6, 0, 0, 0));
        PLabel selectionModeLabel = ComponentFactory.create(PLabel.class);
        selectionModeLabel.setText(Messages.getMessage(KEY_PREFIX + "selectionMode"));

        scenarioSelectionModeCombo = SettingsBinder.create(PComboBox.class, ThemeType.LIGHT, this,
                PreferenceKeyType.SELECTION_INTERSECT_MODE.name(), String.class,
                EditorManager.EDITORS.SCENARIOS);
        scenarioSelectionModeCombo.setPrefWidth(130);
        scenarioSelectionModeCombo.setItemList(selectionModeOptions());
        scenarioSelectionModeCombo.setValue(selectionModeOptions().get(0));
        selectionModeArea.getChildren().addAll(selectionModeLabel, scenarioSelectionModeCombo);


        checkBoxPane.getChildren().addAll(scenarioRulersCheckBox, scenarioGridCheckBox,
                scenarioSnapToGridCheckBox, gridSpacingArea, scenarioGridColorArea, scenarioSnapToGeometryCheckBox,
                selectionModeArea);

        scenariosPane.getChildren().addAll(scenariosTitleLabel, checkBoxPane);

        return scenariosPane;
    }

    /**
     * Returns a new two-item list on each call. Index 0 is the intersect label and index 1 is the
     * contain label. Index 0 is what both combos default to.
     */
    private ArrayList<String> selectionModeOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(Messages.getMessage(KEY_PREFIX + "selectionModeIntersect"));
        options.add(Messages.getMessage(KEY_PREFIX + "selectionModeContain"));
        return options;
    }

    /**
     * CANVAS is the value SettingsTabsPane matches on in createSubSettings, createTab and
     * hasSubSection to find this pane.
     */
    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.CANVAS;
    }

    /**
     * Keeps the inherited top, right and bottom padding and replaces only the left inset with 12.
     */
    @Override
    protected Insets createPadding() {
        Insets padding = super.createPadding();
        return new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), 12);
    }


}
