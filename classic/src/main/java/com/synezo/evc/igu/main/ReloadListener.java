/*
 * Listener that, for every event it receives, has its CommentsTabComposite owner rebuild the
 * context menu.
 */
package com.synezo.evc.igu.main;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

    class ReloadListener
        implements Listener {

        final CommentsTabComposite owner;

        @Override
        public void handleEvent(Event event) {
            owner.rebuildContextMenu();
        }

        ReloadListener(CommentsTabComposite commentsactionowner) {
            owner = commentsactionowner;
        }
    }
