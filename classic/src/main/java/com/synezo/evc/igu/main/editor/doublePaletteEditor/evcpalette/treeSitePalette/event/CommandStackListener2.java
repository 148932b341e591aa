/*
 * Clears the palette's remembered look and tab whenever a CopyEventsCommand shows up in a command
 * stack event. The selection listener skips a selection that equals previousLook or selectedTab,
 * so after a copy the next selection is not dropped as a repeat.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;

import com.synezo.evc.igu.Commands.CopyEventsCommand;

class CommandStackListener2 implements CommandStackEventListener {
	final AbstractEventsComposite treePalette;
	
	CommandStackListener2 (AbstractEventsComposite treePalette) {
		this.treePalette = treePalette;
	}
	
	@Override 
	public void stackChanged (CommandStackEvent event) {
		if(event.getCommand() instanceof CopyEventsCommand){
			treePalette.previousLook = null;
			treePalette.selectedTab = null;
		}
	}
}
