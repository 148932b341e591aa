/*
 * Erase tool: it requests ERASE_TOOL through the base action and supplies its menu label and help
 * text.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.messages.Messages;

public class DeleteTool extends AbstractEditorTool {

    /**
     * Default constructor.
     */
    public DeleteTool() {
        super(ToolType.ERASE_TOOL);
    }

    @Override
    public String getMenuLabel() {
        return Messages.getMessage("MainToolbar.chosetools.delete");
    }

    @Override
    public String getHelpText() {
        // The help text is the lower-cased icon constant name.
        return ImageResources.RUBBER_ICON.name().toLowerCase();
    }
}
