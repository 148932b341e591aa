/*
 * Flips the owner's centered flag on each selection and fires an "Operation" property change every
 * time, whatever the new value is.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class FlagSelectionListener3  implements SelectionListener{
    final ScreenCompo owner;
    
    FlagSelectionListener3(ScreenCompo owner) {
        this.owner = owner;
    }
    public void widgetSelected(final SelectionEvent e) {
  	  if (!owner.centered){
  		  owner.centered=true;
  	  }else{
  		  owner.centered=false;
  	  }
  	  owner.firePropertyChange("Operation", null, null);	}
    
    /**
     * Default selection does nothing, so only a normal selection toggles the flag.
     */
    public void widgetDefaultSelected(SelectionEvent e){ }
    
  }
