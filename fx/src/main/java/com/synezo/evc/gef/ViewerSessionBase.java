/*
 * Shared base for sessions that hold one border viewer and a list of model entries. ensureViewer
 * builds the viewer lazily and releaseViewer disposes and forgets it. loadEntries needs the viewer
 * to exist; subclasses fill entries and decide how emptiness is judged.
 */
package com.synezo.evc.gef;

import com.synezo.evc.gef.binders.BaseViewerBinder;
import com.synezo.evc.gef.models.ElementStateHelper;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

import javafx.concurrent.Task;

/**
 * Base class for sessions that manage a single viewer and a list of model entries.
 */
public abstract class ViewerSessionBase {

    protected SnapshotNavigatorViewer viewer;
    protected List<ModelElement> entries;

    /**
     * Written by the loading task and polled by loadEntries on another thread, hence volatile; it
     * is reset before loadEntries returns so each call waits afresh.
     */
    protected volatile boolean loaded = false;



    public void ensureViewer() {
        if (viewer == null) {
            createViewer();
        }
    }

    public void releaseViewer() {
        if (viewer != null) {
            GefContext.disposeViewer(viewer);
            viewer = null;
        }
    }

    /**
     * Blocks the caller, polling every 10 ms, until the background task has added the list to the
     * viewer and cleared it again.
     */
    public void loadEntries(final List<ModelElement> list) throws InterruptedException {
        Task task = new Task() {
            @Override
            protected Object call() throws Exception {
                try {
                    viewer.getContents().addAll(list);
                    viewer.getContents().clear();
                } finally {
                    // Set in finally so the polling loop ends even if adding the list throws; the
                    // Task keeps that exception and loadEntries does not rethrow it.
                    loaded = true;
                }
                return null;
            }
        };
        Thread th = new Thread(task);
        th.start();

        while(true) {
            if (loaded) {
                loaded = false;
                return;
            }
            Thread.sleep(10);
        }
    }


    protected void createViewer() {
        viewer = GefContext.getInjector().getInstance(SnapshotNavigatorViewer.class);
        GefContext.getDomain().setAdapter(viewer, BaseViewerBinder.getBorderViewerRole());
        viewer.activate();

        final ElementStateHelper oldHelper = viewer.getAdapter(ElementStateHelper.class);
        viewer.unsetAdapter(oldHelper);
        viewer.setAdapter(new ElementStateHelper());

        GefContext.setViewerContents(viewer, GefContext.getProjectModel());

    }

    public List<ModelElement> getEntries() {
        // Returns the list itself, which stays null until a subclass assigns it.
        return entries;
    }

    public abstract boolean isEntriesEmpty();

}
