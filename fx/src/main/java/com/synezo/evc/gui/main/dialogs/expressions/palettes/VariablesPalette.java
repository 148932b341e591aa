/*
 * Variables palette variant for the expressions dialog: the parent's tree-level click and key
 * handlers are replaced by empty overrides, while each cell keeps the parent's handlers and gains
 * a NodeMouseHandler.
 */
package com.synezo.evc.gui.main.dialogs.expressions.palettes;

import com.synezo.evc.gui.main.dialogs.expressions.palettes.handlers.NodeMouseHandler;
import com.synezo.evc.gui.main.editor.ui.palettes.variables.VariableItem;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import javafx.scene.control.TreeTableCell;

public class VariablesPalette extends com.synezo.evc.gui.main.editor.ui.palettes.variables.VariablesPalette {

    /**
     * This override and the next are empty and skip super, so the parent's versions do not run for
     * this tree.
     */
    @Override
    protected void bindClickHandler(AutoWidthTreeTableView<AbstractFolder, VariableItem>  treeTable) {}

    @Override
    protected void bindKeyHandler(AutoWidthTreeTableView<AbstractFolder, VariableItem>  treeTable) {}

    @Override
    protected void bindCellHandlers(AutoWidthTreeTableView<AbstractFolder, VariableItem> treeTable, TreeTableCell<VariableItem, String> cell) {
        super.bindCellHandlers(treeTable, cell);
        new NodeMouseHandler(cell);
    }
}
