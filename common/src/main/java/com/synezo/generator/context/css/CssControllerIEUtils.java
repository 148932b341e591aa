/*
 * Adds Internet Explorer-specific CSS to rules built by the parent CssControllerUtils. Backgrounds
 * and gradients go into the PIE gradient property, opacity becomes Microsoft alpha filters, and
 * rotation becomes a rotate() transform. Every method returns without change when the rule or
 * style is null. The inherited isNoEventRule flag, fixed at construction, decides which parts are
 * skipped for no-event rules.
 */
package com.synezo.generator.context.css;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.engine.Paths;
import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.ILayout;
import com.synezo.util.datamanage.Utils;

public class CssControllerIEUtils extends CssControllerUtils {

	/**
	 * Defaults isNoEventRule to false.
	 */
	protected CssControllerIEUtils(ApplicationContext applicationContext) {
		this(false, applicationContext);
	}

	protected CssControllerIEUtils(Boolean isNoEventRule, ApplicationContext applicationContext) {
		super(isNoEventRule, applicationContext);
	}
	
	protected <S extends IStyle> void setBackground(CssRule rule, S style, ICanvasComponent component) {
		if (rule != null && style != null) {
			String bgImage = style.getProperty(StyleProperty.BACKGROUND_IMAGE);
			String backgroundImageRule = null;

			// The image layer is the image string followed by repeat, position and attachment,
			// e.g. "<image> no-repeat top left scroll". It is then either put first before a
			// gradient or combined with the colour below.
			if (bgImage != null) {
				backgroundImageRule = getBackgroundImageString(Paths.getImagePath("./", bgImage));
				backgroundImageRule += " " + 
						style.getProperty(StyleProperty.BACKGROUND_REPEAT) + " " +
						style.getProperty(StyleProperty.BACKGROUND_POSITION) + " " +
						style.getProperty(StyleProperty.BACKGROUND_ATTACHMENT);
			}

			// A gradient is written even for no-event rules. Any image layer comes first and is
			// separated from the gradient by a comma.
			if (hasGradient(style)) {
				String firstPartOfRule = (backgroundImageRule != null ? backgroundImageRule + ", " : "");
				rule.add(StyleProperty.PIE_BACKGROUND_GRADIENT, firstPartOfRule + style.getProperty(StyleProperty.PIE_BACKGROUND_GRADIENT));
				rule.add(StyleProperty.PIE_POLL, "false");
			} else if (!isNoEventRule) {
				// do not set background attributes for no event rules
				String bgColor = style.getProperty(StyleProperty.BACKGROUND_COLOR);
				// With no gradient, the image layer and the colour are joined by a space. If only
				// a colour is present, it is written alone.
				if (backgroundImageRule != null) {
					rule.add(StyleProperty.PIE_BACKGROUND_GRADIENT, backgroundImageRule + (bgColor != null ? " " + bgColor : ""));
					rule.add(StyleProperty.PIE_POLL, "false");
				} else if (bgColor != null) {
					rule.add(StyleProperty.PIE_BACKGROUND_GRADIENT, bgColor);
					rule.add(StyleProperty.PIE_POLL, "false");
				}
			}
			// Position relative is added only when a PIE background was set and the component sits
			// in a non-FREE layout with an IDataList ancestor. A null layout skips this step.
			if (rule.getAttributes().containsKey(StyleProperty.PIE_BACKGROUND_GRADIENT)
					&& component.getApiLayout() != null
					&& !component.getApiLayout().getApiLayoutType().equals(ILayout.ApiLayoutType.FREE)
					&& Utils.getParent(component, IDataList.class) != null) {
				rule.add(StyleProperty.POSITION, "relative");
			}
		}
	}

	protected <S extends IStyle> void setOpacity(CssRule rule, S style) {
		if (rule != null && style != null && style.getProperty(StyleProperty.OPACITY) != null) {
			Integer transparency = style.getPropertyAsInteger(StyleProperty.OPACITY);
			//TODO: Is needed for no event rule but indicates that it has a transparency
			if (!isNoEventRule || transparency != 0) {
				transparency = 100 - transparency;
				rule.addAppending(StyleProperty.IE8_FILTER, "progid:DXImageTransform.Microsoft.Alpha(Opacity=" + transparency + ")");
				rule.addAppending(StyleProperty.IE7_FILTER, "alpha(opacity=" + transparency + ")");
			}
		}
	}

	protected <S extends IStyle> void setTable(CssRule rule, S style) {
		// Only no-event rules get border-collapse: separate; other rules are left unchanged.
		if (isNoEventRule && rule != null && style != null) {
			rule.add(StyleProperty.BORDER_COLLAPSE, "separate");
		}
	}

	@Override
	public <S extends IStyle> void setRotation(CssRule rule, S style, ICanvasComponent component) {
		if (rule != null && style != null && isRotated(style)) {
			// The angle text is parsed as a Float and printed back, so "45" becomes
			// "rotate(45.0deg)". Non-numeric text throws NumberFormatException.
			Float rotationAngle = Float.valueOf(style.getProperty(StyleProperty.IE_ROTATION_ANGLE));
			rule.add(StyleProperty.IE_ROTATION_ANGLE, "rotate(" + rotationAngle + "deg)");
		}
	}
}
