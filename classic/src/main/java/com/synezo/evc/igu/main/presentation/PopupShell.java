/*
 * Borderless 430 by 150 popup that shows a profile. A 150-pixel square image canvas sits on the
 * left; the right column holds a close button, name and subtitle labels and two link rows.
 * Behaviour comes from listener classes of the package, which reach the shell's state through its
 * static accessors: ImagePainter draws currentImage, OpenDialogListener serves the edit-profile
 * link, AccountSettingsLinkListener the account-settings link, and CloseOnClickListener and
 * HoverCursorListener the close icon. The constructor adds a display-wide FocusIn filter,
 * OutsideClickCloser, which dispose removes again. Callers set the profile and image before open.
 */
package com.synezo.evc.igu.main.presentation;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.usernote.model.Page;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.draw2d.Cursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Basic popup shell
 * 
 */
public class PopupShell extends Shell {

    /**
     * Shared icons loaded once at class initialisation; the popup never disposes them.
     */
    private static final Image defaultImage = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir
            + "big_nopicture_icon.png")); //$NON-NLS-1$
    private static final Image closeIcon = ResourceManager.b_3(ThemeResources.pcontrolsDir + "pdialog" + File.separator + "windowcontrols_close.png");
    private static final Image closeOverIcon = ResourceManager.b_3(ThemeResources.pcontrolsDir + "pdialog" + File.separator + "windowcontrols_close_over.png");
    private static final Image signOutIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "signOut.png")); //$NON-NLS-1$
    private static final Image profileIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "user_profile_icon.png")); //$NON-NLS-1$
    private static final Image settingsIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.toolbarDir + "user_settings_icon.png")); //$NON-NLS-1$

    private Page profile;
    private PLabel nameLabel;
    private PLabel subtitleLabel;
    /**
     * Starts as defaultImage and is replaced by setCurrentImage; ImagePainter reads it through
     * getCurrentImage.
     */
    private Image currentImage;
    private Label closeLabel;
    private Listener displayFilter;

    public PopupShell( Shell parent ) {
        // NO_TRIM removes the system title bar and border, so closing is left to the close label
        // and the focus filter.
        super(parent, SWT.NO_TRIM);
        setBackground(ThemeResources.defaultBackground);
        // This fixed width is also what BadgedIconView subtracts when placing the popup to its
        // left.
        setSize(430, 150);

        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);

        PComposite content = new PComposite(this, ThemeVariant.ULTRALIGHT);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout contentLayout = new GridLayout(2, false);
        contentLayout.marginWidth = 0;
        contentLayout.marginHeight = 0;
        contentLayout.verticalSpacing = 0;
        contentLayout.horizontalSpacing = 15;
        content.setLayout(contentLayout);

        currentImage = defaultImage;
        // The canvas size comes from the 150 by 150 width and height hints, which match the shell
        // height.
        Canvas imageCanvas = new Canvas(content, SWT.NONE);
        imageCanvas.setBackground(ThemeResources.defaultBackground);
        imageCanvas.addPaintListener(new ImagePainter(PopupShell.this));
        GridData canvasData = new GridData();
        canvasData.widthHint = 150;
        canvasData.heightHint = 150;
        imageCanvas.setLayoutData(canvasData);

        PComposite textContent = new PComposite(content);
        textContent.setLayout(new GridLayout());
        textContent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        PComposite closeButton = new PComposite(textContent);
        GridLayout buttonLayout = new GridLayout();
        buttonLayout.marginWidth = 0;
        buttonLayout.marginHeight = 0;
        closeButton.setLayout(buttonLayout);
        GridData buttonData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
        // A height hint of 10 keeps the close row short, so the name label sits near the top.
        buttonData.heightHint = 10;
        closeButton.setLayoutData(buttonData);
        addCloseButton(closeButton);

        nameLabel = new PLabel(textContent, SWT.WRAP);
        nameLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        // Placeholder text shown until setProfile supplies real values.
        nameLabel.setText("-");
        nameLabel.setFont(ThemeResources.openSansBold13);
        nameLabel.setForeground(ThemeResources.colorHex21C0C0);

        subtitleLabel = new PLabel(textContent, SWT.WRAP);
        subtitleLabel.setForeground(ThemeResources.colorHex5F6568);
        subtitleLabel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        subtitleLabel.setFont(ThemeResources.openSansRegular10);
        subtitleLabel.setText("-");

        PComposite links = new PComposite(textContent);
        GridLayout linksLayout = new GridLayout(2, false);
        linksLayout.marginWidth = 0;
        linksLayout.marginHeight = 0;
        linksLayout.marginRight = 10;
        linksLayout.marginBottom = 10;
        linksLayout.horizontalSpacing = 10;
        links.setLayout(linksLayout);
        links.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

        /* LEFT LINK COMPOSITE */
        PComposite leftLinksComposite = new PComposite(links);
        GridLayout leftLinksCompoLayout = new GridLayout(2, false);
        leftLinksCompoLayout.marginWidth = 0;
        leftLinksCompoLayout.marginHeight = 0;
        leftLinksCompoLayout.horizontalSpacing = 2;
        leftLinksComposite.setLayout(leftLinksCompoLayout);
        leftLinksComposite.setLayoutData(new GridData(GridData.BEGINNING, GridData.END, false, true));
        leftLinksComposite.setCursor(Cursors.HAND);

        PLabel editProfileLabel = new PLabel(leftLinksComposite);
        editProfileLabel.setImage(profileIcon);
        editProfileLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.END, false, true));

        StyledText editProfileLink = new StyledText(leftLinksComposite, SWT.NONE);
        editProfileLink.setFont(ThemeResources.openSansRegular8Alt);
        editProfileLink.setLayoutData(new GridData(GridData.BEGINNING, GridData.END, false, true));
        editProfileLink.setText(Messages2.getMessage("Usernote.editProfile")); //$NON-NLS-1$
        editProfileLink.setBackground(ThemeResources.defaultBackground);

        // The style covers the whole text, measured after the localised message is set, and gives
        // it a link underline in the same colour as the name.
        StyleRange range = new StyleRange();
        range.start = 0;
        range.length = editProfileLink.getText().length();
        range.underline = true;
        range.underlineStyle = SWT.UNDERLINE_LINK;
        range.foreground = ThemeResources.colorHex21C0C0;

        editProfileLink.setStyleRange(range);
        // With no caret, no editing and no mouse capture, the StyledText behaves as a clickable
        // label rather than a text field.
        editProfileLink.setCaret(null);
        editProfileLink.setEditable(false);
        editProfileLink.setCapture(false);
        // One listener instance is attached to the composite, the icon and the text, so a click on
        // any of them is handled the same way.
        OpenDialogListener openDialogListener = new OpenDialogListener(PopupShell.this);
        leftLinksComposite.addMouseListener(openDialogListener);
        editProfileLabel.addMouseListener(openDialogListener);
        editProfileLink.addMouseListener(openDialogListener);
        /* END OF LEFT LINK COMPOSITE */

        /* RIGHT LINK COMPOSITE */
        PComposite rightLinksComposite = new PComposite(links);
        GridLayout rightLinksCompoLayout = new GridLayout(2, false);
        rightLinksCompoLayout.marginWidth = 0;
        rightLinksCompoLayout.marginHeight = 0;
        rightLinksCompoLayout.horizontalSpacing = 2;
        rightLinksComposite.setLayout(rightLinksCompoLayout);
        rightLinksComposite.setLayoutData(new GridData(GridData.BEGINNING, GridData.END, false, true));
        rightLinksComposite.setCursor(Cursors.HAND);

        PLabel accountSettingsLabel = new PLabel(rightLinksComposite);
        accountSettingsLabel.setImage(settingsIcon);
        GridData imageData = new GridData(GridData.BEGINNING, GridData.END, false, true);
        imageData.horizontalIndent = 10;
        accountSettingsLabel.setLayoutData(imageData);

        StyledText accountSettingsLink = new StyledText(rightLinksComposite, SWT.NONE);
        accountSettingsLink.setFont(ThemeResources.openSansRegular8Alt);
        accountSettingsLink.setLayoutData(new GridData(GridData.BEGINNING, GridData.END, false, true));
        accountSettingsLink.setText(Messages2.getMessage("Usernote.accountSettings")); //$NON-NLS-1$
        accountSettingsLink.setBackground(ThemeResources.defaultBackground);

        StyleRange range2 = new StyleRange();
        range2.start = 0;
        range2.length = accountSettingsLink.getText().length();
        range2.underline = true;
        range2.underlineStyle = SWT.UNDERLINE_LINK;
        range2.foreground = ThemeResources.colorHex21C0C0;

        accountSettingsLink.setStyleRange(range2);
        accountSettingsLink.setCaret(null);
        accountSettingsLink.setEditable(false);
        accountSettingsLink.setCapture(false);
        // Unlike the left link, this listener goes on the icon and text only, not on their
        // composite.
        AccountSettingsLinkListener listener = new AccountSettingsLinkListener(PopupShell.this);
        accountSettingsLabel.addMouseListener(listener);
        accountSettingsLink.addMouseListener(listener);
        /* END OF RIGHT LINK COMPOSITE */

        displayFilter = new OutsideClickCloser(PopupShell.this);
        getDisplay().addFilter(SWT.FocusIn, displayFilter);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void dispose() {
        // The filter is removed before disposal so the display stops calling a listener tied to a
        // disposed shell.
        getDisplay().removeFilter(SWT.FocusIn, displayFilter);
        super.dispose();
    }

    private void addCloseButton( PComposite topBar ) {
        // The label is reachable by the hover listener through getCloseLabel, together with the
        // two images from getCloseIcon and getCloseOverIcon.
        closeLabel = new Label(topBar, SWT.NONE);
        closeLabel.setImage(closeIcon);
        closeLabel.setBackground(ThemeResources.defaultBackground);
        closeLabel.setLayoutData(new GridData(GridData.END, GridData.CENTER, true, false));
        CloseOnClickListener closeOnClickListener = new CloseOnClickListener(
                PopupShell.this);
        closeLabel.addMouseListener(closeOnClickListener);
        HoverCursorListener hoverCursorListener = new HoverCursorListener(
                PopupShell.this);
        closeLabel.addMouseTrackListener(hoverCursorListener);
    }

    @Override
    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
    }

    /**
     * The profile must not be null, because the labels are filled from it immediately.
     */
    public void setProfile( Page profile ) {
        this.profile = profile;
        refreshLabels();
    }

    private void refreshLabels() {
        nameLabel.setText(profile.getDisplayName());
        subtitleLabel.setText(profile.getSubtitle());
    }

    /**
     * Only stores the image and requests no repaint, so it must be set before the shell is opened
     * or next painted.
     */
    public void setCurrentImage( Image image ) {
        currentImage = image;
    }

    // accessors for the listener classes of this package
    static Image getCurrentImage( PopupShell shell ) {
        return shell.currentImage;
    }

    static Page getProfile( PopupShell shell ) {
        return shell.profile;
    }

    static Label getCloseLabel( PopupShell shell ) {
        return shell.closeLabel;
    }

    static Image getCloseIcon() {
        return closeIcon;
    }

    static Image getCloseOverIcon() {
        return closeOverIcon;
    }

}
