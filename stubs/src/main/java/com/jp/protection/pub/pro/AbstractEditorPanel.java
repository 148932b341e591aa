package com.jp.protection.pub.pro;

import com.jp.protection.pub.DialogButtonListener;
import com.jp.protection.pub.MaximizeHoverListener;

/**
 * Stand-in for the licensing library's button listener that a professional licence host hands to
 * its licence listener while a licence is loaded.
 */
public class AbstractEditorPanel implements DialogButtonListener {

	private final MaximizeHoverListener host;

	private final boolean modal;

	public AbstractEditorPanel(MaximizeHoverListener host, boolean modal) {
		this.host = host;
		this.modal = modal;
	}
}
