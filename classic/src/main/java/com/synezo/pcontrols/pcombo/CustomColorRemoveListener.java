/*
 * Deletes a custom colour entry when the mouse is released on its remove label. It finds the
 * entry's row by position among its siblings and blanks the matching stored preference if the row
 * is tagged with one. It then drops the colour at that position from the palette's custom colour
 * list, disposes the row and lays the palette out again.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class CustomColorRemoveListener implements MouseListener
{

  final ColorPalette owner;

  CustomColorRemoveListener(ColorPalette owner)
  {
    this.owner = owner;
  }

  public void mouseUp(MouseEvent event)
  {
    // The label sits in a row composite whose parent holds one row per custom colour. The row's
    // position among those siblings must match the colour's position in the custom colour list.
    Composite compositeC = ((Label) event.widget).getParent().getParent();
    Composite compo = ((Label) event.widget).getParent();
    int index = -1;
    for (int i = 0; i < compositeC.getChildren().length; i++)
    {
      if (compositeC.getChildren()[i].equals(compo))
      {
        index = i;
        break;
      }
    }

    if (index >= 0)
    {
      // The first widget inside the row's first child may carry a "customIndex" number naming the
      // stored slot. For value 3 the key "EVCColor.customColor3" is set to an empty string.
      if (((Composite) compo.getChildren()[0]).getChildren()[0] != null)
      {
        if (((Composite) compo.getChildren()[0]).getChildren()[0].getData("customIndex") != null)
        {
          IPreferenceStore storage = EVCPlugin.getDefault().getPreferenceStore();
          int value = (Integer) ((Composite) compo.getChildren()[0]).getChildren()[0].getData("customIndex");
          PreferenceConverter.getColor(storage, "EVCColor.customColor" + value);
          storage.setValue("EVCColor.customColor" + value, "");
        }
      }
      // The list entry is removed before the row is disposed, and the layout is redone afterwards
      // so the remaining rows close the gap.
      ColorPalette.getCustomColors(owner).remove(index);
      ((Label) event.widget).getParent().dispose();

      ColorPalette.relayout(owner);
      ColorPalette.getCustomColorsScroll(owner).getParent().layout(true, true);
    }
  }

  public void mouseDown(MouseEvent event)
  {
  }

  public void mouseDoubleClick(MouseEvent event)
  {
  }
}
