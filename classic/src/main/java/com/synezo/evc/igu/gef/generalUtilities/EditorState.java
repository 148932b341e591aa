package com.synezo.evc.igu.gef.generalUtilities;

/**
 * Editor-wide state flags read by the palettes.
 */
public class EditorState {

	/**
	 * Whether palette viewers take the keyboard focus when one of their parts asks for it; on
	 * unless a step that must keep the focus elsewhere turns it off.
	 */
	public static boolean focusEnabled = true;

}
