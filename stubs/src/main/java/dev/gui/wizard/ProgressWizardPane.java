package dev.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the licensing library's progress page of a wizard: a header over the list of the
 * operations a wizard runs, each a line with its name, its message and its status (waiting,
 * running, done, failed). The wizard starts the work with {@link #begin()} and stops it with
 * {@link #cancel()}; the page that led to it is remembered by name.
 */
public class ProgressWizardPane extends WizardPageBase {

	private static final long serialVersionUID = 1L;

	public static final int STATUS_WAITING = 0;

	public static final int STATUS_RUNNING = 2;

	public static final int STATUS_DONE = 3;

	public static final int STATUS_FAILED = 4;

	protected final HeaderPanel titlePanel = new HeaderPanel();

	private final JPanel operationsPanel = new JPanel(new GridLayout(0, 1, 0, 4));

	private String sourcePaneName;

	public ProgressWizardPane() {
		setLayout(new BorderLayout());
		operationsPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		add(titlePanel, BorderLayout.NORTH);
		add(operationsPanel, BorderLayout.CENTER);
	}

	/** Adds the operation's line to the list. */
	public void addOperation(Operation operation) {
		operationsPanel.add(operation.line);
		operationsPanel.revalidate();
	}

	/** Remembers the name of the page that led to this one. */
	public void setSourcePaneName(String sourcePaneName) {
		this.sourcePaneName = sourcePaneName;
	}

	/** Starts the work the page shows; true when it started. */
	public boolean begin() {
		return true;
	}

	/** Stops the work the page shows; true when it stopped. */
	public boolean cancel() {
		return true;
	}

	/** A text summing up the work done; null when there is none. */
	protected String getSummary() {
		return null;
	}

	/**
	 * An operation of the list: its name, a message that replaces its description once set, and its
	 * status.
	 */
	public static class Operation {

		private final JPanel line = new JPanel(new BorderLayout(8, 0));

		private final JLabel nameLabel = new JLabel();

		private final JLabel messageLabel = new JLabel();

		private final JLabel statusLabel = new JLabel();

		public Operation(String name, String description) {
			nameLabel.setText(name);
			messageLabel.setText(description);
			line.add(nameLabel, BorderLayout.WEST);
			line.add(messageLabel, BorderLayout.CENTER);
			line.add(statusLabel, BorderLayout.EAST);
		}

		public void setStatus(int status) {
			statusLabel.setText(status == STATUS_RUNNING ? "running" : status == STATUS_DONE ? "done"
					: status == STATUS_FAILED ? "failed" : "");
		}

		public void setState(int state) {
			setStatus(state);
		}

		public void setMessage(String message) {
			messageLabel.setText(message);
		}

		public void setVisible(boolean visible) {
			line.setVisible(visible);
		}
	}
}
