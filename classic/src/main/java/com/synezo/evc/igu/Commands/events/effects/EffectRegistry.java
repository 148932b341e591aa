/*
 * Static map from running effect commands to the callbacks to run when each one ends. Callers
 * register a command with its callback. The command's tasks report the end through finish, and
 * finishAll fires and drops every entry.
 */
package com.synezo.evc.igu.Commands.events.effects;

import com.synezo.util.Pair;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EffectRegistry {
	
	private static EffectRegistry instance = null;
	private static Map<EffectCommand, EffectCallback> activeEffects = new HashMap<EffectCommand, EffectCallback>();

	public static EffectRegistry getInstance() {
		if (instance == null) {
			instance = new EffectRegistry();
		}
		return instance;
	}
	
	/**
	 * The first callback registered for a command is kept; later pairs for the same command are
	 * ignored.
	 */
	public synchronized void register(Pair<EffectCommand, EffectCallback> effect) {
		if (!activeEffects.containsKey(effect.first)) {
			activeEffects.put(effect.first, effect.second);
		}
	}
	
	public synchronized void unregister(EffectCommand effect) {
		if (activeEffects.containsKey(effect)) {
			activeEffects.remove(effect);
		}
	}
	
	protected synchronized void finish(EffectCommand effect) {
		if (activeEffects.containsKey(effect)) {
			EffectCallback callback = activeEffects.get(effect);
			// An entry with a null callback stays registered after finish.
			if (callback != null) {
				callback.onFinish();
				unregister(effect);
			}
		}
	}
	
	public synchronized void finishAll() {
		// Any exception stops the loop before the clear and is swallowed. That includes one thrown
		// by a callback, or one caused by a callback changing the map during the loop.
		try {
			Collection<EffectCallback> callbacks = activeEffects.values();
			for (EffectCallback callback: callbacks) {
				if (callback != null) {
					callback.onFinish();
				}
			}
			// Clearing the values view also empties the map.
			callbacks.clear();
			activeEffects.clear();
		} catch (Exception e) {
			// No problem
		}
	} 
}
