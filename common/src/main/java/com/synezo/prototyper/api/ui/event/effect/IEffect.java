/*
 * Describes an effect by its type plus untyped option values keyed by direction, duration or
 * easing.
 */
package com.synezo.prototyper.api.ui.event.effect;

import java.util.Map;

public interface IEffect {

	public enum ApiEffectOption {
		DIRECTION, DURATION, EASING
	}

	EffectType getApiEffectType();

	Map<ApiEffectOption, Object> getApiEffectOptions();
}
