/*
 * Maps folder-tree models to edit parts: the root folder, plain folders, and canvas or model
 * object folders. The tests run in that order, so the first matching type wins, and any other
 * model gets null.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.RootFolder;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

class FolderEditPartFactory implements EditPartFactory {

    final FolderOutlinePage owner;
    
    FolderEditPartFactory(FolderOutlinePage owner){
    	this.owner=owner;
    }
    
    public EditPart createEditPart(EditPart context, Object model) {
        if( model instanceof RootFolder ){        	
            return new RootFolderPart(model);
        }else if( model instanceof Folder ){
            return new FolderPart(model);
        }else if( model instanceof CanvasFolder || model instanceof ModelObjectFolder){
            return new ScreenItemPart(model);
        }
        return null;
    }

}
