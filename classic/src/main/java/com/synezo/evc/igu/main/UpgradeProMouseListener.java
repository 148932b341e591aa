package com.synezo.evc.igu.main;

import com.synezo.evc.igu.actions.RegisterLicenseAction;
import com.synezo.evc.gui.dialogs.TrialExpiredDialog;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.ui.PlatformUI;

class UpgradeProMouseListener implements MouseListener {

	final MainShellLayout owner;

	UpgradeProMouseListener(MainShellLayout mainShellLayout) {
		this.owner = mainShellLayout;
	}

	public void mouseUp(MouseEvent e) {
	}

	public void mouseDown(MouseEvent e) {

		// Only the first mouse button opens the dialog; other buttons are ignored.
		if (e.button == 1) {
			// Upgrade to pro equals enterlicense
			// We display the Trial window
			TrialExpiredDialog trialMessage = new TrialExpiredDialog(
					Application.getMainShell(),
					null,
					"Upgrade to Mockframe Pro Edition",
					null, false);
			int option = trialMessage.openDialog();

			// - Depending on what was pressed we run one action or another
			switch (option) {
			// Option 0 runs license registration. It restarts only when the state is 1 and the
			// workbench is not already closing. Any other option does nothing.
			case 0:
				RegisterLicenseAction registerLicenseAction = new RegisterLicenseAction();
				registerLicenseAction.run();

				// If a license has been entered, we restart
				if (registerLicenseAction.getState() == 1
						&& !PlatformUI.getWorkbench().isClosing()) {
					PlatformUI.getWorkbench().restart();
				}
				break;
			default:
				break;
			}

		}

	}

	public void mouseDoubleClick(MouseEvent e) {
	}
}
