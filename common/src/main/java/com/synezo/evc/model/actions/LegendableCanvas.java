/*
 * Base for canvases that belong to a legend and take part in teamwork merges. setLegend records
 * this canvas as a reference on the new legend. mergeChildren walks from the canvas to its
 * children's references and then up through its folder chain, using the collected list so that
 * each item is visited only once.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.projects.ProjectElement;
import com.synezo.evc.model.teamwork.TeamworkItem;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.prototyper.api.ui.legend.ILegendCategorizable;
import com.synezo.prototyper.api.ui.legend.ILegendCategory;
import com.synezo.siteXmlDef.model.LegendHolder;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.List;

public abstract class LegendableCanvas extends AbstractCanvas implements LegendHolder, TeamworkItem, ILegendCategorizable, ProjectElement {

    private LegendItem legend = null;

    public LegendableCanvas(String name, EVCProjectModel project, Device device) {
        super(name, project, device);
    }

    @Override
    public LegendItem getLegend() {
        return legend;
    }

    /**
     * The canvas is added to the legend's references before being stored; null clears the legend
     * and registers nothing.
     */
    @Override
    public void setLegend(LegendItem legend) {
        if (legend != null) {
            legend.addReference((LegendHolder) this);
        }
        this.legend = legend;
    }

    @Override
    public ILegendCategory getApiCategory() {
        return legend;
    }

    @Override
    public String getKey() {
        return getUuid();
    }

    /**
     * collected is the visit guard: a canvas already in it contributes nothing, which stops cycles
     * through the folder chain. Only a canvas listed in localItems adds itself and its children's
     * references, each reference at most once. Every visited canvas still climbs to its folder's
     * parent, so shared ancestors are reached either way.
     */
    @Override
    public List<TeamworkItem> mergeChildren(List<TeamworkItem> localItems, List<TeamworkItem> collected) {
        List<TeamworkItem> referencedItems = new ArrayList<>();
        if (collected.contains(this)) {
            return referencedItems;
        }

        collected.add(this);

        if (localItems.contains(this)) {
            referencedItems.add(this);
            getDefaultSiteComponents().forEach(child -> {
                    child.collectReferences(localItems, collected).stream()
                        .filter(item -> !referencedItems.contains(item))
                        .forEach(item -> referencedItems.add(item));
            });
        }

        // getFolder must not return null. A plain Folder parent merges directly; a
        // ModelObjectFolder parent delegates to its model object, which is cast to TeamworkItem.
        ModelObjectFolder<? extends ModelElement> modelObjectFolder = getFolder();
        if (modelObjectFolder.getParent() instanceof Folder) {
            referencedItems.addAll(((Folder)modelObjectFolder.getParent())
                    .mergeChildren(localItems, collected));
        } else if (modelObjectFolder.getParent() instanceof ModelObjectFolder) {
            ModelObjectFolder<? extends ModelElement> parent = (ModelObjectFolder<? extends ModelElement>) modelObjectFolder.getParent();
            referencedItems.addAll(((TeamworkItem) parent.getModelObject()).mergeChildren(localItems, collected));
        }

        return referencedItems;
    }

    /**
     * Returns the folder containing this item.
     * @return the folder containing this item.
     */
    public abstract ModelObjectFolder<? extends ModelElement> getFolder();

    public void setLegendItem(LegendItem legend) {
        setLegend(legend);
    }
}
