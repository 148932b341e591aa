package dev.gui.wizard;

/**
 * Stand-in for the licensing library's header of a licence file wizard page: a {@link HeaderPanel}.
 */
public class WizardHeader extends HeaderPanel {

	private static final long serialVersionUID = 1L;
}
