/*
 * Guava TypeToken for IGesture that also carries a GestureProvider.
 */
package com.synezo.evc.gef.gestures;

import com.google.common.reflect.TypeToken;

import org.eclipse.gef.mvc.fx.gestures.IGesture;

class GestureTypeToken extends TypeToken<IGesture> {

	final GestureProvider provider;

	GestureTypeToken(GestureProvider provider) {
		this.provider = provider;
	}
}
