package com.synezo.evc.gui.main.dialogs.events.events.actions.setValue;

import com.synezo.evc.gui.main.actions.variables.NewVariableAction;
import com.synezo.evc.gui.main.editor.ui.palettes.variables.VariablesPalette;
import com.synezo.evc.gui.main.editor.ui.palettes.variables.VariableItem;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;
import com.synezo.utils.status.ActionStatus;

/**
 * The Class VariableSourcePane is a palette to show a list of variables.
 */
public class VariableSourcePane extends VariablesPalette {

    /**
     * Instantiates a new variable source pane.
     */
    public VariableSourcePane() {
    }

    /**
     * Bind nothing
     * @param tree Resource tree with the variables to bind the key handler
     */
    @Override
    protected void bindKeyHandler(AutoWidthTreeTableView<AbstractFolder, VariableItem> tree) {
    }

    /**
     * Bind nothing
     * @param tree Resource tree with the variables to bind the click handler
     */
    @Override
    protected void bindClickHandler(AutoWidthTreeTableView<AbstractFolder, VariableItem> tree) {
    }
    
    /**
     * Only the toolbar add button is bound here; the key and click handlers above stay empty.
     */
    @Override
    protected void afterTreeBuilt() {
        // bind new variable bar button
        toolbar.setOnNewItem((Runnable) () -> {
            // Creates a variable right away. It is selected in the tree only when creation returns
            // OK, so a cancelled creation leaves the selection as it was.
            NewVariableAction newVar = new NewVariableAction();
            ActionStatus as = newVar.executeNow();
            if (as.isOK()) {
                selectItem(newVar.getItem(), true);
            }
        });
    }
}
