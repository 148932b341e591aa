/*
 * The closing screen of the walkthrough, with a rocket icon, the end texts, the action button and
 * two underlined links whose clicks go to BackClickListener and TourLinkListener.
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

public class EndDialog extends WalkthroughDialogBase {
    private static final String dialogClassName = "com.synezo.evc.igu.dialogs.WalkthroughEndDialog";
    protected PButton button;

    public EndDialog(Shell parentShell) {
        super(parentShell, SWT.CLOSE);

        // The "title" text goes to setMessage, which feeds the large label in the header, and the
        // "message" text goes to setTitle3, which feeds the wrapped text above the button.
        this.setMessage(Messages2.getMessage("WalkthroughEndDialog.title"));
        this.setTitle3(Messages2.getMessage("WalkthroughEndDialog.message"));
        this.setIcon(EVCPlugin.getImageDescriptor(walkthroughImageDir + "rocket-icon.png"));
        this.setButtonText(Messages2.getMessage("WalkthroughEndDialog.button"));
    }

    @Override
    protected Composite createLeftArea(PComposite parent) {
        // buttonsArea is the same composite passed in as parent; this hook runs second, so its
        // link lands in the end-aligned second column.
        StyledText styledText = createLinkText(buttonsArea, Messages2.getMessage("WalkthroughEndDialog.startAgain"), ThemeResources.colorHex21C0C0);
        styledText.addMouseListener(new BackClickListener(this));
        return styledText;
    }

    @Override
    protected Composite createRightArea(PComposite parent) {
        StyledText styledText = createLinkText(buttonsArea, Messages2.getMessage("WalkthroughEndDialog.watchVideo"), ThemeResources.colorHex21C0C0);
        styledText.addMouseListener(new TourLinkListener(this));
        return styledText;
        
    }
}
