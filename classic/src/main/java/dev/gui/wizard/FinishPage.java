package dev.gui.wizard;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * The last page of a wizard: its message, and a summary of the work done below it.
 */
public class FinishPage extends WizardPage {

	JLabel summaryLabel = new JLabel();

	public FinishPage() {
		setName("FinishPage");
		add(summaryLabel, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 21, 2, new Insets(15, 5, 0, 5), 0, 0));
	}

	public void setSummary(String summary) {
		summaryLabel.setText(summary);
	}

	/**
	 * A last page is complete once its check box, when shown, is ticked.
	 */
	@Override
	public boolean isComplete() {
		return !isCheckBoxVisible() || checkBox.isSelected();
	}
}
