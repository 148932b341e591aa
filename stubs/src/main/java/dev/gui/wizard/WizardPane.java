package dev.gui.wizard;

/**
 * Stand-in for the licensing library's wizard pane: a wizard page that decides itself whether the
 * wizard may go on ({@link #canNext}) or finish ({@link #canFinish}); the wizard asks
 * {@link #next} for the name of the following pane when its next button is pressed, and
 * {@link #finish} for the wizard's result when its finish button is.
 */
public abstract class WizardPane extends WizardPageBase {

	private static final long serialVersionUID = 1L;

	/** The wizard showing the pane. */
	protected WizardDialog fWizardDialog;

	/** The name of the pane that follows this one by default; null on a last pane. */
	protected String fNextPaneName;

	@Override
	public WizardDialog getWizardDialog() {
		return fWizardDialog;
	}

	public void setWizardDialog(WizardDialog dialog) {
		fWizardDialog = dialog;
	}

	@Override
	protected void setWizard(WizardDialog wizard) {
		super.setWizard(wizard);
		setWizardDialog(wizard);
	}

	public boolean canNext() {
		return fNextPaneName != null;
	}

	/** The name of the pane to go to; called once when the next button is pressed. */
	public String next() {
		return fNextPaneName;
	}

	public boolean canFinish() {
		return fNextPaneName == null;
	}

	/** The wizard's result; called once when the finish button is pressed. */
	public int finish() {
		return 1;
	}
}
