/*
 * Edits one operation parameter whose value is a file path, shown in a read-only text box with a
 * browse button, a clear button and a clickable comment label. The buttons and label get this
 * control passed to their listeners, and the static accessors expose its text, label and
 * attachment within the package. setValue fills the path and, for a String, also builds an
 * attachment. getValue returns the path as a File, or null when the text is empty.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.files.EVCAttachmentFile;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.SharedCursors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AttachmentParameterField extends Composite implements ParameterHolder {
    private Text pathText;

    final OperationParameter parameter;

    private Image image;
    private EVCAttachmentFile attachment;
    private Label commentLabel;
    private static final ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    public AttachmentParameterField(Composite parent, int style, OperationParameter parameter) {
	super(parent, style);

	// A parameter that is not visible still gets all its widgets, but the whole composite is
	// disabled so none of them take input.
	if(!parameter.isVisible()) {
	    setEnabled(false);
	}
	
	if (!GefResources.isMacPlatform) {
	setBackground(GefResources.BUTTON_FACE);
	}
	
	this.parameter = parameter;
	this.attachment = null;
	// Three columns with no margins: the path text, browse button and clear button fill the first
	// row, and the comment label, as fourth child, wraps to the start of a second row.
	GridLayout gridLayout = new GridLayout();
	gridLayout.marginHeight = 0;
	gridLayout.marginWidth = 0;
	gridLayout.numColumns = 3;
	setLayout(gridLayout);
	
	pathText = new Text(this, SWT.BORDER);
	
	if (!GefResources.isMacPlatform) {
		pathText.setBackground(GefResources.BUTTON_FACE);
	}
	GridData gridData = new GridData (SWT.FILL, GridData.CENTER, true, false);
	
	pathText.setLayoutData(gridData);
	// The user cannot type a path; the text changes through setValue or through code holding the
	// widget from getPathText.
	pathText.setEditable(false);

	
	Button bwsButton = new Button(this, SWT.NONE);
	
	if (!GefResources.isMacPlatform) {
		bwsButton.setBackground(GefResources.BUTTON_FACE);
	}
	bwsButton.setLayoutData(new GridData ());
	bwsButton.addSelectionListener(new BrowseFileSelectionAdapter(this));
	bwsButton.setText("...");
	
	Button borraButton = new Button(this, SWT.NONE);
	
	if (!GefResources.isMacPlatform) {
		borraButton.setBackground(GefResources.BUTTON_FACE);
	}
	borraButton.addSelectionListener(new ClearTextSelectionAdapter(this));
    GridData gridData_1 = new GridData ();
    if (! GefResources.isMacPlatform) {
        // The icon-only clear button gets a fixed 23 by 23 size hint except on Mac, where its
        // native size is kept.
        gridData_1.heightHint = 23;
    	gridData_1.widthHint = 23;  }	
    borraButton.setLayoutData(gridData_1);
    borraButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator + "delete_findForm.gif")));
    
    commentLabel = new Label(this, SWT.NONE);
    // Initial prompt text; setValue replaces it with the viewCommentAttachment text once a String
    // path is set.
    commentLabel.setText(messages.getString("commentAttachment") + " ");
	
	if (!GefResources.isMacPlatform) {
		commentLabel.setBackground(GefResources.BUTTON_FACE);
	}
    commentLabel.setLayoutData(new GridData ());
    commentLabel.setCursor(SharedCursors.HAND);
    commentLabel.setFont(GefResources.VERDANA_8_ITALIC);
    commentLabel.setForeground(GefResources.INDIGO);
    commentLabel.addMouseListener(new PathCopyMouseListener(this));
    }
    
    @Override
    public void dispose() {
    super.dispose();
    // The image is released only when one was set.
    if (image != null) {
        image.dispose();
    }
    }

    protected void checkSubclass() {
	// Disable the check that prevents subclassing of SWT components
    }

    public boolean isApplicable() {
	// Empty text counts as no value, so getValue returns null.
	if (pathText.getText() != null && !pathText.getText().equals(""))
	    return true;
	else
	    return false;
    }

    public void setValue(Object value) {
	// Three cases: a non-empty String shows the path and the comment label and builds an
	// attachment; a File only shows its absolute path and leaves the label and attachment as they
	// were; null or an empty String clears the text and hides the label. Any other type fails the
	// cast to File.
	if (value !=null && !value.equals("")) {
	    if(value instanceof String){
		pathText.setText((String)value);
		commentLabel.setVisible(true);
		// Lays the composite out again so the label just made visible gets its space.
		this.layout(true);
		String pathAttach = (String)value;
		// The attachment is tied to the file manager of the project that is current at this
		// moment.
		attachment = new EVCAttachmentFile(pathAttach, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getFileManager());
		commentLabel.setText(messages.getString("viewCommentAttachment"));
        }
	    else
                pathText.setText(((File)value).getAbsolutePath());

	} else {
	    pathText.setText("");
	    commentLabel.setVisible(false);
	}
    }

    public Object getValue() {
	// A String value also comes back as a File, e.g. setValue("a/b.txt") gives new
	// File("a/b.txt").
	if (isApplicable())
	    return new File(pathText.getText());
	else
	    return null;
    }

    public boolean isReadOnly() {
	return ParameterControlFactory.isComplete(parameter, this);
    }

    public boolean isRequired() {
	return ParameterControlFactory.isCompleteOrOptional(parameter, this);
    }

    public OperationParameter getParameter() {
	return parameter;
    }

    public int getIndex() {
	return ParameterControlFactory.getUnsetIndex();
    }
    /**
     * Package-level accessors for the private path text, comment label and attachment.
     */
    static Text getPathText(AttachmentParameterField accesor){
    	return accesor.pathText;
    }
    static Label getCommentLabel(AttachmentParameterField accesor){
    	return accesor.commentLabel;
    }
    static EVCAttachmentFile getAttachment(AttachmentParameterField accesor){
    	return accesor.attachment;
    }
}
