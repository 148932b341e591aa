/*
 * Dialog that shows progress while a list of feature install operations runs, then lets the user
 * close it. Its run method ignores the runnable it is given: it always executes an
 * InstallOperationsRunnable over the stored operations and then pumps events until the shell is
 * disposed. Because endRun is empty here, the inherited end-of-run step happens only through
 * finishRun or a button press. The static accessors let the runnables in this package read the
 * operations, progress indicator and cancel button, and read or write the install result.
 */
package com.synezo.evc.igu.dialogs.updates;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.DialogResult;
import com.synezo.evc.gui.dialogs.ShellDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.ProxySettings;
import com.swtdesigner.ResourceManager;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.update.operations.IInstallFeatureOperation;

public class InstallUpdatesDialog extends ShellDialog {

	private static final Image dialogImage = ResourceManager
            .getImage(EVCPlugin.getImageDescriptor(ThemeResources.resourcesDir + "alt64.png"));
	
	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

	private List<IInstallFeatureOperation> operations;

	/**
	 * Stays CANCEL unless InstallOperationsRunnable records OK or ERROR.
	 */
	private DialogResult installResult = DialogResult.CANCEL;

	public InstallUpdatesDialog(Shell parentShell, List<IInstallFeatureOperation> operations) {
		super(parentShell);
		this.operations = operations;
		setMessage(Messages2.getMessage("InstallUpdatesDialog.0"));
	}

	@Override
	public Image getImage() {
		return dialogImage;
	}
	
	@Override
	public Point getInitialSize() {
		return new Point(450, 145);
	}

	@Override
	protected void prepareShell(Shell shell) {
		super.prepareShell(shell);
		shell.setText(Messages2.getMessage("InstallUpdatesDialog.1"));
	}
	
	@Override
	public PButton createButton(PComposite parent, int id, String label, boolean defaultButton) {
		return super.createButton(parent, SWT.NONE, label, defaultButton);
	}
	
	@Override
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException,
			InterruptedException {
		// The superclass runs an InstallOperationsRunnable for this dialog with the caller's fork
		// and cancelable flags.
		super.run(fork, cancelable, new InstallOperationsRunnable(this));
		// Blocks until the shell is disposed, so run returns only after the dialog has closed.
		waitForShell(getShell());
	}

	/**
	 * A local event loop lets the runnables posted with asyncExec run while the caller waits here.
	 */
	private void waitForShell(Shell shell) {
		// Pump events until the shell is disposed
		Display dsp = null;
		// Without a shell the current thread's display is used; otherwise the shell's display is
		// used.
		if (this.getShell() == null){
			dsp = Display.getCurrent();
		} else {
			dsp = shell.getDisplay();
		}
		// Any throwable raised during dispatch is swallowed, and the loop keeps going until the
		// shell is disposed.
		while (shell != null && !shell.isDisposed()) {
			try {
				if (!dsp.readAndDispatch())
					dsp.sleep();
			} catch (Throwable e) {
			}
		}

		// A last update flushes pending paints, unless the display itself has been disposed.
		if (!dsp.isDisposed()) {
			dsp.update();
		}
	}
	
	@Override
	protected void endRun() {}

    @Override
    protected void cancelPressed() {
    	// Cancel clears the system proxy properties that UpdateCheckTask applies, then ends the
    	// run and closes with CANCEL.
    	ProxySettings.clearSystemProxyProperties();
        super.endRun();
        setReturnCode(Dialog.CANCEL);
        close();
    }

    @Override
    protected void buttonPressed(int id) {
        // Any other button ends the run and closes with the button's id as the return code.
        super.endRun();
        setReturnCode(id);
        close();
    }

    public DialogResult getInstallResult(){
    	// Public view of the same value that getResult exposes to this package.
    	return this.installResult;
    }

    // SYNTHETIC-ACCESS METHODS

    static DialogResult getResult(InstallUpdatesDialog self) { return self.installResult; }

    static ProgressIndicator getProgressIndicator(InstallUpdatesDialog self) { return self.progressIndicator; }

    static PButton getCancelButton(InstallUpdatesDialog self) { return self.cancelButton; }

    /**
     * Lets HideProgressRunnable end the run even though endRun is overridden as empty.
     */
    static void finishRun(InstallUpdatesDialog self) { self.superEndRun(); }

    static List<IInstallFeatureOperation> getOperations(InstallUpdatesDialog self) { return self.operations; }

    static void setResult(InstallUpdatesDialog self, DialogResult result) { self.installResult = result; }

    // Runs the inherited endRun, bypassing the empty override
    private void superEndRun() {
        super.endRun();
    }
}
