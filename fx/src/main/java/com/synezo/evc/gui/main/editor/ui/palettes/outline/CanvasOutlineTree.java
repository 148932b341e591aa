package com.synezo.evc.gui.main.editor.ui.palettes.outline;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.pcontrols.ptree.TreeNode;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.TreeItem;

/**
 * Build the screen outline tree
 */
public class CanvasOutlineTree extends OutlineTreeItem {
    /**
     * The canvas is the root node. Its name is set and root is flagged before attach.
     */
    public CanvasOutlineTree(AbstractCanvas canvas, AutoWidthTreeTableView treeTableView) {
        super(canvas, treeTableView);
        getNameProperty().setValue(getComponent().getDisplayName());
        setRoot(true);
        attach();
    }

    /** Widgets are added to and removed from the screen's container, so the root listens to it as well. */
    @Override
    public void attach() {
        super.attach();
        getComponent().getContainer().addListener(this);
    }

    @Override
    public void dispose() {
        getComponent().getContainer().removeListener(this);
        super.dispose();
    }

    @Override
    public TreeItem<TreeNode<ModelElement>> createTreeItem() {
        TreeItem<TreeNode<ModelElement>> root = super.createTreeItem();
        // Expanded so the top-level elements are visible at once.
        root.setExpanded(true);
        return root;
    }

    /**
     * Get the children models, in reverse order
     */
    @Override
    protected List<ModelElement> loadChildren() {
        List<ModelElement> childModels = new ArrayList<ModelElement>();
        childModels.addAll(getComponent().<ModelElement>getComponents());
        // A fresh list is reversed, so the canvas keeps its own order.
        Collections.reverse(childModels);
        return childModels;
    }

    @Override
    public AbstractCanvas getComponent() {
        return (AbstractCanvas) super.getComponent();
    }
}
