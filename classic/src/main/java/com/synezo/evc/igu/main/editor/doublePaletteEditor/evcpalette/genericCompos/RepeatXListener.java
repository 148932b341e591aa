/*
 * Copies the horizontal repeat toggle into a BackgroundCompo and announces the change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class RepeatXListener implements SelectionListener {
   final BackgroundCompo    owner;

   RepeatXListener(BackgroundCompo owner) {
      this.owner    = owner;
   }

   /**
    * Default selection does nothing.
    */
   public void widgetDefaultSelected(SelectionEvent event) {
   }

   @Override
   public void widgetSelected(SelectionEvent event) {
      this.owner.repeatX = this.owner.repeatHorItem.getSelection();
      // The fired values are always false then true, whatever the toggle's state, so listeners
      // read repeatX from the compo.
      this.owner.firePropertyChange(BackgroundProperties.P_REPEAT_X
            .getPropertyName(), Boolean.valueOf(false), Boolean.valueOf(true));
   }
}
