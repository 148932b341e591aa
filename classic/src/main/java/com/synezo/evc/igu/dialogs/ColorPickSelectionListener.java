/*
 * Opens a color chooser on the active shell, centered over that shell, and paints the owner
 * panel's color swatch with the chosen value. The dialog is modal, so the swatch update runs only
 * after the user closes it.
 */
package com.synezo.evc.igu.dialogs;

import com.swtdesigner.SWTResourceManager;

import org.eclipse.gmf.runtime.common.ui.util.WindowUtil;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Display;

	class ColorPickSelectionListener extends SelectionAdapter
	{

		final FontStylePanel owner;

		ColorPickSelectionListener(final FontStylePanel owner)
		{
			super();
			this.owner = owner;
		}

		public void widgetSelected(final SelectionEvent e) {
			ColorDialog dialog = new ColorDialog(Display.getDefault()
					.getActiveShell());
			WindowUtil.centerDialog(dialog.getParent(), Display.getDefault()
					.getActiveShell());
			dialog.open();
			RGB rgb = dialog.getRGB();
			// A null RGB leaves the swatch as it was.
			if (rgb != null) {
				Color c = SWTResourceManager.a(rgb);
				FontStylePanel.getColorSwatch(owner).setBackground(c);
			}
		}
	}
