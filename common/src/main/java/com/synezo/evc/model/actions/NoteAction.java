package com.synezo.evc.model.actions;

/**
 * The note of a screen: a free text the user writes about the screen it belongs to.
 */
public class NoteAction {
	private String text;
	private Screen screen;

	public NoteAction(String text, Screen screen) {
		this.text = text;
		this.screen = screen;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
