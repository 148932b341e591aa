package com.synezo.evc.model.legend;

import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.evc.model.teamwork.TeamworkUnitType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement;
import com.synezo.siteXmlDef.Gui.model.requirements.Requirement2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the project's legends keyed by name. It is stored as the LEGENDS teamwork unit, with no
 * children and no files of its own.
 */
public class LegendModel implements TeamworkItem, ProjectElement {

    private static final String LEGEND_NAME = "Legend";
    /**
     * The name is the key: adding a legend with a name already present replaces the earlier one.
     */
    HashMap<String, Legend> legendsByName = new HashMap<>();
    private EVCProjectModel project;

    public LegendModel(EVCProjectModel project) {
        this.project = project;
    }

    /**
     * Adds a legend to the legend model (registered by name)
     *
     * @param legend to add
     */
    public void addLegend(Legend legend) {
        legendsByName.put(legend.getName(), legend);
    }

    /**
     * Gets A legend from the model by its name
     *
     * @param name name of the legend to get
     * @return A legend from a given name
     */
    public Legend getLegend(String name) {
        return legendsByName.get(name);
    }

    /**
     * Getter for all the Legends of the model
     *
     * @return List of all legends in the model
     */
    public List<Legend> getLegends() {
        // A new list in HashMap iteration order, not insertion order; changing it does not change
        // the model.
        return new ArrayList<>(legendsByName.values());
    }

    /**
     * Given a modelElement returns the legend it must have
     *
     * @param element Element to add a legend to
     * @return The legend to use for that given element
     */
    public Legend getLegendFor(ModelElement element) {
        // The first matching type wins. Requirement and Requirement2 both map to RequirementModel.
        // Returns null for other types or when the named legend is not loaded.
        if (element instanceof ScreenAction) {
            return getLegend("PageAction");
        }
        if (element instanceof TemplateAction) {
            return getLegend("Template");
        }
        if (element instanceof CustomComponent) {
            return getLegend("CustomComponent");
        }
        if (element instanceof BusinessObject) {
            return getLegend("BusinessObject");
        }
        if (element instanceof Scenario) {
            return getLegend("ActivityScenario");
        }
        if (element instanceof Requirement) {
            return getLegend("RequirementModel");
        }
        if (element instanceof Comment) {
            return getLegend("CommentModel");
        }
        if (element instanceof Requirement2) {
            return getLegend("RequirementModel");
        }
        return null;
    }

    @Override
    public String getKey() {
        // LegendXmlStore.findProjectFiles registers the legends file under this key.
        return "legends";
    }

    @Override
    public String getName() {
        return LEGEND_NAME;
    }

    @Override
    public List<StoredFile<?>> getFiles(boolean includeThumbnail) {
        // Always empty, whatever includeThumbnail is.
        return new LinkedList<>();
    }

    @Override
    public TeamworkUnitType getUnitType() {
        return TeamworkUnitType.LEGENDS;
    }

    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> local, List<TeamworkItem> remote) {
        //This unit has no children
        return new ArrayList<>();
    }

    public Legend findLegend(String name) {
        return getLegend(name);
    }
}
