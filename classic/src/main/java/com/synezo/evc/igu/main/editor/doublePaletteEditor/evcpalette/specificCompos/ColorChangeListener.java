/*
 * Copies a newly chosen border color from the owner's color combo into the owner's border color.
 * It announces the edit as an "Operation" property change only while the owner is expanded.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.model.lookAndFeel.EVCColor;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorChangeListener implements Listener {
    final LineCompo owner;
    
    ColorChangeListener(LineCompo owner) {
        this.owner = owner;
    }
    @Override
    public void handleEvent(Event event) {
        
        // Events are ignored unless the combo reports that its color was modified.
        if(owner.colorCombo.isColorModified())
        {
              EVCColor evcColor = owner.colorCombo.getSelectedColor();
              if (evcColor != null){
            	  // The red, green and blue values are written into the object that
            	  // readBorderColor returns, so that border color is changed in place.
            	  LineCompo.readBorderColor(owner).red = evcColor.getRed();
            	  LineCompo.readBorderColor(owner).green = evcColor.getGreen();
            	  LineCompo.readBorderColor(owner).blue = evcColor.getBlue();
              }
              // The color is stored even while the owner is collapsed. The change is announced
              // only while it is expanded, and it is announced even when the selected color was
              // null.
              if (LineCompo.readExpanded(owner)) {
                  owner.firePropertyChange("Operation", null, null);
              }
          }
    }
}
