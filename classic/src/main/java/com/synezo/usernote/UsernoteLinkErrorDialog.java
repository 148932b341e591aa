package com.synezo.usernote;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is to generate a MessageDialog with some styled links.
 */
class UsernoteLinkErrorDialog extends MessageDialog {

   /**
    * The action that opened this dialog; it does not change after construction.
    */
   final UsernoteActionBase owner;

   /**
    * Creates a new LinkMessageDialog.
    * 
    * @param owner the action that opens the dialog
    * 
    * {@see MessageDialog}
    */
   UsernoteLinkErrorDialog(UsernoteActionBase owner, Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
      super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
      this.owner = owner;
   }

   /**
    * Creates the link area of the dialog
    * 
    * @param parent the parent composite
    * @return Control
    */
   @Override
   protected Control createCustomArea(Composite parent) {

      // A StyledText, so that a link-style underline can be applied to the whole text.
      StyledText link = new StyledText(parent, SWT.NONE);
      link.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));

      link.setText(com.synezo.evc.Messages2.getMessage("UsernoteExpireErrorDialog.linkUsernote"));
      // Background matches the button face so the text blends into the dialog area.
      link.setBackground(GefResources.BUTTON_FACE);
      StyleRange style = new StyleRange();
      style.start = 0;
      // The style covers the full text, from index 0 to its length.
      style.length = link.getText().length();
      style.underline = true;
      style.underlineStyle = SWT.UNDERLINE_LINK;
      link.setStyleRange(style);
      // No caret, not editable and no mouse capture, so the text behaves like a link, not an input
      // field.
      link.setCaret(null);
      link.setEditable(false);
      link.setCapture(false);
      // Clicks are handled by ManageProjectsClickListener, which receives this dialog.
      link.addMouseListener(new ManageProjectsClickListener(this));

      return link;
   }

}
