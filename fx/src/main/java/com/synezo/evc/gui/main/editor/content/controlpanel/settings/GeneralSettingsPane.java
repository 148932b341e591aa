/*
 * Builds the general settings pane and keeps its controls in step with stored preferences.
 * populateContent lays out the sections: the workspace and theme sections in a left column, then a
 * vertical separator, then the view and simulate sections in a right column. Each section builder
 * stores its controls in fields, and buildContent then fills them from Preferences2 and attaches
 * the workspace listener. Workspace and theme changes made by the user trigger actions, preference
 * writes and metric events. Changes coming from outside come in through the editor's
 * changeLayoutProperty and the THEME preference property, and are echoed back into the controls.
 */
package com.synezo.evc.gui.main.editor.content.controlpanel.settings;

import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.OpenUrlAction;
import com.synezo.evc.gui.main.actions.editorproperty.ResetWorkspaceAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.PaneSettings;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.metrics.MetricsReporter;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.picon.HelpIcon;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.ptext.pbrowse.PXBrowse;
import com.synezo.pcontrols.ptooltip.StyledTooltip;
import com.synezo.pcontrols.separator.PSeparator;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.pcontrols.toggleimagebutton.ImageToggleButton;
import com.synezo.pcontrols.toggleimagebutton.ToggleImageButton;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.preferences.Preferences2;
import com.synezo.util.metrics.MetricActionNames;
import com.synezo.util.metrics.MetricTypes;
import com.sun.javafx.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;
import javafx.util.StringConverter;

/**
 * General settings pane in control panel settings
 *
 */
public class GeneralSettingsPane extends AbstractSettingsPane {

    /**
     * Localization prefix for the general settings pane
     */
    public static final String LOCALIZATION_PREFIX = "ControlPanel.Settings.General.";

    /**
     * Help icon width
     */
    private static final int BUTTON_WIDTH = 17;

    /**
     * Help icon height
     */
    private static final int BUTTON_HEIGHT = 17;
    /**
     * Spacings in pixels: outer separates the two columns, top and bottom are the gaps between
     * sections in the left and right columns, inner is the gap inside a section, and line is the
     * gap inside the theme section.
     */
    private static final double OUTER_BOX_SPACING = 38;
    private static final double TOP_BOX_SPACING = 33;
    private static final double BOTTOM_BOX_SPACING = 32;
    private static final double INNER_BOX_SPACING = 10;
    private static final double LINE_BOX_SPACING = 12;

    /**
     * These controls are created by the section builders called from populateContent, and
     * buildContent dereferences them, so they must exist before buildContent runs; only
     * colorSpaceComboBox may stay null.
     */
    private TypedCheckBox missingFontsCheckBox;
    private PComboBox<String> fontUnitsComboBox;
    private PComboBox<String> colorSpaceComboBox;
    private PComboBox<WorkspaceType> workspaceComboBox;
    private PXBrowse browserPathField;

    private ToggleGroup themeToggleGroup;

    /**
     * When false, workspace combobox changes are neither applied nor reported.
     * It is switched off while the value is set from the preferences.
     */
    protected boolean reportChanges = true;

    /**
     * Loads every control from its preference before the workspace listener is attached, so the
     * initial setValue calls below never reset the workspace or log a metric.
     */
    @Override
    public void buildContent() {
        // While the layout-changed flag is true, the combo is cleared so that it shows the
        // "custom" prompt rather than a stored workspace that no longer matches the layout.
        if (Application.instance.getEditorManager().changeLayoutProperty().get()) {
            clearWorkspaceSelection();
        } else {
            workspaceComboBox.setValue(Preferences2.get(WorkspaceType.class, PreferenceKeyType.WORKSPACE));
        }

        selectTheme(Preferences2.get(ThemeType.class, PreferenceKeyType.THEME));
        missingFontsCheckBox.setSelected(Preferences2.get(Boolean.class, PreferenceKeyType.SHOW_MISSING_FONTS_WARNING));
        fontUnitsComboBox.setValue(Preferences2.get(String.class, PreferenceKeyType.FONT_SIZE_UNITS));
        // The color space combo is only built on macOS (see createViewSection), so elsewhere this
        // field is null.
        if (colorSpaceComboBox != null) {
            colorSpaceComboBox.setValue(Preferences2.get(String.class, PreferenceKeyType.COLORSPACE));
        }
        browserPathField.setPathText(Preferences2.get(String.class, PreferenceKeyType.BROWSER_PATH));

        // A null value comes from clearWorkspaceSelection and is ignored. Any real choice made
        // while reportChanges is true resets the workspace through ResetWorkspaceAction and logs a
        // CHANGE_WORKSPACE event with the lowercased constant name.
        workspaceComboBox.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (reportChanges && newValue != null) {
                openWorkspacesCustomizer();

                HashMap<String, Object> data = new HashMap<>();
                data.put("op", MetricActionNames.CHANGE_WORKSPACE.name());
                data.put("workspace", newValue.name().toLowerCase());
                MetricsReporter.getInstance().logEventWithData(MetricTypes.JP_OP, data);
            }
        });
    }

    @Override
    protected void populateContent(VBox container) {
        HBox topBox = ComponentFactory.create(HBox.class);
        topBox.setSpacing(OUTER_BOX_SPACING);
        container.getChildren().add(topBox);

        VBox leftBox = ComponentFactory.create(VBox.class);
        leftBox.setSpacing(TOP_BOX_SPACING);
        leftBox.getChildren().addAll(getPerspectiveType(), createThemeSection());

        PSeparator separator = ComponentFactory.create(PSeparator.class);
        separator.setOrientation(Orientation.VERTICAL);

        VBox rightBox = ComponentFactory.create(VBox.class);
        rightBox.setSpacing(BOTTOM_BOX_SPACING);
        rightBox.getChildren().addAll(createViewSection(), createSimulateSection());

        topBox.getChildren().addAll(leftBox, separator, rightBox);
    }

    /**
     * Generates the workspace section. It contains a title, a label that explains what workspaces are,
     * a combo with the workspace options and a link to customize the workspace.
     *
     * @return the generated section.
     */
    private Node getPerspectiveType() {
        // The combo built here is stored in workspaceComboBox, and the layout listener registered
        // here refers to it from then on.
        VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(INNER_BOX_SPACING);

        PLabel perspectiveType = createSubTitle(Messages.getMessage(LOCALIZATION_PREFIX + "Workspaces"));

        PLabel description = ComponentFactory.create(PLabel.class);
        description.setText(Messages.getMessage(LOCALIZATION_PREFIX + "Workspaces.description"));
        description.setMaxWidth(310);
        description.setPrefHeight(30);
        description.setWrapText(true);

        // The combo is created by SettingsBinder with the WORKSPACE key name and WorkspaceType as
        // its value type; its items are every WorkspaceType constant.
        workspaceComboBox = SettingsBinder.create(PComboBox.class, ThemeType.LIGHT, this, PreferenceKeyType.WORKSPACE.name(), WorkspaceType.class);
        workspaceComboBox.setPrefWidth(225);
        workspaceComboBox.setMaxWidth(225);
        workspaceComboBox.setItems(FXCollections.observableArrayList(WorkspaceType.values()));
        workspaceComboBox.setPromptText(Messages.getMessage(LOCALIZATION_PREFIX + "Workspaces.custom"));
        // The custom button cell shows the prompt text when the value is null, so a cleared
        // selection reads as the "custom" workspace instead of an empty box. It calls getConverter
        // at render time, so it picks up the converter set just below.
        workspaceComboBox.setButtonCell(new ListCell<WorkspaceType>() {
            @Override
            protected void updateItem(WorkspaceType item, boolean empty) {
                super.updateItem(item, empty);
                if (item == null || empty) {
                    setText(workspaceComboBox.getPromptText());
                } else {
                    setText(workspaceComboBox.getConverter().toString(item));
                }
            }
        });
        // A type is shown through the message key built from its lowercased name; for example, a
        // constant named FOO is looked up as "ControlPanel.Settings.General.Workspaces.foo". A
        // null type gives an empty string, and parsing is delegated to WorkspaceType.getWorkspace.
        workspaceComboBox.setConverter(new StringConverter<WorkspaceType>() {
            @Override
            public String toString(WorkspaceType type) {
                if (type == null) {
                    return "";
                }

                return Messages.getMessage(LOCALIZATION_PREFIX + "Workspaces." + type.name().toLowerCase());
            }

            @Override
            public WorkspaceType fromString(String value) {
                return WorkspaceType.getWorkspace(value);
            }
        });
        // The update is deferred with Platform.runLater so that it runs on the FX thread. When the
        // flag is true the selection is cleared. When it is false the stored workspace is restored
        // with reportChanges off, so the listener from buildContent neither runs
        // ResetWorkspaceAction nor logs a metric for this programmatic change.
        Application.instance.getEditorManager().changeLayoutProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> {
            if (newValue) {
                clearWorkspaceSelection();
            } else {
                if (workspaceComboBox != null) {
                    reportChanges = false;
                    workspaceComboBox.setValue(Preferences2.get(WorkspaceType.class, PreferenceKeyType.WORKSPACE));
                    reportChanges = true;
                }
            }
        }));

        HBox customize = ComponentFactory.create(HBox.class);
        customize.setSpacing(12);
        customize.setAlignment(Pos.CENTER_LEFT);

        HelpIcon infoIcon = ComponentFactory.create(HelpIcon.class);
        infoIcon.setIconSize(BUTTON_WIDTH, BUTTON_HEIGHT);
        infoIcon.setIcon(ImageResources.CONTROL_PANEL_FAQ_ICON.getResourceName());
        infoIcon.setTintEffect(TintEffectFactory.TintEffectType.STRONG);

        LinkLabel customizeButon = ComponentFactory.create(LinkLabel.class);
        customizeButon.setText(Messages.getMessage(LOCALIZATION_PREFIX + "Workspaces.customize"));
        customizeButon.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // Opens the workspace customisation help page through OpenUrlAction and runs it at
                // once.
                new OpenUrlAction("https://help.example/support/the-user-interface-module/#customizing-the-workspace").executeNow();
            }
        });

        customize.getChildren().addAll(infoIcon, customizeButon);
        box.getChildren().addAll(perspectiveType, description, workspaceComboBox, customize);
        return box;
    }

    /**
     * Runs ResetWorkspaceAction synchronously whenever the user picks a workspace.
     */
    private void openWorkspacesCustomizer() {
        new ResetWorkspaceAction().executeNow();
    }

    /**
     * The null guard covers a call made before getPerspectiveType has created the combo. Setting
     * null is ignored by the buildContent listener.
     */
    private void clearWorkspaceSelection() {
        if (workspaceComboBox != null) {
            workspaceComboBox.setValue(null);
        }
    }

    /**
     * Creates and configures theme selection section
     *
     * @return Theme selection section node
     */
    private Node createThemeSection() {
        VBox box = ComponentFactory.create(VBox.class);
        box.setSpacing(LINE_BOX_SPACING);

        PLabel label = createSubTitle(Messages.getMessage(LOCALIZATION_PREFIX + "Theme"));

        // The group is kept in a field because selectTheme, which buildContent also calls,
        // searches its toggles; this section must therefore be built before buildContent runs.
        themeToggleGroup = new ToggleGroup();
        HBox themeBox = ComponentFactory.create(HBox.class);
        themeBox.setSpacing(20);
        // One toggle is created for each ThemeType constant, in declaration order.
        for (ThemeType themeType : ThemeType.values()) {
            VBox themeToggle = createThemeToggle(themeToggleGroup, themeType);
            themeBox.getChildren().add(themeToggle);
        }

        //Listen to changes in the theme preference and change the selected theme
        Preferences2.getPropertyByName(null, ThemeType.class, PreferenceKeyType.THEME.name())
                .addListener((ChangeListener<ThemeType>) (observable, oldValue, newValue) -> selectTheme(newValue));
        //And listen to changes in the selected toggle to save the theme preference
        themeToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // A null value means nothing is selected, and nothing is saved in that case. Writing
            // THEME can trigger the preference listener above, which selects the toggle that is
            // already selected, so the selected toggle does not change again and the cycle stops.
            if (newValue != null) {
                // The cast assumes that every toggle in the group came from createThemeToggle; the
                // saved value is the same one selectTheme compares against.
                ImageToggleButton toggle = (ImageToggleButton) newValue;
                Preferences2.put(PreferenceKeyType.THEME, toggle.getImageButton().getValue());

                // The first selection, from no toggle to a theme as happens in buildContent, is
                // not logged. Later switches log CHANGE_THEME with the theme name read back from
                // the preferences just written.
                if ((oldValue != null)) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("op", MetricActionNames.CHANGE_THEME.name());
                    data.put("theme", Preferences2.get(ThemeType.class, PreferenceKeyType.THEME).name().toLowerCase());
                    MetricsReporter.getInstance().logEventWithData(MetricTypes.JP_OP, data);
                }
            }
        });

        box.getChildren().addAll(label, themeBox);
        return box;
    }

    /**
     * Select a theme from the theme selector
     *
     * @param type theme type to be selected
     */
    private void selectTheme(ThemeType type) {
        // A null theme leaves the current selection unchanged. Only ImageToggleButton members are
        // compared, and the first toggle whose owner holds the theme is selected.
        if (type != null) {
            for (Toggle toggle : themeToggleGroup.getToggles()) {
                if (toggle instanceof ImageToggleButton && type.equals(((ImageToggleButton) toggle).getImageButton().getValue())) {
                    themeToggleGroup.selectToggle(toggle);
                    break;
                }
            }
        }
    }

    /**
     * Adds a toggle button to the button group
     *
     * @param group button group
     * @param type  theme type
     * @return VBox
     */
    private VBox createThemeToggle(ToggleGroup group, ThemeType type) {
        // The returned toggle is also a VBox. It carries its ThemeType as its value, which is what
        // selectTheme and the selection listener compare and save.
        ToggleImageButton toggle = ComponentFactory.create(ToggleImageButton.class);
        toggle.setValue(type);
        toggle.setToggleGroup(group);
        toggle.setCheckable(true);
        toggle.setButtonText(getThemeIconName(type));
        toggle.setIconName(ImageResources.CONTROL_PANEL_OK_ICON.getResourceName());
        // LIGHT and DARK get their own labels, and every other theme falls through to
        // "Theme.contrast".
        String text = type.equals(ThemeType.LIGHT)
                ? Messages.getMessage("Theme.light")
                : type.equals(ThemeType.DARK)
                ? Messages.getMessage("Theme.dark")
                : Messages.getMessage("Theme.contrast");
        toggle.setLabelText(text);

        return toggle;
    }

    /**
     * Returns the icon name for theme
     *
     * @param type theme type
     * @return icon name
     */
    private String getThemeIconName(ThemeType type) {
        if (type == null) {
            return null;
        }

        // As with the label, LIGHT and DARK map to their own images and any other theme gets the
        // ULTRADARK image; a null type gives null.
        return type.equals(ThemeType.LIGHT)
                ? ImageResources.LIGHT_THEME.getResourceName()
                : type.equals(ThemeType.DARK)
                ? ImageResources.DARK_THEME.getResourceName()
                : ImageResources.ULTRADARK_THEME.getResourceName();
    }

    /**
     * Creates and configures View section
     *
     * @return View section node
     */
    public VBox createViewSection() {
        VBox topBox = ComponentFactory.create(VBox.class);
        topBox.setSpacing(INNER_BOX_SPACING);

        String titleText = Messages.getMessage(LOCALIZATION_PREFIX + "view");
        PLabel title = createSubTitle(titleText);

        VBox bottomBox = ComponentFactory.create(VBox.class);
        bottomBox.setSpacing(2);

        // The check box is bound through SettingsBinder to SHOW_MISSING_FONTS_WARNING as a
        // Boolean; buildContent later loads its stored state.
        missingFontsCheckBox = SettingsBinder.create(TypedCheckBox.class, this, PreferenceKeyType.SHOW_MISSING_FONTS_WARNING.name(), Boolean.class);
        missingFontsCheckBox.setText(Messages.getMessage(LOCALIZATION_PREFIX + "missingFontsOption"));

        HBox fontUnitBox = ComponentFactory.create(HBox.class);
        VBox.setMargin(fontUnitBox, new Insets(15, 0, 0, 0));
        PLabel fontUnitLabel = ComponentFactory.create(PLabel.class);
        fontUnitLabel.setText(Messages.getMessage(LOCALIZATION_PREFIX + "fontUnits"));
        fontUnitLabel.setPadding(new Insets(5, 0, 0, 0));
        fontUnitLabel.setPrefWidth(75);
        // The font unit combo is bound to FONT_SIZE_UNITS as a String. Its items are the localized
        // texts, pt first and px second.
        fontUnitsComboBox = SettingsBinder.create(PComboBox.class, ThemeType.LIGHT, this, PreferenceKeyType.FONT_SIZE_UNITS.name(), String.class);
        fontUnitsComboBox.setPrefWidth(130);
        fontUnitsComboBox.setMaxWidth(130);
        fontUnitsComboBox.setItemList(getFontUnitOptions());
        // The first option, pt, is only a placeholder value; buildContent overwrites it with the
        // stored FONT_SIZE_UNITS value.
        fontUnitsComboBox.setValue(getFontUnitOptions().get(0));
        HBox.setHgrow(fontUnitsComboBox, Priority.ALWAYS);
        fontUnitBox.getChildren().addAll(fontUnitLabel, fontUnitsComboBox);

        // The color space row exists only on macOS; on other systems colorSpaceComboBox is never
        // assigned and the section holds just two rows.
        if (Utils.isMac()) {
            HBox colorSpaceBox = ComponentFactory.create(HBox.class);
            VBox.setMargin(colorSpaceBox, new Insets(15, 0, 0, 0));
            PLabel colorSpaceLabel = ComponentFactory.create(PLabel.class);
            colorSpaceLabel.setText(Messages.getMessage(LOCALIZATION_PREFIX + "colorSpace"));
            colorSpaceLabel.setPadding(new Insets(5, 0, 0, 0));
            colorSpaceLabel.setPrefWidth(75);
            colorSpaceComboBox = SettingsBinder.create(PComboBox.class, ThemeType.LIGHT, this, PreferenceKeyType.COLORSPACE.name(), String.class);
            colorSpaceComboBox.setPrefWidth(130);
            colorSpaceComboBox.setMaxWidth(130);
            colorSpaceComboBox.setItemList(getColorSpaceOptions());
            // As with the font units, the default of sRGB is replaced in buildContent by the
            // stored COLORSPACE value.
            colorSpaceComboBox.setValue(getColorSpaceOptions().get(0));
            HBox.setHgrow(colorSpaceComboBox, Priority.ALWAYS);
            colorSpaceBox.getChildren().addAll(colorSpaceLabel, colorSpaceComboBox);
            bottomBox.getChildren().addAll(missingFontsCheckBox, fontUnitBox, colorSpaceBox);
        } else {
            bottomBox.getChildren().addAll(missingFontsCheckBox, fontUnitBox);
        }

        topBox.getChildren().addAll(title, bottomBox);
        return topBox;
    }

    /**
     * Creates and configures Simulate section
     *
     * @return Simulate section node
     */
    public VBox createSimulateSection() {
        VBox topBox = ComponentFactory.create(VBox.class);
        topBox.setSpacing(INNER_BOX_SPACING);
        // Spacing between the rows of the simulate section; it currently holds only the browser
        // row.
        final double spacing = 14;

        String titleText = Messages.getMessage(LOCALIZATION_PREFIX + "simulate");
        PLabel title = createSubTitle(titleText);

        VBox bottomBox = ComponentFactory.create(VBox.class);
        bottomBox.setSpacing(spacing);

        VBox localBox = ComponentFactory.create(VBox.class);
        localBox.setSpacing(7);
        PLabel localLabel = ComponentFactory.create(PLabel.class);
        localLabel.setText(Messages.getMessage(LOCALIZATION_PREFIX + "browser"));
        localLabel.getStyleClass().add("preferencesLabel");
        // The field is bound to BROWSER_PATH as a String and is editable, so a path can be typed
        // as well as browsed to; buildContent fills it from the preference.
        browserPathField = SettingsBinder.create(PXBrowse.class, ThemeType.LIGHT, this, PreferenceKeyType.BROWSER_PATH.name(), String.class);
        browserPathField.setPrefWidth(205);
        browserPathField.setMaxWidth(205);
        browserPathField.setEditable(true);
        localBox.getChildren().addAll(localLabel, browserPathField);

        bottomBox.getChildren().addAll(localBox);
        topBox.getChildren().addAll(title, bottomBox);
        return topBox;
    }

    /**
     * Creates a tooltip for workspace type combo box
     *
     * @return Tooltip object
     */
    private Tooltip createWorkspacesTooltip() {
        final StyledTooltip tooltip = ComponentFactory.create(StyledTooltip.class);
        final double labelWidth = 246;
        final double labelHeight = 268;
        tooltip.setPrefSize(labelWidth, labelHeight);
        tooltip.setMinSize(labelWidth, labelHeight);
        tooltip.setMaxSize(labelWidth, labelHeight);
        final double tooltipDelay = 0.025;
        tooltip.setShowDelay(Duration.seconds(tooltipDelay));
        tooltip.getStyleClass().add("workspacesTooltip");
        Rectangle tooltipBorderRectangle = new Rectangle();
        final double arcWidth = 12;
        final double arcHeight = 12;
        tooltipBorderRectangle.setArcWidth(arcWidth);
        tooltipBorderRectangle.setArcHeight(arcHeight);
        tooltipBorderRectangle.widthProperty().bind(tooltip.getScene().widthProperty());
        tooltipBorderRectangle.heightProperty().bind(tooltip.getScene().heightProperty());
        tooltip.setGraphic(createTooltipContent(tooltipBorderRectangle));
        return tooltip;
    }

    /**
     * Tooltip content for the workspaces help icon
     *
     * @param tooltipBorderRectangle - a rounded rectangle used as the shape of the tooltip content
     * @return - the tooltip content
     */
    private VBox createTooltipContent(Rectangle tooltipBorderRectangle) {
        VBox container = ComponentFactory.create(VBox.class);
        NodeThemes.getThemeProperty(this).addListener((observable, oldValue, newValue) -> NodeThemes.setTheme(container, newValue));
        container.setAlignment(Pos.TOP_CENTER);
        container.setShape(tooltipBorderRectangle);

        final double minWidth = 246;
        final double maxWidth = minWidth;
        final double minHeight = 147.5;
        final double maxHeight = minHeight;

        Region image = ComponentFactory.create(Region.class);
        image.setMinWidth(minWidth);
        image.setMaxWidth(maxWidth);
        image.setMinHeight(minHeight);
        image.setMaxHeight(maxHeight);

        image.getStyleClass().add(ImageResources.WORKSPACES_TOOLTIP.getResourceName());
        image.setShape(tooltipBorderRectangle);

        VBox explainationBox = ComponentFactory.create(VBox.class);
        explainationBox.setAlignment(Pos.CENTER_LEFT);
        explainationBox.setSpacing(7.5);
        explainationBox.setPadding(new Insets(7.5));
        PLabel explanationTitle = ComponentFactory.create(PLabel.class);
        explanationTitle.setText(Messages.getMessage(LOCALIZATION_PREFIX + "Workspaces.tooltipTitle"));
        PLabel explanationSubTitle = ComponentFactory.create(PLabel.class);
        explanationSubTitle.setText(Messages.getMessage(LOCALIZATION_PREFIX + "Workspaces.tooltipDescription"));
        explanationSubTitle.setWrapText(true);
        explanationSubTitle.setMaxWidth(210);
        LinkLabel learnMoreButton = ComponentFactory.create(LinkLabel.class);
        learnMoreButton.setText(Messages.getMessage(LOCALIZATION_PREFIX + "Workspaces.tooltipLearn"));
        learnMoreButton.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                new OpenUrlAction("https://help.example/support/the-user-interface-module/#customizing-the-workspace").executeNow();
            }
        });

        explainationBox.getChildren().addAll(explanationTitle, explanationSubTitle, learnMoreButton);
        container.getChildren().addAll(image, explainationBox);
        return container;
    }

    /**
     * A new list is built on every call. Index 0 (pt) is the default used in createViewSection.
     */
    private ArrayList<String> getFontUnitOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(Messages.getMessage(LOCALIZATION_PREFIX + "pt"));
        options.add(Messages.getMessage(LOCALIZATION_PREFIX + "px"));
        return options;
    }

    /**
     * The items are sRGB followed by unmanaged, both localized, and index 0 is the default.
     */
    private ArrayList<String> getColorSpaceOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(Messages.getMessage(LOCALIZATION_PREFIX + "sRGB"));
        options.add(Messages.getMessage(LOCALIZATION_PREFIX + "unmanaged"));
        return options;
    }

    /**
     * Identifies this pane as the WORKSPACES section of the control panel settings.
     */
    @Override
    public PaneSettings.SettingsSection getSettingsSection() {
        return PaneSettings.SettingsSection.WORKSPACES;
    }

    /**
     * Keeps the inherited top, right and bottom padding but fixes the left padding at 12; for
     * example, an inherited padding of (20, 20, 20, 20) becomes (20, 20, 20, 12).
     */
    @Override
    protected Insets createPadding() {
        Insets padding = super.createPadding();
        return new Insets(padding.getTop(), padding.getRight(), padding.getBottom(), 12);
    }
}
