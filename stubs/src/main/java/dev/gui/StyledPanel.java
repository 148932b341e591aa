package dev.gui;

import javax.swing.JPanel;

/**
 * Stand-in for the licensing library's styled panel: a panel that {@link Paints#applyTo} gives
 * the dialog's background.
 */
public class StyledPanel extends JPanel {
}
