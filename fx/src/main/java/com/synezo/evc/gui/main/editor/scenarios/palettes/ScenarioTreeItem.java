package com.synezo.evc.gui.main.editor.scenarios.palettes;

import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import javafx.scene.image.Image;

/**
 * Scenario tree item inside scenarios palette tree.
 */
public class ScenarioTreeItem extends PaletteNode {

    /**
     * Loaded once when the class loads and shared by every scenario item in the tree.
     */
    private static final Image SCENARIO_ICON = new Image(Thread.currentThread().getContextClassLoader()
            .getResourceAsStream("resources/board_tree_icon@2x.png"));

    @SuppressWarnings("unchecked")
    public ScenarioTreeItem(AbstractFolder node, AutoWidthTreeTableView<?, ?> p_table) {
        super(node, p_table);
    }

    @Override
    protected ScenarioTreeItem createChild(AbstractFolder node) {
        // The parameter is already a AbstractFolder, so the test fails only for null: null gives null,
        // anything else a child on the same tree.
        return (node instanceof AbstractFolder) ? new ScenarioTreeItem(node, tree) : null;
    }

    @Override
    public Image getIcon() {
        return isDecorated() ? super.getIcon() : SCENARIO_ICON;
    }

    @Override
    protected Operation createDeleteOperation() {
        // Only an entry wrapping a Scenario gets a scenario delete; folders and other entries use
        // the base operation.
        boolean deletingScenario = (getNode() instanceof ModelObjectFolder)
            && (((ModelObjectFolder) getNode()).getModelObject() instanceof Scenario);

        return deletingScenario ? new DeleteScenarioOperation(((ModelObjectFolder) getNode()).getModelObject())
            : super.createDeleteOperation();
    }

}
