/*
 * Handles the Clear button of a SetValueElementPanel and mirrors the Apply handler, except that it
 * shows the palette view. It also tests the edit part viewer's own selection instead of the
 * panel's list of selected parts. Nothing happens while the panel is updating its selection.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearButtonListener implements SelectionListener {

	final SetValueElementPanel owner;

	/**
	 * 
	 * @param owner The composite that owns this panel
	 * @see SetValueElementPanel
	 */
	ClearButtonListener(SetValueElementPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if(!SetValueElementPanel.isUpdatingSelection(owner)){
			owner.showPalettePanel();			
			// The selected variable is read through the instance getter here, where the Apply
			// handler uses a static accessor.
			if(owner.getSelectedVariable()!=null){
				owner.updateSelection(); 
			}// select nothing
			else{
				owner.resetSelection();
				// The updating flag has to be cleared after the reset, or later clicks would be
				// ignored by the guard above.
				SetValueElementPanel.setUpdating(owner, false);
				owner.refreshLayout();
				// An empty viewer selection means no target is left, so the step is hidden after
				// the animation has had time to finish.
				if(SetValueElementPanel.getEditPartViewer(owner).getSelectedEditParts().isEmpty()){
					owner.hideStep(owner.getAnimationDuration()+1);
				}
			}
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		//Nothing here
	}
}
