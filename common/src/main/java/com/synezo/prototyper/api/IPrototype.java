/*
 * Whole-prototype view giving its name, path, version, size, device and initial screen, the lists
 * of canvases, screens, templates, scenarios, masters, variables, data masters, comments and
 * requirements, and the simulation and share settings. Everything is read through getters except
 * the four mutators at the end, which all concern requirements: which fields are visible, which
 * custom fields exist, and replacing requirement content with tags.
 */
package com.synezo.prototyper.api;

import com.synezo.prototyper.api.comment.IRootComment;
import com.synezo.prototyper.api.requirement.IRequirement;
import com.synezo.prototyper.api.requirement.IRootRequirement;
import com.synezo.prototyper.api.scenario.IScenario;
import com.synezo.prototyper.api.ui.canvas.ICanvas;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.simulation.IShareSettings;
import com.synezo.prototyper.api.ui.simulation.ISimulationSettings;

import java.util.List;
import java.util.Map;

public interface IPrototype {
    String getApiName();
    IScreen getApiInitialScreen();
    String getApiPath();
    List<ICanvas> getApiCanvases();
    List<IScreen> getApiScreens();
    List<ITemplate> getApiTemplates();
    List<IScenario> getApiScenarios();
    List<IMaster> getApiMasters();
    List<IVariable> getApiVariables();
    List<IDataMaster> getApiDataMasters();
    List<IRootComment> getApiComments();
    List<IRootRequirement> getApiRequirements();
    List<String> getApiRequirementCustomFields();
    ISimulationSettings getApiSimulationSettings();
    IShareSettings getApiShareSettings();
    double getApiWidth();
    double getApiHeight();
    Device getApiDevice();
    List<Device> getApiCanvasDevices();
    List<String> getApiVisibleCustomRequirementFields();
    List<String> getApiVisibleDefaultRequirementFields();
    List<String> getApiRequirementFields();
    String getApiInitialScreenImage();
    String getApiVersion();

    /**
     * Takes field names to show as one flat list, while the getters above report visible fields
     * split into custom and default lists.
     */
    void setApiRequirementsVisibility(List<String> enabledRequirementFields);
    /**
     * Custom fields come as a map from field name to a Boolean, so each name appears at most once
     * per call.
     */
    void setApiRequirementCustomFields(Map<String, Boolean> customFields);
    /**
     * Updates a single requirement addressed by its code string, applying the given tags.
     */
    void updateApiRequirement(String code, IRequirement requirement, List<String> tags);
    /**
     * Bulk form taking a list of requirements and one tag list shared by all of them.
     */
    void updateApiRequirements(List<IRequirement> requirement, List<String> tags);
}
