/*
 * Deletes a custom gradient entry when the mouse is released over its remove label, following the
 * same steps as the colour remover. It locates the row by position, blanks its
 * "Gradient.customGradient" preference when the row is tagged, drops the list entry, disposes the
 * row and lays out again.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.main.EVCPlugin;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class CustomGradientRemoveListener implements MouseListener
{

  final ColorPalette owner;

  CustomGradientRemoveListener(ColorPalette owner)
  {
    this.owner = owner;
  }

  public void mouseUp(MouseEvent event)
  {
    Composite compositeC = ((Label) event.widget).getParent().getParent();
    Composite compo = ((Label) event.widget).getParent();
    int index = -1;
    // If the row is not found among its parent's children, index stays -1 and nothing is changed.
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
      if (((Composite) compo.getChildren()[0]).getChildren()[0] != null)
      {
        if (((Composite) compo.getChildren()[0]).getChildren()[0].getData("customIndex") != null)
        {
          IPreferenceStore storage = EVCPlugin.getDefault().getPreferenceStore();
          int value = (Integer) ((Composite) compo.getChildren()[0]).getChildren()[0].getData("customIndex");
          storage.setValue("Gradient.customGradient" + value, "");
        }
      }
      ColorPalette.getCustomGradients(owner).remove(index);
      ((Label) event.widget).getParent().dispose();

      ColorPalette.relayout(owner);

      // Layout is redone from the parent of the rows' container, with every descendant flagged as
      // changed.
      compositeC.getParent().layout(true, true);
    }
  }

  public void mouseDown(MouseEvent event)
  {
  }

  public void mouseDoubleClick(MouseEvent event)
  {
  }
}
