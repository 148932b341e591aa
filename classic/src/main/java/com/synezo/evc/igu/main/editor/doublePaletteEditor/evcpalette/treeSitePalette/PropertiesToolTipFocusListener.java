package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Text;

/**
 * Leaving the tooltip field of an {@link AbstractPropertiesCompo} fires "ToolTip" with the look's
 * tooltip and the typed text, as ToolTipKeyListener does on Enter.
 */
class PropertiesToolTipFocusListener implements FocusListener {
	final AbstractPropertiesCompo compo;
	private final Text text;

	PropertiesToolTipFocusListener(AbstractPropertiesCompo compo, Text text) {
		this.compo = compo;
		this.text = text;
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		compo.firePropertyChange("ToolTip", compo.graphicalLook.getToolTip(), text.getText());
	}
}
