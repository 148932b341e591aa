/*
 * Measures category layouts in a border viewer and writes the resulting spacing back into
 * ImageSelectInput actions. ensureViewer builds the viewer on first use and releaseViewer disposes
 * it. applyLayoutAndRefresh must run between those two calls, because its background task reads
 * the viewer. createCleanupTask wraps that sequence over a copy of ItemRegistry's items, going
 * through the panel state, and clears the registry afterwards.
 */
package com.synezo.evc.gef;

import com.synezo.evc.gef.binders.BaseViewerBinder;
import com.synezo.evc.gef.models.ElementStateHelper;
import com.synezo.evc.gef.viewers.layout.parts.items.CategoryStylePart;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.gef.viewers.layout.visuals.CategoryVisual;
import com.synezo.evc.gef.viewers.layout.visuals.ImageCategoryGroupVisual;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ImageSelectInput;
import com.synezo.evc.model.oldTranslators.ItemRegistry;
import com.synezo.utils.CancellableStatusTask;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.concurrent.Task;

import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Holds the border viewer used to measure category layouts.
 */
public class LayoutViewerHolder {

    private SnapshotNavigatorViewer viewer;
    /**
     * Written by the background task and read by the polling loop on another thread, hence
     * volatile.
     */
    private volatile boolean refreshPending = false;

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

    private void createViewer() {
        viewer = GefContext.getInjector().getInstance(SnapshotNavigatorViewer.class);
        GefContext.getDomain().setAdapter(viewer, BaseViewerBinder.getBorderViewerRole());
        viewer.activate();

        final ElementStateHelper oldHelper = viewer.getAdapter(ElementStateHelper.class);
        viewer.unsetAdapter(oldHelper);
        viewer.setAdapter(new ElementStateHelper());

        GefContext.setViewerContents(viewer, GefContext.getProjectModel());
    }

    /**
     * Blocks the calling thread, polling every 10 ms, until the task has finished its work. The
     * Task holds any exception thrown inside it rather than rethrowing it here, so on failure this
     * method returns without firing a refresh.
     */
    public void applyLayoutAndRefresh(ImageSelectInput action) throws InterruptedException {
        Task task = new Task() {
            @Override
            protected Object call() throws Exception {
                // The part created for the action is then looked up in the viewer's content part
                // map.
                viewer.getContents().add(action);
                IContentPart temp = (IContentPart) viewer.getContentPartMap().get(action);
                if (temp instanceof CategoryStylePart) {
                    ImageCategoryGroupVisual groupVisual = (ImageCategoryGroupVisual) ((CategoryVisual) ((CategoryStylePart) temp).getVisual()).getGroup();
                    final int numberOfImages = groupVisual.getItemNames().size();
                    if (numberOfImages > 0) {
                        Size spaceBetweenImages = groupVisual.measureItems();
                        Size availableSpace = action.getSize().copy().subtract(action.getPaddingStart()).subtract(action.getPaddingEnd());
                        int space;
                        if (action.isHorizontal()) {
                            //Select available width and number of images
                            space = (int) ((availableSpace.width - (spaceBetweenImages.width * numberOfImages)) / numberOfImages);
                        } else {
                            //Select available height and number of images
                            space = (int) (availableSpace.height - (spaceBetweenImages.height * numberOfImages)) / numberOfImages;
                        }
                        // When the items need more than the available space the result is negative
                        // and is raised to 0.
                        if (space < 0) {
                            space = 0;
                        }
                        try {
                            action.setSpacing(space);
                            if(!action.isHorizontal()) {
                                // Vertical layouts also add half the spacing, by integer division,
                                // to the top margin, so a spacing of 11 adds 5.
                                action.getStyle().getMarginStyle().setTop(action.getStyle().getMarginStyle().getTop() + space/2);
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                }
                // Clearing the contents keeps the action's part from staying in the viewer for the
                // next call.
                viewer.getContents().clear();
                refreshPending = true;
                return null;
            }
        };
        Thread th = new Thread(task);
        th.start();

        while(true) {
            // taskDone is read before refreshPending, so a task that sets the flag and finishes
            // between the two checks still has its refresh fired.
            final boolean taskDone = task.isDone();
            if (refreshPending) {
                refreshPending = false;
                // The event is fired later on the JavaFX application thread, not on the calling
                // thread.
                Platform.runLater(() -> action.firePropertyChange("_refresh_properties", null, null));

                return;
            }
            if (taskDone) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /**
     * Creates a task that passes every pending translator entry to the panel state.
     *
     * @return a task wrapping the operation.
     */
    public CancellableStatusTask createCleanupTask() {
        return () -> {
            GefContext.setBusy(true);
            GefContext.getPanelState().ensureViewer();

            try {
                // Iterates a copy, so changes to the registry's list during the loop do not affect
                // it.
                new ArrayList<>(ItemRegistry.getItems()).forEach(element -> {
                    try {
                        GefContext.getPanelState().applyLayoutAndRefresh(element);
                    } catch (Exception e) {
                        // entries that fail are skipped
                    }
                });
            } catch (Exception e) {
                return TaskStatus.FAILURE;
            } finally {
                // Runs on both the OK and FAILURE paths.
                GefContext.getPanelState().releaseViewer();
                GefContext.setBusy(false);
                ItemRegistry.clearItems();
            }

            return TaskStatus.OK;
        };
    }

}
