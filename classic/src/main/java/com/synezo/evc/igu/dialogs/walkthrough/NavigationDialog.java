/*
 * A callout with Back and Next buttons and a step counter label. Each button keeps an Integer id
 * in its widget data; its listener reads that id and calls pressButton, which hands it on to the
 * dialog's buttonPressed.
 */
package com.synezo.evc.igu.dialogs.walkthrough;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class NavigationDialog extends DirectionalDialog {
    public NavigationDialog(Shell parentShell, String infoText, String titleText, ImageDescriptor titleImage, ArrowPosition position, Direction direction) {
        super(parentShell, infoText, titleText, titleImage, position, direction);
        
        if (position != null) {
            // For example, index 3 of 7 positions gives "3/7", replacing the "3" set by the parent
            // constructor.
            stepText = String.valueOf(position.index) + "/" + String.valueOf(position.position);
        }
    }
    
    @Override
    protected void addCloseButton(PComposite parent) {
        ((GridLayout) parent.getLayout()).numColumns = 2;
        ((GridLayout) parent.getLayout()).horizontalSpacing = 10;
        
        PButton buttonBack = new PButton(parent, SWT.NONE);
        GridData layoutData = new GridData(SWT.END, GridData.CENTER, false, false);
        // -1 is SWT.DEFAULT, so Back takes its natural width while Next is fixed at 90 pixels.
        layoutData.widthHint = -1;
        layoutData.heightHint = 33;
        buttonBack.setLayoutData(layoutData);
        buttonBack.setPriority(PriorityLevel.LINK);
        buttonBack.setFont(ThemeResources.openSansRegular9);
        buttonBack.setText("Back");
        // This id is what BackSelectionListener passes on to buttonPressed.
        buttonBack.setData(new Integer(14));
        buttonBack.addSelectionListener(new BackSelectionListener(this));
        
        PButton closeButton = new PButton(parent, SWT.NONE);
        layoutData = new GridData(SWT.END, GridData.CENTER, false, false);
        layoutData.widthHint = 90;
        layoutData.heightHint = 33;
        closeButton.setLayoutData(layoutData);
        closeButton.setPriority(PriorityLevel.HIGH);
        closeButton.setFont(ThemeResources.openSansRegular9);
        closeButton.setText("Next");
        closeButton.setData(new Integer(0));
        closeButton.addSelectionListener(new NextSelectionListener(this));
        
        // Next, not Back, becomes the dialog's default button.
        setDefaultPButton(closeButton);
    }
    
    @Override
    protected void addTipCheckbox(PComposite main) {
        // Uses this hook to add the step counter label, which grabs spare width so the buttons
        // stay at the row's end; stepText is null when no position was given.
        messageLabel2 = new PLabel(main);
        messageLabel2.setText(stepText);
        messageLabel2.setFont(ThemeResources.openSansRegular9);
        messageLabel2.setForeground(ThemeResources.colorHex82888C);
        GridData layoutData2 = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
        messageLabel2.setLayoutData(layoutData2);
    }

    /**
     * Static helper through which the package's selection listeners reach buttonPressed.
     */
    static void pressButton(NavigationDialog dialog, int buttonId) {
        dialog.buttonPressed(buttonId);
    }
}
