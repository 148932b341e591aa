/*
 * Paints a small corner mark for a SizeCompo: a horizontal line from (1,6) to (7,6) and a vertical
 * one from (7,0) to (7,6), meeting at the lower right, in a color chosen by the auto-fit test.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.actions.TextBox;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class DropdownArrowPainter implements PaintListener {
   final SizeCompo    owner;

   DropdownArrowPainter(SizeCompo sizeCompo) {
      this.owner    = sizeCompo;
   }

   public void paintControl(PaintEvent ev) {
		// A text box whose size follows its text is drawn with the auto-fit color
		if (SizeCompo.getLook(owner) instanceof TextBox && ((TextBox) SizeCompo.getLook(owner)).getLookNFeel().getDimensionStyle().isAutoFit()) {
			ev.gc.setForeground(ThemeResources.autoFitForeground);
		} else {
			ev.gc.setForeground(ThemeResources.defaultForeground);
		}
      ev.gc.setLineWidth(1);
      ev.gc.drawLine(1, 6, 7, 6);
      ev.gc.drawLine(7, 0, 7, 6);
   }
}
