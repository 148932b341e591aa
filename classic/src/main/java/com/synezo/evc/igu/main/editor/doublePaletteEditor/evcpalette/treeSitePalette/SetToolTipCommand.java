/*
 * Undoable command that replaces a graphical look's tooltip with the new value of a property
 * change event and restores the old text on undo.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.beans.PropertyChangeEvent;

class SetToolTipCommand extends BaseCommand {
    final PropertiesPanel owner;

    private final PropertyChangeEvent event;
    private final GraphicalLook look;
    private String oldToolTip;

    SetToolTipCommand(final PropertiesPanel owner, final PropertyChangeEvent event, final GraphicalLook look) {
        super();
        this.owner = owner;
        this.event = event;
        this.look = look;
    }

    @Override
    public void execute() {
        // The old text comes from the event, not from the look, so undo restores whatever the
        // event reported. A null old value is kept, and undo passes null back to setToolTip.
        this.oldToolTip = ((String)this.event.getOldValue());
        this.look.setToolTip(((String)this.event.getNewValue()));
        addForwardChange(new PropertyChangeRecord(this.look, "_refresh_properties"));
        super.execute();
    }

    @Override
    public void undo() {
        this.look.setToolTip(this.oldToolTip);
        addReverseChange(new PropertyChangeRecord(this.look, "_refresh_properties"));
        super.undo();
    }
}
