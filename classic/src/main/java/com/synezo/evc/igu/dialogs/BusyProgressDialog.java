package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog that shows the task name and an animated loading spinner while a runnable
 * runs; the work reported by the runnable is not shown.
 */
public class BusyProgressDialog extends ProgressMonitorDialog {

	/**
	 * The canvas showing the spinner frames
	 */
	Canvas spinnerCanvas;

	/**
	 * The task name given by the running operation
	 */
	private String taskName = ""; //$NON-NLS-1$

	private ImageAnimator animator;

	private final BlockingProgressMonitor monitor = new BlockingProgressMonitor(this, null);

	public BusyProgressDialog(Shell parent) {
		super(parent);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Control result = super.createDialogArea(parent);
		spinnerCanvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);
		GridData spinnerData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 2, 1);
		// A load failure is swallowed: the canvas then stays empty.
		try {
			ImageLoader loader = new ImageLoader();
			ImageData[] frames = loader.load(EVCPlugin.getFile(ThemeResources.palettesDir + "loading.gif").getPath()); //$NON-NLS-1$
			Image image = new Image(parent.getDisplay(), frames[0]);
			spinnerData.widthHint = frames[0].width;
			spinnerData.heightHint = frames[0].height;
			spinnerCanvas.setBackgroundImage(image);
			animator = new ImageAnimator(this, loader, image, frames);
			parent.getDisplay().timerExec(Math.max(frames[0].delayTime * 10, 30), animator);
		} catch (Exception e) {
		}
		spinnerCanvas.setLayoutData(spinnerData);
		return result;
	}

	@Override
	public IProgressMonitor getProgressMonitor() {
		return monitor;
	}

	@Override
	protected void cancelPressed() {
		monitor.setCanceled(true);
		super.cancelPressed();
	}

	@Override
	public boolean close() {
		if (animator != null)
			animator.stop();
		return super.close();
	}

	/**
	 * Shows the message in the message label; unless forced, only while the label is visible.
	 */
	void setMessage(String messageString, boolean force) {
		message = messageString == null ? "" : messageString; //$NON-NLS-1$
		if (messageLabel == null || messageLabel.isDisposed())
			return;
		if (force || messageLabel.isVisible()) {
			messageLabel.setToolTipText(message);
			messageLabel.setText(shortenText(message, messageLabel));
		}
	}

	/**
	 * Shows the task name again, or the default message when there is none.
	 */
	void refreshMessage() {
		setMessage(taskName.length() > 0 ? taskName : getDefaultMessage(), true);
	}

	/**
	 * Shows the reason why the operation is blocked.
	 */
	void setStatusMessage(IStatus reason) {
		setMessage(reason.getMessage(), true);
	}

	static void setMessageOf(BusyProgressDialog dialog, String name) {
		dialog.taskName = name;
	}

	static String getMessageOf(BusyProgressDialog dialog) {
		return dialog.taskName;
	}

	static String getDefaultMessage() {
		return JFaceResources.getString("ProgressMonitorDialog.message"); //$NON-NLS-1$
	}

	/**
	 * Writes the current message into the message label and lays it out again.
	 */
	static void refreshLabelOf(BusyProgressDialog dialog) {
		dialog.setMessage(dialog.message, true);
		if (dialog.messageLabel != null && !dialog.messageLabel.isDisposed())
			dialog.messageLabel.getParent().layout(true);
	}
}
