/*
 * Sets up a TextScenario with a hidden background of a set color, disabled positioning, a visible
 * locked border, padding 10 on each side, a fixed 200 x 120 size, a text color and one drop shadow
 * effect, then calls resetDefaults. copy rebuilds these defaults on a new instance and overwrites
 * most styles with copies of the source's.
 */
package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.effects.DropShadowEffect;
import com.synezo.evc.model.lookAndFeel.scenario.TextScenario;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;

import java.util.ArrayList;
import java.util.List;

public class ShadowedScenarioLookAndFeel extends TextScenario {
	public ShadowedScenarioLookAndFeel() {
		background.setColor(new EVCColor(254, 248, 186));
		background.setVisible(false);
		positioningStyle.setEnabled(false);
		border.setVisible(true);
		border.setLocked(true);
		// Padding of 10 on each of the four sides.
		padding.setPadding(10, 10, 10, 10);
		// Auto-fit is turned off first, so the 200 x 120 size set next is kept.
		dimensionStyle.setAutoFit(false);
		dimensionStyle.setSize(new Size(200.0, 120.0));
		
		text.setColor(new EVCColor(72,77,80));
		
		// A single drop shadow whose box shadow has distance 1, blur 2 and a color whose fourth
		// component is 0.5.
		DropShadowEffect dropShadow = new DropShadowEffect();
		BoxShadow boxShadow = new BoxShadow();
		
		boxShadow.setDistance(1);
		boxShadow.setColor(new EVCColor(130, 136, 140, 0.5f));
		boxShadow.setBlur(2);
		dropShadow.setShadow(boxShadow);
		
		// Raw list holding only the drop shadow; setEffects receives it as the effect style's
		// effect list.
		List effects = new ArrayList<>();
		effects.add(dropShadow);
		
		effect.setEffects(effects);
		
		// Called last, after every default above is in place.
		resetDefaults();
	}
	
	@Override
	public ElementLookAndFeel copy() {
		// Styles not set below keep the values this constructor gave the new instance.
		ShadowedScenarioLookAndFeel lf = new ShadowedScenarioLookAndFeel();
		
		lf.setBackgroundStyle(getBackgroundStyle().copy());
		lf.setBorderStyle(getBorderStyle().copyFor(lf));
		lf.setMarginStyle(getMarginStyle().copyFor(lf));
		lf.setDimensionStyle(getDimensionStyle().copy());
		lf.setPositioningStyle(getPositioningStyle().copy());
		lf.setTransparencyStyle(getTransparencyStyle().copy());
		lf.setTextStyle(getTextStyle().copy());
		lf.setFontStyle(getFontStyle().copy());
		lf.setPaddingStyle(getPaddingStyle().copyFor(lf));
		lf.setRotationStyle(getRotationStyle().copy());
		lf.setEffectStyle(getEffectStyle().copy());
		
		return lf;
	}
}
