/*
 * Stand-in for the GMF runtime's WrappingLabel: a Draw2d label that wraps its text to its width and holds
 * its icon at index 0.
 */
package org.eclipse.gmf.runtime.draw2d.ui.figures;

import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Image;

public class WrappingLabel extends Label {

	private boolean textWrap = true;

	public WrappingLabel() {
		super();
	}

	public WrappingLabel(String text) {
		super(text);
	}

	public Image getIcon(int index) {
		return index == 0 ? getIcon() : null;
	}

	public void setIcon(Image icon, int index) {
		if (index == 0) {
			setIcon(icon);
		}
	}

	public void setTextWrap(boolean textWrap) {
		this.textWrap = textWrap;
		revalidate();
	}

	public boolean isTextTruncated() {
		return !getSubStringText().replace("\n", " ").equals(getText());
	}

	@Override
	public String getSubStringText() {
		if (!textWrap || getSize().width <= 0) {
			return super.getSubStringText();
		}
		return TextWrapping.wrap(getText(), getFont(), getSize().width - getInsets().getWidth());
	}
}
