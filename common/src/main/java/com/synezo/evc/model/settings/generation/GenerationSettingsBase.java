/*
 * Holds the display and tool options shared by simulation and share generation settings, each a
 * mutable field with a default value, a getter and a setter. The IGenerationSettings hasApi and
 * isApi methods each call the matching public getter rather than reading the field, so a subclass
 * that overrides a getter changes what the API reports too. In two places the field names differ
 * from the accessor names: the field fitScreen backs the include-scenarios accessors, while
 * fitScreen2 backs getFitScreen and setFitScreen.
 */
package com.synezo.evc.model.settings.generation;

import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.prototyper.api.ui.simulation.IGenerationSettings;

/**
 * No constructor is declared, so every instance starts from the field defaults below: scale 100,
 * with include scenarios, include requirements, highlight, show scenario devices and
 * original-width start on, and the remaining tool flags off.
 */
public abstract class GenerationSettingsBase implements IGenerationSettings, ProjectElement {

    /**
     * Screen scale.
     */
    protected int scale = 100;
    /**
     * Include scenarios mode.
     */
    protected boolean fitScreen = true;

    /**
     * Fit screen mode.
     */
    protected boolean fitScreen2 = false;
    /**
     * Include requirements Panel.
     */
    protected boolean includeRequirements = true;
    /**
     * Highlight interactive zone mode.
     */
    protected boolean highlight = true;
    /**
     * Adds toolbar mode.
     */
    protected boolean topPanel = false;
    /**
     * Adds device tools mode.
     */
    protected boolean deviceTools = false;
    /**
     * Adds rotate tool mode.
     */
    protected boolean rotate = false;
    /**
     * Include gesture tools mode.
     */
    protected boolean gestureTool = false;
    /**
     * Include zoom mode.
     */
    protected boolean zoom = false;

    /**
     * Show scenario devices
     */
    protected boolean showScenarioDevices = true;

    /**
     * Starts true; the share persister sets it to false when its file has no startWidthMode
     * element.
     */
    protected boolean startOnOriginalWidthMode = true;

    /**
     * Takes a boxed Integer, so a null argument throws NullPointerException when it is unboxed
     * into the int field.
     */
    public void setScale(Integer scale) {
        this.scale = scale;
    }

    /**
     * Reads fitScreen2, not the fitScreen field, which holds the include-scenarios flag.
     */
    public boolean getFitScreen() {
        return fitScreen2;
    }

    /**
     * The parameter is boxed, so null throws NullPointerException on unboxing. This writes
     * fitScreen2 and never touches the include-scenarios value.
     */
    public void setFitScreen(Boolean fitScreen2) {
        this.fitScreen2 = fitScreen2;
    }

    public boolean getTopPanel() {
        return topPanel;
    }

    public void setTopPanel(boolean topPanel) {
        this.topPanel = topPanel;
    }

    public boolean getDeviceTools() {
        return deviceTools;
    }

    public void setDeviceTools(boolean deviceTools) {
        this.deviceTools = deviceTools;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean getHighlight() {
        return this.highlight;
    }

    public void setStartOnOriginalWidthMode(boolean startOnOriginalWidthMode) {
        this.startOnOriginalWidthMode = startOnOriginalWidthMode;
    }

    public boolean getStartOnOriginalWidthMode() {
        return this.startOnOriginalWidthMode;
    }

    /**
     * Stored in the field named fitScreen, which starts true.
     */
    public void setIncludeScenarios(boolean includeScenarios) {
        this.fitScreen = includeScenarios;
    }

    public boolean getIncludeScenarios() {
        return this.fitScreen;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public boolean getRotate() {
        return this.rotate;
    }

    public void setGestureTool(boolean gestureTool) {
        this.gestureTool = gestureTool;
    }

    public boolean getGestureTool() {
        return this.gestureTool;
    }

    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    public boolean getZoom() {
        return this.zoom;
    }

    public void setIncludeRequirements(boolean includeRequirements) {
        this.includeRequirements = includeRequirements;
    }

    public void setShowScenarioDevices(boolean showScenarioDevices) {
        this.showScenarioDevices = showScenarioDevices;
    }

    public int getScale() {
        return scale;
    }

    public boolean getIncludeRequirements() {
        return this.includeRequirements;
    }

    public boolean getShowScenarioDevices() {
        return this.showScenarioDevices;
    }

    /**
     * Returns the int scale boxed as an Integer, for example 100 by default. The subclasses'
     * copyFrom methods pass it straight back into setScale.
     */
    public Integer getApiScale() {
        return getScale();
    }

    @Override
    public boolean hasApiTopPanel() {
        return getTopPanel();
    }

    @Override
    public boolean hasApiDeviceTools() {
        return getDeviceTools();
    }

    @Override
    public boolean hasApiRotate() {
        return getRotate();
    }

    @Override
    public boolean hasApiHighlight() {
        return getHighlight();
    }

    @Override
    public boolean hasApiIncludeScenarios() {
        return getIncludeScenarios();
    }

    /**
     * Reports fitScreen2 through getFitScreen.
     */
    @Override
    public boolean hasApiFitScreen() {
        return getFitScreen();
    }

    @Override
    public boolean hasApiGestureTool() {
        return getGestureTool();
    }

    @Override
    public boolean hasApiZoom() {
        return getZoom();
    }

    @Override
    public boolean hasApiIncludeRequirements() {
        return getIncludeRequirements();
    }

    @Override
    public boolean isApiShowScenarioDevices() {
        return getShowScenarioDevices();
    }

    @Override
    public boolean isApiStartOnOriginalWidthMode() {
        return getStartOnOriginalWidthMode();
    }
}
