/*
 * Draws the number badge of an event case: a grey rounded rectangle sized to the number's text,
 * the number in a darker grey, and a vertical connector line while the case's second child control
 * is visible. It then indents the number label by the text width and re-lays out two levels above
 * the add composite. A case without a parent event is reported instead of painted.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.EventCase;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

class EventCaseNumberPainter implements PaintListener {
	final AbstractEventsComposite treePalette;
	private final EventCase eventCase;
	private final EventCaseWidgets caseFigure;
	private final PComposite caseComposite;
	private final PComposite connectorComposite;
	private final Label numberLabel;
	
	EventCaseNumberPainter (	AbstractEventsComposite treePalette,
								EventCase eventCase,
								EventCaseWidgets caseFigure,
								PComposite caseComposite,
								PComposite connectorComposite,
								Label numberLabel
							) {
		this.treePalette = treePalette;
		this.eventCase = eventCase;
		this.caseFigure = caseFigure;
		this.caseComposite = caseComposite;
		this.connectorComposite = connectorComposite;
		this.numberLabel = numberLabel;
	}
	
	@Override
	public void paintControl(PaintEvent event) {
		if (eventCase.getParentEvent() != null) {
			// getPositionIntoEvent is 0-based, so the first case shows the number 1.
			String text = String.valueOf(eventCase.getPositionIntoEvent()+1);
			// The text is measured with the add composite's font. For example, "12" measured at 14
			// pixels gives a badge 6+14=20 wide starting at x=7.
			int textWidth = FigureUtilities.getTextExtents(text, caseFigure.addComposite.getFont()).width;
	    	event.gc.setAdvanced(true);
	    	event.gc.setAntialias(SWT.ON);
	    	event.gc.setBackground(ThemeResources.colorHex8E8E8E);
	    	// The badge is 12 pixels high at y=3 with 10-pixel corner arcs. The text starts at
	    	// x=10, three pixels inside the badge's left edge.
	    	event.gc.fillRoundRectangle(7, 3, 6+textWidth, 12, 10, 10);
	    	
	    	// Reads child index 1, so the case composite needs at least two children. The line
	    	// runs from y=12 down to the connector composite's height only while that child is
	    	// visible.
	    	if (caseComposite.getChildren()[1].isVisible()) {
	    		event.gc.setForeground(ThemeResources.colorHex8E8E8E);
		    	event.gc.drawLine(13, 12, 13, connectorComposite.getBounds().height);
	    	}
	    	
	    	// Draw case number
	    	event.gc.setForeground(ThemeResources.colorHex484A4F);
	    	// The text is drawn at y=2 on macOS and at y=1 elsewhere. The last argument makes the
	    	// background transparent, so the badge fill shows through.
	    	event.gc.drawText(text, 10, (GefUtilities.macPlatform? 2 : 1), true);
	    	((GridData)numberLabel.getLayoutData()).horizontalIndent = textWidth;
			// The layout starts two levels above the add composite so the new label indent takes
			// effect.
			caseFigure.addComposite.getParent().getParent().layout(true, true);
		}else {
			// An orphaned case is only reported, never painted. The message includes the case's
			// restore parent event and that event's type name, with ??? when it is null, so
			// building the message does not dereference a missing event.
			ErrorReporter.reportError(
					new RuntimeException("EventCase has been orphaned. " + "Has event been saved for undo? " + eventCase.getRestoreParentEvent() + "; With eventType: " + (eventCase.getRestoreParentEvent() != null? eventCase.getRestoreParentEvent().getType().name() : "???")),
					ErrorReportMode.ONLY_SEND_REPORT
			);
		}
	}
}
