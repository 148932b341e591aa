package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.multiSelection;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the properties palette sections that act on a selection of several elements.
 */
public class MultiSelectionFactory {

    /**
     * Returns the sections for the selection, in the order the palette shows them: the pathfinder
     * section when at least two elements are selected and every one of them can be turned into a
     * path. Returns an empty list otherwise.
     */
    public List<MultiSelectionCompo> build(List<CanvasComponentModel> selection) {
        List<MultiSelectionCompo> compos = new ArrayList<>();
        if (selection.size() >= 2 && selection.stream().allMatch(this::isPathConvertible)) {
            PathFinderCompo pathFinderCompo = ComponentFactory.create(PathFinderCompo.class);
            pathFinderCompo.setSelection(selection);
            compos.add(pathFinderCompo);
        }
        return compos;
    }

    /**
     * A canvas element outside the scenarios that is a path already or that the path conversion
     * accepts.
     */
    private boolean isPathConvertible(CanvasComponentModel element) {
        if (!(element instanceof ActionComponent) || element instanceof IScenarioComponent) {
            return false;
        }
        return element instanceof PathModel
                || (element instanceof NamedComponent && ((NamedComponent) element).isExportable());
    }
}
