/*
 * Social login providers; getSocialType matches a name ignoring case and returns null when none
 * matches.
 */
package com.synezo.server.model.user;

public enum SocialType {
		GOOGLE, SAML;

		public static SocialType getSocialType(String type) {
			for (SocialType current : values()) {
				if (current.toString().toLowerCase().equals(type.toLowerCase())) {
					return current;
				}
			}

			return null;
		}
	}
