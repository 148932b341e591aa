package com.synezo.evc.utils;

/**
 * Hands out the colours that tell team members apart, one after another from a fixed palette,
 * starting again from the first once all have been given.
 */
public class UsernoteUserColors {

	private static final String[] PALETTE = { "#E6194B", "#3CB44B", "#4363D8", "#F58231", "#911EB4",
			"#42D4F4", "#F032E6", "#BFEF45", "#469990", "#9A6324", "#800000", "#808000", "#000075" };

	private static UsernoteUserColors instance;

	private int next = 0;

	public static synchronized UsernoteUserColors getInstance() {
		if (instance == null) {
			instance = new UsernoteUserColors();
		}
		return instance;
	}

	/**
	 * The next colour of the palette, as a CSS hex value.
	 */
	public synchronized String nextColor() {
		String color = PALETTE[next];
		next = (next + 1) % PALETTE.length;
		return color;
	}
}
