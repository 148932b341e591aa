/*
 * Picks the concrete effect command for a model effect, through one lazily created shared factory.
 */
package com.synezo.evc.igu.Commands.events.effects;

import com.synezo.evc.model.events.effects.Effect;
import com.synezo.evc.model.events.effects.Slide;
import com.synezo.prototyper.api.ui.event.effect.EffectType;

import org.eclipse.draw2d.IFigure;

public class EffectCommandFactory {
	
	protected static EffectCommandFactory instance = null;
	
	public static EffectCommandFactory getInstance() {
		if (instance == null) {
			instance = new EffectCommandFactory();
		}
		return instance;
	}
	
	/**
	 * The FADE type check comes first, so it wins even for a Slide; an effect that matches neither
	 * case yields null.
	 */
	public EffectCommand createCommand(Effect effect, IFigure targetFigure) {
		EffectCommand command = null;
		
		if (effect.getType() == EffectType.FADE) {
			command = new FadeEffectCommand(effect, targetFigure);
		} else if (effect instanceof Slide) {
			command = new SlideEffectCommand(effect, targetFigure);
		}
		
		return command;
	}
}
