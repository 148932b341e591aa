/*
 * Listener that, for every event it is registered for, asks the comments panel to build its
 * context menu again.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

    class RefreshListener
        implements Listener {

        final CommentsPanel panel;

        RefreshListener(CommentsPanel commentsPanel) {
            panel = commentsPanel;
        }

        @Override
        public void handleEvent(Event event) {
            panel.buildContextMenu();
        }
    }
