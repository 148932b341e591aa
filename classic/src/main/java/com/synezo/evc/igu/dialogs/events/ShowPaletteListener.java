/*
 * Puts a SelectValueElementComposite back into simple mode on selection. It clears the calculated
 * expression and resets the controls, then refreshes from the page viewer's current selection or,
 * with nothing selected, switches the value control. Finally it hides the description scroll area,
 * shows the value container and re-lays out the owner and its parent.
 */
package com.synezo.evc.igu.dialogs.events;

import org.eclipse.gef.EditPart;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;

class ShowPaletteListener implements SelectionListener {

	final SelectValueElementComposite owner;
	
	ShowPaletteListener(SelectValueElementComposite owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
		

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.setSimpleMode(true);
		SelectValueElementComposite.setCalculatedExpression(owner, null);
		SelectValueElementComposite.invokeResetToSimple(owner);
		
		//deselect and select the same object to refresh events
		if(!SelectValueElementComposite.getEditorContext(owner).getPageViewer().getSelectedEditParts().isEmpty()){
			EditPart ed = ((EditPart)SelectValueElementComposite.getEditorContext(owner).getPageViewer().getSelectedEditParts().get(0));
			SelectValueElementComposite.getEditorContext(owner).getPageViewer().deselectAll();
			SelectValueElementComposite.getEditorContext(owner).getPageViewer().select(ed);
		}else{
			owner.switchValueControl(1);
		}
		// The description image is disposed before its area collapses to height 0 and leaves the
		// grid, while the value container is brought back in.
		if(owner.getDescriptionLabel().getImage()!=null)
			owner.getDescriptionLabel().getImage().dispose();
		owner.getDescriptionScrollData().heightHint=0;
		((GridData)owner.getValueContainer().getLayoutData()).exclude=false;
		owner.getDescriptionScrollData().exclude=true;
		owner.getDescriptionScroll().setVisible(false);
		owner.getValueContainer().setVisible(true);
		owner.getParent().layout(true);
		// The parent only needs its direct children laid out again, whereas the owner's change
		// reaches nested containers, hence layout(true, true).
		owner.layout(true,true);
		SelectValueElementComposite.getTabFolder(owner).setTopRight(SelectValueElementComposite.getTabFolder(owner).getTopRight());
	}
	
}
