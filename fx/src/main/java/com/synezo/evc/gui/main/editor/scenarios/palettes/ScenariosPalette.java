/*
 * Shows the current project's scenario registry as a tree palette, rooted at a ScenarioTreeItem
 * built from the registry's root folder. The header gets a new-item button that runs a
 * new-scenario action. Populating the content binds the create and delete scenario properties to
 * the action binder, whose callback refreshes the root's children. handleChange offers each event
 * to the binder first and passes it to the base palette only when the binder did not handle it.
 */
package com.synezo.evc.gui.main.editor.scenarios.palettes;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.actions.canvas.NewScenarioAction;
import com.synezo.evc.gui.main.editor.PalettesEnum;
import com.synezo.evc.gui.main.editor.ui.palettes.AbstractTreePalette;
import com.synezo.evc.gui.main.editor.ui.palettes.PaletteActionBinder;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.projects.FolderTree;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

/**
 * Scenarios Palette.
 */
public class ScenariosPalette extends AbstractTreePalette<ScenarioTreeItem> {

    /** Shows the scenarios again when one is created or deleted. */
    private final PaletteActionBinder actionBinder = new PaletteActionBinder(() -> {
        // The tree can have no root; in that case there is nothing to refresh and the callback
        // does nothing.
        if (getTreeView().getTreeTable().getRoot() != null) {
            getTreeView().getTreeTable().getRoot().getValue().refreshChildren(true);
        }
    });

    public ScenariosPalette() {
        setTitle(Messages.getMessage("ScenariosPalette.name"));
    }

    protected List<AbstractCanvas> getCanvases() {
        // The registry's items are copied into a new list, so changing the result does not change
        // the registry.
        return new ArrayList<>(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScenarioRegistry().getItems());
    }

    @Override
    public FolderTree<?> getModelSource() {
        // Looked up on every call, so it always follows whichever project is current at that
        // moment.
        return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getScenarioRegistry();
    }

    @Override
    protected ScenarioTreeItem createRoot(AutoWidthTreeTableView<AbstractFolder, ScenarioTreeItem> p_tree) {
        return new ScenarioTreeItem(getModelSource().getRoot(), p_tree);
    }

    @Override
    public void populateHeader(HBox header) {
        super.populateHeader(header);
        toolbar.setOnNewItem(() -> new NewScenarioAction().executeNow());
        toolbar.setNewItemTooltip(Messages.getMessage("ScenariosPalette.newscenario"));
    }

    @Override
    public void populateContent(StackPane content) {
        super.populateContent(content);

        content.getStyleClass().add("scenarios-palette");
        actionBinder.bindActions("_property_create_scenario", "_property_delete_scenario");
    }

    @Override
    public void handleChange(PropertyChangeEvent pe) {
        // When handle returns true the event counts as consumed and the base palette never sees
        // it.
        if (!actionBinder.handle(pe)) {
            super.handleChange(pe);
        }
    }

    @Override
    protected Class getItemType() {
        return Scenario.class;
    }

    @Override
    public PalettesEnum getPaletteType() {
        return PalettesEnum.SCENARIOS;
    }
}
