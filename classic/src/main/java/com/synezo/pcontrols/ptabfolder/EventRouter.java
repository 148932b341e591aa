/*
 * Dispatches each widget event to the matching handler on the owning PTabFolder, so a single
 * instance can be registered for every listed type. All five mouse press and movement types go to
 * onMouse, focus in and out both go to onFocus, and any other type is ignored.
 */
package com.synezo.pcontrols.ptabfolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/*package*/ class EventRouter implements Listener {

  final PTabFolder tabFolder;

  EventRouter(final PTabFolder _tabFolder) {
    tabFolder = _tabFolder;
  }

  @Override
  public void handleEvent(Event event) {
    switch(event.type) {
      case SWT.KeyDown: tabFolder.onKeyDown(event); break;
      case SWT.MouseDown:
      case SWT.MouseUp:
      case SWT.MouseMove:
      case SWT.MouseEnter:
      case SWT.MouseExit: tabFolder.onMouse(event); break;
      case SWT.MouseDoubleClick: tabFolder.onMouseDoubleClick(event); break;
      case SWT.Paint: tabFolder.onPaint(event); break;
      case SWT.Resize: tabFolder.onResize(); break;
      case SWT.Dispose: tabFolder.onDispose(event); break;
      case SWT.FocusIn:
      case SWT.FocusOut: tabFolder.onFocus(event); break;
      case SWT.Traverse: tabFolder.onTraverse(event); break;
    }
  }
}
