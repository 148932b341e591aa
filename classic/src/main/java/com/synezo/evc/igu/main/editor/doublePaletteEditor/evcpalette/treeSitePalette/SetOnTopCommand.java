/*
 * Undoable command that sets a graphical look's on-top flag from a property change event and puts
 * the previous flag back on undo. In both directions it asks the owning properties panel to
 * refresh its on-top state.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.BaseCommand;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;

import java.beans.PropertyChangeEvent;

class SetOnTopCommand extends BaseCommand {
	final PropertiesPanel owner;
	private final PropertyChangeEvent event;
	private final GraphicalLook look;
	private boolean oldOnTop;

	SetOnTopCommand(PropertiesPanel owner, final PropertyChangeEvent event, final GraphicalLook look) {
        super();
        this.owner = owner;
        this.event = event;
        this.look = look;
	}

	@Override
	public void execute() {
        // Saved before the change so that undo can restore it. Both event values are unboxed, so
        // they must be non-null Booleans.
        this.oldOnTop = ((Boolean) this.event.getOldValue()).booleanValue();
        ((IItem)this.look).setOnTop(((Boolean) this.event.getNewValue()).booleanValue());
        addForwardChange(new PropertyChangeRecord(this.look, "_refresh_properties"));
        // Runs after the flag is set, so the panel reads the new value.
        owner.refreshOnTop();
        super.execute();
    }

    @Override
    public void undo() {
        ((IItem)this.look).setOnTop(this.oldOnTop);
        addReverseChange(new PropertyChangeRecord(this.look, "_refresh_properties"));
        owner.refreshOnTop();
        super.undo();
    }

}
