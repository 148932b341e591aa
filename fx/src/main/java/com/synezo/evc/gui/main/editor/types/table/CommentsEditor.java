/*
 * Edits comments through a table content placed in the palette sash inherited from PaletteEditor,
 * with the left spacer hidden. beginEdit registers the editor as a listener on the editor context
 * and on the teamwork manager, and adds a CommentsEditorContent if none exists. endEdit removes
 * the content, unregisters both listeners and clears the field, so the next beginEdit builds a
 * fresh one. A teamwork state change refreshes the toolbar's sync state only while a comments
 * editor is the current editor.
 */
package com.synezo.evc.gui.main.editor.types.table;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.EditorManager;
import com.synezo.evc.gui.main.editor.content.CommentsEditorContent;
import com.synezo.evc.gui.main.editor.contextmenu.editors.ContextMenuBuilder;
import com.synezo.evc.gui.main.editor.contextmenu.editors.TableContextMenuBuilder;
import com.synezo.evc.gui.main.editor.contributors.CommentsContributor;
import com.synezo.evc.gui.main.editor.types.PaletteEditor;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import javafx.collections.ObservableList;

/**
 * Implementation of a Comments Editor.
 */
public class CommentsEditor extends PaletteEditor {

    private CommentsEditorContent comments;
    private TableContextMenuBuilder contextMenu;

    public CommentsEditor() {
        super();
        splitPane.getLeftSpacer().setVisible(false);
        splitPane.getLeftSpacer().setManaged(false);

    }

    @Override
    public EditorManager.EDITORS getEditorType() {
        return EditorManager.EDITORS.COMMENTS;
    }

    @Override
    public void onShow() {
        panel = new CommentsContributor(this);
        Application.instance.getWorkbench().registerEditor(getEditorType(), panel);
    }

    @Override
    public void beginEdit() {
        super.beginEdit();
        EditorContext.getInstance().addListener(this);
        Application.instance.getTeamworkManager().addListener(this);
        // The null check keeps repeated beginEdit calls without an endEdit between them from
        // adding a second content node to the sash.
        if (comments == null) {
            comments = ComponentFactory.create(CommentsEditorContent.class);
            palettePanel.getSash().getItems().add(comments);
        }

        // If the teamwork manager is already busy when editing starts, the sync state is refreshed
        // right away instead of waiting for the next change event.
        if (Application.instance.getTeamworkManager().getBusy()) {
            ((CommentsContributor) panel).refreshSyncState();
        }
    }

    @Override
    public void endEdit() {
        if (palettePanel != null && palettePanel.getSash() != null) {
            palettePanel.getSash().getItems().remove(comments);
        }
        EditorContext.getInstance().removeListener(this);
        Application.instance.getTeamworkManager().removeListener(this);
        // After this, getSelectedComments needs beginEdit to run again before it can be used.
        comments = null;
        super.endEdit();
    }

    @Override
    public ContextMenuBuilder getContextMenu() {
        // Built lazily on first request and reused for every later call.
        if (contextMenu == null) {
            contextMenu = new TableContextMenuBuilder(this);
        }
        return contextMenu;
    }

    public ObservableList<ModelElement> getSelectedComments() {
        return comments.getSelectedComments();
    }

    @Override
    public void handleChange(PropertyChangeEvent u) {
        if (u.getName().equals("p_teamwork_state_change")
            && Application.instance.getEditorManager().getCurrentEditor() instanceof CommentsEditor) {
            ((CommentsContributor) panel).refreshSyncState();
        }
    }
}
