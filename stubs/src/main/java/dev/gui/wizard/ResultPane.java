package dev.gui.wizard;

/**
 * Stand-in for the licensing library's result pane: the wizard's last page.
 */
public class ResultPane extends WizardPageBase {

	private static final long serialVersionUID = 1L;
}
