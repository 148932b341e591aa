/*
 * Supplies the Equinox secure storage with its password by returning a key spec built from one
 * fixed string, whatever the container or password type.
 */
package com.synezo.evc.igu.main;

import javax.crypto.spec.PBEKeySpec;

import org.eclipse.equinox.security.storage.provider.IPreferencesContainer;
import org.eclipse.equinox.security.storage.provider.PasswordProvider;

/**
 * Password provider for the Equinox secure storage.
 */
public class EVCPasswordProvider extends PasswordProvider {

	@Override
	public PBEKeySpec getPassword(IPreferencesContainer container, int passwordType) {
		// Neither argument is read, so every request gets the same characters.
		PBEKeySpec spec = new PBEKeySpec("PASSWORD_PLACEHOLDER".toCharArray());
		return spec;
	}

}
