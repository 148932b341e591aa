/*
 * Progress dialog for publishing that titles its window with the localized sign-in title message
 * and keeps the publishing action that created it.
 */
package com.synezo.usernote;

import com.synezo.evc.igu.dialogs.StyledProgressDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog with the Usernote title, used when publishing.
 */
class PublishProgressDialog extends StyledProgressDialog {

   final PublishOnDemandAction owner;

   PublishProgressDialog(PublishOnDemandAction owner, Shell parentShell) {
      super(parentShell);
      this.owner = owner;
   }

   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      // Set after the base shell setup, so this title is the one shown.
      newShell.setText(com.synezo.evc.Messages2.getMessage("UsernoteSignInDialog.title"));
   }
}
