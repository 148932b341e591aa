package dev.gui.wizard;

/**
 * Stand-in for the licensing library's header of a wizard pane: a {@link HeaderPanel}.
 */
public class WizardPaneHeader extends HeaderPanel {

	private static final long serialVersionUID = 1L;
}
