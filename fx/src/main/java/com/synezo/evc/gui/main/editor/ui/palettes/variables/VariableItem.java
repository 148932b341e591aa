/*
 * Tree node for the variables palette: child folders become VariableItems on the same table, a
 * folder holding a Variable is deleted through a DeleteVariable operation while other folders use
 * the superclass delete, and the icon is the shared variable image unless the node is decorated.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.variables;

import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.variables.DeleteVariable;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

import javafx.scene.image.Image;

public class VariableItem extends PaletteNode {

    /**
     * Loaded once per class from the context class loader and shared by all items.
     */
    private static final Image variableIcon = new Image(Thread.currentThread().getContextClassLoader()
            .getResourceAsStream("resources/palettes/variables/variable_icon_tree@2x.png"));

    public VariableItem(AbstractFolder node, AutoWidthTreeTableView table){
        super(node, table);
    }

    @Override
    protected PaletteNode createChild(AbstractFolder node) {
        if(node instanceof AbstractFolder){
            return new VariableItem(node, table);
        }else{
            return null;
        }
    }

    @Override
    protected Operation createDeleteOperation() {
        if(getNode() instanceof ModelObjectFolder &&
                ((ModelObjectFolder)getNode()).getModelObject() instanceof Variable){

            return new DeleteVariable(((ModelObjectFolder)getNode()).getModelObject());
        }else{
            return super.createDeleteOperation();
        }
    }

    @Override
    protected Image getIcon() {
        // Unlike ScreenItem this ignores what the folder holds: every undecorated node, plain
        // folder or variable, gets variableIcon.
        return isDecorated() ? defaultIcon : variableIcon;
    }
}
