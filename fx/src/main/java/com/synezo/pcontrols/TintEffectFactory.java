/*
 * Builds per-theme effect maps that recolor icons. Most entries desaturate the node to gray and
 * draw a solid palette color over it with SRC_ATOP, so the color shows only where the icon is
 * opaque. Each TintEffectType decides which of LIGHT, DARK and CONTRAST get an idle effect and a
 * selected effect, and which palette color each one uses. Effects are created fresh on each call,
 * but within one map the same effect object often serves several themes and states, so changing
 * one changes them all.
 */
package com.synezo.pcontrols;

import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.theme.ThemeType;
import com.synezo.utils.ColorPalette;

import javafx.scene.effect.Blend;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.ColorInput;

public class TintEffectFactory {
	
	/**
	 * Names a tint scheme; every constant except HEADER has a case below.
	 */
	public enum TintEffectType {
		TOOLBAR,
		HEADER,
		DEFAULT,
		STRONG,
		CONTROL_PANEL,
		CONTROL_PANEL_BACK,
		CONTROL_PANEL_MENU,
		PALETTE_UPGRADE_BUTTON,
		F6F7F8
	}
	
	/**
	 * Uses a 22 by 22 color rectangle anchored at the origin. On a larger node, only that top-left
	 * area is tinted and the rest stays gray.
	 */
	public static ThemeEffectMap createTintEffects(TintEffectType tintEffectType) {
		return createSizedTintEffects(tintEffectType, 22, 22);
	}
	
	/**
	 * Width and height size the ColorInput rectangle. A null type throws at the switch. A type
	 * with no case, such as HEADER, matches nothing and returns the map empty.
	 */
	public static ThemeEffectMap createSizedTintEffects(TintEffectType tintEffectType, double width, double height) {
		ThemeEffectMap effectMap = new ThemeEffectMap();
		
		switch(tintEffectType) {
		
		case TOOLBAR: {
			// ColorAdjust(0, -1, 0, 0) takes hue, saturation, brightness and contrast; saturation
			// -1 turns the icon gray. The ColorInput color is then drawn on top in SRC_ATOP mode,
			// which keeps the icon's alpha, so the icon takes one flat color.
			Blend selectedBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.toolbarSelectedColor));
			effectMap.putSelectedEffect(ThemeType.LIGHT, selectedBlend);
			
			Blend idleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.defaultSelectedColor));
			effectMap.putIdleEffect(ThemeType.LIGHT, idleBlend);
			
			// DARK and CONTRAST reuse the LIGHT selected blend object, so the selected state shows
			// the toolbar-selected color in all three themes.
			effectMap.putSelectedEffect(ThemeType.DARK, selectedBlend);
			effectMap.putSelectedEffect(ThemeType.CONTRAST, selectedBlend);
			
			// DARK and CONTRAST 
			ColorAdjust brightI = new ColorAdjust();
			// Brightness and contrast at 1.0, the top of ColorAdjust's -1 to 1 range, brighten the
			// idle icon instead of recoloring it. One instance serves both themes.
			brightI.setBrightness(1.0);
			brightI.setContrast(1.0);
			effectMap.putIdleEffect(ThemeType.DARK, brightI);
			effectMap.putIdleEffect(ThemeType.CONTRAST, brightI);	
			break;
		}
		
		case DEFAULT: {
			Blend selectedBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.defaultSelectedColor));
			effectMap.putSelectedEffect(ThemeType.LIGHT, selectedBlend);
			
			Blend idleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.defaultIdleColor));
			effectMap.putIdleEffect(ThemeType.LIGHT, idleBlend);
			
			// In DARK only the selected state gets an effect, a brightening adjustment with no
			// recolor. DARK idle and all CONTRAST entries are left unset.
			ColorAdjust brightS = new ColorAdjust();
			brightS.setBrightness(0.6f);
			brightS.setContrast(0.5f);
			effectMap.putSelectedEffect(ThemeType.DARK, brightS);
			break;
		}
		
		case STRONG: {
			// One blend in the strong color serves both states, and only for LIGHT.
			Blend idleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.strongColor));
			effectMap.putIdleEffect(ThemeType.LIGHT, idleBlend);
			
			effectMap.putSelectedEffect(ThemeType.LIGHT, idleBlend);
			
			break;
		}
		
		case CONTROL_PANEL: {
			Blend idleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.darkThemeIconColor));
			
			Blend idleBlend2 = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.lightThemeIconColor));
			
			// DARK and CONTRAST share the dark-theme icon blend while LIGHT uses the light one.
			// Idle and selected are the same object, so selection does not change the color.
			effectMap.putIdleEffect(ThemeType.DARK, idleBlend);
			effectMap.putSelectedEffect(ThemeType.DARK, idleBlend);
			
			effectMap.putIdleEffect(ThemeType.CONTRAST, idleBlend);
			effectMap.putSelectedEffect(ThemeType.CONTRAST, idleBlend);
			
			effectMap.putIdleEffect(ThemeType.LIGHT, idleBlend2);
			effectMap.putSelectedEffect(ThemeType.LIGHT, idleBlend2);
			break;
		}
		case CONTROL_PANEL_BACK: {
			new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.menuLightColor));
			
			Blend selectedBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.strongColor));
			
			Blend selectedDarkBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.darkThemeIconColor));
			
			// LIGHT uses the strong color for both states; DARK and CONTRAST get only a selected
			// effect, in the dark-theme icon color.
			effectMap.putIdleEffect(ThemeType.LIGHT, selectedBlend);
			effectMap.putSelectedEffect(ThemeType.LIGHT, selectedBlend);
			
			effectMap.putSelectedEffect(ThemeType.DARK, selectedDarkBlend);
			effectMap.putSelectedEffect(ThemeType.CONTRAST, selectedDarkBlend);
			break;
		}
		
		case CONTROL_PANEL_MENU: {
			Blend idleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.menuLightColor));
			
			Blend darkIdleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.menuDarkColor));
			
			// CONTRAST shares DARK's menu blend for both states.
			effectMap.putIdleEffect(ThemeType.LIGHT, idleBlend);
			effectMap.putSelectedEffect(ThemeType.LIGHT, idleBlend);
			
			effectMap.putIdleEffect(ThemeType.DARK, darkIdleBlend);
			effectMap.putSelectedEffect(ThemeType.DARK, darkIdleBlend);
			effectMap.putSelectedEffect(ThemeType.CONTRAST, darkIdleBlend);
			effectMap.putIdleEffect(ThemeType.CONTRAST, darkIdleBlend);
			break;
		}
		
		case PALETTE_UPGRADE_BUTTON: {
			Blend lightIdleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.lightThemeIconColor));
			
			Blend darkIdleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.darkThemeIconColor));
			
			// Only idle effects are put here, one per theme; no selected entries are added.
			effectMap.putIdleEffect(ThemeType.LIGHT, lightIdleBlend);
			effectMap.putIdleEffect(ThemeType.DARK, darkIdleBlend);
			effectMap.putIdleEffect(ThemeType.CONTRAST, darkIdleBlend);
			break;
		}
		
		case F6F7F8: {
			Blend idleBlend = new Blend(BlendMode.SRC_ATOP, new ColorAdjust(0, -1, 0, 0),
					new ColorInput(0, 0, width, height, ColorPalette.darkThemeIconColor));
			
			// One blend in the dark-theme icon color serves the idle state in all three themes,
			// with no selected entries.
			effectMap.putIdleEffect(ThemeType.LIGHT, idleBlend);
			effectMap.putIdleEffect(ThemeType.DARK, idleBlend);
			effectMap.putIdleEffect(ThemeType.CONTRAST, idleBlend);
			break;
		}
		
		}
		
		return effectMap;
	}

}
