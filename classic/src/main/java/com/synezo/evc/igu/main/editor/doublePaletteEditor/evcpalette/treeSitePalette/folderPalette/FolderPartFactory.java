package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.RootFolder;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * A factory for creating folder edit parts.
 */
class FolderPartFactory implements EditPartFactory {
  /** The owner. */
  final FolderPaletteOutlinePage owner;
  
  /**
   * Instantiates a new folder part factory.
   *
   * @param owner the owner
   */
  FolderPartFactory(FolderPaletteOutlinePage owner){
    this.owner = owner;
  }
  
  /* (non-Javadoc)
   * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
   */
  public EditPart createEditPart(EditPart context, Object model) {
    // RootFolder is tested before Folder, so a root gets RootFolderEditPart even if it is also a
    // Folder.
    if (model instanceof RootFolder)
      return new RootFolderEditPart(model);
    else if (model instanceof Folder) {
      return new SubFolderEditPart(model);
    } else if (model instanceof CanvasFolder || model instanceof ModelObjectFolder) {
      return new FolderEditPart(model);
    } else {
      // A model that is none of the three folder types gets no edit part.
      return null;
    }
  }
}
