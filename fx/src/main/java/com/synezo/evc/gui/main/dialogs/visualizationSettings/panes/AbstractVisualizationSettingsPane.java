/*
 * Builds the shared layout of a visualization settings tab. The layout is a two-column
 * configuration grid with a screen content combo, an optional screens filter row and a scale row,
 * then a separator, a column of include checkboxes and, in compact mode, mobile gesture options.
 * The compact flag must be set before buildContent, since it decides margins and which sections
 * are added. The screen content and mobile widgets are created even when compact mode leaves them
 * out. showsScenarioSettings, implemented by subclasses, decides whether the screens row exists.
 * Listeners tie the scale spinner, the edit filter link and the three gesture checks to the
 * controls that govern them.
 */
package com.synezo.evc.gui.main.dialogs.visualizationSettings.panes;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.visualization.SelectPrototypePartAction;
import com.synezo.evc.gui.main.dialogs.DataDialog;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.toolbars.ActionCommandEnum;
import com.synezo.evc.gui.main.toolbars.menu.handlers.ActionFactory;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.pcheckbox.TypedCheckBox;
import com.synezo.pcontrols.pcombo.pcombo.PComboBox;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.plink.LinkLabel;
import com.synezo.pcontrols.pradiobutton.RadioButtonControl;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.pcontrols.separator.PSeparator;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;
import javafx.scene.layout.PGridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

/**
 * Base class for the simulation visualization dialog pane and share dialog pane
 */
public abstract class AbstractVisualizationSettingsPane extends Pane implements DataDialog {

    /**
     * Start of every message key used here; the helpers append keys such as scale or zoom.
     */
    protected static String messagePrefix = "VisualizationSettingsDialogPane" + '.';
    protected PComboBox<String> screenContentCombo;
    protected ToggleGroup scaleGroup;
    protected ToggleGroup screenGroup;
    protected RadioButtonControl fitScaleRadio;
    protected RadioButtonControl customScaleRadio;
    protected RadioButtonControl allScreensRadio;
    protected RadioButtonControl filterScreensRadio;
    protected PXSpinner customScaleSpinner;
    protected TypedCheckBox includeTopBarCheck;
    protected TypedCheckBox highlightCheck;
    protected TypedCheckBox includeScenariosCheck;
    protected TypedCheckBox includeRequirementsCheck;
    protected TypedCheckBox showMobileToolsCheck;
    protected TypedCheckBox rotateCheck;
    protected TypedCheckBox pinchCheck;
    protected TypedCheckBox zoomCheck;
    protected LinkLabel editFilterLink;
    protected Boolean topBarValue;
    protected Boolean highlightValue;
    protected Boolean scenariosValue;
    protected Boolean requirementsValue;
    protected Boolean showMobileToolsValue;
    protected Boolean rotateValue;
    protected Boolean pinchValue;
    protected Boolean zoomValue;
    protected Boolean editFilterValue;
    protected Boolean scaleValue;
    /**
     * Initial visibility of the edit filter link; after that, selecting or clearing the filter
     * radio overrides it.
     */
    protected Boolean editFilterVisible = true;
    protected int customScaleValue;
    /**
     * Must be set before buildContent: compact lowers the top margin from 16 to 10, drops the
     * screen content row and adds the mobile options.
     */
    protected boolean compact;
    /**
     * The current filter selection, sent to the filter action on each click of the edit link and
     * replaced only when that action returns OK.
     */
    protected List<ScreenAction> selectedScreens;
    protected List<Scenario> selectedScenarios;
    /**
     * Shared by both separators: 20 above and 17 below.
     */
    private final Insets sectionInsets = new Insets(20, 0, 17, 0);

    /**
     * Builds the pane content
     */
    public PGridPane buildContent(PTabItem tab) {
        VBox parent = ComponentFactory.create(VBox.class);
        PGridPane content = ComponentFactory.create(PGridPane.class);
        // The top margin is 10 in compact mode and 16 otherwise, with 20 on both sides.
        VBox.setMargin(content, new Insets(compact ? 10 : 16, 20, 0, 20));
        VBox.setVgrow(content, Priority.ALWAYS);
        content.setVgap(10);
        parent.getChildren().add(content);
        tab.setContent(parent);
        content.setFirstColumnWidth(-1);
        content.setFlexibleColumn(0);

        VBox contentBox = ControlFactory.createNode(VBox.class);
        PGridPane.setMargin(contentBox, new Insets(0, 5, 0, 5));
        contentBox.setFillWidth(true);
        content.add(contentBox);

        // Two columns: the first is 130 wide for labels and the second is flexible for controls.
        // Each section adds label and control pairs, so each pair fills one row.
        PGridPane configurationArea = ControlFactory.createNode(PGridPane.class);
        PGridPane.setMargin(configurationArea, new Insets(0, 0, 27, 0));
        configurationArea.setColumns(2);
        configurationArea.setFlexibleColumn(1);
        configurationArea.setFirstColumnWidth(130);
        configurationArea.setVgap(5);

        PSeparator sep1 = ControlFactory.createNode(PSeparator.class);
        contentBox.getChildren().addAll(configurationArea, sep1);
        VBox.setMargin(sep1, sectionInsets);

        // Sections are added in display order, each adding its cells as label and control pairs.
        addScreenContentSection(configurationArea);
        // Two spacers with a top margin of 1 fill both columns of one row, separating the screen
        // content row from the next section.
        addSpacerRows(configurationArea, 2, 1);
        // The screens row is built only for subclasses that return true; otherwise screenGroup,
        // both screen radios and editFilterLink are not created here.
        if (showsScenarioSettings()) {
            addScreensSection(configurationArea);
        }
        addScaleSection(configurationArea);
        // These go into contentBox after the separator, outside the two-column grid.
        addIncludeOptions(contentBox);
        addMobileOptions(contentBox);

        // Returns the inner grid, while the tab holds its VBox parent.
        return content;
    }

    /**
     * Adds count empty regions, each with the given top margin, as filler cells.
     */
    private void addSpacerRows(PGridPane pane, int count, double topMargin) {
        for (int i = 0; i < count; i++) {
            Region spacer = new Region();
            PGridPane.setMargin(spacer, new Insets(topMargin, 0, 0, 0));
            pane.add(spacer);
        }
    }

    private void addScreenContentSection(PGridPane pane) {
        VBox screenLabelColumn = ControlFactory.createNode(VBox.class);
        PGridPane.setMargin(screenLabelColumn, new Insets(12, 0, 0, 0));
        screenLabelColumn.setSpacing(2);



        PLabel screenContentLabel = ControlFactory.createNode(PLabel.class);
        screenContentLabel.setText(Messages.getMessage(messagePrefix + "screenContentLabel"));
        PLabel webOnlyLabel = ControlFactory.createNode(PLabel.class);
        webOnlyLabel.setText(Messages.getMessage(messagePrefix + "webOnlyLabel"));
        webOnlyLabel.getStyleClass().add("commentSimulationSettings");
        screenLabelColumn.getChildren().addAll(screenContentLabel, webOnlyLabel);

        // Unchecked cast: the factory takes the raw class, so the String element type is only
        // asserted here.
        screenContentCombo = (PComboBox<String>) ControlFactory.createNode(PComboBox.class);
        // Minimum, preferred and maximum are all 170, which fixes the combo's width whatever the
        // column allows.
        screenContentCombo.setMinWidth(170);
        screenContentCombo.setPrefWidth(170);
        screenContentCombo.setMaxWidth(170);
        // Two localized choices, in this order: restrict screen width first, expand browser width
        // second.
        screenContentCombo.getItems().addAll(
                Messages.getMessage(messagePrefix + "comboScreenContent.restrictScreenWidth"),
                Messages.getMessage(messagePrefix + "comboScreenContent.expandBrowserWidth")
        );
        // In compact mode the label and combo are built but never added, so screenContentCombo
        // still exists for subclasses.
        if (!compact) {
            pane.addAll(screenLabelColumn, screenContentCombo);
        }
    }

    private void addScreensSection(PGridPane pane) {
        // A new group on each build makes the all and filter radios mutually exclusive.
        screenGroup = new ToggleGroup();

        // Screens.
        PLabel screensLabel = ControlFactory.createNode(PLabel.class);
        // Read once at build time from the current project; the label text is not set again
        // afterwards.
        boolean hasScenarios = !Application.instance.getEditorManager().getProject().getScenarios().isEmpty();
        screensLabel.setText(Messages.getMessage(
                messagePrefix + (hasScenarios ? "screensScenariosLabel" : "screensLabel")));

        HBox screensArea = ControlFactory.createNode(HBox.class);
        screensArea.setAlignment(Pos.CENTER_LEFT);
        screensArea.setSpacing(15);

        allScreensRadio = ControlFactory.createNode(RadioButtonControl.class);
        allScreensRadio.setText(Messages.getMessage(messagePrefix + "all"));
        allScreensRadio.setToggleGroup(screenGroup);

        filterScreensRadio = ControlFactory.createNode(RadioButtonControl.class);
        filterScreensRadio.setText(Messages.getMessage(messagePrefix + "filter"));
        filterScreensRadio.setToggleGroup(screenGroup);

        editFilterLink = ControlFactory.createNode(LinkLabel.class);
        editFilterLink.setText(Messages.getMessage(messagePrefix + "editFilter"));
        // The initial visibility comes from editFilterVisible, because the listener below reacts
        // only to later changes of the filter radio.
        NodeThemes.setVisibleManaged(editFilterLink, editFilterVisible);

        editFilterLink.setOnMouseClicked(event -> {
            // The command ID is resolved through ActionFactory and the result is cast, so the
            // mapped action must be a SelectPrototypePartAction or a ClassCastException follows.
            SelectPrototypePartAction action = (SelectPrototypePartAction) ActionFactory
                    .createAction(ActionCommandEnum.PROTOTYPE_COMPONENTS_FILTER.getCommandID());
            // The current lists are passed as the action's parameters; after an OK run, the same
            // parameter keys are read back.
            action.getParams().putValue(ParameterKeyType.SCREEN_LIST.name(), selectedScreens);
            action.getParams().putValue(ParameterKeyType.SCENARIO_LIST.name(), selectedScenarios);

            // Nothing changes unless the action is available and its run returns OK; on any other
            // result the previous lists stay.
            if (action != null && action.isAvailable()) {
                if (action.executeNow().isOK()) {
                    selectedScreens = action.getParams().getValue(List.class, ParameterKeyType.SCREEN_LIST.name());
                    selectedScenarios = action.getParams().getValue(List.class, ParameterKeyType.SCENARIO_LIST.name());
                }
            }
        });

        // The link follows the filter radio: selecting it shows the link and deselecting it hides
        // the link.
        filterScreensRadio.selectedProperty().addListener((observable, oldValue, newValue) -> {
            NodeThemes.setVisibleManaged(editFilterLink, newValue);
        });



        screensArea.getChildren().addAll(allScreensRadio, filterScreensRadio, editFilterLink);

        pane.addAll(screensLabel, screensArea);
    }


    private void addScaleSection(PGridPane pane) {
        PLabel scaleLabel = ControlFactory.createNode(PLabel.class);
        scaleLabel.setText(Messages.getMessage(messagePrefix + "scale"));

        HBox customScaleArea = ControlFactory.createNode(HBox.class);
        customScaleArea.setSpacing(10);

        scaleGroup = new ToggleGroup();

        // Both scale radios share scaleGroup, so choosing one clears the other.
        fitScaleRadio = createRadio("fit", scaleGroup);

        customScaleRadio = createRadio("custom", scaleGroup);
        customScaleSpinner = ControlFactory.createNode(PXSpinner.class);
        customScaleSpinner.setPrefWidth(60);
        // The spinner allows values from 1 to 1600, shown with a percent unit.
        customScaleSpinner.setMinimum(1);
        customScaleSpinner.setMaximum(1600);
        customScaleSpinner.setUnit("%");
        // The spinner is enabled only while the custom radio is selected. This listener fires only
        // on later changes and sets no starting state.
        customScaleRadio.selectedProperty().addListener((obs, oldVal, newVal) -> customScaleSpinner.setDisable(!newVal));

        customScaleArea.getChildren().addAll(customScaleRadio, customScaleSpinner);

        // Four cells make two rows. The first row holds the label and the fit radio; in the
        // second, an empty Region sits under the label so the custom radio and spinner line up in
        // the control column.
        pane.addAll(scaleLabel, fitScaleRadio, new Region(), customScaleArea);
    }

    private void addIncludeOptions(VBox contentBox) {
        VBox includeColumn = ControlFactory.createNode(VBox.class);
        includeColumn.setSpacing(2);
        PGridPane.setMargin(includeColumn, new Insets(0, 0, 0, 2));

        // Checkboxes.
        includeTopBarCheck = createCheckBox("includeTopBar");
        highlightCheck = createCheckBox("highlight");

        includeScenariosCheck = createCheckBox("includeScenarios");

        includeRequirementsCheck = createCheckBox("includeRequirements");

        // This order is the top-to-bottom order of the include checkboxes on screen.
        includeColumn.getChildren().addAll(includeTopBarCheck, highlightCheck, includeScenariosCheck, includeRequirementsCheck);
        contentBox.getChildren().add(includeColumn);
    }

    private void addMobileOptions(VBox contentBox) {
        // Mobile settings.
        HBox mobileArea = ControlFactory.createNode(HBox.class);
        mobileArea.setSpacing(10);
        PGridPane.setMargin(mobileArea, new Insets(0, 0, 0, 2));

        VBox mobileContent = ControlFactory.createNode(VBox.class);
        mobileContent.setSpacing(2);
        showMobileToolsCheck = createCheckBox("showMobileTools");

        VBox mobileSubContainer = ControlFactory.createNode(VBox.class);
        mobileSubContainer.setSpacing(2);
        PGridPane.setMargin(mobileSubContainer, new Insets(0, 20, 0, 17));

        // The listener is registered before rotateCheck, pinchCheck and zoomCheck exist, but it
        // reads those fields only when fired, after they are assigned below. Checking the mobile
        // tools box enables and checks all three; unchecking it disables and unchecks them.
        showMobileToolsCheck.selectedProperty().addListener((obs, oldVal, newVal) -> {
            rotateCheck.setDisable(!newVal);
            pinchCheck.setDisable(!newVal);
            zoomCheck.setDisable(!newVal);
            rotateCheck.setSelected(newVal);
            pinchCheck.setSelected(newVal);
            zoomCheck.setSelected(newVal);
        });

        rotateCheck = createCheckBox("rotate");
        pinchCheck = createCheckBox("pinch");
        zoomCheck = createCheckBox("zoom");

        mobileSubContainer.getChildren().addAll(rotateCheck, pinchCheck, zoomCheck);
        mobileContent.getChildren().addAll(showMobileToolsCheck, mobileSubContainer);
        VBox.setMargin(mobileSubContainer, new Insets(0, 0, 0, 20));

        mobileArea.getChildren().addAll(mobileContent);

        // Mobile options are shown only in compact mode, after a second separator; otherwise they
        // are built but not added.
        if (compact) {
            PSeparator sep2 = ControlFactory.createNode(PSeparator.class);
            contentBox.getChildren().addAll(sep2, mobileArea);
            VBox.setMargin(sep2, sectionInsets);
            VBox.setMargin(mobileArea, new Insets(5, 0, 0, 0));
        }
    }

    /**
     * The label text is messagePrefix plus key, for example
     * VisualizationSettingsDialogPane.rotate.
     */
    private TypedCheckBox createCheckBox(String key) {
        TypedCheckBox checkBox = ControlFactory.createNode(TypedCheckBox.class);
        checkBox.setText(Messages.getMessage(messagePrefix + key));
        return checkBox;
    }

    /**
     * Uses the same key pattern as createCheckBox and also joins the radio to the given group.
     */
    private RadioButtonControl createRadio(String key, ToggleGroup group) {
        RadioButtonControl radio = ControlFactory.createNode(RadioButtonControl.class);
        radio.setText(Messages.getMessage(messagePrefix + key));
        radio.setToggleGroup(group);
        return radio;
    }

    /**
     * Decides whether buildContent adds the screens filter row.
     */
    protected abstract boolean showsScenarioSettings();

    /**
     * Update the pane fields
     */
    public void refresh() {

    }

    /**
     * Empty here, so initial data is ignored unless a subclass overrides this.
     */
    @Override
    public void setInitialData(OperationParameters params) {

    }

    /**
     * Empty here, so nothing is added to the validation result unless a subclass overrides this.
     */
    @Override
    public void validate(ValidationResult validationResult) {

    }
}
