/*
 * Mouse handler on a block's expand/collapse label. It swaps the label icon and, when the block
 * has actions, shows or hides the panel holding them, then refreshes the owning composite.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.EventCaseBlock;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class EventCaseBlockToggleListener
  implements MouseListener
{
  /**
   * Starts from the panel's visibility at construction, so the label icon must match that state
   * when the listener is created.
   */
  boolean expanded;
  final EventsComposite owner;
  private final Label label;
  private final EventCaseBlock block;
  private final Composite panel;

  EventCaseBlockToggleListener(EventsComposite owner, Composite panel, Label label, EventCaseBlock block)
  {
    this.owner = owner;this.panel = panel;this.label = label;this.block = block;this.expanded = panel.isVisible();
  }

  public void mouseDoubleClick(MouseEvent e) {}

  /**
   * Trace from expanded: a press sets the more icon, makes expanded false, then excludes and hides
   * the panel; the next press reverses each step.
   */
  public void mouseDown(MouseEvent e)
  {
    if (this.expanded) {
      this.label.setImage(EventsComposite.moreBlockIcon);
    } else {
      this.label.setImage(EventsComposite.minusBlockIcon);
    }

    this.expanded = (!this.expanded);
    // Only blocks with actions have a panel to show or hide
    if (this.block.getEventActions().size() > 0) {
      ((GridData)this.panel.getLayoutData()).exclude = (!this.expanded);
      this.panel.setVisible(this.expanded);
    }
    this.owner.refresh();
  }

  public void mouseUp(MouseEvent e) {}
}
