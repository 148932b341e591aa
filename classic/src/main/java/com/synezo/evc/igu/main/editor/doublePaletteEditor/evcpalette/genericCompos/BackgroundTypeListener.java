/*
 * Copies the color combo's current choice into a BackgroundCompo and announces a background type
 * change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.BackgroundStyle.BackgroundProperties;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.pcombo.PaletteItemType;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BackgroundTypeListener implements Listener {
   final BackgroundCompo compo;

   BackgroundTypeListener(BackgroundCompo compo) {
      this.compo = compo;
   }

   @Override
   public void handleEvent(Event event) {
      // Events with no selection are ignored. For a color, the channels are written into the
      // existing RGB object; a null color or gradient keeps the previous value but still clears
      // transparent.
      if (compo.colorPicker.hasSelection()) {
         if (compo.colorPicker.getSelectedType() == PaletteItemType.COLOR) {
            EVCColor selected = compo.colorPicker.getColor();
            if (selected != null) {
               compo.color.red = selected.getRed();
               compo.color.green = selected.getGreen();
               compo.color.blue = selected.getBlue();
            }

            compo.transparent = false;
         } else if (compo.colorPicker.getSelectedType() == PaletteItemType.GRADIENT) {
            if (compo.colorPicker.getGradient() != null) {
               compo.gradient = compo.colorPicker.getGradient();
            }

            compo.transparent = false;
         } else if (compo.colorPicker.getSelectedType() == PaletteItemType.TRANSPARENT) {
            compo.transparent = true;
         }

         // Old and new values are null, so listeners must read the new state from the compo, for
         // example through getStyles2.
         compo.firePropertyChange(BackgroundProperties.P_BACKGROUND_TYPE.getPropertyName(), (Object)null, (Object)null);
      }

   }
}
