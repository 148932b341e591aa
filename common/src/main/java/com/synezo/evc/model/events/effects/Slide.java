/*
 * Describes a slide effect whose effect type follows from its direction, chosen once at
 * construction. Clones keep the direction, easing and mode, and the API options add the direction
 * to the parent's duration and easing.
 */
package com.synezo.evc.model.events.effects;

import com.synezo.prototyper.api.ui.event.effect.EffectDirection;
import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.prototyper.api.ui.event.effect.IEffect;

import java.util.Map;

public class Slide extends Effect {

	private EffectDirection direction;

	public Slide(Long duration, EffectDirection direction) {
		// The type is computed by a static method because nothing can run before the super call;
		// LEFT gives SLIDELEFT.
		super(slideType(direction), duration);
		this.direction = direction;
	}

	public Slide(Long duration, EffectEasing easing, EffectDirection direction) {
		super(slideType(direction), duration, easing);
		this.direction = direction;
	}

	public EffectDirection getDirection() {
		return direction;
	}
	
	@Override
	public Effect getClone() {
		// The three-argument constructor passes on the easing even when it is null; the mode is
		// copied after construction.
		Slide clone = new Slide(this.duration, easing, this.direction);
		clone.setEffectMode(effectMode);
		return clone;
	}
	
	@Override
	public Map<IEffect.ApiEffectOption, Object> getApiEffectOptions() {
		Map<IEffect.ApiEffectOption, Object> mEffectProps = super.getApiEffectOptions();
		// Adds the direction's string form in lower case to the parent's map, after duration and
		// easing.
		mEffectProps.put(IEffect.ApiEffectOption.DIRECTION, direction.toString().toLowerCase());
		return mEffectProps;
	}

	/**
	 * The slide effect type names its direction (up, down, left, right); no direction slides up.
	 */
	private static EffectType slideType(EffectDirection direction) {
		if (direction == EffectDirection.DOWN) return EffectType.SLIDEDOWN;
		if (direction == EffectDirection.LEFT) return EffectType.SLIDELEFT;
		if (direction == EffectDirection.RIGHT) return EffectType.SLIDERIGHT;
		// UP reaches this line as well as a null direction.
		return EffectType.SLIDEUP;
	}
}
