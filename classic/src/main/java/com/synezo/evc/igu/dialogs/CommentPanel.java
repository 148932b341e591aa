/*
 * Shows one Comment's details in a read-only TitleAreaDialog. The constructor stores the comment
 * and a cursor. JFace then calls configureShell, createDialogArea and the button-bar methods,
 * which build a titled group of labels for the code, element, author, date and optional
 * attachment, followed by a read-only wrapping text box with the content. Texts come from three
 * resource bundles, loaded once per class for the current SXDLocale. The single OK button closes
 * the dialog through CloseDialogListener.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.siteXmlDef.Igu.model.comments.Comment;
import com.synezo.siteXmlDef.Igu.model.comments.CommentsManagerModel;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog Class that displays the properties of a comment as ReadOnly data.
 * 
 */
public class CommentPanel extends TitleAreaDialog {

    /** Locale 'Operations' to translate properties' tables // */
    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    /** Locale 'MainWindow' to translate properties' tables // */
    private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
    /** Locale 'Parameters' to translate properties' tables // */
    private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

    /**
     * The comment whose fields fill every widget; getComment also hands it to other classes in
     * this package.
     */
    private Comment comment;

    /** Ok button */
    private Button okButton;
    /**
     * Cursor obtained from SWTResourceManager.b with SWT.CURSOR_HAND and shown over the attachment
     * label.
     */
    final Cursor waitCursor;

    /**
     * Constructor of the class comments
     * 
     * @param parentShell
     *            The parent Shell
     * @param comment
     *            The comment selected
     */
    public CommentPanel(Shell parentShell, Comment comment) {
        super(parentShell);
        this.comment = comment;
        this.waitCursor = SWTResourceManager.b(SWT.CURSOR_HAND);

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        // The title and image go into the dialog's title area, not into the group built below.
        setTitle(operationsBundle.getString("comments"));

        // With '/' as separator the path is icons/Dialogs images/Properties.jpg, resolved through
        // the plugin's image descriptor lookup.
        ImageDescriptor imgdes = EVCPlugin.getImageDescriptor(new StringBuilder("icons").append(File.separator).append("Dialogs images").append(File.separator).append("Properties.jpg").toString());
        Image img = ResourceManager.getImage(imgdes);
        this.setTitleImage(img);

        // The parent itself is filled and returned instead of a new child composite; its layout
        // must be a GridLayout or the cast that widens its margin throws ClassCastException.
        Composite composite = parent;
        composite.setBackground(GefResources.BUTTON_FACE);

        ((GridLayout) composite.getLayout()).marginWidth = 5;

        // / General group /////////////////////////////////////////
        Group general = new Group(composite, SWT.NONE);
        GridLayout fillLayout = new GridLayout();
        fillLayout.numColumns = 1;
        general.setLayout(fillLayout);

        // layout data
        GridData fillData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Width and height hints of 300 give the group its preferred size, while the fill and grab
        // flags let it grow with the shell.
        fillData.heightHint = 300;
        fillData.widthHint = 300;
        general.setLayoutData(fillData);
        general.setBackground(GefResources.BUTTON_FACE);

        Label txtCode = new Label(general, SWT.NONE);
        txtCode.setText(mainWindowBundle.getString("requirementCode") + " " + CommentsManagerModel.getViewLabel(comment));
        txtCode.setBackground(GefResources.BUTTON_FACE);
        GridData codeData = new GridData(GridData.FILL_HORIZONTAL);
        txtCode.setLayoutData(codeData);

        Label txtElement = new Label(general, SWT.NONE);
        // When the comment has no component, the element line shows the 'withoutAssociating' text
        // instead of a class name.
        String aux = "";
        if (comment.getComponent() != null) {
            aux = mainWindowBundle.getString("element") + " " + comment.getComponent().getClassName();
        } else {
            aux = mainWindowBundle.getString("element") + " " + mainWindowBundle.getString("withoutAssociating");
        }

        txtElement.setText(aux);
        txtElement.setBackground(GefResources.BUTTON_FACE);
        GridData elementData = new GridData(GridData.FILL_HORIZONTAL);
        txtElement.setLayoutData(elementData);

        Label txtUser = new Label(general, SWT.NONE);
        txtUser.setText(mainWindowBundle.getString("author") + " " + comment.getAuthor());
        txtUser.setBackground(GefResources.BUTTON_FACE);

        Label txtDate = new Label(general, SWT.NONE);
        // A SimpleDateFormat built without a pattern uses the default pattern and symbols for the
        // default locale.
        SimpleDateFormat formateador = new SimpleDateFormat();
        txtDate.setText(Messages2.getMessage("CommentsDialog.1") + ": " + formateador.format(comment.getDate()));
        txtDate.setBackground(GefResources.BUTTON_FACE);

        // Attachment comment property
        if (comment.getAttachment() != null && !comment.getAttachment().equals("")) {

            // Built only when the attachment is neither null nor empty; the cursor, italic font
            // and indigo color set it apart from the plain labels, and AttachmentOpenListener
            // receives this dialog to handle mouse events on it.
            final Label attachLabel = new Label(general, SWT.NONE);
            attachLabel.setText(mainWindowBundle.getString("commentAttachment") + " " + comment.getAttachment());
            attachLabel.setBackground(GefResources.BUTTON_FACE);
            attachLabel.setCursor(waitCursor);
            attachLabel.setFont(GefResources.VERDANA_8_ITALIC);
            attachLabel.setForeground(GefResources.INDIGO);
            attachLabel.addMouseListener(new AttachmentOpenListener(this));
        }
        // Spacer
        Label empty1 = new Label(general, SWT.NONE);

        // The blank label just above takes one row in the one-column grid, separating the details
        // from the content heading.
        Label txtComment = new Label(general, SWT.NONE);
        txtComment.setText(parametersBundle.getString("commentText") + ":");
        txtComment.setBackground(GefResources.BUTTON_FACE);

        // description box
        Text commentsBox = new Text(general, SWT.BORDER | SWT.V_SCROLL | SWT.READ_ONLY | SWT.WRAP);
        commentsBox.setBackground(GefResources.WHITE);
        // SWT's Text.setText rejects null with IllegalArgumentException, so the comment content
        // must be non-null.
        commentsBox.setText(comment.getContent());
        // description box layout
        GridData data = new GridData(GridData.FILL_BOTH);
        commentsBox.setLayoutData(data);

        return composite;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        parent.setBackground(GefResources.BUTTON_FACE);

        // A second lookup of the same locale.Operations bundle, used only for the label set after
        // the button is created.
        ResourceBundle messages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
        int aux = IDialogConstants.OK_ID;
        // createButton first labels the button with 'dialogOk'; setText below then replaces it
        // with 'generalOK', so the latter is what shows.
        okButton = createButton(parent, aux, operationsBundle.getString("dialogOk"), false);
        okButton.setBackground(GefResources.BUTTON_FACE);
        okButton.setText(messages.getString("generalOK"));
        okButton.addSelectionListener(new CloseDialogListener(this));

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createButtonBar(Composite parent) {

        // The superclass builds the bar and calls createButtonsForButtonBar; only its background
        // is changed here.
        Control aux = super.createButtonBar(parent);
        aux.setBackground(GefResources.BUTTON_FACE);
        return aux;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    @Override
    protected void configureShell(Shell newShell) {

        super.configureShell(newShell);

        if (operationsBundle != null) {
            // The shell title uses the 'properties' key, while the title area uses 'comments'.
            newShell.setText(operationsBundle.getString("properties"));
        }

    }

    /**
     * Static accessor giving other classes in this package the comment held by an instance.
     */
    static Comment getComment(CommentPanel instance) {
        return instance.comment;
    }

}
