/*
 * Clears the owning image chooser's path when the control is selected, then notifies that
 * chooser's listeners; default selection does nothing.
 */
package com.synezo.evc.igu.swtwidgets;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ClearSelectionListener implements SelectionListener {
    final ImageChooserComposite owner;
    
    ClearSelectionListener(ImageChooserComposite owner) {
      this.owner = owner;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
      // Path is emptied before notifying, so listeners read the cleared value.
      owner.setImagePath("");
      owner.notifyListeners();
    }
    
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }
  }
