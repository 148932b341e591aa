package com.synezo.usernote;

import com.synezo.evc.igu.dialogs.BusyProgressDialog;
import com.synezo.evc.igu.dialogs.UsernoteSignInDialog;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.operations.OperationRunner;
import com.synezo.evc.operations.actions.UsernoteSignInOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.util.BlowFish;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Action that opens the sign in window
 */
public class UsernoteSignInAction extends Action {

   public static String ACTION_ID = "com.synezo.evc.igu.actions.UsernoteSignIn";

   /**
    * Stays 0 until a sign-in runs; negative after a failure or cancellation.
    */
   private int signInResult = 0;

   private String username;
   private String password;
   private boolean promptForLogin;

   public final static String PREF_REMEMBER = "usernoteAccountRemember";
   public final static String PREF_USERNAME = "usernoteAccountUsername";
   public final static String PREF_PASSWORD = "usernoteAccountPassword";
   public final static String PREF_BLOW_KEY = "usernoteAccountBlowK";

   /**
    * Constructor
    */
   public UsernoteSignInAction() {
      this.setId(ACTION_ID);
   }

   /**
    * Constructor with parameters
    * 
    * @param promptForLogin whether the sign in window is always shown
    */
   public UsernoteSignInAction(boolean promptForLogin) {
      // Delegates to the no-argument constructor so the id is set too.
      this();
      this.setText(ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent()).getString("usernoteSignInAs"));
      this.promptForLogin = promptForLogin;
   }

   /**
    * The action run override
    */
   @Override
   public void run() {

      // Tries to get the stored username and password to avoid having to open the
      // sign in window
      IPreferenceStore store = EVCPlugin.getDefault().getPreferenceStore();

      // IPreferenceStore.getString returns the empty string, not null, for a key with no value.
      username = store.getString(PREF_USERNAME);
      password = store.getString(PREF_PASSWORD);

      // The values are not remembered and one of them is missing
      if (!store.getBoolean(PREF_REMEMBER) && (username.equals("") || password.equals(""))) {
         username = "";
         password = "";
      } else {
         // The password is stored encrypted and is decrypted here with the cipher passphrase; the
         // username is used as stored.
         BlowFish passwordCipher = new BlowFish(BlowFish.getBlowK());
         password = passwordCipher.decrypt(store.getString(PREF_PASSWORD));
      }

      // If the prompt was not requested and both values are known, signs in
      // directly without showing the login window
      if (!username.equals("") && !password.equals("") && (!promptForLogin)) {
         // Known credentials and no forced prompt: signs in without showing the window.
         signIn(username, password);
      } else {
         showSignInDialog(UsernoteErrorCode.NO_ERROR);
      }
   }

   /**
    * Opens the sign in dialog window and does the login request
    * 
    * @param errorCode the error to show in the dialog
    */
   private void showSignInDialog(UsernoteErrorCode errorCode) {
      // First, the sign in window is opened
      UsernoteSignInDialog usd;
      // Any code other than NO_ERROR is shown in the dialog so the user sees why the last attempt
      // failed.
      if (!errorCode.equals(UsernoteErrorCode.NO_ERROR)) {
         usd = new UsernoteSignInDialog(EditorManager.getActiveShell(), errorCode);
      } else {
         usd = new UsernoteSignInDialog(EditorManager.getActiveShell());
      }
      usd.open();

      int result = usd.getReturnCode();

      if (result == UsernoteSignInDialog.OK) {

         // If the returned code is from the sign in dialog
         username = usd.getUsername();
         password = usd.getPassword();

         // A failed sign-in reopens this dialog through signIn, so retries continue until success
         // or cancel, each one nesting another call.
         signIn(username, password);

      } else {
         // Cancelling or closing the dialog records -1 for getResult.
         signInResult = -1;
      }
   }

   /**
    * Does the sign in operation
    * 
    * @param username the user name
    * @param password the password
    */
   private void signIn(String username, String password) {
      try {
         signInResult = performSignIn(username, password);

         // A negative status is mapped to its error type and shown in a fresh sign-in dialog.
         if (signInResult < 0) {
            showSignInDialog(UsernoteErrorCode.getErrorTypeByCode(signInResult));
         }
      } catch (Exception e) {
         // Any exception during sign-in is presented as a connection error.
         showSignInDialog(UsernoteErrorCode.ERROR_CONNECTION);
      }
   }

   /**
    * Performs the sign in operation
    * 
    * @param username the user name
    * @param password the password
    */
   private int performSignIn(String username, String password) throws Exception {
      List operations = new ArrayList<>();

      UsernoteSignInOperation operation = new UsernoteSignInOperation(username, password);
      operations.add(operation);

      // Runs the sign in operation
      OperationRunner operationRunner = new OperationRunner(true, operations);
      new BusyProgressDialog(EditorManager.getActiveShell()).run(true, true, operationRunner);

      return operation.getNoteId();
   }

   /**
    * Returns the result of the last sign in
    * 
    * @return An integer indicating the sign in operation result, negative on
    *         failure or cancellation
    */
   public int getResult() {
      return signInResult;
   }

}
