package com.synezo.evc.gui.main.editor.ui.palettes.templates;

import com.synezo.evc.gui.main.editor.ui.palettes.ModelTreeItem;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.AddToFolderAction;
import com.synezo.evc.model.actions.TemplateCanvas;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteTemplateOperation;
import com.synezo.pcontrols.ptree.AutoWidthTreeTableView;

public class TemplateItem extends ModelTreeItem {

    public TemplateItem(AbstractFolder node, AutoWidthTreeTableView table){
        super(node, table);
    }

    @Override
    protected TemplateItem createItem(AbstractFolder node) {
        if(node instanceof AbstractFolder){
            return new TemplateItem(node, table);
        }else{
            return null;
        }
    }

    @Override
    protected Operation createDeleteOperation() {
        if(getNode() instanceof AddToFolderAction &&
                ((AddToFolderAction)getNode()).getElement() instanceof TemplateCanvas){

            return new DeleteTemplateOperation(((AddToFolderAction)getNode()).getElement());
        }else{
            return super.createDeleteOperation();
        }
    }

}
