package dev.gui.wizard;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Stand-in for the licensing library's wizard page: a panel that a {@link WizardDialog} shows by
 * its name, which names the page that follows it, tells whether it is complete and tells its
 * listeners when its state changes.
 */
public abstract class WizardPageBase extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The wizard showing the page; null until the wizard adds it. */
	protected WizardDialog wizard;

	/** The name of the page that follows this one; null on a last page. */
	protected String nextPage;

	private boolean requestEnabled;

	private boolean queryEnabled;

	private final List<ChangeListener> changeListeners = new ArrayList<ChangeListener>();

	public WizardDialog getWizard() {
		return wizard;
	}

	public WizardDialog getWizardDialog() {
		return wizard;
	}

	protected void setWizard(WizardDialog wizard) {
		this.wizard = wizard;
	}

	/** Whether the wizard may go on from this page. */
	public boolean isComplete() {
		return true;
	}

	/** Whether the wizard may go back from this page. */
	public boolean canGoBack() {
		return true;
	}

	/** The page's kind; 0 for a plain page. */
	public int getPageType() {
		return 0;
	}

	/** The name of the page that follows this one; null on a last page. */
	public String getNextPage() {
		return nextPage;
	}

	/** The text of the wizard's next button on this page; null for the wizard's own. */
	public String getNextLabel() {
		return null;
	}

	/** Called when the wizard shows the page, with the name of the page it came from. */
	public void onEnter(String from) {
	}

	/** Called when the wizard has shown the page, with the page's name. */
	public void onPageEntered(String name) {
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	/** Tells the listeners that the page's state changed. */
	protected void fireStateChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<ChangeListener>(changeListeners)) {
			listener.stateChanged(event);
		}
	}

	/** Tells the listeners and the wizard's buttons that the page's state changed. */
	public void updateState() {
		fireStateChanged();
		refreshButtons();
	}

	/** Shows an error message over the page. */
	protected void showError(String message) {
		WizardDialog.error(this, message);
	}

	/** Brings the wizard's buttons in line with the page. */
	protected void refreshButtons() {
		if (wizard != null) {
			wizard.updateButtons();
		}
	}

	/** Names the page that follows this one. */
	public void setTargetName(String name) {
		nextPage = name;
	}

	/** Names the page (the wizard shows it by this name). */
	public void setPageName(String name) {
		setName(name);
	}

	public boolean isRequestEnabled() {
		return requestEnabled;
	}

	/** Sets whether the page offers to request a licence from the licensing service. */
	public void setRequestEnabled(boolean requestEnabled) {
		this.requestEnabled = requestEnabled;
	}

	public boolean isQueryEnabled() {
		return queryEnabled;
	}

	/** Sets whether the page offers to query the licensing service. */
	public void setQueryEnabled(boolean queryEnabled) {
		this.queryEnabled = queryEnabled;
	}

	/** Takes the page's input when the next button is pressed; 1 when the wizard may go on. */
	public int onNext() {
		return isComplete() ? 1 : 0;
	}
}
