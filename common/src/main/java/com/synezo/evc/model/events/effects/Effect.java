/*
 * Describes a visual transition: its type, its duration, an optional easing, and whether it shows
 * or hides the element, which defaults to showing. getApiEffectOptions turns the duration and
 * easing into an ordered option map, and subclasses such as slides add their own entries to it.
 */
package com.synezo.evc.model.events.effects;

import com.synezo.prototyper.api.ui.event.effect.EffectEasing;
import com.synezo.prototyper.api.ui.event.effect.EffectType;
import com.synezo.prototyper.api.ui.event.effect.IEffect;

import java.util.LinkedHashMap;
import java.util.Map;

public class Effect implements IEffect{

	protected EffectType type;
	protected Long duration;
	protected EffectEasing easing;

	/** Whether the effect brings the element in (shows it) or takes it out (hides it). */
	public enum EffectModes {
		IN, OUT
	}

	/**
	 * New effects show the element unless the mode is changed.
	 */
	protected EffectModes effectMode = EffectModes.IN;
	
	public Effect(EffectType type, Long duration) {
		this.type = type;
		this.duration = duration;
	}
	
	public Effect(EffectType type, Long duration, EffectEasing easing) {
		this(type, duration);
		this.easing = easing;
	}
	
	public EffectType getType() {
		return type;
	}
	
	public void setType(EffectType type) {
		this.type = type;
	}
	
	public Long getDuration() {
		return duration;
	}
	
	public void setDuration(Long duration) {
		this.duration = duration;
	}
	
	public EffectEasing getEasing() {
		return easing;
	}
	
	public void setEasing(EffectEasing easing) {
		this.easing = easing;
	}
	
	public EffectModes getEffectMode() {
		return effectMode;
	}

	public void setEffectMode(EffectModes effectMode) {
		this.effectMode = effectMode;
	}

	public Effect getClone(){
		Effect clone = new Effect(this.type, this.duration, this.easing);
		// The mode is copied separately because no constructor takes it.
		clone.setEffectMode(effectMode);
		return clone;
	}
	
	public EffectType getApiEffectType() {
		return type;
	}
	
	public Map<ApiEffectOption, Object> getApiEffectOptions() {
		// A LinkedHashMap keeps insertion order, so duration comes first and easing second.
		Map<ApiEffectOption, Object> mEffectProps = new LinkedHashMap<IEffect.ApiEffectOption, Object>();
		mEffectProps.put(ApiEffectOption.DURATION, duration);
		// Easing is left out when unset, while duration is always put, even when it is null.
		if (easing!=null) mEffectProps.put(ApiEffectOption.EASING, easing.toString());
		return mEffectProps;
	}

}
