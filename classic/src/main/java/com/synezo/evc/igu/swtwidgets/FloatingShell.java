/*
 * Builds an undecorated (SWT.NO_TRIM) shell laid out as three stacked rows: a header 16 px high
 * with an optional close icon, a body that takes the remaining space, and a footer 14 px high
 * holding a drag image. Both constructors go through initialize, which stores closable before
 * buildLayout runs, because buildLayout reads it to decide whether to create the close label. A
 * DialogFrame is parented on the header, and a DialogController wraps the shell and that frame.
 * close() disposes both before the shell closes, and refreshDialog swaps in a new controller.
 * Static package-level accessors expose the private state and icons to the listener classes this
 * shell registers.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.ContextActivationManager;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.osutils.OSUtils;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.DialogController;
import com.synezo.pcontrols.pdialog.DialogFrame;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Undecorated floating shell made of a header bar, a body and a footer with a drag handle.
 */
public class FloatingShell extends Shell {

    /**
     * These icons are static, so the theme is read once, when the class initializes. With the
     * white theme, the normal close icon already loads the "_over" image, the same file
     * closeOverIcon uses.
     */
    private static final Image closeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(
            ThemeResources.palettesDir + "floating_shell_close" +
                    (ApplicationWorkbenchWindowAdvisor.isWhiteTheme() ? "_over" : "") + ".png"));
    private static final Image closeOverIcon = ResourceManager.getImage(
            EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "floating_shell_close_over.png"));
    private static final Image scrollDragIcon = ResourceManager.getImage(
            EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "scrolldrag_normal.png"));

    /**
     * Used as the header's heightHint; FOOTER_HEIGHT is both the footer's heightHint and the
     * height handed to every DialogController.
     */
    public static final int HEADER_HEIGHT = 16;
    public static final int FOOTER_HEIGHT = 14;
    PComposite bodyComposite;
    PComposite topComposite;
    PComposite footerComposite;
    Region region;
    /**
     * Read only through isClosing, so same-package code can query it.
     */
    private boolean closing = false;
    private boolean closable = false;

    public static boolean isOpen = false;
    private DialogFrame dialogPanel;
    private DialogController dialogController;

    public FloatingShell(boolean closable) {
        // Without a parent shell, the shell is created on the default display.
        super(Display.getDefault(), SWT.NO_TRIM);
        this.initialize(closable);
    }

    public FloatingShell(Shell parentShell, boolean closable) {
        super(parentShell, SWT.NO_TRIM);
        this.initialize(closable);
    }

    /**
     * Order matters: closable must be set before buildLayout, and the listeners need the finished
     * layout; the reopen listener is added only on macOS.
     */
    private void initialize(boolean closable) {
        this.closable = closable;
        this.buildLayout();
        OSUtils.configureShell(this, true, true, true);
        if (GefUtilities.macPlatform) {
            this.addShellListener(new ShellReopenListener(this));
        }
        this.addTraverseListener(new EscapeTraverseListener(this));
        ContextActivationManager.getInstance().registerShell2(this);

        addDisposeListener(new FolderDragSourceListener(this));
    }

    /**
     * SWT rejects subclasses of Shell unless checkSubclass is overridden; the empty body allows
     * this class to extend Shell.
     */
    @Override
    protected void checkSubclass() {
    }

    private void buildLayout() {
        GridLayout layout = new GridLayout();
        layout.marginHeight = 1;
        layout.verticalSpacing = 0;
        layout.marginWidth = 1;
        this.setLayout(layout);
        this.setBackground(ThemeResources.colorHex393E41Alt);
        this.setMinimumSize(85, 70);
        topComposite = new PComposite(this, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
        // The header shows a move cursor (the custom one on Windows, the system size-all cursor
        // elsewhere) to mark it as the area for dragging the shell.
        if (GefUtilities.windows) {
            topComposite.setCursor(GefUtilities.moveCursor);
        } else {
            topComposite.setCursor(getDisplay().getSystemCursor(SWT.CURSOR_SIZEALL));
        }
        topComposite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        // Fills horizontally at the top and grabs width only; the height comes from heightHint.
        topComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData) topComposite.getLayoutData()).heightHint = HEADER_HEIGHT;
        GridLayout upLayout = new GridLayout();
        upLayout.marginHeight = 0;
        upLayout.verticalSpacing = 0;
        upLayout.marginWidth = 5;
        upLayout.marginBottom = 0;
        topComposite.setLayout(upLayout);
        if (this.closable) {
            Label l = new Label(topComposite, SWT.NONE);
            l.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
            l.setImage(closeIcon);
            // GridData alignment 3 is GridData.END and 1 is GridData.BEGINNING, so the close icon
            // sits at the right end of the header, at its top.
            l.setLayoutData(new GridData(3, 1, true, false));
            l.addMouseTrackListener(new LabelHoverListener(this, l));

            l.addMouseListener(new MouseUpCloseListener(this));
        }

        // The frame is created after the optional close label, so it comes after the label in the
        // header's grid.
        this.dialogPanel = new DialogFrame(this.topComposite);

        this.dialogController = new DialogController(this, this.dialogPanel);

        bodyComposite = new PComposite(this, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
        GridLayout cenLayout = new GridLayout();
        cenLayout.marginHeight = 0;
        cenLayout.verticalSpacing = 0;
        cenLayout.marginWidth = 0;
        cenLayout.marginBottom = 0;
        bodyComposite.setLayout(cenLayout);

        bodyComposite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        bodyComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        footerComposite = new PComposite(this, ApplicationWorkbenchWindowAdvisor.getThemeVariant());
        footerComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        GridLayout downLayout = new GridLayout();
        downLayout.marginHeight = 0;
        downLayout.verticalSpacing = 0;
        downLayout.marginWidth = 0;
        downLayout.marginBottom = 0;
        footerComposite.setLayout(downLayout);

        ((GridData) footerComposite.getLayoutData()).heightHint = FOOTER_HEIGHT;
        // scroll drag label
        PLabel dragLabel = new PLabel(footerComposite);
        // The controller is given the same height the footer uses as its heightHint.
        this.dialogController.setFooterHeight(FOOTER_HEIGHT);

        dragLabel.setImage(scrollDragIcon);
        // Alignment 3 is GridData.END and 2 is GridData.CENTER: the drag image sits at the right
        // of the footer, centred vertically.
        dragLabel.setLayoutData(new GridData(3, 2, true, false));
    }

    public PComposite getTopComposite() {
        return topComposite;
    }

    public PComposite getFooterComposite() {
        return footerComposite;
    }

    public PComposite getBodyComposite() {
        return bodyComposite;
    }

    public DialogController getDialogController() {
        return this.dialogController;
    }

    /**
     * Disposes the controller and then the frame before the shell closes; the null checks cover a
     * close before buildLayout has assigned them.
     */
    @Override
    public void close() {
        if (this.dialogController != null) {
            this.dialogController.dispose();
        }

        if (this.dialogPanel != null) {
            this.dialogPanel.dispose();
        }
        super.close();
    }

    /**
     * Reuses the current frame while it is alive and creates a new one on the header only if it is
     * null or dead. The controller is always disposed and replaced, and the footer height is set
     * again on the new instance.
     */
    public void refreshDialog() {
        if (dialogPanel == null || !dialogPanel.isAlive()) {
            this.dialogPanel = new DialogFrame(this.topComposite);
        }
        this.dialogController.dispose();
        this.dialogController = new DialogController(this, this.dialogPanel);
        this.dialogController.setFooterHeight(FOOTER_HEIGHT);
    }

    /**
     * These package-private static accessors give same-package code read access to private fields
     * and icons without adding public getters.
     */
    static boolean isClosing(FloatingShell floatingShell) {
        return floatingShell.closing;
    }

    static DialogController getDialogControllerOf(FloatingShell floatingShell) {
        return floatingShell.dialogController;
    }

    static DialogFrame getDialogPanelOf(FloatingShell floatingShell) {
        return floatingShell.dialogPanel;
    }

    static Image getCloseIcon() {
        return closeIcon;
    }

    static Image getCloseOverIcon() {
        return closeOverIcon;
    }

}
