package com.synezo.evc.igu.gef.form.template;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.tools.DragEditPartsTracker;

/**
 * To use instead of DragEditPartsTracker in case you want the selection to be
 * replaced by the source edit part.
 *
 */
class DragSelectTracker extends DragEditPartsTracker {
    final TemplateEditPart2 owner;
    
    DragSelectTracker(TemplateEditPart2 owner, EditPart sourceEditPart) {
        super(sourceEditPart);
        this.owner = owner;
    }

    /**
     * Selects only if no selection has happened yet in this drag. The viewer's selection is
     * replaced by just the source part.
     */
    protected void performSelection() {
        if (!hasSelectionOccurred()) {
            // 64 marks the selection as performed
            setFlag(64, true);
            getCurrentViewer().select(getSourceEditPart());
        }    
    }
    
}
