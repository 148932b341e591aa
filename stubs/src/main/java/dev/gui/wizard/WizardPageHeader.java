package dev.gui.wizard;

/**
 * Stand-in for the licensing library's header of a licensing wizard page: a {@link HeaderPanel}.
 */
public class WizardPageHeader extends HeaderPanel {

	private static final long serialVersionUID = 1L;
}
