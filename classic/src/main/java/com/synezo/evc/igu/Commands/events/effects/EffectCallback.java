/*
 * Callback run when an effect ends, through the registry's finish or finishAll.
 */
package com.synezo.evc.igu.Commands.events.effects;

public interface EffectCallback {
	public void onFinish();
}
