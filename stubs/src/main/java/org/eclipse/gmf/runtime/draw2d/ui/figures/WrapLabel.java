/*
 * Stand-in for the GMF runtime's WrapLabel: a Draw2d label whose text wraps to its width when wrapping is on.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.Label;

public class WrapLabel extends Label {

	private boolean textWrap;

	public WrapLabel() {
		super();
	}

	public WrapLabel(String text) {
		super(text);
	}

	public void setTextWrap(boolean textWrap) {
		this.textWrap = textWrap;
		revalidate();
		repaint();
	}

	@Override
	public String getSubStringText() {
		if (!textWrap || getTextBounds().width <= 0) {
			return super.getSubStringText();
		}
		return TextWrapping.wrap(getText(), getFont(), getSize().width - getInsets().getWidth());
	}
}
