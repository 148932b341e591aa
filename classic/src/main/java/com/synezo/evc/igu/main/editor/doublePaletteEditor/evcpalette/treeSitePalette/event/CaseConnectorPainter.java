/*
 * Paints the branching connector beside a case row in the theme's grey. It draws a vertical line
 * at x=13 broken around the row's middle and two short horizontal lines from x=13 to x=22 that
 * close the gap, then indents the text past them.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;

class CaseConnectorPainter implements PaintListener {
	final SiteEventsPalette palette;
	private final PComposite composite;
	private final StyledText text;
	
	CaseConnectorPainter (SiteEventsPalette palette, PComposite composite, StyledText text) {
		this.palette = palette;
		this.composite = composite;
		this.text = text;
	}
	
	@Override
	public void paintControl(PaintEvent event) {
    	//draw line
		event.gc.setForeground(ThemeResources.colorHex8E8E8E);
   		// Half the height uses integer division. With a 40-pixel composite the half is 20, so the
   		// upper segment runs from y 0 to 19 and the lower one from y 22 to 42. A 41-pixel
   		// composite gives the same half.
   		event.gc.drawLine(13, 0, 13, (composite.getBounds().height/2)-1);
   		event.gc.drawLine(13, (composite.getBounds().height/2)+2, 13, composite.getBounds().height+2);
   		// The two horizontal lines sit at y=half-1 and y=half+2, the same ends as the vertical
   		// segments, so each one joins a segment to the row.
   		event.gc.drawLine(13, (composite.getBounds().height/2)-1, 22, (composite.getBounds().height/2)-1);
   		event.gc.drawLine(13, (composite.getBounds().height/2)+2, 22, (composite.getBounds().height/2)+2);
    	
    	((GridData)text.getLayoutData()).horizontalIndent = 27;
		// The 27-pixel indent clears the connector, which ends at x=22. Changing GridData alone
		// does not move the control, so the recursive layout applies it; this runs on every paint.
		composite.layout(true, true);
	}
}
