package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ItemHolder;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.persistence.RecentFiles;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pdialog.DialogFrame;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jdom2.JDOMException;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * Welcome dialog. It contains a <strong>small summary of recently opened projects</strong> and some
 * <strong>quick selection options</strong> to create, open or learn about prototypes.
 * 
 */
public class WelcomeDialog extends PDialog {

    /** The folder of the welcome window images. */
    protected static final String imageFolder = ThemeResources.resourcesDir + "welcomewindow" + File.separator;

    /** The maximum number of recent projects. */
    public static final int MAX_RECENT_ITEMS = 4;

    public static final int ROW_SPACING = 6;
    public static final int CARD_SPACING = 7;
    public static final int BUTTON_SPACING = 3;

    /** The class name. */
    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.cj";

    /** The list of recent projects, obtained from the persistence. */
    public static List<ItemHolder> recentProjects = new ArrayList<ItemHolder>();

    /** The header area. */
    protected PComposite headerArea;

    /** The "Don't show again" button. */
    protected PButton dontShowAgainButton;

    /**
     * Creates a new 'WelcomeDialog'.
     * 
     * @param parentShell the parent shell
     */
    public WelcomeDialog(Shell parentShell) {
        super(parentShell, 64);

        // remove the overlay when there is no editor model
        if (EditorManager.getEditorModel() == null) {
            // The check runs once, at construction; an editor model that appears later does not
            // bring the overlay back.
            removeOverlay();
        }
    }

    @Override
    public PComposite createContents() {
        // The body stacks its children in creation order: header, then the cards area, then the
        // buttons area. Reordering the calls below reorders the dialog.
        PComposite body = super.createContents();

        // Get the dialog layout and removes the margins
        ((GridLayout) getLayout()).marginWidth = 0;
        ((GridLayout) getLayout()).marginHeight = 0;

        // Create the header composite
        headerArea = new PComposite(body, getTheme().getVariant());
        GridLayout headerAreaLayout = new GridLayout();
        headerAreaLayout.marginHeight = 0;
        headerAreaLayout.marginWidth = 0;
        headerAreaLayout.verticalSpacing = 0;
        headerArea.setLayout(headerAreaLayout);
        headerArea.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        headerArea.setBackground(ThemeResources.ACCENT_COLOR);
        // INHERIT_FORCE makes every child of the header, including the logo label and the controls
        // area, paint on the accent color.
        headerArea.setBackgroundMode(SWT.INHERIT_FORCE);

        // Create the title composite
        createControlsArea(headerArea);

        // Give the title bar the header color
        closeButton.setBackground(ThemeResources.ACCENT_COLOR);
        // The close button's parent and grandparent are recolored too, so the whole title bar
        // matches the header. This relies on the button sitting exactly two composites below the
        // title bar.
        closeButton.getParent().setBackground(ThemeResources.ACCENT_COLOR);
        closeButton.getParent().getParent().setBackground(ThemeResources.ACCENT_COLOR);

        // Create the header title-image
        createHeader(headerArea);

        // Create the body of the dialog
        createDialogArea(body);

        // Create the buttons area
        createButtonsArea(body);

        // headerArea is assigned above, and configureShell reads it, so this method must run
        // before configureShell.
        return body;
    }

    /**
     * Creates the header image at the beginning of the dialog.
     * 
     * @param parent the dialog parent
     */
    public void createHeader(PComposite parent) {
        PComposite headerText = new PComposite(parent);
        headerText.setBackground(ThemeResources.ACCENT_COLOR);
        headerText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData) headerText.getLayoutData()).heightHint = 160;
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 10;
        layout.marginHeight = 0;
        // marginLeft adds to marginWidth, so the logo column is inset 20 px on the left and 10 px
        // on the right.
        layout.marginLeft = 10;
        headerText.setLayout(layout);

        // Set the logo image
        Label label = new Label(headerText, SWT.NONE);
        label.setBackground(ThemeResources.ACCENT_COLOR);
        label.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageFolder + "logo_header.png")));
        // The logo is centered horizontally in the header and keeps its top alignment.
        label.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, true, true));
    }

    @Override
    public void configureShell() {
        super.configureShell();

        // Attach the dialog frame to the header area
        titleAreaState = new DialogFrame(headerArea);
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {
        // Create the dialog area
        PComposite dialogArea = super.createDialogArea(parent);

        // Configure its layout
        ((GridLayout) dialogArea.getLayout()).marginWidth = 20;
        ((GridLayout) dialogArea.getLayout()).marginTop = 25;
        ((GridLayout) dialogArea.getLayout()).marginBottom = 10;

        // Configure its background
        dialogArea.setBackground(ThemeResources.BACKGROUND_COLOR);

        // Add the listeners
        if (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)) {
            // The border is painted only in the white contrast mode; other themes get no paint
            // listener.
            dialogArea.addPaintListener(new BorderPaintListener(this, dialogArea));
        }

        // Create the cards area
        PComposite cardsArea = new PComposite(dialogArea);
        // Five columns hold the three cards with a divider between each pair. Adding a card needs
        // two more columns, one for the card and one for its divider.
        cardsArea.setLayout(new GridLayout(5, false));
        ((GridLayout) cardsArea.getLayout()).horizontalSpacing = 15;
        // The cards area fills the space left between the header and the buttons area.
        cardsArea.setLayoutData(new GridData(GridData.FILL_BOTH));
        cardsArea.setBackground(ThemeResources.BACKGROUND_COLOR);

        // Create the card for start a new project
        createNewSection(cardsArea);

        // Create the divider between cards
        createDivider(cardsArea);

        // Create the card for open a project
        createOpenSection(cardsArea);

        // Create the divider between cards
        createDivider(cardsArea);

        // Create the card for learning more
        createLearnSection(cardsArea);

        cardsArea.layout();
        return dialogArea;
    }

    /**
     * Creates a vertical divider to separate the cards of the dialog.
     * 
     * @param parent the dialog parent
     */
    protected void createDivider(PComposite parent) {
        PComposite divider = new PComposite(parent);
        divider.setLayout(new GridLayout());
        divider.setLayoutData(new GridData());
        ((GridData) divider.getLayoutData()).widthHint = 1;
        ((GridData) divider.getLayoutData()).heightHint = 167;
        divider.setBackground(ThemeResources.DIVIDER_COLOR);
    }

    /**
     * Creates a option card for open, start or learn more about the application.
     * 
     * @param parent the dialog parent
     * @param labelText the label text. Typically "New/Open/Learn"
     * @param image the card image
     * @return PComposite representing the card
     */
    protected PComposite createOptionCard(PComposite parent, String labelText, Image image) {

        // Create sectionContainer
        PComposite sectionContainer = new PComposite(parent);
        sectionContainer.setBackground(ThemeResources.BACKGROUND_COLOR);
        sectionContainer.setLayout(new GridLayout());
        // Cards never grab extra width. Each section sets its own widthHint: 140, 200 and 196 px.
        sectionContainer.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));

        // Create section header container
        PComposite sectionHeaderContainer = new PComposite(sectionContainer, SWT.NONE);
        sectionHeaderContainer.setBackground(ThemeResources.BACKGROUND_COLOR);
        sectionHeaderContainer.setLayout(new GridLayout(2, false));
        ((GridLayout) sectionHeaderContainer.getLayout()).marginWidth = 0;
        sectionHeaderContainer.setLayoutData(new GridData());

        // Create Left-Section Title
        PLabel leftTitle = new PLabel(sectionHeaderContainer);
        leftTitle.setFont(ThemeResources.TITLE_FONT);
        leftTitle.setBackground(ThemeResources.BACKGROUND_COLOR);
        leftTitle.setText(labelText);

        // Create Left-Section Icon
        PLabel leftIcon = new PLabel(sectionHeaderContainer);
        leftIcon.setBackground(ThemeResources.BACKGROUND_COLOR);
        leftIcon.setImage(image);

        return sectionContainer;
    }

    /**
     * Creates a link text for the card parent.
     * 
     * @param parent the card parent
     * @param linkText the link text
     * @param linkColor the link color
     * @return a StyledText encapsulating the link
     */
    protected StyledText createLinkText(PComposite parent, String linkText, Color linkColor) {
        StyledText textLink = new StyledText(parent, SWT.NONE);
        textLink.setFont(ThemeResources.LINK_FONT);
        textLink.setText(linkText);
        StyleRange styleRange = new StyleRange();
        styleRange.start = 0;
        styleRange.foreground = linkColor;
        // The range is taken from the widget text after setText, so the underline and color always
        // span the whole link.
        styleRange.length = textLink.getText().length();
        styleRange.underline = true;
        styleRange.underlineStyle = SWT.UNDERLINE_LINK;
        textLink.setStyleRange(styleRange);
        // Removing the caret and making the text read-only lets the StyledText act as a clickable
        // link instead of an input field.
        textLink.setCaret(null);
        textLink.setEditable(false);
        textLink.setCapture(false);
        return textLink;
    }

    /**
     * Creates the 'New Prototype' card section.
     * 
     * @param parent the parent to add the card.
     */
    private void createNewSection(PComposite parent) {

        // Create the card
        PComposite newSectionContainer = createOptionCard(parent, "New", ResourceManager.getImage(EVCPlugin
                .getImageDescriptor(imageFolder + "file_wizard.png")));
        ((GridData) newSectionContainer.getLayoutData()).widthHint = 140;

        // Create link
        StyledText newPrototypeLink = createLinkText(newSectionContainer,
                "Create a New Prototype", ThemeResources.ACCENT_COLOR);
        // Each link's action lives in its mouse listener, which receives this dialog.
        newPrototypeLink.addMouseListener(new CloseOnClickListener(this));
    }

    /**
     * Creates the 'Open Prototype' card section.
     * 
     * @param parent the parent to add the card.
     */
    private void createOpenSection(PComposite parent) {

        // Create the card
        PComposite openSectionContainer = createOptionCard(parent, "Open", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageFolder
                + "folder.png")));
        ((GridData) openSectionContainer.getLayoutData()).widthHint = 200;

        // Create 'Open Prototype' link
        StyledText openPrototypeLink = createLinkText(openSectionContainer, "Open a prototype", ThemeResources.ACCENT_COLOR);
        openPrototypeLink.addMouseListener(new CloseOnClickListener2(this));

        // Create 'Open recent prototypes' label
        PLabel openRecentLabel = new PLabel(openSectionContainer);
        openRecentLabel.setFont(ThemeResources.TEXT_FONT);
        openRecentLabel.setBackground(ThemeResources.BACKGROUND_COLOR);
        openRecentLabel.setText("Open a recent prototype");
        openRecentLabel.setForeground(ThemeResources.LABEL_TEXT_COLOR);
        GridData labelGD = new GridData();
        labelGD.verticalIndent = 15;
        openRecentLabel.setLayoutData(labelGD);

        // Create the list of recent projects
        PComposite recentPrototypeContainer = new PComposite(openSectionContainer, SWT.NONE);
        recentPrototypeContainer.setBackground(ThemeResources.BACKGROUND_COLOR);
        recentPrototypeContainer.setLayout(new GridLayout());
        recentPrototypeContainer.setLayoutData(new GridData());
        ((GridLayout) recentPrototypeContainer.getLayout()).marginTop = -5;

        try {
            // On failure the list keeps its previous contents, an empty list on first use. The
            // card then still opens, with older entries or none.
            recentProjects = loadRecentProjects();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Add recently opened projects.
        for (int i = 0; i < Math.min(MAX_RECENT_ITEMS, recentProjects.size()); i++) {
            ItemHolder itemHolder = recentProjects.get(i);
            // The index is passed to the listener as a position in the static recentProjects list,
            // so that list must not be reordered while the dialog is open.
            final int itemNumber = i;
            // Only the part after the last separator is shown, so "/work/demo/site.vp" becomes
            // "site.vp". With no separator, lastIndexOf gives -1 and the whole label is kept.
            String itemLabel = itemHolder.getLabel().substring(itemHolder.getLabel().lastIndexOf(File.separator) + 1);

            // shared projects are labelled with their share information
            if (itemHolder.getFlag()) {
                // For a flagged item, the label is replaced by the model name and the owner's
                // display name. The file path is not shown at all.
                itemLabel = itemHolder.getModel().getName() + " ("
                        + com.synezo.evc.Messages2.getMessage("WelcomeWindow.shared") + " "
                        + itemHolder.getModel().getOwner().getDisplayName() + ")";
            }

            StyledText recentProjectLink = createLinkText(recentPrototypeContainer, itemLabel, ThemeResources.LINK_COLOR);
            recentProjectLink.addMouseListener(new ButtonCloseListener(this, itemNumber));
        }
    }

    /**
     * Creates the 'Learn' card section.
     * 
     * @param parent the parent to add the card.
     */
    private void createLearnSection(PComposite parent) {
        // Create the card
        PComposite learnSectionContainer = createOptionCard(parent, "Learn", ResourceManager.getImage(EVCPlugin
                .getImageDescriptor(imageFolder + "hat_wizar.png")));
        ((GridData) learnSectionContainer.getLayoutData()).widthHint = 196;

        // Create 'Quick tour' link
        StyledText quickTourLink = createLinkText(learnSectionContainer, "Mockwright in 3 minutes", ThemeResources.ACCENT_COLOR);
        quickTourLink.addMouseListener(new QuickTourLinkListener(this));

        // Create 'Become an expert' link
        StyledText becomeExpertLink = createLinkText(learnSectionContainer, "Become an expert", ThemeResources.ACCENT_COLOR);
        becomeExpertLink.addMouseListener(new HelpLinkListener(this));

        // Create 'Visit our site' link
        StyledText visitSiteLink = createLinkText(learnSectionContainer, "Visit our site", ThemeResources.ACCENT_COLOR);
        visitSiteLink.addMouseListener(new VisitSiteMouseListener(this));
    }

    @Override
    public PComposite createButtonsArea(PComposite parent) {
        // Create buttons area
        buttonsArea = new PComposite(parent, ThemeVariant.ULTRALIGHT);
        GridLayout layoutArea = new GridLayout(2, false);
        layoutArea.marginHeight = 0;
        layoutArea.marginWidth = 25;
        layoutArea.marginTop = 13;
        layoutArea.marginBottom = 14;
        layoutArea.verticalSpacing = 0;
        buttonsArea.setLayout(layoutArea);
        // The buttons area spans the full width and is anchored at the end of the body.
        buttonsArea.setLayoutData(new GridData(SWT.FILL, GridData.END, true, false));
        buttonsArea.setBackground(ThemeResources.BACKGROUND_COLOR);

        // Add the listeners
        if (ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)) {
            // As in the dialog area, the border is added only in the white contrast mode.
            buttonsArea.addPaintListener(new BorderPaintListener2(this));
        }

        // Add the 'dont show again' button
        dontShowAgainButton = new PButton(buttonsArea, SWT.CHECK);
        dontShowAgainButton.setText("Don't show again");
        dontShowAgainButton.setForeground(ThemeResources.TEXT_COLOR);
        dontShowAgainButton.setBackground(ThemeResources.BACKGROUND_COLOR);
        dontShowAgainButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        dontShowAgainButton.addSelectionListener(new WelcomeWindowListener(this));

        // Add the 'Close this window' button at the right
        PButton okButton = new PButton(buttonsArea, SWT.NONE);
        okButton.setLayoutData(new GridData(GridData.END, GridData.CENTER, true, false));
        // LINK priority draws the button like a link, matching the accent-colored links in the
        // cards.
        okButton.setPriority(PriorityLevel.LINK);
        okButton.setForeground(ThemeResources.ACCENT_COLOR);
        okButton.setText("Close this window");
        okButton.addSelectionListener(new ActionSelectionListener2(this));

        return buttonsArea;
    }

    @Override
    protected Point getInitialLocation(Point initialSize) {
        Rectangle bounds = getShell().getMonitor().getBounds();
        // The dialog is centered on its monitor. For example, a 1920 px wide monitor and a 600 px
        // dialog give (1920 - 600) >> 1 = 660.
        int x = bounds.x + ((bounds.width - initialSize.x) >> 1);
        int y = bounds.y + ((bounds.height - initialSize.y) >> 1);
        return new Point(x, y);
    }

    @Override
    protected Point getInitialSize() {
        // A fixed 600 x 470 size, matching the header height, the cards and the buttons area.
        return new Point(600, 470);
    }

    /**
     * Returns the style flags of this dialog.
     * 
     * @return the style flags
     */
    public int getStyleFlags() {
        return 128;
    }

    /**
     * Loads the last opened projects to show them at the welcome window.
     * 
     * @return the recent projects
     */
    private List<ItemHolder> loadRecentProjects() throws JDOMException, IOException, MalformedSiteXml {
        return RecentFiles.loadRecentFiles();
    }

    /**
     * Returns a suffix built from the major and minor version of the bundle.
     * 
     * @return the suffix, or an empty string when there is no version
     */
    private String getVersionSuffix() {
        String suffix = "";
        Bundle bundle = Platform.getBundle(EVCPlugin.ID);
        Version version = bundle.getVersion();
        if (version != null) {
            suffix = "-" + version.getMajor() + "-" + version.getMinor();
        }
        return suffix;
    }

    @Override
    public void open() {
        // Contents are built first because configureShell needs headerArea. initializeBounds then
        // applies getInitialSize and getInitialLocation before the shell opens.
        createContents();
        configureShell();
        initializeBounds();
        super.open();
    }

    /**
     * Accessor method to the return code, used by inner classes and listeners.
     * 
     * @param dialog the welcome dialog
     * @param returnCode the code to set.
     */
    static void applyReturnCode(WelcomeDialog dialog, int returnCode) {
        // Static accessors let listener classes reach protected dialog members without
        // subclassing.
        dialog.setReturnCode(returnCode);
    }

    /**
     * Accessor method to the 'ButtonsArea' component, used by inner classes.
     * 
     * @param dialog the welcome dialog
     * @return PComposite the buttons area
     */
    static PComposite getButtonsArea(WelcomeDialog dialog) {
        return dialog.buttonsArea;
    }

    /**
     * Accessor method to the '<i>pressCancel</i>' method, used by inner classes and listeners.
     * 
     * @param projectSelectionDialog the dialog
     */
    static void pressCancel(WelcomeDialog projectSelectionDialog) {
        projectSelectionDialog.cancelPressed();
    }

}
