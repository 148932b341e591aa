/*
 * Tree node for the templates palette: each child folder is wrapped in another TemplateItem on the
 * same table, and a node whose folder holds a TemplateAction is deleted through a
 * DeleteTemplateOperation, while other folders use the superclass delete.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.templates;

import com.synezo.evc.gui.main.editor.ui.palettes.PaletteNode;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

public class TemplateItem extends PaletteNode {

    public TemplateItem(AbstractFolder node, AutoWidthTreeTableView table){
        super(node, table);
    }

    @Override
    protected TemplateItem createChild(AbstractFolder node) {
        if(node instanceof AbstractFolder){
            return new TemplateItem(node, table);
        }else{
            return null;
        }
    }

    @Override
    protected Operation createDeleteOperation() {
        // The folder type is checked before the cast, so a folder that is not a ModelObjectFolder
        // never reaches getModelObject.
        if(getNode() instanceof ModelObjectFolder &&
                ((ModelObjectFolder)getNode()).getModelObject() instanceof TemplateAction){

            return new DeleteTemplateOperation(((ModelObjectFolder)getNode()).getModelObject());
        }else{
            return super.createDeleteOperation();
        }
    }

}
