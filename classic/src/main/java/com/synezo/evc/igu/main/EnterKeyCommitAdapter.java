package com.synezo.evc.igu.main;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**  Listener que responde cuando se pulsa Intro sobre el campo de busqueda */
	class EnterKeyCommitAdapter extends KeyAdapter {

		final RequirementsSearchComposite searchComposite;
		/**
		 * Crea una nueva instancia de la clase.
		 */
		EnterKeyCommitAdapter(RequirementsSearchComposite searchComposite){
				super();
				this.searchComposite = searchComposite;
		}
		
		public void keyReleased( KeyEvent e){
			// Either of these two key codes applies the search filter; any other key is ignored.
			if ( e.keyCode == 13 || e.keyCode == 16777296){
				this.searchComposite.applyFilter();				
			}			
		}
	}
