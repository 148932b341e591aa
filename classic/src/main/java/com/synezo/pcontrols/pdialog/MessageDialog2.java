package com.synezo.pcontrols.pdialog;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Themed message dialog with an icon, a title, a message and a row of buttons.
 */
public class MessageDialog2 extends PDialog {

    /**
     * Message label.
     */
    protected PLabel messageLabel;

    /**
     * Icon label.
     */
    protected PLabel iconLabel;

    /**
     * True only for the constructors that take button labels. buttonLabels must then be non-null,
     * and the button row is built from those labels instead of the base set.
     */
    private boolean customButtons;

    /**
     * text to be displayed on Buttons.
     */
    private String[] buttonLabels;

    /**
     * index of default Button.
     */
    private int defaultButton;    

    /**
     * array of PButtons.
     */
    protected PButton[] buttons;

    /**
     * PDialog with default theme skin and no predefined dialog format.
     * @param parent
     *           parent Shell
     * @param style
     *           SWT Style bits
     */
    public MessageDialog2(Shell parent, int style) {
        // Uses the ULTRALIGHT skin and a modal dialog.
        this(parent, SkinFactory.forSkin(ThemeVariant.ULTRALIGHT), style, true);
    }    

    /**
     * PDialog with themed skin and no predefined dialog format.
     * @param parent
     *          parent Shell
     * @param theme
     *          PTheme to use.
     * @param style
     *          SWT Style bits
     */
    public MessageDialog2(Shell parent, Theme theme, int style) {
        this(parent, theme, style, true);
    }

    /**
     * PDialog with themed skin and no predefined dialog format, and is possible to disable modality.
     * @param parent
     *          parent Shell
     * @param theme
     *          PTheme to use.
     * @param style
     *          SWT Style bits
     * @param modal
     *          true to create a modal dialog, false to create a non-modal (modeless) dialog.
     */    
    public MessageDialog2(Shell parent, Theme theme, int style, boolean modal) {
        super(parent, theme, style, modal);
        // customButtons is still false here, so the base class buttons are created.
        createContents();
    }

    /**
     * PDialog with dynamic title, message, buttons and icon.
     * @param parent
     *          parent Shell.
     * @param title
     *          text to be displayed on container title area.
     * @param image
     *          image or icon to be used on the dialog image.
     * @param message
     *          text to be displayed on dialog body.
     * @param buttonLabels
     *          text to be displayed on footer buttons.
     * @param defaultIndex
     *          index of the button that has to be triggered when Enter key is pressed.
     * @param style
     *          SWT Style Bits.
     */
    public MessageDialog2(
            Shell parent, String title, Image image, String message, String[] buttonLabels, int defaultIndex, int style) {
        super(parent, SkinFactory.forSkin(ThemeVariant.ULTRALIGHT), style);
        // These fields must be set before createContents, which reads them while building the
        // button row.
        this.customButtons = true;
        this.buttonLabels = buttonLabels;
        this.defaultButton = defaultIndex;
        this.createContents();
        // Runs after createContents because it fills or hides the labels created there.
        this.applyContent(title, image, message);
    }

    /**
     * PDialog with dynamic title, message and buttons, and with an icon according to a set of pre-defined operation types.
     * @param parent
     *          parent Shell.
     * @param title
     *          text to be diplayed on container title area.
     * @param type
     *          type of operation performed.
     * @param message
     *          text to be displayed on dialog body.
     * @param buttonLabels
     *          text to be displayed on footer buttons.
     * @param defaultIndex
     *          index of the button that has to be triggered when Enter key is pressed.
     * @param style
     *          SWT Style Bits.
     */
    public MessageDialog2(
            Shell parent, String title, DialogType type, String message, String[] buttonLabels, int defaultIndex, int style) {
        this(parent, title, MessageDialog2.imageFor(type), message, buttonLabels, defaultIndex, style);
    }

    /**
     * A null or empty title and a null image hide their area and exclude it from layout. Only a
     * null message hides the message area; an empty one stays visible.
     */
    private void applyContent(String title, Image image, String message) {
        if (title != null && !title.isEmpty()) {
            this.setTitle(title);
        } else {
            // setVisible alone still reserves the grid cell; exclude also frees its space. The
            // cast relies on the GridData each create method sets.
            this.titleLabel.getParent().setVisible(false);
            ((GridData) this.titleLabel.getParent().getLayoutData()).exclude = true;
        }
        if (image != null) {
            this.setIcon(image);
        } else {
            this.iconLabel.getParent().setVisible(false);
            ((GridData) this.iconLabel.getParent().getLayoutData()).exclude = true;
        }
        if (message != null) {
            this.setMessage(message);
        } else {
            this.messageLabel.getParent().setVisible(false);
            ((GridData) this.messageLabel.getParent().getLayoutData()).exclude = true;
        }
    }

    @Override
    public PComposite createContents() {
        // The areas become the container's children in this order, icon above header above message
        // above buttons.
        PComposite container = super.createContents();
        container.setBackground(ThemeResources.dialogBackground);
        // Children inherit the dialog background unless they set their own.
        container.setBackgroundMode(SWT.INHERIT_DEFAULT);
        this.createControlsArea(container);
        this.createIconArea(container);
        this.createHeaderArea(container);
        this.createDialogArea(container);
        this.createButtonsArea(container);
        // add listener for Enter
        this.addTraverseListener(new ReturnKeyListener(MessageDialog2.this));
        return container;
    }

    @Override
    public void configureShell() {
        super.configureShell();
        // 466 x 168 is both the minimum and the starting size.
        this.setMinimumSize(466, 168);
        this.setSize(this.getMinimumSize());
        this.initListeners();
    }
    
    protected void initListeners() {       
        // Created each time configureShell runs.
        this.titleAreaState = new DialogFrame(this); 
    }
    
    /**
     * Dialog icon area.
     * @param parent
     *      parent Composite
     */
    public void createIconArea(PComposite parent) {
        PComposite iconContainer = new PComposite(parent, this.getTheme().getVariant());
        GridLayout gl_iconContainer = new GridLayout();
        gl_iconContainer.marginHeight = 0;
        gl_iconContainer.marginBottom = 5;
        gl_iconContainer.marginWidth = 0;
        iconContainer.setLayout(gl_iconContainer);
        // Fills the width but takes no extra height.
        iconContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        iconContainer.setBackground(ThemeResources.dialogBackground);
        
        this.iconLabel = new PLabel(iconContainer, SWT.NONE);
        this.iconLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.iconLabel.setAlignment(SWT.CENTER);
        this.iconLabel.setBackground(ThemeResources.dialogBackground);
    }
    
    /**
     * Dialog header area.
     * @param parent
     *      parent Composite
     */
    public void createHeaderArea(PComposite parent) {
        PComposite headerContainer = new PComposite(parent, this.getTheme().getVariant());
        GridLayout gl_headerContainer = new GridLayout();
        gl_headerContainer.marginHeight = 0;
        gl_headerContainer.marginWidth = 0;
        headerContainer.setLayout(gl_headerContainer);
        headerContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        headerContainer.setBackground(ThemeResources.dialogBackground);
        
        this.titleLabel = new PLabel(headerContainer, SWT.NONE);
        this.titleLabel.setBackground(ThemeResources.dialogBackground);
        this.titleLabel.setFont(ThemeResources.openSansBold10);
        this.titleLabel.setForeground(ThemeResources.colorHex484D50);
        this.titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        this.titleLabel.setAlignment(SWT.CENTER);
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {
        PComposite messageContainer = new PComposite(parent, this.getTheme().getVariant());
        GridLayout gl_messageContainer = new GridLayout();
        gl_messageContainer.marginHeight = 0;
        gl_messageContainer.marginBottom = 15;
        gl_messageContainer.marginWidth = 10;
        messageContainer.setLayout(gl_messageContainer);
        // Only this area grabs extra height, so resizing the dialog grows the message area.
        messageContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        messageContainer.setBackground(ThemeResources.dialogBackground);
        
        this.messageLabel = new PLabel(messageContainer, SWT.WRAP);
        this.messageLabel.setFont(ThemeResources.openSansRegular8Alt);
        this.messageLabel.setBackground(ThemeResources.dialogBackground);
        this.messageLabel.setForeground(ThemeResources.colorHex484D50);
        // Text wraps at 420 pixels; setMessage measures at this same width, so changing it changes
        // how much the dialog grows.
        this.messageLabel.setLayoutData(new GridData(GridData.CENTER, SWT.FILL, true, true));
        ((GridData) this.messageLabel.getLayoutData()).widthHint = 420;
        ((GridData) this.messageLabel.getLayoutData()).verticalIndent = 5;
        this.messageLabel.setAlignment(SWT.CENTER);
        
        return messageContainer;
    }

    @Override
    public PComposite createButtonsArea(PComposite parent) {
        
        PComposite buttons = super.createButtonsArea(parent);
        buttons.setBackground(ThemeResources.dialogBackground);
        buttons.getParent().setBackground(ThemeResources.dialogBackground);
        
        // Row is centered, and columns keep their own widths rather than the widest button's.
        buttons.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));
        ((GridLayout) buttons.getLayout()).makeColumnsEqualWidth = false;

        // Extra right margin unless the platform aligns dismissal buttons right. Three labels give
        // 3 * 10 = 30 and four give 40; two give 2 * 15 = 30; one label keeps the default margin.
        if (this.customButtons) {
            if (this.buttonLabels.length > 2) {
                int spacing = 0;
                if (this.getDisplay().getDismissalAlignment() == SWT.RIGHT) {
                    spacing = 0;
                } else {
                    spacing = (this.buttonLabels.length) * 10;
                }
                ((GridLayout) buttons.getLayout()).marginRight = spacing;
            } else if (this.buttonLabels.length == 2) {
                int spacing = 0;
                if (this.getDisplay().getDismissalAlignment() == SWT.RIGHT) {
                    spacing = 0;
                } else {
                    spacing = (this.buttonLabels.length) * 15;
                }
                ((GridLayout) buttons.getLayout()).marginRight = spacing;
            }
        }
        this.createButtonsForButtonArea(buttons);

        return buttons;
    }

    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        if (this.customButtons) {
            // Array index equals button id. The button whose index equals defaultButton becomes
            // default; an index outside the array makes none default.
            this.buttons = new PButton[this.buttonLabels.length];
            for (int idx = 0; idx < this.buttonLabels.length; idx++) {
                PButton button = this.createButton(parent, idx, this.buttonLabels[idx], this.defaultButton == idx);
                this.buttons[idx] = button;
            }
        } else {
            super.createButtonsForButtonArea(parent);
        }
    }
    
    @Override
    public PButton createButton(PComposite parent, int id, String label, boolean defaultButton) {
        // Base buttons and rows of two or fewer use the base implementation; only longer custom
        // rows are built here.
        if (!this.customButtons || this.buttonLabels.length <= 2) {
            return super.createButton(parent, id, label, defaultButton);
        }
        GridLayout layout = (GridLayout) parent.getLayout();
        // One column per button keeps all buttons in a single row.
        layout.numColumns++;
        // PButton style: first, second and remaining buttons
        int style = 0;
        if (id == 0) {
            style = 2;
        } else if (id == 1) {
            style = 1;
        } else {
            style = 4;
        }
        PButton button = new PButton(parent, style);
        button.setFont(ThemeResources.openSansRegular9);
        button.setText(label);
        // The id is kept both as widget data and in buttonsById.
        button.setData(new Integer(id));
        button.addSelectionListener(new DialogButtonListener(MessageDialog2.this));
        // A button becomes default only if its parent has a shell.
        if (defaultButton && parent.getShell() != null) {
            this.setDefaultPButton(button);
        }
        this.buttonsById.put(new Integer(id), button);
        this.setButtonLayoutData(button);
        return button;
    }
    
    /**
     * Set dialogs icon.
     * @param image
     *          icon that will be used as Dialog image.
     */
    public void setIcon(Image image) {
        this.iconLabel.setImage(image);
    }

    /**
     * Set icon depending on operation type.
     * @param type
     *          type of operation performed.
     */
    public void setIconForType(DialogType type) {
        this.iconLabel.setImage(MessageDialog2.imageFor(type));
    }

    /**
     * Sets dialogs message.
     * @param message
     *      text that will be viewed on dialog body.
     */
    public void setMessage(String message) {
        // Height is measured before and after the text change at the same width, and the shell
        // height moves by the difference. For example, 16 before and 48 after adds 32 pixels;
        // shorter text shrinks the dialog.
        Point contentSize = this.messageLabel.computeSize(((GridData) this.messageLabel.getLayoutData()).widthHint, -1);
        this.messageLabel.setText(message);
        Point newMessageSize = this.messageLabel.computeSize(((GridData) this.messageLabel.getLayoutData()).widthHint, -1);
        this.setSize(this.getSize().x, this.getSize().y + newMessageSize.y - contentSize.y);
    }

    /**
     * Message and OK dialog.
     * @param parentShell
     *          parent Shell.
     * @param title
     *          text to be diplayed on container title area.
     * @param message
     *          text to be displayed on dialog body.
     * @return boolean
     *          true if selected option is OK.
     */
    public static boolean showInformation(Shell parentShell, String title, String message) {
        return show(DialogType.INFORMATION, parentShell, title, message, SWT.NONE);
    }

    /**
     * Message and OK dialog.
     * @param parentShell
     *          parent Shell.
     * @param title
     *          text to be diplayed on container title area.
     * @param message
     *          text to be displayed on dialog body.
     * @return boolean
     *          true if selected option is OK.
     */
    public static boolean showWarning(Shell parentShell, String title, String message) {
        return show(DialogType.WARNING, parentShell, title, message, SWT.NONE);
    }
    
    /**
     * Message, Accept and Cancel dialog.
     * @param parentShell
     *          parent Shell.
     * @param title
     *          text to be diplayed on container title area.
     * @param message
     *          text to be displayed on dialog body.
     * @return boolean
     *          true if selected option is Accept.
     */
    public static boolean showConfirm(Shell parentShell, String title, String message) {
        return show(DialogType.CONFIRM, parentShell, title, message, SWT.NONE);
    }

    /**
     * Message and OK dialog.
     * @param parentShell
     *          parent Shell.
     * @param title
     *          text to be diplayed on container title area.
     * @param message
     *          text to be displayed on dialog body.
     * @return boolean
     *          true if selected option is OK.
     */
    public static boolean showError(Shell parentShell, String title, String message) {
        return show(DialogType.ERROR, parentShell, title, message, SWT.NONE);
    }

    /**
     * Message, Yes and No dialog.
     * @param parentShell
     *          parent Shell.
     * @param title
     *          text to be diplayed on container title area.
     * @param message
     *          text to be displayed on dialog body.
     * @return boolean
     *          true if selected option is Yes.
     */
    public static boolean showQuestion(Shell parentShell, String title, String message) {
        return show(DialogType.QUESTION, parentShell, title, message, SWT.NONE);
    }
    
    /**
     * execute Message dialog.
     * @param type
     *          type of operation performed.
     * @param parentShell
     *          parent Shell.
     * @param title
     *          text to be diplayed on container title area.
     * @param message
     *          text to be displayed on dialog body.
     * @param style
     *          SWT Style Bits.
     * @return
     *          true if the first button was selected.
     */
    public static boolean show(DialogType type, Shell parentShell, String title, String message, int style) {
        // Default index 0 makes the first label of the type the Enter button.
        int buttonId = new MessageDialog2(
                parentShell, title, MessageDialog2.imageFor(type), message, MessageDialog2.buttonsFor(type), 0, style).openDialog();

        // Only the first button (OK or Yes) gives true; every other result gives false.
        if (buttonId == 0) {
            return true;
        } 
        return false;
    }
    
    /**
     * INFORMATION, WARNING and ERROR get OK; CONFIRM gets OK and CANCEL; QUESTION gets YES and NO.
     * Any other type falls back to OK and CANCEL.
     */
    static String[] buttonsFor(DialogType type) {
        String[] result = null;
        switch (type) {
            case INFORMATION:
            case WARNING:
            case ERROR:
                result = new String[] { Messages2.getMessage("GenericButton.OK")};
                break;
            case CONFIRM:
                result = new String[] { Messages2.getMessage("GenericButton.OK"), Messages2.getMessage("GenericButton.CANCEL")};
                break;
            case QUESTION:
                result =  new String[] { Messages2.getMessage("GenericButton.YES"), Messages2.getMessage("GenericButton.NO")};
                break;
            default:            
                result = new String[] { Messages2.getMessage("GenericButton.OK"), Messages2.getMessage("GenericButton.CANCEL")};
        }
        return result;
    }
        
    /**
     * The path is joined with the platform file separator and ends in the type's image name.
     */
    protected static Image imageFor(DialogType type) {
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor(
                "presources" + File.separator + "pcontrols" + File.separator + "pdialog" + File.separator + type.getImageName()));  
    }
            
    @Override
    public void open() {
        // Configure Dialog
        this.configureShell();
        // configureShell sets size and listeners before the bounds are initialized and the shell
        // opens.
        this.initializeBounds();
        super.open();
    }
    

    @Override
    protected void buttonPressed(int buttonId) {
        // The pressed button's id becomes the return code before the dialog closes.
        this.setReturnCode(buttonId);
        this.close();
    }
    
    @Override
    protected Rectangle getConstrainedShellBounds(Rectangle preferredSize) {
        Rectangle result = super.getConstrainedShellBounds(preferredSize);
        // On macOS a shell at y 200 or more moves up 100 pixels, so 260 becomes 160. Shells above
        // 200 stay put, so none is moved above y 100.
        if (GefUtilities.macPlatform && result.y >= 200) {
            result.y -= 100;
        }
        return result;
    }
    
    
}
