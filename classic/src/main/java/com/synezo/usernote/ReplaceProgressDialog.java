/*
 * Progress dialog for replacing a prototype, titled with the same localized sign-in title message;
 * it holds the replace action that opened it.
 */
package com.synezo.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.StyledProgressDialog;

import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog with the Usernote title, used when replacing.
 */
class ReplaceProgressDialog extends StyledProgressDialog {

   final UsernoteReplaceAction owner;

   ReplaceProgressDialog(UsernoteReplaceAction owner, Shell parentShell) {
      super(parentShell);
      this.owner = owner;
   }

   @Override
   protected void configureShell(Shell newShell) {
      super.configureShell(newShell);
      // Applied after the base shell setup, so this title takes effect over any set there.
      newShell.setText(Messages2.getMessage("UsernoteSignInDialog.title"));
   }
}
