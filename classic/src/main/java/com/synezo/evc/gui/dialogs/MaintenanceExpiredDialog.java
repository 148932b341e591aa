/*
 * Builds the expired-maintenance message dialog: a warning icon, a title and message from
 * Messages2, a prominent renew button, and a bottom bar with a blog link on the left and a second
 * button on the right. The constructor only stores the version, and the overridden create methods
 * restyle or replace what the base class builds. buttonPressed sends id 1025 to the browser with a
 * version suffix and passes every other id to the base class. versionSuffixOf gives the same
 * suffix to listeners such as the renew button's.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.widgets.BrowserLauncher;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class MaintenanceExpiredDialog extends MessageDialog2 {
    ResourceBundle bundle = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
    /**
     * Static, so the icon is loaded once, from the pdialog folder under the theme's controls
     * directory, and shared by every instance.
     */
    private static final Image warningIcon = ResourceManager
            .b_3(ThemeResources.pcontrolsDir + "pdialog" + File.separator + "warning-icon.png");
    static final String blogUrl = "https://blog.vendor.example/wireframe-tool-prototyper";
    PluginVersionIdentifier pluginVersion;

    public MaintenanceExpiredDialog(Shell parentShell, PluginVersionIdentifier version) {
        super(parentShell, Messages2.getMessage("MaintenanceExpiredDialog.3"), warningIcon,
                Messages2.getMessage("LicenseSystem.maintenance"), new String[] {""}, 0, 64);
        // version may be null, in which case getVersionSuffix returns an empty string.
        this.pluginVersion = version;
    }

    @Override
    public void createIconArea(PComposite composite) {
        super.createIconArea(composite);
        ((GridLayout) iconLabel.getParent().getLayout()).marginTop = 10;
        ((GridLayout) iconLabel.getParent().getLayout()).marginBottom = 21;
    }

    @Override
    public void createHeaderArea(PComposite recBase) {
        super.createHeaderArea(recBase);
        // The title font is chosen by the platform flag: the 12 Alt variant on macOS, 13
        // elsewhere.
        if (GefUtilities.macPlatform) {
            titleLabel.setFont(ThemeResources.openSansRegular12Alt);
        } else {
            titleLabel.setFont(ThemeResources.openSansRegular13);
        }
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite recBase = super.createDialogArea(parent);
        ((GridLayout) recBase.getLayout()).verticalSpacing = 25;
        ((GridLayout) recBase.getLayout()).marginBottom = 25;
        messageLabel.setFont(ThemeResources.openSansLight10);

        // The renew button goes into the dialog area below the message, centered, with a height
        // hint of 40.
        PButton renewButton = new PButton(recBase, SWT.NONE);
        renewButton.setText(Messages2.getMessage("MaintenanceExpiredDialog.1"));
        renewButton.setPriority(PriorityLevel.HIGH);
        renewButton.setFont(ThemeResources.openSansRegular11);
        renewButton.setWidthMargin(10);

        GridData rgd_renewText = new GridData(GridData.CENTER, SWT.FILL, true, false);
        rgd_renewText.heightHint = 40;
        renewButton.setLayoutData(rgd_renewText);

        // A mouse listener is used instead of a selection listener, and it gets the dialog so it
        // can read the version suffix.
        renewButton.addMouseListener(new RenewLicenseListener(this));

        return recBase;
    }

    @Override
    public PComposite createButtonsArea(PComposite parent) {
        // Builds a two-column bar in place of the base button area: the blog link sits in the left
        // cell and the other button in the right.
        buttonsArea = new PComposite(parent, SWT.NONE);
        GridLayout buttonGlay = new GridLayout(2, false);
        buttonGlay.marginHeight = 0;
        buttonGlay.marginWidth = 10;
        buttonGlay.marginTop = 13;
        buttonGlay.marginBottom = 14;
        buttonGlay.verticalSpacing = 0;
        buttonsArea.setLayout(buttonGlay);
        buttonsArea.setLayoutData(new GridData(SWT.FILL, GridData.END, true, false));

        PComposite leftButton = new PComposite(buttonsArea, SWT.NONE);
        GridLayout leftButtonGlay = new GridLayout();
        leftButtonGlay.marginHeight = 0;
        leftButtonGlay.marginWidth = 5;
        leftButton.setLayout(leftButtonGlay);
        leftButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));

        // Id 1025 ties this button to the browser branch in buttonPressed.
        PButton blogButton = createButton(leftButton, 1025,
                Messages2.getMessage("MaintenanceExpiredDialog.2"), false);
        blogButton.setPriority(PriorityLevel.LINK);
        blogButton.setBackground(ThemeResources.buttonAreaBackground);

        PComposite rightButton = new PComposite(buttonsArea, SWT.NONE);
        GridLayout rightButtonGlay = new GridLayout();
        rightButtonGlay.marginHeight = 0;
        rightButtonGlay.marginWidth = 0;
        rightButton.setLayout(rightButtonGlay);
        rightButton.setLayoutData(new GridData(GridData.END, SWT.FILL, true, false));

        // Id 0 is not handled here, so its press goes to the base buttonPressed.
        PButton button = createButton(rightButton, 0,
                Messages2.getMessage("MaintenanceExpiredDialog.4"), false);
        button.setPriority(PriorityLevel.LINK);
        button.setBackground(ThemeResources.buttonAreaBackground);
        button.setForeground(ThemeResources.linkButtonForeground);
        GridData rgd_Mobile = (GridData) button.getLayoutData();
        // A widthHint of -1 removes the fixed width so the button sizes to its text, and
        // layout(true) recomputes it.
        rgd_Mobile.widthHint = -1;
        button.layout(true);

        leftButton.setBackground(ThemeResources.buttonAreaBackground);
        leftButton.getParent().setBackground(ThemeResources.buttonAreaBackground);

        // The left cell is returned, while buttonsArea holds both cells.
        return leftButton;
    }

    @Override
    public void createButtonsForButtonArea(PComposite parent) {
    }

    private String getVersionSuffix() {
        String version = "";
        // Example: version 3.2.1 gives "-3-2-1".
        if (pluginVersion != null) {
            version =
                    "-" + pluginVersion.getMajorComponent() + "-" + pluginVersion.getMinorComponent() + "-"
                            + pluginVersion.getServiceComponent();
        }
        return version;
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == 1025) {
            // The version suffix is appended straight onto the blog address.
            BrowserLauncher.openWithBrowser(blogUrl + getVersionSuffix());
        } else {
            super.buttonPressed(buttonId);
        }
    }

    /**
     * The "-major-minor-service" suffix of the dialog's version for its listeners' links.
     */
    public static String versionSuffixOf(MaintenanceExpiredDialog dialog) {
        return dialog.getVersionSuffix();
    }
}
