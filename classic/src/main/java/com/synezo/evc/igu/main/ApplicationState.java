package com.synezo.evc.igu.main;

/**
 * Run-time choices of the program that its actions read.
 */
public class ApplicationState {

	/** When set, connecting to the sharing server does not connect the shared libraries */
	private boolean libraryConnectionSkipped;

	public boolean isLibraryConnectionSkipped() {
		return libraryConnectionSkipped;
	}

	public void setLibraryConnectionSkipped(boolean libraryConnectionSkipped) {
		this.libraryConnectionSkipped = libraryConnectionSkipped;
	}

	/** When set, the editors offer no sharing of the prototype; sharing is offered by default */
	private boolean shareDisabled;

	public boolean isShareDisabled() {
		return shareDisabled;
	}

	public void setShareDisabled(boolean shareDisabled) {
		this.shareDisabled = shareDisabled;
	}
}
