/*
 * Connection tool. run requests the connection tool mode, then stores the connection type string
 * on the current editor viewer's ConnectionModel. The tooltip picks one of three messages from
 * that string.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.viewers.scenarios.models.ConnectionModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.Editor;
import com.synezo.evc.gui.main.editor.types.AbstractViewerEditor;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.main.shortcuts.ShortcutEnum;
import com.synezo.utils.status.ActionStatus;

public class ConnectionTool extends AbstractEditorTool {

    private String connectionType;

    /**
     * Builds the tool for the given connection type.
     *
     * @param connectionType the connection type
     */
    public ConnectionTool(final String connectionType) {
        super(ToolType.CONNECTION_TOOL);
        this.connectionType = connectionType;
    }

    @Override
    public ActionStatus run() {
        // The mode request happens before the connection type is stored.
        super.run();

        Editor editor = Application.instance.getEditorManager().getCurrentEditor();
        if (editor instanceof AbstractViewerEditor) {
            AbstractViewerEditor abstractEditor = (AbstractViewerEditor) editor;

            if (abstractEditor.getViewer() != null) {
                ConnectionModel adapter = abstractEditor.getViewer()
                    .getAdapter(ConnectionModel.class);
                // A viewer without a ConnectionModel only gets the mode change, and the type is
                // not stored.
                if (adapter != null) {
                    adapter.setConnectionType(connectionType);
                }
            }
        }
        return ActionStatus.OK;
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MMainToolbar.chosetools.connection");
    }

    @Override
    public String getTooltip() {
        // "curvedConnection" gives the curved tooltip and "freeConnection" the straight one. Any
        // other string, known or not, gives the elbow tooltip.
        if (connectionType.equals("curvedConnection")) {
            return Messages.getMessage("CreationTool.CURVED_CONNECTOR");
        } else if (connectionType.equals("freeConnection")) {
            return Messages.getMessage("CreationTool.STRAIGHT_CONNECTOR");
        } else {
            return Messages.getMessage("CreationTool.ELBOW_CONNECTOR");
        }
    }

    @Override
    public String getShortcutText() {
        // The straight-connection shortcut is shown whatever the connection type.
        return ShortcutEnum.STRAIGHT_CONNECTION.getShortcut();
    }
}
