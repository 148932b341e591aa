/*
 * Edits the model's share settings, covering the inherited fields plus the simulation-filtered
 * flag and the selected screen and scenario lists. doExecute records those three from the target
 * and reads their replacements from the settings bag. It then calls the base doExecute, which
 * records the common fields and calls doRedo. That call dispatches to the override here, so the
 * share-specific values are written first and the common ones after. doUndo follows the same
 * order.
 */
package com.synezo.evc.operations.settings;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.settings.generation.GenerationSettingsBase;
import com.synezo.evc.model.settings.generation.ShareSettings;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

public class ScreenScenarioSettingsOperation
        extends AbstractGenerationSettingsOperation {

    /**
     * isSimulationFiltered before the edit, written back by doUndo; filtered holds the new value.
     */
    private boolean fitToScreen;
    private boolean filtered;
    /**
     * screenList and scenarioList hold the new lists, selectedScreens and selectedScenarios the
     * recorded ones; when one of these is null, that list on the target is left unchanged by redo
     * or undo.
     */
    private List<ScreenAction> screenList;
    private List<ScreenAction> selectedScreens;
    private List<Scenario> scenarioList;
    private List<Scenario> selectedScenarios;

    public ScreenScenarioSettingsOperation(EVCProjectModel model) {
        super(model);
        super.model = model;
    }

    @Override
    protected GenerationSettingsBase getGenerationSettings() {
        return model.getShareSettings();
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        ShareSettings target = (ShareSettings) getGenerationSettings();

        fitToScreen = target.isSimulationFiltered();

        if (target.getScreens() != null) {
            // Copied into a new ArrayList so the recorded list is a separate list object from the
            // one the target holds.
            selectedScreens = new ArrayList<>(target.getScreens());
        }

        if (target.getScenarios() != null) {
            selectedScenarios = new ArrayList<>(target.getScenarios());
        }

        // Unboxed into a primitive, so a null FILTERED value throws NullPointerException.
        filtered = settings.getTyped(Boolean.class, ParameterKeyType.FILTERED.name());

        if (settings.getTyped(List.class, ParameterKeyType.SCREEN_LIST.name()) != null) {
            screenList = new ArrayList<>(settings.getTyped(List.class, ParameterKeyType.SCREEN_LIST.name()));
        }

        if (settings.getTyped(List.class, ParameterKeyType.SCENARIO_LIST.name()) != null) {
            scenarioList = new ArrayList<>(settings.getTyped(List.class, ParameterKeyType.SCENARIO_LIST.name()));
        }

        // Must come last, because the base doExecute calls doRedo, which reads every field set
        // above.
        return super.doExecute();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        ShareSettings target = (ShareSettings) getGenerationSettings();
        target.setSimulationFiltered(fitToScreen);

        if (selectedScreens != null) {
            target.setScreens(selectedScreens);
        }

        if (selectedScenarios != null) {
            target.setScenarios(selectedScenarios);
        }

        return super.doUndo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        ShareSettings target = (ShareSettings) getGenerationSettings();
        target.setSimulationFiltered(filtered);

        if (screenList != null) {
            target.setScreens(screenList);
        }

        if (scenarioList != null) {
            target.setScenarios(scenarioList);
        }

        return super.doRedo();
    }

    @Override
    public List<ProjectElement> getRelatedProjects() {
        List list = super.getRelatedProjects();
        list.add(getGenerationSettings());
        return list;
    }

    /**
     * Two lists count as equal when both are null, or when the sizes match and the recorded list
     * contains every new element. Order is ignored and duplicates can pass, e.g. [a, a, b] against
     * [a, b, b] has size 3 on both sides and passes containsAll.
     */
    private boolean isUnchanged() {
        return (fitToScreen == filtered) &&
               ((selectedScreens != null && screenList != null && selectedScreens.containsAll(screenList)
                 && selectedScreens.size() == screenList.size()) || (selectedScreens == null && screenList == null)) &&
               ((selectedScenarios != null && scenarioList != null && selectedScenarios.containsAll(scenarioList)
                 && selectedScenarios.size() == scenarioList.size()) || (selectedScenarios == null && scenarioList == null)) &&
               initialScale == scalePercent &&
               showLabels == topBar &&
               showBorders == showDeviceTools &&
               showGrid == rotateDevice &&
               showRulers == pinchRotate &&
               showGuides == zoom &&
               showShadows == highlightInteractiveElements &&
               showTooltips == screenWidth &&
               useDefaults == fitScreenSize &&
               showNotes == includeRequirements &&
               showHints == includeScenarios;
    }
}
