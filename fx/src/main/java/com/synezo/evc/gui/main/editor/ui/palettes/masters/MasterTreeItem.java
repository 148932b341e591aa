/*
 * Tree node for the masters palette, wrapping one folder of the component tree. Nodes start
 * expanded, build their children as nodes of the same type, and use the master icon unless
 * selected. Deleting a folder that holds a custom component uses a dedicated operation instead of
 * the inherited default.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.masters;

import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import javafx.scene.image.Image;

public class MasterTreeItem extends PaletteNode {
    /**
     * Loaded once for the class from the context class loader and shared by every node.
     */
    private static final Image masterIcon = new Image(Thread.currentThread().getContextClassLoader().getResourceAsStream("resources/outline/master_outlines_icon_tree@2x.png"));

    public MasterTreeItem(AbstractFolder folder, AutoWidthTreeTableView tree) {
        super(folder, tree);
        // Every node is created expanded, so the whole tree opens fully on first display.
        this.expanded.set(true);
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode
    protected MasterTreeItem createChild(AbstractFolder node) {
        // The parameter is already a AbstractFolder, so null is returned only for a null node.
        if (node instanceof AbstractFolder) {
            return new MasterTreeItem(node, this.tree);
        }
        return null;
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode
    protected Operation createDeleteOperation() {
        // Only a ModelObjectFolder that wraps a CustomComponent gets the master-specific delete.
        // Everything else uses the default operation.
        if (!(getNode() instanceof ModelObjectFolder) || !(((ModelObjectFolder) getNode()).getModelObject() instanceof CustomComponent)) {
            return super.createDeleteOperation();
        }
        // Passes the wrapped custom component itself, not the folder, to the delete operation.
        return new DeleteCustomComponentOperation(((ModelObjectFolder) getNode()).getModelObject());
    }

    @Override // com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode
    protected Image getIcon() {
        // Swaps to the inherited selectedIcon while the node is selected.
        return isSelected() ? selectedIcon : masterIcon;
    }
}
