/*
 * Watches the second colour combo of a RedrawablePanel. Once a colour is set, it stores the result
 * of ResourceManager.a on that colour's red, green and blue into the panel's secondColor, then
 * redraws the preview.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class ColorChangeListener2
    implements Listener
{
  final RedrawablePanel owner;

  ColorChangeListener2(RedrawablePanel panel)
  {
    this.owner = panel;
  }

  public void handleEvent(Event event)
  {
    if (this.owner.secundColorCombo.isColorSet())
    {
      EVCColor foo = this.owner.secundColorCombo.getColor();
      // isColorSet alone is not enough, because getColor can still return null, and in that case
      // the panel keeps its previous colour.
      if (foo != null)
      {
        this.owner.secondColor = ResourceManager.a(foo.getRed(), foo.getGreen(), foo.getBlue());
        // The preview composite may not exist yet, so the redraw is skipped until it does.
        if (this.owner.previewComposite != null)
        {
          this.owner.previewComposite.redraw();
        }
      }
    }
  }
}
