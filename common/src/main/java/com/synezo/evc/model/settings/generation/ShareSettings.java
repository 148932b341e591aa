package com.synezo.evc.model.settings.generation;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.simulation.IShareSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Share-specific settings. Adds an optional filter of screens and scenarios, and takes part in
 * teamwork under the "share" key.
 */
public class ShareSettings extends GenerationSettingsBase implements IShareSettings, TeamworkItem {

    /**
     * Whether if filter the simulation.
     */
    private boolean simulationFiltered = false;
    /**
     * List of screen to share.
     */
    private List<ScreenAction> screens;
    /**
     * List of scenarios to share.
     */
    private List<Scenario> scenarios;

    /**
     * Method to copy a Simulation Settings Share into other Simulation Settings Share.
     *
     * @param settings share settings from which parameters will be copied.
     */
    public void copyFrom(ShareSettings settings) {
        // Copies the common flags plus the filter flag. showScenarioDevices, the screen list and
        // the scenario list keep their current values on this instance.
        this.setFitScreen(settings.hasApiFitScreen());
        // getApiScale never returns null here, so setScale cannot fail on unboxing.
        this.setScale(settings.getApiScale());
        this.setHighlight(settings.hasApiHighlight());
        this.setIncludeScenarios(settings.hasApiIncludeScenarios());
        this.setIncludeRequirements(settings.hasApiIncludeRequirements());
        this.setTopPanel(settings.hasApiTopPanel());
        this.setDeviceTools(settings.hasApiDeviceTools());
        this.setRotate(settings.hasApiRotate());
        this.setGestureTool(settings.hasApiGestureTool());
        this.setStartOnOriginalWidthMode(settings.isApiStartOnOriginalWidthMode());
        this.setZoom(settings.hasApiZoom());
        this.setSimulationFiltered(settings.isApiSimulationFiltered());
    }

    /**
     * Method to get if a simulation is filtered.
     *
     * @return true if the simulation is filtered, false if not.
     */
    public boolean isSimulationFiltered() {
        return this.simulationFiltered;
    }

    /**
     * Method to set if the simulation is filter or not.
     *
     * @param simulationFiltered whether the simulation is filtered.
     */
    public void setSimulationFiltered(boolean simulationFiltered) {
        this.simulationFiltered = simulationFiltered;
    }

    /**
     * Method to get the list of screens stored.
     *
     * @return screens to share.
     */
    public List<ScreenAction> getScreens() {
        // Returns the stored list itself, possibly null. Callers that modify it change these
        // settings.
        return screens;
    }

    /**
     * Method to set a list of screens.
     *
     * @param screens screens to set
     */
    public void setScreens(List<ScreenAction> screens) {
        // Stored by reference. Null is allowed and reads as an empty list through
        // getApiScreenList.
        this.screens = screens;
    }

    /**
     * Method to get the list of scenarios stored.
     *
     * @return scenarios to share.
     */
    public List<Scenario> getScenarios() {
        return scenarios;
    }

    /**
     * Method to set a list of scenarios.
     *
     * @param scenarios scenarios to set
     */
    public void setScenarios(List<Scenario> scenarios) {
        this.scenarios = scenarios;
    }

    @Override
    public String getKey() {
        // Used as the map key in ShareSettingsPersister.findProjectFiles.
        return "share";
    }

    @Override
    public String getName() {
        return "Share Settings";
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean b) {
        // Has no stored files of its own, so this always returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.SHARE_SETTINGS;
    }

    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> list, List<TeamworkItem> childrenBase) {
        // Has no teamwork children, so this always returns a new empty list.
        return new ArrayList<>();
    }

    @Override
    public boolean isApiSimulationFiltered() {
        return simulationFiltered;
    }

    @Override
    public List<IScreen> getApiScreenList() {
        // Builds a fresh list on each call, so callers may change it without touching the stored
        // screens. It is empty when none are set.
        List<IScreen> screens = new ArrayList<>();
        if (this.screens != null) {
            for (ScreenAction item : this.screens) {
                screens.add(item);
            }
            return screens;
        } else
            return screens;
    }

    @Override
    public List<IScenario> getApiScenarioList() {
        // Works like getApiScreenList: a fresh copy, empty when unset.
        List<IScenario> scenarios = new ArrayList<>();
        if (this.scenarios != null) {
            for (IScenario item : this.scenarios) {
                scenarios.add(item);
            }
            return scenarios;
        } else
            return scenarios;
    }

}
