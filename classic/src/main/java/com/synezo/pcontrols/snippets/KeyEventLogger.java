/*
 * Key listener that appends one line to a Text log for each key press and each key release, tagged
 * with the label the event came from.
 */
package com.synezo.pcontrols.snippets;

import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

//Ejemplo KeyListener
final class KeyEventLogger implements KeyListener {
	private final PLabel pLabel;
	private final Label swtLabel;
	private final Text log;
	KeyEventLogger(LabelSample labelSample, PLabel pLabel, Label swtLabel, Text log) {
		this.pLabel = pLabel;
		this.swtLabel = swtLabel;
		this.log = log;
	}
	
	/**
	 * Maps the event source to a tag. swtLabel gives "SWT label"; pLabel and any other widget give
	 * "pLabel", because that is the starting value.
	 */
	private String labelNameOf(Widget widget) {
		String labelName = "pLabel";
		if (widget == pLabel)
			labelName = "pLabel";
		else if (widget == swtLabel)
			labelName = "SWT label";
		return labelName;
	}

	@Override
	public void keyReleased(KeyEvent ke) {
		// The released line has a space before the newline; the pressed line does not.
		log.append(labelNameOf(ke.widget) + ": key released " + '\n');
	}
	
	@Override
	public void keyPressed(KeyEvent ke) {
		log.append(labelNameOf(ke.widget) + ": key pressed" + '\n');
	}
}
