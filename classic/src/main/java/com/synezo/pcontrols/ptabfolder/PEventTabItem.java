package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A tab of an EVENTS folder whose header (the tab itself) reports mouse presses, moves, releases and
 * drags to header listeners, so that the tab can be dragged.
 */
public class PEventTabItem extends PTabItem {

  private static final int[] HEADER_EVENTS = {SWT.MouseDown, SWT.MouseMove, SWT.MouseUp, SWT.DragDetect};

  public PEventTabItem(final PTabFolder parent, final int style) {
    super(parent, style);
  }

  /**
   * The listener hears the folder's mouse events that fall on this tab's header, and a move or
   * release that follows a press on it.
   */
  public void addHeaderListener(final Listener listener) {
    final PTabFolder folder = (PTabFolder) getParent();
    final boolean[] pressed = {false};
    final Listener filter = new Listener() {
      @Override
      public void handleEvent(final Event event) {
        if (isDisposed()) {
          return;
        }
        final Rectangle header = getBounds();
        final boolean onHeader = header.contains(event.x, event.y);
        if (event.type == SWT.MouseDown) {
          pressed[0] = onHeader;
        }
        if (onHeader || pressed[0]) {
          listener.handleEvent(event);
        }
        if (event.type == SWT.MouseUp) {
          pressed[0] = false;
        }
      }
    };
    for (final int type : HEADER_EVENTS) {
      folder.addListener(type, filter);
    }
    addDisposeListener(e -> {
      if (!folder.isDisposed()) {
        for (final int type : HEADER_EVENTS) {
          folder.removeListener(type, filter);
        }
      }
    });
  }
}
