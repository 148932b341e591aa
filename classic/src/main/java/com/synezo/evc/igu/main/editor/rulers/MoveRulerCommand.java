/*
 * Undoable move of a ruler guide by a fixed offset. execute adds the offset to the ruler's
 * position and shifts the scroll origin of each editor attached to the ruler by the same amount;
 * undo subtracts it in the same way. A horizontal ruler shifts the origin's y coordinate, any
 * other ruler its x.
 */
package com.synezo.evc.igu.main.editor.rulers;

import com.synezo.evc.igu.main.editor.LayoutEditor;

import java.util.Iterator;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class MoveRulerCommand extends Command {
	private int offset;
	private Ruler ruler;

	public MoveRulerCommand(Ruler ruler, int offset) {
		this.ruler = ruler;
		this.offset = offset;
	}

	public void execute() {
		ruler.setPosition(ruler.getPosition() + offset);
		for (Iterator iter = ruler.getAttachedEditors().iterator(); iter.hasNext();) {
			LayoutEditor layoutPart = (LayoutEditor) iter.next();
			// getCopy gives a separate point to change, so the point returned by getScrollOrigin
			// is left as it was and only setScrollOrigin applies the change.
			Point origin = layoutPart.getScrollOrigin().getCopy();
			if (ruler.isHorizontal())
				origin.y += offset;
			else
				origin.x += offset;
			layoutPart.setScrollOrigin(origin);
		}
	}

	public void undo() {
		ruler.setPosition(ruler.getPosition() - offset);
		for (Iterator iter = ruler.getAttachedEditors().iterator(); iter.hasNext();) {
			LayoutEditor layoutPart = (LayoutEditor) iter.next();
			Point p = layoutPart.getScrollOrigin().getCopy();
			if (ruler.isHorizontal())
				p.y -= offset;
			else
				p.x -= offset;
			layoutPart.setScrollOrigin(p);

		}
	}

}
