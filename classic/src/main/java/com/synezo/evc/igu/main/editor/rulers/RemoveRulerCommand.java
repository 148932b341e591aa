/*
 * Undoable removal of a ruler from a RulerModel. execute copies the ruler's attachments map
 * (editor to Integer position) into guidePositions, detaches each of those editors, then removes
 * the ruler. undo adds the ruler back and reattaches each saved editor at its saved position, so
 * undo relies on execute having filled guidePositions first.
 */
package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.igu.main.editor.LayoutEditor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.gef.commands.Command;

public class RemoveRulerCommand extends Command {
	private Ruler ruler;
	private RulerModel rulerList;
	private Map guidePositions;

	public RemoveRulerCommand(Ruler ruler, RulerModel rulerList) {
		this.ruler = ruler;
		this.rulerList = rulerList;
	}

	public boolean canUndo() {
		return true;
	}

	public void execute() {
		/*
		 * Guides can be associated with multiple parts. Therefore they should
		 * be removed from every part.
		 */
		guidePositions = new HashMap(ruler.getAttachments());
		for (Iterator iter = guidePositions.keySet().iterator(); iter.hasNext();)
			ruler.detachEditor((LayoutEditor) iter.next());

		rulerList.removeRuler(ruler);
	}

	public void undo() {
		rulerList.addRuler(ruler);
		for (Iterator iter = guidePositions.keySet().iterator(); iter.hasNext();) {
			LayoutEditor part = (LayoutEditor) iter.next();
			// Each value in the copied map must be an Integer; the position is the one the editor
			// had when execute ran.
			ruler.attachEditor(part, ((Integer) guidePositions.get(part)).intValue());
		}
	}

}
