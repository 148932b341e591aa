package dev.gui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import dev.gui.DialogOperation;

/**
 * Stand-in for the licensing library's wizard dialog: a modal Swing dialog that shows its pages one
 * at a time by name, goes from a page to the one it names as next and back again, and enables its
 * buttons from the page shown (next while the page is complete and names a next page, finish on a
 * complete last page). An extra button is there for the wizards that use it, hidden by default.
 */
public class WizardDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final List<WizardPageBase> pages = new ArrayList<WizardPageBase>();

	private final Deque<WizardPageBase> history = new ArrayDeque<WizardPageBase>();

	private final CardLayout cards = new CardLayout();

	private final JPanel pagePanel = new JPanel(cards);

	protected final JButton backButton = new JButton("< Back");

	protected final JButton nextButton = new JButton("Next >");

	protected final JButton finishButton = new JButton("Finish");

	protected final JButton cancelButton = new JButton("Cancel");

	protected final JButton extraButton = new JButton();

	/** The page the wizard shows; null before the first page is added. */
	protected WizardPageBase targetPage;

	/** The page the wizard shows (the same as {@link #targetPage}). */
	protected WizardPageBase activePane;

	private String nextText;

	private int result;

	public WizardDialog() {
		this((Frame) null);
	}

	public WizardDialog(Frame owner) {
		super(owner, true);
		nextText = nextButton.getText();
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(extraButton);
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(finishButton);
		buttons.add(cancelButton);
		extraButton.setVisible(false);
		backButton.addActionListener(e -> back());
		nextButton.addActionListener(e -> handleSelection());
		finishButton.addActionListener(e -> finish());
		cancelButton.addActionListener(e -> setVisible(false));
		getContentPane().add(pagePanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** Adds the page under its name; the first page added is the one shown. */
	public void addPage(WizardPageBase page) {
		pages.add(page);
		page.setWizard(this);
		pagePanel.add(page, page.getName());
		if (targetPage == null) {
			showPage(page, null);
		}
	}

	public void removePage(WizardPageBase page) {
		pages.remove(page);
		history.remove(page);
		pagePanel.remove(page);
		page.setWizard(null);
		if (targetPage == page) {
			targetPage = null;
			if (!pages.isEmpty()) {
				showPage(pages.get(0), null);
			}
		}
	}

	public int getPageCount() {
		return pages.size();
	}

	public WizardPageBase getPage(int index) {
		return pages.get(index);
	}

	/** The page of the given name; null when there is none. */
	public WizardPageBase getPage(String name) {
		for (WizardPageBase page : pages) {
			if (name != null && name.equals(page.getName())) {
				return page;
			}
		}
		return null;
	}

	/**
	 * Enables the buttons from the page shown; a {@link WizardPane} tells itself whether the
	 * wizard may go on or finish.
	 */
	public void updateButtons() {
		WizardPageBase page = targetPage;
		boolean complete = page != null && page.isComplete();
		boolean hasNext = page != null && getPage(page.getNextPage()) != null;
		backButton.setEnabled(!history.isEmpty() && page != null && page.canGoBack());
		if (page instanceof WizardPane) {
			nextButton.setEnabled(((WizardPane) page).canNext());
			finishButton.setEnabled(((WizardPane) page).canFinish());
		} else {
			nextButton.setEnabled(complete && hasNext);
			finishButton.setEnabled(complete && !hasNext);
		}
		String label = page != null ? page.getNextLabel() : null;
		nextButton.setText(label != null ? label : nextText);
	}

	/** The result the last page gave when the wizard finished; 0 when it was cancelled. */
	public int getResult() {
		return result;
	}

	/**
	 * Evaluates a page's condition, a boolean literal: 1 when it holds ("true", any case), else 0.
	 */
	public static int evaluateCondition(WizardPageBase page, String condition) {
		return Boolean.parseBoolean(condition.trim()) ? 1 : 0;
	}

	/** Shows an error message over the component. */
	public static void error(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, null, JOptionPane.ERROR_MESSAGE);
	}

	/** Shows a message over the wizard. */
	protected void showMessage(String message) {
		JOptionPane.showMessageDialog(this, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	/** Asks a yes or no question over the component; JOptionPane's YES_OPTION or NO_OPTION. */
	protected int confirm(Component parent, String message) {
		return JOptionPane.showConfirmDialog(parent, message, getTitle(), JOptionPane.YES_NO_OPTION);
	}

	/** Ends the wizard with the result of the page shown. */
	protected void finish() {
		result = targetPage instanceof WizardPane ? ((WizardPane) targetPage).finish() : 1;
		setVisible(false);
	}

	/** Goes on to the page that the page shown names as next. */
	protected void next() {
		String name = targetPage instanceof WizardPane ? ((WizardPane) targetPage).next()
				: targetPage == null ? null : targetPage.getNextPage();
		WizardPageBase next = getPage(name);
		if (next != null) {
			history.push(targetPage);
			showPage(next, targetPage.getName());
		}
	}

	private void back() {
		if (!history.isEmpty()) {
			showPage(history.pop(), targetPage != null ? targetPage.getName() : null);
		}
	}

	/** Shows the page, telling it the name of the page it came from. */
	protected void showPage(WizardPageBase page, String from) {
		targetPage = page;
		activePane = page;
		page.onEnter(from);
		cards.show(pagePanel, page.getName());
		page.onPageEntered(page.getName());
		updateButtons();
	}

	/**
	 * Puts the operation on the extra button: the button shows the operation's name, is enabled
	 * with it and runs it when pressed; a null operation hides the button.
	 */
	public void setOperation(DialogOperation operation) {
		extraButton.setAction(operation);
		extraButton.setVisible(operation != null);
	}

	/** Handles the next button: goes on to the next page; answers 1. */
	protected int handleSelection() {
		next();
		return 1;
	}

	/** Prepares the wizard before it is shown; answers whether it has a page to show. */
	public boolean prepareNext() {
		return getPageCount() > 0;
	}

	public void addPane(WizardPageBase pane) {
		addPage(pane);
	}

	/** Shows the pane, coming from the page shown. */
	public void showPane(WizardPageBase pane) {
		showPage(pane, targetPage != null ? targetPage.getName() : null);
	}

	/** Sets the wizard's result. */
	public void setDialogResult(int result) {
		this.result = result;
	}

	/** Shows the icon as the wizard's window icon. */
	public void setWizardIcon(Icon icon) {
		if (icon instanceof ImageIcon) {
			setIconImage(((ImageIcon) icon).getImage());
		}
	}

	/** Shows an error message over the wizard. */
	protected void showError(String message) {
		error(this, message);
	}
}
