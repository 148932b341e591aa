package dev.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Paint;

import javax.swing.UIManager;

/**
 * Stand-in for the licensing library's paints: the vertical gradients its tiles are filled with,
 * and the background its styled panels take.
 */
public final class Paints {

	private Paints() {
	}

	/** From the colour brightened at the top to the colour at the bottom of the component. */
	public static Paint createPrimaryPaint(Component component, Color color, Dimension size) {
		Color base = color != null ? color : component.getBackground();
		return new GradientPaint(0, 0, base.brighter(), 0, size.height, base);
	}

	/** From the colour at the top to the colour darkened at the bottom. */
	public static Paint createSecondaryPaint(Color color, Dimension size) {
		Color base = color != null ? color : Color.LIGHT_GRAY;
		return new GradientPaint(0, 0, base, 0, size.height, base.darker());
	}

	/** From white at the top to the colour at the bottom. */
	public static Paint createTertiaryPaint(Color color, Dimension size) {
		Color base = color != null ? color : Color.LIGHT_GRAY;
		return new GradientPaint(0, 0, Color.WHITE, 0, size.height, base);
	}

	/** Gives the styled panels in the component the panel background of the look and feel. */
	public static void applyTo(Component component) {
		if (component instanceof StyledPanel) {
			component.setBackground(UIManager.getColor("Panel.background"));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				applyTo(child);
			}
		}
	}
}
