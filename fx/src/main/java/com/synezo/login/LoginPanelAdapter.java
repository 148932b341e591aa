/*
 * A license dialog, typed to the renew-license dialog, that holds the login session panel it was
 * created for.
 */
package com.synezo.login;

import com.synezo.login.dialogs.licenses.LicenseDialog;
import com.synezo.login.dialogs.licenses.RenewLicenseDialog;

class LoginPanelAdapter extends LicenseDialog<RenewLicenseDialog> {
	// enclosing panel
	final LoginSession.Panel outer;
	
	LoginPanelAdapter(LoginSession.Panel pnl){
		super();
		this.outer = pnl;
	}
}
