/*
 * Data masters palette variant for the expressions dialog: the parent's tree configuration is
 * replaced by an empty override, and every cell, after the parent's cell-editing setup, also gets
 * a NodeMouseHandler.
 */
package com.synezo.evc.gui.main.dialogs.expressions.palettes;

import com.synezo.evc.gui.main.dialogs.expressions.palettes.handlers.NodeMouseHandler;
import com.synezo.evc.gui.main.editor.ui.palettes.datamasters.DataMasterTreeItem;
import com.synezo.evc.gui.main.editor.ui.palettes.datamasters.ModelTreeNode;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import javafx.scene.control.TreeTableCell;

public class DataMastersPalette extends com.synezo.evc.gui.main.editor.ui.palettes.datamasters.DataMastersPalette {

    /**
     * The body is empty and super is not called, so the parent's version does not run for this
     * tree.
     */
    @Override
    protected void configureTree(AutoWidthTreeTableView<ModelTreeNode, DataMasterTreeItem> treeTable) {
        //NOP
    }

    @Override
    protected void configureCellEditing(AutoWidthTreeTableView<ModelTreeNode, DataMasterTreeItem> treeTable, TreeTableCell<DataMasterTreeItem, String> cell) {
        super.configureCellEditing(treeTable, cell);
        new NodeMouseHandler(cell);
    }
}
