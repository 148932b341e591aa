package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

	/**
	 * Al seleccionar un item del explorador del dialogo 
	 * dicho nodo aparece en el area de texto de la parte superior del mismo
	 */
	class TreeSelectionListener implements Listener
	{

		final SearchKeyListener owner;

		TreeSelectionListener(final SearchKeyListener owner)
		{
			this.owner = owner;
		}

		/**
		 * Events without an item are ignored. The item's text fills the search field, and its data
		 * becomes the panel's selection.
		 */
		public void handleEvent(final Event e)
		{
			final TreeItem ti = (TreeItem) e.item;								

			if (ti == null)
                return;
			
			SearchKeyListener.getOwner(owner).searchText.setText(ti.getText());		
			SearchKeyListener.getOwner(owner).searchText.redraw();
			SearchPanel.setSelection(SearchKeyListener.getOwner(owner), ti.getData());
		}
	}
