package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * Sent to a {@link TabFolderActionListener} when a tab is closed or the folder is minimized,
 * maximized, restored or asked for its list of tabs. {@code item} is the tab concerned; setting
 * {@code doit} to false in close keeps the tab open.
 */
public class TabFolderEvent2 extends TypedEvent {

  private static final long serialVersionUID = 1L;

  /** the tab concerned */
  public Widget item;

  /** false keeps the tab open (close only) */
  public boolean doit = true;

  public TabFolderEvent2(final Widget source, final Widget _item) {
    super(source);
    item = _item;
  }
}
