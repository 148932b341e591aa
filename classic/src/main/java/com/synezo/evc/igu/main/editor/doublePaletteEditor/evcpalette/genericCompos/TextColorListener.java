/*
 * Copies the color picked in a TextStyleEditor's color tool into the editor's color and fires a
 * text color change.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class TextColorListener implements Listener {
  final TextStyleEditor   owner;

  TextColorListener(TextStyleEditor owner) {
     this.owner  = owner;
  }

  @Override
  public void handleEvent(Event event) {
     if (this.owner.colorTool.hasSelection()) {
        EVCColor selected = this.owner.colorTool.getColor();
        // A null color keeps the old channels but still fires the change; the RGB object itself is
        // reused, not replaced.
        if (selected != null) {
           this.owner.color.red = selected.getRed();
           this.owner.color.green = selected.getGreen();
           this.owner.color.blue = selected.getBlue();
        }

        this.owner.firePropertyChange(StyleProperty.P_TEXT_COLOR
              .getPropertyName(), (Object)null, (Object)null);
     }

  }
}
