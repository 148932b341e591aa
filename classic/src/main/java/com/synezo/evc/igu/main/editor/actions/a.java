package com.synezo.evc.igu.main.editor.actions;

/**
 * The editor's paste placement setting: whether a copied item keeps the coordinates of its
 * source instead of going to the position given for it. Off by default.
 */
public class a {

	private static final a instance = new a();

	private boolean keepSourcePosition;

	public static a a() {
		return instance;
	}

	public boolean i() {
		return keepSourcePosition;
	}

	public void a(boolean keepSourcePosition) {
		this.keepSourcePosition = keepSourcePosition;
	}
}
