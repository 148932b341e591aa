/*
 * CLabel whose text shortening keeps the longest leading part of the text that still fits together
 * with a trailing ellipsis, found by a binary search on the measured width.
 */
package com.synezo.pcontrols.plabel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Composite;

class TruncatingCLabel extends CLabel {

	private static final int DRAW_FLAGS = SWT.DRAW_MNEMONIC | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER;

	final PCLabel owner;


	TruncatingCLabel(PCLabel owner, Composite p, int style) {
		super(p, style);
		this.owner=owner;
	}


	protected String shortenText(GC gc, final String text, int width) {
		if (text == null) return null;
		final String ellipsis = "..."; //$NON-NLS-1$
		int ellipsisWidth = gc.textExtent(ellipsis, DRAW_FLAGS).x;
		// If the width cannot hold even the ellipsis, the text is returned whole.
		if (width<=ellipsisWidth) return text;
		int w = ellipsisWidth;
		int l = text.length();
		int max = l;
		int min = 0;
		int mid = (max+min)/2-1;
		// A text of three characters or fewer gives mid 0 and is returned whole.
		if (mid<=0) return text;
		TextLayout layout = new TextLayout(getDisplay());
		layout.setText(text);
		mid = validateOffset(layout,mid);
		// For a ten-character text mid starts at 4: if four characters plus the ellipsis are too
		// wide, max becomes 4 and mid 2; otherwise min becomes 4 and mid 7. An exact fit sets min
		// to max, which ends the loop with mid kept.
		while (min < mid && mid < max) {		
			String s1 = text.substring(0, mid);
			w = gc.textExtent(s1, DRAW_FLAGS).x;
			if (w+ellipsisWidth > width) {
				max = mid;
				mid = validateOffset(layout,(max+min)/2);
			} else if (w+ellipsisWidth < width) {
				min = mid;
				mid = validateOffset(layout,(max+min)/2);
			} else {
				min = max;
			}
		}
		final String result = mid == 0 ? text : text.substring(0, mid)+ellipsis;
		layout.dispose();
		return result;
	}
	int validateOffset(TextLayout layout, int offset) {
		// Moves the offset down to the start of its character cluster, so a cut never splits a
		// combined character; an offset at the end of the text is returned as is.
		int nextOffset = layout.getNextOffset(offset, SWT.MOVEMENT_CLUSTER);
		if (nextOffset != offset) return layout.getPreviousOffset(nextOffset, SWT.MOVEMENT_CLUSTER);
		return offset;
	}

}
