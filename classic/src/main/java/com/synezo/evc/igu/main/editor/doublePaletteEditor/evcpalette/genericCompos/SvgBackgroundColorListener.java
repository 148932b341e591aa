/*
 * Copies a color picked in an SVGBackgroundCompo's combo into its selected color and announces an
 * SVG background change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.pcombo.PaletteItemType;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SvgBackgroundColorListener implements Listener {
  final SVGBackgroundCompo owner;

  SvgBackgroundColorListener(SVGBackgroundCompo owner) {
     this.owner = owner;
  }

  @Override
  public void handleEvent(Event event) {
     if (this.owner.colorCombo.hasSelection()) {
        // Only the color type updates selectedColor, written channel by channel into the existing
        // RGB; other types and a null color leave it as it is.
        if (this.owner.colorCombo.getSelectedType() == PaletteItemType.COLOR) {
           EVCColor selected = this.owner.colorCombo.getColor();
           if (selected != null) {
              this.owner.selectedColor.red = selected.getRed();
              this.owner.selectedColor.green = selected.getGreen();
              this.owner.selectedColor.blue = selected.getBlue();
           }
        }

        // The change fires for any selection, with null values, so listeners read the state from
        // the compo.
        this.owner.firePropertyChange(StyleProperty.P_SVG_BACKGROUND_TYPE.getPropertyName(), (Object)null, (Object)null);
     }

  }
}
