/*
 * A themed message dialog that also serves as a JFace runnable context. run opens it, passes the
 * task to ModalContext with the dialog's monitor adapter, and closes it in a finally block.
 * openCount counts active runs, and close does nothing while it is above zero, so an inner run
 * ending leaves the dialog open for an outer one. A cancel-button state requested before the
 * button exists is kept in pendingCancelEnabled and applied when the button is created; after
 * that, it is posted to the display thread. Pressing cancel marks the monitor as canceled so the
 * running task can see it.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ProgressDialog extends MessageDialog2 implements IRunnableContext {
	/**
	 * This default text is static, so setProgressMessage changes it for every instance.
	 */
	private static String progressMessage = JFaceResources.getString("ProgressMonitorDialog.message");//$NON-NLS-1$
	private static int indicatorHeight = 21;
	private static int labelSpacing = 9;
	protected ProgressIndicator progressIndicator;
	
	protected Label progressLabel;

	protected Label taskLabel;

	protected PButton cancelButton;

	protected boolean cancelEnabled = false;

	protected boolean pendingCancelEnabled;
	/**
	 * The adapter is built with this dialog; it is the monitor that run passes to ModalContext and
	 * that getProgressMonitor returns.
	 */
	private ProgressMonitorAdapter monitor2 = new ProgressMonitorAdapter(this);

	/**
	 * When this message is non-empty, openDialog shows it instead of the default text.
	 */
	private String message;
	
	private int openCount;

	protected Cursor arrowCursor;

	private Cursor waitCursor;
	private boolean useOpen = true;
	
	public ProgressDialog(Shell parent, String title,
			DialogType type, String message,
			String[] buttons, int defaultIndex, int flags) {
		super(parent, title, type, message, buttons, defaultIndex, flags);
	}
	
	
	protected void restoreNormal() {
		progressIndicator.showNormal();
		setMessage(this.message);
	}
	
	protected void showPaused(IStatus status) {
		progressIndicator.showPaused();
		setMessage(status.getMessage());
	}
	public ProgressDialog(Shell shell, int theme, boolean block) {
		super(shell, SkinFactory.forSkin(ThemeVariant.ULTRALIGHT), theme, block);
		setIcon(getImage());
		// Opening must not block, because run calls open before it starts the task.
		setBlockOnOpen(false);
	}

	public ProgressDialog(Shell shell, int theme) {
		this(shell, theme, true);
	}
	@Override
	public void createHeaderArea(PComposite parent) {
	}
	/**
	 * Schedules an update of whether the cancel button is enabled
	 * on the UI thread.
	 * 
	 * @param enabled <code>true</code> to enable cancelling,
	 * <code>false</code> to disable it.
	 */
	private void updateCancelAsync(boolean enabled) {
		// The change is posted to the display thread rather than applied directly, and nothing is
		// posted while the dialog has no shell.
		if (getShell() != null)
			getShell().getDisplay().asyncExec( new SetFlagRunnable(this, enabled) );
	}

	@Override
	protected void cancelPressed() {

		// The button is disabled first so that a second press cannot repeat the cancel.
		cancelButton.setEnabled(false);
		monitor2.setCanceled(true);
		super.cancelPressed();
	}

	@Override
	public void close() {
		// While a run is active the call is ignored, and endRun closes the dialog once the count
		// drops back to zero.
		if (getOpenCount() <= 0) {
			resetCursors();
			super.close();
		}
	}
	
	/**
	 * Cursors are detached from the button and the shell before being disposed, and the fields are
	 * cleared so that prepareShell and createCancelButton create fresh ones next time.
	 */
	protected void resetCursors() {
		if (cancelButton != null && !cancelButton.isDisposed()) {
			cancelButton.setCursor(null);
		}
		Shell shell = getShell();
		if (shell != null && !shell.isDisposed()) {
			shell.setCursor(null);
		}
		
		if (arrowCursor != null) {
			arrowCursor.dispose();
		}
		if (waitCursor != null) {
			waitCursor.dispose();
		}
		arrowCursor = null;
		waitCursor = null;
	}
	
	protected void prepareShell(Shell shell) {
		super.configureShell ();
		shell.setText(JFaceResources.getString("ProgressMonitorDialog.title"));//$NON-NLS-1$
		if (waitCursor == null) {
			waitCursor = new Cursor(shell.getDisplay(), SWT.CURSOR_WAIT);
		}
		shell.setCursor(waitCursor);
		shell.addListener(SWT.Show, new AsyncRefreshListener(this, shell));
	}

	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		createCancelButton(parent);
	}
	
	protected void createCancelButton(PComposite parent) {
		cancelButton =  createButton(parent, 1, IDialogConstants.CANCEL_LABEL, true);
		if (arrowCursor == null) {
			arrowCursor = new Cursor(cancelButton.getDisplay(), SWT.CURSOR_ARROW);
		}
		cancelButton.setCursor(arrowCursor);
		// This applies any state requested through setCancelEnabled before the button existed.
		setCancelButtonEnabled(pendingCancelEnabled);
	}
	@Override
	public PComposite createDialogArea(PComposite parent) {
		
		
		PComposite composite = super.createDialogArea(parent);
		setMessage(progressMessage);
		progressIndicator = new ProgressIndicator(composite);
		GridData data = new GridData();
		data.heightHint = 5;
		
		data.horizontalAlignment = GridData.CENTER;
		
		data.widthHint = 378;
		data.grabExcessHorizontalSpace = true;
		progressIndicator.setLayoutData(data);

		taskLabel = new Label(parent, SWT.WRAP | SWT.LEFT);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.heightHint = 5;
		gridData.horizontalSpan = 2;
		taskLabel.setLayoutData(gridData);
		taskLabel.setFont(parent.getFont());

		return composite;
	}
	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// The width has a floor of 420; a computed width of 300 becomes 420, and the height is
		// kept.
		if (size.x < 420) {
			size.x = 420;
		}
		return size;
	}
	public IProgressMonitor getProgressMonitor() {
		return monitor2;
	}

	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable)
			throws InvocationTargetException, InterruptedException {

		// This is set before opening; if the button does not exist yet, the value waits in
		// pendingCancelEnabled.
		setCancelEnabled(cancelable);
		
		try {
			openForRun();
			// The adapter's suppressUpdates flag mirrors fork, so it is set when the task runs
			// outside the UI thread.
			monitor2.suppressUpdates = fork;
			ModalContext.run(runnable, fork, getProgressMonitor(),
					getShell().getDisplay());
		} finally {
			// endRun runs even if the task throws or is interrupted, so the count always drops
			// back and the dialog can close.
			endRun();
		}
	}

	/**
	 * @return Returns the useOpen.
	 */
	public boolean isUseOpen() {
		return useOpen;
	}
	/**
	 * @param useOpen The useOpen to set.
	 */
	public void setUseOpen(boolean useOpen) {
		this.useOpen = useOpen;
	}
	
	/**
	 * @return Returns the openCount.
	 */
	protected int getOpenCount() {
		return openCount;
	}
	
	protected void incrementOpenCount() {
		openCount++;		
	}
	
	protected void decrementOpenCount() {
		openCount--;		
	}
	
	/**
	 * When useOpen is off, the dialog only builds its contents and bounds instead of opening; the
	 * count is raised in both cases.
	 */
	protected void openForRun() {
		if (this.isUseOpen()) {
			open();
		} else {
			createContents();
			initializeBounds();
		}
		incrementOpenCount();
	}
	
	protected void endRun() {
		decrementOpenCount();
		close();
	}
	

	public void setCancelEnabled(boolean enabled) {
		if (cancelButton == null) {
			pendingCancelEnabled = enabled;
		} else
			updateCancelAsync(enabled);
		
	}
	
	protected void setCancelButtonEnabled(boolean enabled){
		cancelEnabled = enabled;
		if (cancelButton == null || cancelButton.isDisposed()) {
			return;
		}
		cancelButton.setEnabled(enabled);
	}
	
	@Override
	public int openDialog() {
		// With useOpen off, the dialog does nothing until a run has raised the count.
		if (!this.isUseOpen() && getOpenCount() == 0) {
			return 0;
		}
		int opened = super.openDialog();
		// A null or empty custom message falls back to the default progress text.
		if (this.message == null || this.message.length() == 0) {
			setMessage(progressMessage);
		} else {
			setMessage(this.message);
		}
		return opened;
	}
	
	public Image getImage() {
		return
			MessageDialog2.imageFor(DialogType.INFORMATION);
	}

	/**
	 * Titles are ignored; prepareShell sets the shell text from the JFace resources instead.
	 */
	@Override
	public void setTitle(String newTitle) {
	}

	static void setMessageText(ProgressDialog dialog, String text) {
		dialog.message = text;
	}

	static String getMessageText(ProgressDialog dialog) {
		return dialog.message;
	}

	static String getDefaultMessage() {
		return progressMessage;
	}

	static PLabel getMessageLabel(ProgressDialog dialog) {
		return dialog.messageLabel;
	}
	

	// Accessors for the listeners of this class

	static String getMessage(ProgressDialog owner) {
		return owner.message;
	}

	public void setProgressMessage(String progressMessage) {
		this.progressMessage = progressMessage;
	}
}
