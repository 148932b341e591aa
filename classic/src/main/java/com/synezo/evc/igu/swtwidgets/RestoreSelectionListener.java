/*
 * On selection, asks the owning image chooser to choose a file, passing the chooser's current
 * size; default selection does nothing.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RestoreSelectionListener implements SelectionListener {
    final ImageChooserComposite owner;
    
    RestoreSelectionListener(ImageChooserComposite owner) {
      this.owner = owner;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
      owner.chooseFile(owner.getSize());
    }
    
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
  }
