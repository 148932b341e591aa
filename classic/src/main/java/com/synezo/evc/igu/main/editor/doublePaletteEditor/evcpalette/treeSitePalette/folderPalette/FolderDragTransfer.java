/*
 * Provides a singleton GEF SimpleObjectTransfer that carries the dragged object inside the
 * application during folder drag and drop, wrapping it in setDraggedObject and getDraggedObject.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette;

import org.eclipse.gef.dnd.SimpleObjectTransfer;

public class FolderDragTransfer extends SimpleObjectTransfer {
    
    private static final FolderDragTransfer instance = new FolderDragTransfer();

    public static FolderDragTransfer getInstance() {
            return instance;
    }

    private FolderDragTransfer() {
    }

    public Object getDraggedObject() {
        return getObject();
    }

    protected int[] getTypeIds() {
        return new int[] {typeId};
    }

    protected String[] getTypeNames() {
        return new String[] {typeName};
    }

    public void setDraggedObject(Object draggedObject) {        
        setObject(draggedObject);
    }
    
    /**
     * Static fields initialize in textual order, so instance already exists when its hashCode is
     * read here, and typeName is set before typeId registers it. The current time and the hash
     * make the name differ between runs.
     */
    private static final String typeName=
        new StringBuilder().append(
                "Example Mockup Screen"+System.currentTimeMillis()+":"+instance.hashCode()
                ).toString();

    private static final int typeId = registerType(typeName);
}
