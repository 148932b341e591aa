/*
 * Fade command that keeps the figure at offset 0 in its container and changes the container's
 * transparency value on each tick.
 */
package com.synezo.evc.igu.Commands.events.effects;

import com.synezo.evc.model.events.effects.Effect;

import org.eclipse.draw2d.IFigure;

public class FadeEffectCommand extends EffectCommand {

	public FadeEffectCommand(final Effect effect, final IFigure targetFigure) {
		super(effect, targetFigure);
	}

	@Override
	protected float computeStep(long duration) {
		// Example: duration 1000 gives 1.7 per tick, so about 59 ticks cover the range from 0 to
		// 100.
		return 1700.0F / duration;
	}

	@Override
	protected int getStartOffset() {
		return 0;
	}

	@Override
	protected Runnable createTask(float step) {
		// IN mode uses the task that lowers the transparency value from 100 to 0; any other mode
		// uses the one that raises it from 0 to 100.
		if (((effect).getEffectMode().equals(
				Effect.EffectModes.IN))) {
			return createFadeOutTask(step);
		} else
			return createFadeInTask(step);
	}

	private Runnable createFadeOutTask(float stepValue) {
		return new FadeOutTask(this, stepValue);
	}

	private Runnable createFadeInTask(float stepValue) {
		return new FadeInTask(this, stepValue);
	}
}
