package com.synezo.evc.igu.main;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Adaptador de seleccion que guarda los cambios del grupo de pestañas del requerimiento */
	class SaveChangesSelectionAdapter extends SelectionAdapter {
		
		final RequirementTabGroup tabGroup;

		SaveChangesSelectionAdapter(RequirementTabGroup tabGroup){
			super();
			this.tabGroup = tabGroup;
		}

		public void widgetSelected( SelectionEvent e)
		{
			// Saving is delegated to the tab group itself; this adapter keeps nothing beyond the
			// group it was built for.
			RequirementTabGroup.saveChangesOf(this.tabGroup);
		}
}//SaveChangesSelectionAdapter
