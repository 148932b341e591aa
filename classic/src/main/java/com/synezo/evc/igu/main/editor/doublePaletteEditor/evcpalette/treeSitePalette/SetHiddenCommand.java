/*
 * Undoable command that applies the hidden flag from a property change event to a graphical look,
 * treated as an item, and restores the earlier flag on undo.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.beans.PropertyChangeEvent;

class SetHiddenCommand extends BaseCommand {
	final PropertiesPanel owner;
	private final PropertyChangeEvent event;
	private final GraphicalLook look;
	private boolean oldHidden;

	SetHiddenCommand(PropertiesPanel owner, final PropertyChangeEvent event, final GraphicalLook look) {
        super();
        this.owner = owner;
        this.event = event;
        this.look = look;
	}

	@Override
	public void execute() {
        // The old value is read from the event when execute runs and kept for undo. Both event
        // values are unboxed, so they must be non-null Booleans or the cast fails.
        this.oldHidden = ((Boolean) this.event.getOldValue()).booleanValue();
        ((IItem)this.look).setHidden(((Boolean) this.event.getNewValue()).booleanValue());
        addForwardChange(new PropertyChangeRecord(this.look, "_refresh_properties"));
        super.execute();
    }

    @Override
    public void undo() {
        ((IItem)this.look).setHidden(this.oldHidden);
        // Undo queues a reverse "_refresh_properties" record, matching the forward record that
        // execute adds.
        addReverseChange(new PropertyChangeRecord(this.look, "_refresh_properties"));
        super.undo();
    }
}
