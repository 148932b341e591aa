package com.synezo.prototyper.api.ui.simulation;

/**
 * iOS version a prototype on an iOS device is simulated with. toNumber gives the number that the
 * generator puts in the folder of the version's styles and scripts ("ios" + 7 + "/").
 */
public enum SimulationiOSVersion {
	SIX(6),
	SEVEN(7),
	EIGHT(8);

	private final int number;

	private SimulationiOSVersion(final int number) {
		this.number = number;
	}

	public int toNumber() {
		return number;
	}
}
