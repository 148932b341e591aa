/*
 * Paints the connector for a case text row in the theme's grey. It draws a dotted horizontal stub
 * at y=12 from x=14 to 22 and a solid vertical line at x=13 over the full composite height, then
 * indents the text 27 pixels to clear them.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;

class CaseTextPainter implements PaintListener {
	final SiteEventsPalette palette;
	private final PComposite composite;
	private final StyledText text;
	
	CaseTextPainter (SiteEventsPalette palette, PComposite composite, StyledText text) {
		this.palette = palette;
		this.composite = composite;
		this.text = text;
	}
	
	@Override
	public void paintControl(PaintEvent event) {
		//draw dot
		event.gc.setForeground(ThemeResources.colorHex8E8E8E);
    	event.gc.setLineStyle(SWT.LINE_CUSTOM);
    	// A dash array of all 1s alternates one pixel drawn and one skipped, which gives the
    	// dotted stub.
    	event.gc.setLineDash(new int[] {1,1,1,1,1,1});
    	event.gc.drawLine(14, 12, 22, 12);
    			  						
    	//draw line
    	event.gc.setLineStyle(SWT.LINE_SOLID);
    	// The GC keeps the custom dash until the style is set back to solid, so the reset must
    	// come before this line. Starting at y=-1 leaves no gap at the top edge.
    	event.gc.drawLine(13, -1, 13, composite.getBounds().height);
    	
    	((GridData)text.getLayoutData()).horizontalIndent = 27;
		// The recursive layout applies the changed indent, and it runs on every paint.
		composite.layout(true, true);
	}
}
