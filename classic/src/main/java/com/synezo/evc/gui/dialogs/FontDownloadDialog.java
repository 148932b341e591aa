/*
 * Shows an information dialog with an indeterminate progress bar and a disabled Cancel button. An
 * ActionRunTask, started 100 ms after construction on a java.util.Timer thread, works with the
 * dialog in the meantime. The font list passed in is kept as the same object and handed out
 * through getFonts.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdialog.DialogType;
import com.synezo.pcontrols.pdialog.MessageDialog2;

import java.util.List;
import java.util.Timer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class FontDownloadDialog extends MessageDialog2{

	private List<GoogleFont> fonts = null;
	
	public FontDownloadDialog(Shell parentShell, List<GoogleFont> availableFonts) {
		super(parentShell, "Downloading fonts", DialogType.INFORMATION, "Downloading list of fonts, please wait...", new String[]{IDialogConstants.CANCEL_LABEL}, 0, 0);

        // Stored before scheduling so the task can already read it.
        fonts = availableFonts;
		scheduleFontLoad();
	}
	
	@Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite composite = super.createDialogArea(parent);
        ProgressBar progress = new ProgressBar(composite, SWT.HORIZONTAL|SWT.INDETERMINATE);
        GridData d = new GridData();
        d.heightHint = 5;
        d.horizontalAlignment = GridData.CENTER;
        d.widthHint = 378;
        d.grabExcessHorizontalSpace = true;
        progress.setLayoutData(d);
        return composite;
    }
	
	@Override
    public PComposite createContents() {

        PComposite composite = super.createContents();
        
        PButton close = getButton(0);
        // Index 0 is the sole Cancel button, shown here as a disabled link.
        close.setEnabled(false);
        close.setPriority(PriorityLevel.LINK);
        
        return composite;
    }
	
    private void scheduleFontLoad() {

        final Timer t = new Timer();
        t.schedule(new ActionRunTask(this) {
            @Override
            public void run() {
                super.run();
                // Cancelling the timer after its single run lets the timer's background thread
                // end.
                t.cancel();
            }
        }, 100);
    }
    
	/**
	 * Only records the code; closing is left to the caller.
	 */
	static void closeWithCode(FontDownloadDialog inst, int code) {
		inst.setReturnCode(code);
	}
	
	static List<GoogleFont> getFonts(FontDownloadDialog inst) {
		return inst.fonts;
	}

}
