package com.synezo.evc.igu.main.editor.actions;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * {@link ToolItem} whose id is built from the image name of its owner.
 *
 */
class DropDownToolItem extends ToolItem{
    
    final ToolbarActionItem owner; 
    
    DropDownToolItem(final ToolbarActionItem owner, ToolBar parent, int style) {
        super(parent, style);
        this.owner=owner;
    }
    
    /**
     * For an owner image name "zoom" this gives
     * "com.synezo.evc.igu.main.editor.actions.PAbstractDropDownAction.zoom".
     */
    public String getId(){
        return "com.synezo.evc.igu.main.editor.actions.PAbstractDropDownAction." //$NON-NLS-1$
                + ToolbarActionItem.getImageName(owner);
    }
    
    /**
     * SWT's default check rejects subclasses of its widgets; this empty override allows this one.
     */
    @Override
    protected void checkSubclass() {
    }
}
