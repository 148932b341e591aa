/*
 * Paints the top edge of a case block row in the theme's grey. It draws a dotted vertical tick at
 * x=30 from y=1 to 11 and a solid line across the full composite width at y=0.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class EventCaseBlockPainter implements PaintListener {
	final TreeSiteEventsPanel eventPalette;
	private final EventCaseBlock caseBlock;
	private final PComposite composite;
	
	EventCaseBlockPainter (TreeSiteEventsPanel eventPalette, EventCaseBlock caseBlock, PComposite composite) {
		this.eventPalette = eventPalette;
		this.caseBlock = caseBlock;
		this.composite = composite;
	}
	
	@Override
	public void paintControl(PaintEvent event) {
		//draw dots
    	event.gc.setForeground(ThemeResources.colorHex8E8E8E);
    	event.gc.setLineStyle(SWT.LINE_CUSTOM);
    	// All-1 dashes give one pixel on and one off. The style goes back to solid before the edge
    	// line, since the GC would otherwise keep the dots.
    	event.gc.setLineDash(new int[] {1,1,1,1,1,1});
    	event.gc.drawLine(30, 1, 30, 11);

    	//draw line
    	event.gc.setLineStyle(SWT.LINE_SOLID);
    	// The edge starts one pixel in (x=1) only for a block that has a parent case and is at
    	// position 0 in it. Blocks further down, or with no parent case, start at x=0.
    	if (caseBlock.getParentCase() != null && caseBlock.getPositionIntoCase() == 0) {
    		event.gc.drawLine(1, 0, composite.getBounds().width, 0);
    	}else {
    		event.gc.drawLine(0, 0, composite.getBounds().width, 0);
    	}

    	// Re-lays out the composite and all of its descendants on every paint.
    	composite.layout(true, true);
	}
}
