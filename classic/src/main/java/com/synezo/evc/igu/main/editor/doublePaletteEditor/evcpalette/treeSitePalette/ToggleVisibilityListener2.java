/*
 * Mouse handler on a label that expands or collapses a panel. Each press swaps the label icon,
 * flips the panel's visibility and layout exclusion, and repacks the owning composite's parent.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class ToggleVisibilityListener2
  implements MouseListener
{
  boolean expanded;
  final EventsComposite owner;
  private final Label label;
  private final Composite panel;

  ToggleVisibilityListener2(EventsComposite owner, Composite panel, Label label)
  {
    // expanded mirrors the panel's visibility when the listener is created.
    this.owner = owner;this.panel = panel;this.label = label;this.expanded = panel.isVisible();
  }

  public void mouseDoubleClick(MouseEvent e) {}

  public void mouseDown(MouseEvent e)
  {
    if (this.expanded) {
      this.label.setImage(EventsComposite.moreBlockIcon);
    }
    else
      this.label.setImage(EventsComposite.minusBlockIcon);

    this.expanded = (!this.expanded);
    ((GridData)this.panel.getLayoutData()).exclude = (!this.expanded);
    this.panel.setVisible(this.expanded);
    // Packing resizes the parent to fit the panel's new state.
    EventsComposite.getParentComposite(this.owner).pack();
  }

  public void mouseUp(MouseEvent e) {}
}
