/*
 * Records one generation settings object's current values and swaps in values from the settings
 * bag, as an undoable edit; the subclass picks the object through getGenerationSettings. Eleven
 * fields keep the values before the edit and eleven others keep the replacements. Each pair goes
 * through one getter/setter pair, e.g. showLabels and topBar both belong to
 * getTopPanel/setTopPanel. doExecute fills both groups once and then calls doRedo, so a subclass's
 * doRedo override also runs on first execution. Undo and redo only write stored fields and can
 * repeat in any order after that.
 */
package com.synezo.evc.operations.settings;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.settings.generation.GenerationSettingsBase;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Undoable change to one GenerationSettingsBase object chosen by the subclass. doExecute saves the
 * current values, reads the new ones from the settings bag, then applies them.
 */
public abstract class AbstractGenerationSettingsOperation
        extends EvcBaseOperation {

    protected EVCProjectModel model;
    /**
     * Value of getScale before the edit, written back by doUndo; scalePercent is the value doRedo
     * writes in its place.
     */
    protected Integer initialScale;
    protected Integer scalePercent;

    /**
     * These ten booleans hold the target's values before the edit under the getter they were read
     * from, not their names: showLabels holds getTopPanel, showBorders getDeviceTools, showGrid
     * getRotate, showRulers getGestureTool, showGuides getZoom, showShadows getHighlight,
     * showTooltips getStartOnOriginalWidthMode, useDefaults getFitScreen, showNotes
     * getIncludeRequirements and showHints getIncludeScenarios.
     */
    protected boolean showLabels;
    protected boolean showBorders;
    protected boolean showGrid;
    protected boolean showRulers;
    protected boolean showGuides;
    protected boolean showShadows;
    protected boolean showTooltips;
    protected boolean useDefaults;
    protected boolean showHints;
    protected boolean showNotes;
    /**
     * From here on the fields hold values read from the settings bag, each written by doRedo
     * through the setter that matches one field above.
     */
    protected boolean topBar;
    protected boolean fitScreenSize;
    protected boolean showDeviceTools;
    protected boolean includeScenarios;
    protected boolean includeRequirements;
    protected boolean highlightInteractiveElements;
    protected boolean rotateDevice;
    protected boolean pinchRotate;
    protected boolean screenWidth;
    protected boolean zoom;

    public AbstractGenerationSettingsOperation(EVCProjectModel model) {
        super(model);
        this.model = model;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * Called on every execute, undo, redo and getChangeTargets instead of being cached, so each
     * step acts on whatever object it returns at that moment.
     */
    protected abstract GenerationSettingsBase getGenerationSettings();

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        GenerationSettingsBase target = getGenerationSettings();
        initialScale = target.getScale();
        showLabels = target.getTopPanel();
        showBorders = target.getDeviceTools();
        showGrid = target.getRotate();
        showRulers = target.getGestureTool();
        showGuides = target.getZoom();
        showShadows = target.getHighlight();
        showTooltips = target.getStartOnOriginalWidthMode();
        useDefaults = target.getFitScreen();
        showNotes = target.getIncludeRequirements();
        showHints = target.getIncludeScenarios();

        // Each getTyped result is unboxed into a primitive boolean field, so a key for which the
        // bag yields null throws NullPointerException here; scalePercent is an Integer and passes
        // null on to setScale.
        fitScreenSize = settings.getTyped(Boolean.class, ParameterKeyType.FIT_SCREEN_SIZE.name());
        scalePercent = settings.getTyped(Integer.class, ParameterKeyType.SCALE_PERCENT.name());
        highlightInteractiveElements = settings.getTyped(Boolean.class, ParameterKeyType.HIGHLIGHT_INTERACTIVE_ELEMENTS.name());
        includeScenarios = settings.getTyped(Boolean.class, ParameterKeyType.INCLUDE_SCENARIOS.name());
        includeRequirements = settings.getTyped(Boolean.class, ParameterKeyType.INCLUDE_REQUIREMENTS.name());
        topBar = settings.getTyped(Boolean.class, ParameterKeyType.TOP_BAR.name());
        showDeviceTools = settings.getTyped(Boolean.class, ParameterKeyType.SHOW_DEVICE_TOOLS.name());
        rotateDevice = settings.getTyped(Boolean.class, ParameterKeyType.ROTATE_DEVICE.name());
        pinchRotate = settings.getTyped(Boolean.class,ParameterKeyType.PINCH_ROTATE.name());
        screenWidth = settings.getTyped(Boolean.class,ParameterKeyType.SCREEN_WIDTH.name());
        zoom = settings.getTyped(Boolean.class,ParameterKeyType.ZOOM.name());

        // The replacements are applied through doRedo, which dispatches to a subclass override
        // when one exists.
        return doRedo();
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        GenerationSettingsBase target = getGenerationSettings();
        // Each setter gets the field that was filled from its matching getter in doExecute, e.g.
        // setHighlight receives showShadows, which came from getHighlight.
        target.setHighlight(showShadows);
        target.setStartOnOriginalWidthMode(showTooltips);
        target.setIncludeScenarios(showHints);
        target.setGestureTool(showRulers);
        target.setRotate(showGrid);
        target.setTopPanel(showLabels);
        target.setDeviceTools(showBorders);
        target.setZoom(showGuides);
        target.setScale(initialScale);
        target.setFitScreen(useDefaults);
        target.setIncludeRequirements(showNotes);
        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        GenerationSettingsBase target = getGenerationSettings();
        // Uses the same setter order as doUndo, and only stored fields, so redo can repeat without
        // touching the settings bag.
        target.setHighlight(highlightInteractiveElements);
        target.setStartOnOriginalWidthMode(screenWidth);
        target.setIncludeScenarios(includeScenarios);
        target.setGestureTool(pinchRotate);
        target.setRotate(rotateDevice);
        target.setTopPanel(topBar);
        target.setDeviceTools(showDeviceTools);
        target.setZoom(zoom);
        target.setScale(scalePercent);
        target.setFitScreen(fitScreenSize);
        target.setIncludeRequirements(includeRequirements);

        return TaskStatus.OK;
    }

    @Override
    public List<Object> getChangeTargets() {
        // A new one-element list holding the settings object that this operation edits.
        List<Object> list = new ArrayList<>();
        list.add(getGenerationSettings());
        return list;
    }
}
