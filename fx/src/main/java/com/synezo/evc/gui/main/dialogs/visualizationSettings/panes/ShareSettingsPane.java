/*
 * Backs the share tab of the visualization settings dialog by moving OperationParameters values
 * into inherited fields, then from those fields onto the inherited controls, and finally from the
 * controls into a fresh OperationParameters. setData must run before refresh, because refresh
 * reads only the fields that setData fills. getData reads only the controls, so it returns
 * whatever the user changed after refresh. Unlike the simulation pane, it also carries the screen
 * filter choice and the lists of selected screens and scenarios.
 */
package com.synezo.evc.gui.main.dialogs.visualizationSettings.panes;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.pcontrols.NodeThemes;

import java.util.List;

public class ShareSettingsPane extends AbstractVisualizationSettingsPane implements IProjectSettingsPane
{

    /**
     * Answers true, where the simulation pane answers false; the inherited base class reads this
     * flag.
     */
    @Override
    protected boolean showsScenarioSettings()
    {
        return true;
    }

    @Override
    public void setData(OperationParameters data)
    {
        // Each key is read with the type getData writes it with, so a value saved by getData reads
        // back unchanged. MOBILE_PROJECT fills compact, but getData writes no MOBILE_PROJECT key
        // back.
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
        editFilterVisible = data.getParameter(Boolean.class, ParameterKeyType.FILTERED.name());
        // Both lists are held as given and are written back by getData only while the filter radio
        // is selected.
        selectedScreens = data.getParameter(List.class, ParameterKeyType.SCREEN_LIST.name());
        selectedScenarios = data.getParameter(List.class, ParameterKeyType.SCENARIO_LIST.name());
    }

    @Override
    public OperationParameters getData()
    {
        OperationParameters data = new OperationParameters();
        // The combo holds display text, so this flag is true only when its current text equals the
        // restrict-screen-width message. The expand message, or any other text, gives false.
        data.setParameter(ParameterKeyType.SCREEN_WIDTH.name(), screenContentCombo.getValue().equals(Messages.getMessage(messagePrefix + "comboScreenContent.restrictScreenWidth")));
        data.setParameter(ParameterKeyType.FIT_SCREEN_SIZE.name(), fitScaleRadio.isSelected());
        data.setParameter(ParameterKeyType.SCALE_PERCENT.name(), customScaleSpinner.getValue().intValue());
        data.setParameter(ParameterKeyType.TOP_BAR.name(), includeTopBarCheck.isSelected());
        data.setParameter(ParameterKeyType.HIGHLIGHT_INTERACTIVE_ELEMENTS.name(), highlightCheck.isSelected());
        data.setParameter(ParameterKeyType.INCLUDE_SCENARIOS.name(), includeScenariosCheck.isSelected());
        data.setParameter(ParameterKeyType.INCLUDE_REQUIREMENTS.name(), includeRequirementsCheck.isSelected());
        data.setParameter(ParameterKeyType.SHOW_DEVICE_TOOLS.name(), showMobileToolsCheck.isSelected());
        data.setParameter(ParameterKeyType.ROTATE_DEVICE.name(), rotateCheck.isSelected());
        data.setParameter(ParameterKeyType.PINCH_ROTATE.name(), pinchCheck.isSelected());
        data.setParameter(ParameterKeyType.ZOOM.name(), zoomCheck.isSelected());
        // With filterScreensRadio unselected, both lists are written as null, so a caller sees no
        // selection when all screens are chosen. The fields still keep the lists, so they are
        // written again if the radio is reselected before the next getData.
        data.setParameter(ParameterKeyType.FILTERED.name(), filterScreensRadio.isSelected());
        data.setParameter(ParameterKeyType.SCREEN_LIST.name(), filterScreensRadio.isSelected()?selectedScreens:null);
        data.setParameter(ParameterKeyType.SCENARIO_LIST.name(), filterScreensRadio.isSelected()?selectedScenarios:null);
        return data;
    }

    @Override
    public void refresh()
    {
        // Example: with editFilterValue true, refresh shows the restrict message, and getData's
        // comparison then matches and writes SCREEN_WIDTH true, so the flag round-trips through
        // setData, refresh and getData.
        if(editFilterValue)
            screenContentCombo.setValue(Messages.getMessage(messagePrefix + "comboScreenContent.restrictScreenWidth"));
        else
            screenContentCombo.setValue(Messages.getMessage(messagePrefix + "comboScreenContent.expandBrowserWidth"));

        // Each radio pair gets opposite values so exactly one of the pair is selected, which
        // matches getData reading only filterScreensRadio and fitScaleRadio.
        allScreensRadio.setSelected(!editFilterVisible);
        filterScreensRadio.setSelected(editFilterVisible);
        fitScaleRadio.setSelected(scaleValue);
        customScaleRadio.setSelected(!scaleValue);
        // These three checks are shown and laid out only when the current perspective has license
        // info, scenarios or requirements. A hidden check still gets its selection here, and
        // getData still writes it.
        NodeThemes.setVisibleManaged(includeTopBarCheck,Application.instance.getPerspective().hasLicenseInfo());
        includeTopBarCheck.setSelected(topBarValue);
        highlightCheck.setSelected(highlightValue);
        NodeThemes.setVisibleManaged(includeScenariosCheck,Application.instance.getPerspective().hasScenarios());
        includeScenariosCheck.setSelected(scenariosValue);
        NodeThemes.setVisibleManaged(includeRequirementsCheck,Application.instance.getPerspective().hasRequirements());
        includeRequirementsCheck.setSelected(requirementsValue);
        showMobileToolsCheck.setSelected(showMobileToolsValue);
        // Device tools being off disables rotate, pinch and zoom, yet their stored selections are
        // still applied below and written back by getData.
        rotateCheck.setDisable(!showMobileToolsValue);
        pinchCheck.setDisable(!showMobileToolsValue);
        zoomCheck.setDisable(!showMobileToolsValue);
        rotateCheck.setSelected(rotateValue);
        pinchCheck.setSelected(pinchValue);
        zoomCheck.setSelected(zoomValue);
        customScaleSpinner.setIntValue(customScaleValue);
    }

    /**
     * Identifies this pane as the SHARE entry of ProjectSettingsPane.
     */
    @Override
    public ProjectSettingsPane getProjectSettingsPane()
    {
        return ProjectSettingsPane.SHARE;
    }
}
