/*
 * Abstract JFace title-area dialog that draws its own header instead of the standard one.
 * createContents puts a FormLayout work area in the shell, builds the banner on it and places the
 * dialog area and button bar in a body composite attached below. The banner holds a right-aligned
 * title image, the subclass's title and message, a red error line and a rendered banner image.
 * Subclasses supply getTitle, getMessage and getBannerLook, which are read while the banner is
 * built. setErrorMessage and setTitleImage write to banner labels, so they act only after
 * createContents has run, and close disposes the banner image made there.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public abstract class BannerTitleAreaDialog extends TitleAreaDialog{
    /**
     * Red error line in the banner that setErrorMessage writes to; it exists only once
     * createBanner has run.
     */
    private Label errorLabel;
    /**
     * Right-aligned image label that createBanner returns as the anchor for the body, and that
     * setTitleImage updates.
     */
    private Label titleLabel;
    /**
     * Rendered banner image that this dialog creates and later disposes in close.
     */
    private Image bannerImage;

    public BannerTitleAreaDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createContents(Composite parent) {
        Composite workArea = new Composite(parent, SWT.NONE);
        workArea.setLayoutData(new GridData(GridData.FILL_BOTH));

        // initialize the dialog units
        initializeDialogUnits(workArea);

        // create the form layout for the workArea
        workArea.setLayout(new FormLayout());

        // Now create a work area for the rest of the dialog
        Composite rest = new Composite(workArea, SWT.NONE);
        GridLayout twoColumnLayout = new GridLayout();
        twoColumnLayout.marginHeight = 0;
        twoColumnLayout.marginWidth = 0;
        twoColumnLayout.verticalSpacing = 0;
        rest.setLayout(twoColumnLayout);

        // The banner must be built before attachBody, because rest is attached to the bottom of
        // the control returned here.
        Control titleArea = createBanner(workArea);

        attachBody(rest, titleArea);

        rest.setFont(JFaceResources.getDialogFont());

        // initialize the dialog units
        initializeDialogUnits(rest);
        dialogArea = createDialogArea(rest);
        buttonBar = createButtonBar(rest);
        return workArea;
    }

    private Control createBanner(Composite parentShell){
        parentShell.setBackground(GefResources.WHITE);
        // Build the title area
        titleLabel = new Label(parentShell, SWT.CENTER);

        titleLabel.setImage(JFaceResources.getImage("dialog_title_banner_image"));
        FormData data = new FormData();
        data.top = new FormAttachment(0, 0);
        data.right = new FormAttachment(100, 0);

        titleLabel.setLayoutData(data);

        Color background = JFaceColors.getBannerBackground(parentShell.getDisplay());
        Color foreground = JFaceColors.getBannerForeground(parentShell.getDisplay());

        // Only the title's top offset scales with dialog units (4 vertical DLUs). The message,
        // error line and banner image use fixed pixel offsets of 30, 50 and 5 from the top.
        int topMargin = convertVerticalDLUsToPixels(4);
        Label l = new Label(parentShell, SWT.LEFT);
        JFaceColors.setColors(l, foreground, background);
        l.setFont(JFaceResources.getBannerFont());
        l.setText(getTitle());
        data = new FormData();
        data.top = new FormAttachment(0,topMargin);
        data.left = new FormAttachment(0, 95);
        l.setLayoutData(data);
        
        Label message = new Label(parentShell, SWT.LEFT);
        JFaceColors.setColors(message, foreground, background);
        message.setBackground(background);
        message.setText(getMessage());
        message.setFont(JFaceResources.getDialogFont());
        data = new FormData();
        data.top = new FormAttachment(0, 30);
        data.left = new FormAttachment(0, 105);
        message.setLayoutData(data);

        errorLabel = new Label(parentShell, SWT.LEFT);
        JFaceColors.setColors(errorLabel, GefResources.RED, background);
        errorLabel.setFont(JFaceResources.getDialogFont());
        errorLabel.setText("");
        data = new FormData();
        data.top = new FormAttachment(0, 50);
        data.left = new FormAttachment(0, 95);
        errorLabel.setLayoutData(data);

        // The banner image sits at the far left (15 px), ahead of the title text at 95 px and the
        // message at 105 px.
        Label banner = new Label(parentShell, SWT.LEFT);
        JFaceColors.setColors(banner, foreground, background);
        banner.setImage(createBannerImage());
        data = new FormData();
        data.top = new FormAttachment(0, 5);
        data.left = new FormAttachment(0, 15);
        banner.setLayoutData(data);
        return titleLabel;
    }

    /*
     * Attaches the body area to the title area
     */
    private void attachBody(Composite parent, Control titleArea)
    {
        FormData data;
        // Now set up the body
        data = new FormData();
        // Attaching the top to the control itself puts the body directly under its bottom edge,
        // while the other three sides stretch to the parent's edges.
        data.top = new FormAttachment(titleArea);
        data.right = new FormAttachment(100, 0);
        data.left = new FormAttachment(0, 0);
        data.bottom = new FormAttachment(100, 0);

        parent.setLayoutData(data);
    }

    public void setErrorMessage(String text){

        // A null text leaves the current error line unchanged; pass an empty string to clear it.
        // The parent is laid out again so the label resizes to fit the new text.
        if(text != null){
            errorLabel.setText(text);
            errorLabel.getParent().layout(true);
        }
    }

    private Image createBannerImage() {
        // A null device makes SWT use the current display. The image is kept in bannerImage so
        // that close can dispose it.
        bannerImage = new Image(null, com.synezo.evc.igu.gef.generalUtilities.ImageSaveUtil.getExpressionImage(getBannerLook(), (ScrollingGraphicalViewer) null, 65, 56));
        return bannerImage;
    }

    /**
    * Overridden to set the image on our title label rather
    * than on the TitleAreaDialog.
    */
    public void setTitleImage(Image newTitleImage) {
     // Set the image in the title by adjusting our label
        if (titleLabel != null) {
            titleLabel.setImage(newTitleImage);
            // A null image hides the label instead of leaving an empty image in the banner.
            titleLabel.setVisible(newTitleImage != null);
        }
    }

    /**
     * The banner's look, title and message all come from these methods during createContents, so
     * their values must be ready before the dialog opens.
     */
    public abstract GraphicalLook getBannerLook();

    public abstract String getTitle();

    public abstract String  getMessage();

    public boolean close() {
        bannerImage.dispose();
        return super.close();
    }

}
