/*
 * Backs the simulation tab of the visualization settings dialog with the same flow as the share
 * pane. setData copies parameters into inherited fields, refresh pushes those fields onto the
 * inherited controls, and getData builds a new OperationParameters from the controls. setData has
 * to come before refresh, since refresh reads nothing but the fields. No screen filter or screen
 * and scenario lists are read or written here.
 */
package com.synezo.evc.gui.main.dialogs.visualizationSettings.panes;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;

public class SimulationSettingsPane extends AbstractVisualizationSettingsPane implements IProjectSettingsPane {

    /**
     * Answers false, where the share pane answers true; the inherited base class reads this flag.
     */
    @Override
    protected boolean showsScenarioSettings() {
        return false;
    }

    @Override
    public void setData(OperationParameters data) {
        // Keys and types mirror getData so saved values read back unchanged. MOBILE_PROJECT fills
        // compact, which getData does not write back.
        editFilterValue = data.getParameter(Boolean.class, ParameterKeyType.SCREEN_WIDTH.name());
        scaleValue = data.getParameter(Boolean.class, ParameterKeyType.FIT_SCREEN_SIZE.name());
        customScaleValue = data.getParameter(Integer.class, ParameterKeyType.SCALE_PERCENT.name());
        topBarValue = data.getParameter(Boolean.class, ParameterKeyType.TOP_BAR.name());
        highlightValue = data.getParameter(Boolean.class, ParameterKeyType.HIGHLIGHT_INTERACTIVE_ELEMENTS.name());
        scenariosValue = data.getParameter(Boolean.class, ParameterKeyType.INCLUDE_SCENARIOS.name());
        showMobileToolsValue = data.getParameter(Boolean.class, ParameterKeyType.SHOW_DEVICE_TOOLS.name());
        requirementsValue = data.getParameter(Boolean.class, ParameterKeyType.INCLUDE_REQUIREMENTS.name());
        rotateValue = data.getParameter(Boolean.class, ParameterKeyType.ROTATE_DEVICE.name());
        pinchValue = data.getParameter(Boolean.class, ParameterKeyType.PINCH_ROTATE.name());
        zoomValue = data.getParameter(Boolean.class, ParameterKeyType.ZOOM.name());
        compact = data.getParameter(Boolean.class, ParameterKeyType.MOBILE_PROJECT.name());
    }

    @Override
    public OperationParameters getData() {
        OperationParameters data = new OperationParameters();
        // True only when the combo's display text equals the restrict-screen-width message; the
        // expand message or any other text gives false.
        data.setParameter(ParameterKeyType.SCREEN_WIDTH.name(), screenContentCombo.getValue().equals(Messages.getMessage(messagePrefix + "comboScreenContent.restrictScreenWidth")));
        data.setParameter(ParameterKeyType.FIT_SCREEN_SIZE.name(), fitScaleRadio.isSelected());
        // The spinner value is narrowed with intValue to match the Integer that setData reads for
        // SCALE_PERCENT.
        data.setParameter(ParameterKeyType.SCALE_PERCENT.name(), customScaleSpinner.getValue().intValue());
        data.setParameter(ParameterKeyType.TOP_BAR.name(), includeTopBarCheck.isSelected());
        data.setParameter(ParameterKeyType.HIGHLIGHT_INTERACTIVE_ELEMENTS.name(), highlightCheck.isSelected());
        data.setParameter(ParameterKeyType.INCLUDE_SCENARIOS.name(), includeScenariosCheck.isSelected());
        data.setParameter(ParameterKeyType.INCLUDE_REQUIREMENTS.name(), includeRequirementsCheck.isSelected());
        data.setParameter(ParameterKeyType.SHOW_DEVICE_TOOLS.name(), showMobileToolsCheck.isSelected());
        data.setParameter(ParameterKeyType.ROTATE_DEVICE.name(), rotateCheck.isSelected());
        data.setParameter(ParameterKeyType.PINCH_ROTATE.name(), pinchCheck.isSelected());
        data.setParameter(ParameterKeyType.ZOOM.name(), zoomCheck.isSelected());
        return data;
    }

    @Override
    public void refresh() {
        // Example: with editFilterValue false, refresh selects the expand message, so getData's
        // comparison fails and SCREEN_WIDTH round-trips as false.
        if (editFilterValue)
            screenContentCombo.setValue(Messages.getMessage(messagePrefix + "comboScreenContent.restrictScreenWidth"));
        else
            screenContentCombo.setValue(Messages.getMessage(messagePrefix + "comboScreenContent.expandBrowserWidth"));

        // The two scale radios get opposite values so one of them is selected; getData reads only
        // fitScaleRadio.
        fitScaleRadio.setSelected(scaleValue);
        customScaleRadio.setSelected(!scaleValue);
        // Each of these three checks is shown and laid out only when the perspective has license
        // info, scenarios or requirements, while its selection is still set here and written by
        // getData.
        NodeThemes.setVisibleManaged(includeTopBarCheck, Application.instance.getPerspective().hasLicenseInfo());
        includeTopBarCheck.setSelected(topBarValue);
        highlightCheck.setSelected(highlightValue);
        NodeThemes.setVisibleManaged(includeScenariosCheck, Application.instance.getPerspective().hasScenarios());
        includeScenariosCheck.setSelected(scenariosValue);
        NodeThemes.setVisibleManaged(includeRequirementsCheck, Application.instance.getPerspective().hasRequirements());
        includeRequirementsCheck.setSelected(requirementsValue);
        showMobileToolsCheck.setSelected(showMobileToolsValue);
        // Turning device tools off disables rotate, pinch and zoom, but their stored selections
        // are applied anyway.
        rotateCheck.setDisable(!showMobileToolsValue);
        pinchCheck.setDisable(!showMobileToolsValue);
        zoomCheck.setDisable(!showMobileToolsValue);
        rotateCheck.setSelected(rotateValue);
        pinchCheck.setSelected(pinchValue);
        zoomCheck.setSelected(zoomValue);
        customScaleSpinner.setIntValue(customScaleValue);
    }

    /**
     * Identifies this pane as the SIMULATION entry of ProjectSettingsPane.
     */
    @Override
    public ProjectSettingsPane getProjectSettingsPane() {
        return ProjectSettingsPane.SIMULATION;
    }
}
