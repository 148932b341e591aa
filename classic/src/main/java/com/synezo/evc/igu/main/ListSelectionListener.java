/*
 * Selection listener that, on each ordinary selection, asks the comments tab to assign a category
 * from the item list fixed at construction, passing null as the second argument. Default selection
 * does nothing.
 */
package com.synezo.evc.igu.main;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/** Listener de seleccion para una lista de posibles categorias */
	class ListSelectionListener implements SelectionListener {
		/**
		 * @uml.property  name="items"
		 */
		private final ArrayList items;

		final CommentsTabComposite tabComposite;
		
		ListSelectionListener( CommentsTabComposite tabComposite, ArrayList items ){
			this.tabComposite = tabComposite;
			this.items = items;
		}
		
		public void widgetSelected(SelectionEvent e) {
			this.tabComposite.assignCategory( items , null );
		}
		
		public void widgetDefaultSelected( SelectionEvent e  ){
		
		}
	}
