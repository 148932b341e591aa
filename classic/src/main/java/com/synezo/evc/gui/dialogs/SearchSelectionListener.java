/*
 * When the result table's selection changes, passes the first selected model to the owner's
 * selectModel, which reveals it if it still matches. Other selected rows are ignored, and an empty
 * selection does nothing.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

class SearchSelectionListener 
	implements ISelectionChangedListener
	{
		final SearchDialog owner;
		
		SearchSelectionListener(SearchDialog owner){
			this.owner = owner;
		}
		
		public void selectionChanged(SelectionChangedEvent event) {
			StructuredSelection sel = (StructuredSelection) 
					(SearchDialog.getResultTable(owner)).getSelection();

				if (sel.size() >= 1) {
					owner.selectModel((AbstractModel)sel.getFirstElement());
				}

		}
		
	}
