/*
 * Layers pane used as the expressions tree. It hosts an ExpressionViewerPane with its own zoom
 * preference key and keeps the toggle column pointed at that viewer's canvas. It also limits the
 * tree to one selected row and adds a NodeMouseHandler to every cell after the parent's
 * customization.
 */
package com.synezo.evc.gui.main.dialogs.expressions.palettes;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.controls.LayersPane;
import com.synezo.evc.gui.main.dialogs.expressions.palettes.handlers.NodeMouseHandler;
import com.synezo.evc.gui.main.editor.ui.palettes.outline.OutlineTreeItem;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.preferences.PreferenceKeyType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.function.Consumer;

import javafx.scene.control.SelectionMode;
import javafx.scene.control.TreeTableCell;

public class ExpressionsTreePalette extends LayersPane {

    public static final String ID =  "PCollapsableSashPane";

    @Override
    protected void initViewer() {
        controller = ComponentFactory.create(ExpressionViewerPane.class);
        controller.setPreferenceKey(PreferenceKeyType.ZOOM_LEVEL_EXPRESSIONS);
        // Each time the controller reports a view, the toggle column gets the canvas that
        // canvasRoot holds for it.
        controller.setViewListener((Consumer<LayoutViewer>) (view) -> toggleColumn.setCanvas(canvasRoot.getCanvas(controller.getView())));
    }

    @Override
    public void configureSelection() {
        super.configureSelection();
        // This is set after the parent's setup, so single selection replaces whatever mode the
        // parent chose.
        getTree().getTreeTable().getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    }

    @Override
    protected void customizeCell(AutoWidthTreeTableView<ModelElement, OutlineTreeItem> treeTable, TreeTableCell cell) {
        super.customizeCell(treeTable, cell);
        new NodeMouseHandler(cell);
    }
}
