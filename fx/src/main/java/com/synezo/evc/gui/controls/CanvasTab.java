package com.synezo.evc.gui.controls;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.actions.libraries.SaveWidgetAction;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.utils.DialogResult;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.pcontrols.pdialog.piconmessagedialog.IconMessageDialog;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.util.beans.PropertyChangeListener;
import com.synezo.util.beans.PropertyChangeEvent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

/**
 * Work tab for a canvas work panel.
 */
public class CanvasTab extends PTabItem implements PropertyChangeListener {

    /**
     * Style for representing a not saved item in a tab.
     */
    public static final String DIRTY_STYLE = "PTab-dirty";

    /**
     * Canvas opened in this tab.
     */
    private ActionComponent canvas;

    /**
     * Sets the canvas associated to this tab.
     * @param canvas Canvas.
     */
    public void setCanvas(AbstractCanvas canvas) {
        // The tab title comes from the canvas name. Only ActionComponent canvases are saveable and
        // get a save handler, so for any other canvas the field stays unset and isDirty stays
        // false.
        setText(canvas.getName());
        setSaved(canvas instanceof ActionComponent);
        if (getSaved()) {
            this.canvas = (ActionComponent)canvas;
            setOnSave(new EventHandler<MouseEvent>() {
                @Override
                public void handle(MouseEvent event) {
                    // A save click does nothing unless the library manager reports the canvas as
                    // modified.
                    if (isDirty()) {
                        new SaveWidgetAction(
                                CanvasTab.this.canvas, Application.instance.getEditorSources().getItem(CanvasTab.this.canvas), true).executeNow();
                    }
                }
            });
        }
    }

    /**
     * Handles rename and modified events. Any other property name is ignored.
     */
    @Override
    public void handleChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("_changeID") || evt.getPropertyName().equals("renameFolder")) {
            setText(((AbstractCanvas)evt.getSource()).getName());
        } else {
            if (evt.getPropertyName().equals("_widget_modified_property")) {
                boolean dirty = isDirty();
                // Guard against adding the dirty style twice, because the style class list accepts
                // duplicates.
                if (dirty && !getStyleClass().contains(DIRTY_STYLE)) {
                    getStyleClass().add(DIRTY_STYLE);
                } else if (!dirty) {
                    getStyleClass().remove(DIRTY_STYLE);
                }
            } else if (evt.getPropertyName().equals("p_widget_rename")) {
                // The title comes from the library entry and is left unchanged when there is none.
                BaseWidget widr = Application.instance.getEditorSources().getItem(canvas);
                if (widr != null) {
                    setText(widr.getName());
                }
            }
        }
    }

    /**
     * Return if this tab panel is not saved (contains dirty content).
     * @return <code>true</code> is this tab panel is dirty, <code>false</code> otherwise.
     */
    public boolean isDirty() {
        return (canvas != null
                && Application.instance.getEditorSources().hasUnsavedChanges(canvas));
    }

    /**
     * Checks if the canvas of this panel has modified values and requires a confirm dialog.
     * If the user actions indicate to save changes, this method also triggers the changes
     * save request.
     * @return <code>true</code> is this canvas is saved or does not require confirmation,
     * <code>false</code> otherwise.
     */
    public boolean confirmSave() {
        // The three-way dialog appears only when the canvas is dirty.
        if (isDirty()) {
            String message = MessageFormat.format(Messages.getMessage("WidgetSaveDialog.message"), ((AbstractCanvas) canvas).getName());
            IconMessageDialog dialog = ComponentFactory.create(IconMessageDialog.class);
            List<Pair<Integer, String>> options = new ArrayList<Pair<Integer, String>>();
            options.add(new Pair<Integer, String>(DialogResult.YES, Messages.getMessage("SaveProject.saveDialog.4")));
            options.add(new Pair<Integer, String>(DialogResult.NO, Messages.getMessage("SaveProject.saveDialog.5")));
            options.add(new Pair<Integer, String>(DialogResult.CANCEL, Messages.getMessage("SaveProject.saveDialog.3")));
            dialog.setContent(MessageDialogType.SAVE,
                    Messages.getMessage("SaveProject.saveDialogTitle"),
                    message,
                    options,
                    0);
            Optional<Integer> value = dialog.showAndWait();
            // YES saves, and a failed save returns false without releasing the canvas. NO goes on
            // without saving. Any other result, including CANCEL, returns false.
            if (value.get().equals(DialogResult.YES)) {
                if (!(new SaveWidgetAction(canvas,
                        Application.instance.getEditorSources()
                            .getItem(canvas), true))
                        .executeNow().isOK()) {
                    return false;
                }
            } else if (!value.get().equals(DialogResult.NO)) {
                return false;
            }
        }
        // Release runs on every path that returns true, including when the canvas was never dirty.
        Application.instance.getEditorSources().removeWidget(canvas, false);
        return true;
    }

    /**
     * The handler run by a click on the tab's save mark (shown while the tab is saveable).
     */
    private EventHandler<MouseEvent> onSave;

    public void setOnSave(EventHandler<MouseEvent> onSave) {
        this.onSave = onSave;
    }

    public EventHandler<MouseEvent> getOnSave() {
        return onSave;
    }
}
