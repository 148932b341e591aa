/*
 * Finishes a widget library toggle for the panel reached through the loading thread's owner. It
 * either marks the panel as loading or adds the library, and a loaded library is announced to the
 * current project. It then stops the loading animation, restyles the clicked button and re-enables
 * the action button.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.actions.widgets.AddWidgetLibraryAction;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.pbutton.PButton;

import org.eclipse.swt.events.SelectionEvent;

class WidgetAddRunnable implements Runnable {
    final LoadingThread thread;
    private final SelectionEvent event;

    WidgetAddRunnable(LoadingThread thread, SelectionEvent selectionevent) {
        this.thread = thread;
        event = selectionevent;
    }

    @Override
    public void run() {
        // While the library is not loaded, the panel only enters its loading state, which is
        // skipped if the action button is already disposed; a loaded library is added by running
        // AddWidgetLibraryAction.
        if (!WidgetLibraryPanel.getLibrary(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))).isLoaded()) {
            if (!WidgetLibraryPanel.getActionButton(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))).isDisposed())
                WidgetLibraryPanel.setLoadingState(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread)), true);
        } else {
            (new AddWidgetLibraryAction(WidgetLibraryPanel.getLibrary(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))))).run();
        }
        // The loaded state is checked again after the branch above, and only a loaded library
        // fires add_widget_library with the library as the new value.
        if (WidgetLibraryPanel.getLibrary(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))).isLoaded())
            EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject()
                    .firePropertyChange("add_widget_library", null, WidgetLibraryPanel.getLibrary(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))));
        WidgetLibraryPanel.getLoadingAnimation(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))).stop();
        // The button's style follows whether the project's widget libraries manager now holds this
        // library's id; a disposed source, or one that is not a PButton, is left alone.
        if ((event.getSource() instanceof PButton) && !((PButton) event.getSource()).isDisposed())
            ImageOwnerDialog.styleButtonOf(WidgetLibraryPanel.getOwner(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))), (PButton) event.getSource(),
                    ImageOwnerDialog.getProject(WidgetLibraryPanel.getOwner(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))))
                            .getWidgetLibrariesManager().hasLibrary(WidgetLibraryPanel.getLibrary(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))).getId()));
        // The action button is re-enabled only while it still exists and the status panel is
        // hidden.
        if (!WidgetLibraryPanel.getActionButton(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))).isDisposed()
                && !WidgetLibraryPanel.getStatusPanel(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))).isVisible())
            WidgetLibraryPanel.getActionButton(WidgetToggleListener.getPanel(LoadingThread.getOwner(thread))).setEnabled(true);
    }
}
