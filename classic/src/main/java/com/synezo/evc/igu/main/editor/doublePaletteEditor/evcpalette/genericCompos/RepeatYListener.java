/*
 * Copies the vertical repeat toggle into a BackgroundCompo and announces the change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RepeatYListener implements SelectionListener {
  final BackgroundCompo   owner;

  RepeatYListener(BackgroundCompo owner) {
     this.owner  = owner;
  }

  /**
   * Default selection does nothing.
   */
  public void widgetDefaultSelected(SelectionEvent event) {
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
     this.owner.repeatY = this.owner.repeatVerItem.getSelection();
     // The fired values are always false then true, whatever the toggle's state, so listeners read
     // repeatY from the compo.
     this.owner.firePropertyChange(BackgroundProperties.P_REPEAT_Y
           .getPropertyName(), Boolean.valueOf(false), Boolean.valueOf(true));
  }
}
