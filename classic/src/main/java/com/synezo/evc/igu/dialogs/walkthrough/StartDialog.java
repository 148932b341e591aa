/*
 * The opening screen of the walkthrough, created modeless over the overlay, with a hat icon, the
 * start texts, the action button, a checkbox handled by TutorialCheckListener and a skip link
 * handled by NextClickListener. WalkthroughManager treats a result of 1 from this dialog as
 * skipping the tour and any other result as starting it.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class StartDialog extends WalkthroughDialogBase {
    private static final String dialogClassName = "com.synezo.evc.igu.dialogs.WalkthroughStartDialog";
    protected PButton checkbox;

    public StartDialog(Shell parentShell) {
        super(parentShell, SWT.MODELESS);

        this.setMessage(Messages2.getMessage("WalkthroughStartDialog.title"));
        this.setTitle3(Messages2.getMessage("WalkthroughStartDialog.message"));
        this.setIcon(EVCPlugin.getImageDescriptor(walkthroughImageDir + "hat-icon.png"));
        this.setButtonText(Messages2.getMessage("WalkthroughStartDialog.button"));
    }

    @Override
    protected Composite createRightArea(PComposite parent) {
        // This hook runs first in the buttons area, so the checkbox sits in the first column,
        // begin-aligned and taking spare width.
        checkbox = new PButton(buttonsArea, SWT.CHECK);
        checkbox.setText(Messages2.getMessage("WalkthroughStartDialog.checkbox"));
        checkbox.setForeground(ThemeResources.colorHex82888C);
        checkbox.setBackground(ThemeResources.dialogBackground);
        checkbox.addSelectionListener(new TutorialCheckListener(this));
        return checkbox;
    }

    @Override
    protected Composite createLeftArea(PComposite parent) {
        StyledText styledText = createLinkText(buttonsArea, Messages2.getMessage("WalkthroughStartDialog.skip"), ThemeResources.colorHex21C0C0);
        styledText.addMouseListener(new NextClickListener(this));
        return styledText;
    }

    /**
     * Gives the package's listeners a way to call cancelPressed.
     */
    static void pressCancel(StartDialog dialog) {
        dialog.cancelPressed();
    }
}
