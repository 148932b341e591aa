/*
 * Turns a look-and-feel effect model into a JavaFX Effect. createEffect dispatches on the model's
 * type, building blur, grayscale and sepia directly and handing the two shadow kinds to builders
 * that share one offset and radius calculation. The optional viewer is passed on only to the
 * shadow effects, and a null model yields null.
 */
package com.synezo.evc.gef.utils;

import com.synezo.evc.gef.effects.javafx.DropShadowFx;
import com.synezo.evc.gef.effects.javafx.CompositeEffect;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.effects.DropShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.InnerShadowEffect;
import com.synezo.evc.model.lookAndFeel.effects.BlurEffect;
import com.synezo.evc.model.lookAndFeel.effects.GrayscaleEffect;
import com.synezo.evc.model.lookAndFeel.effects.SepiaEffect;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;

import javafx.scene.effect.ColorAdjust;
import javafx.scene.effect.Effect;
import javafx.scene.effect.GaussianBlur;
import javafx.scene.effect.SepiaTone;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class EffectFactory {

    /**
     * Same as the two-argument form with no viewer, so shadow effects receive a null viewer.
     */
    public static Effect createEffect(JPEffect jpEffect) {
        return createEffect(jpEffect, null);
    }

    public static Effect createEffect(JPEffect jpEffect, IViewer viewer) {
        if (jpEffect == null) {
            return null;
        }
        // Each case's cast assumes the subclass matches getType(), and a mismatch throws
        // ClassCastException. Types without a case return null, among them brightness, contrast,
        // hue, saturate and invert, which OpenJFX has no effect for.
        switch (jpEffect.getType()) {
            case DROP_SHADOW:
                return createDropShadow((DropShadowEffect) jpEffect, viewer);
            case INNER_SHADOW:
                return createInnerShadow((InnerShadowEffect) jpEffect, viewer);
            case BLUR:
                // Scales the model radius by about 3.33, so radius 3 gives a blur radius near 10.
                return new GaussianBlur(((BlurEffect) jpEffect).getRadius() * 3.33333d);
            case GRAYSCALE:
                // ColorAdjust takes hue, saturation, brightness and contrast. The value is negated
                // into saturation, so 1 gives -1 (full desaturation) and 0 leaves colors
                // unchanged.
                return new ColorAdjust(0d, -((GrayscaleEffect) jpEffect).getValue(), 0d, 0d);
            case SEPIA:
                return new SepiaTone(((SepiaEffect) jpEffect).getValue());
        }

        return null;
    }

    public static DropShadowFx createDropShadow(final DropShadowEffect dropShadowEffect,
                                                IViewer viewer) {
        BoxShadow shadowData = dropShadowEffect.getShadow();
        DropShadowFx dropShadow = new DropShadowFx();
        dropShadow.setColor(FxStyleUtils.toColor(shadowData.getColor()));
        // The angle in degrees and the distance give the offset, and the int casts drop fractions
        // toward zero. Example: angle 0 with distance 10 gives (-10, 0), and angle 45 gives (-7,
        // 7).
        int it0 = -(int) (Math.cos(Math.toRadians(shadowData.getAngleDegrees())) * shadowData.getDistance());
        int it1 = (int) (Math.sin(Math.toRadians(shadowData.getAngleDegrees())) * shadowData.getDistance());
        // Spread is subtracted from both axes: with spread 2, (-10, 0) becomes (-12, -2).
        dropShadow.setOffsetX(it0 - shadowData.getSpread());
        dropShadow.setOffsetY(it1 - shadowData.getSpread());
        dropShadow.setSpread(shadowData.getSpread());
        dropShadow.setRadius(scaleRadius(shadowData.getBlur()));
        dropShadow.setViewer(viewer);
        return dropShadow;
    }

    /**
     * Computes offset, spread and radius exactly as createDropShadow does, but into a
     * CompositeEffect.
     */
    public static CompositeEffect createInnerShadow(final InnerShadowEffect innerShadowEffect,
                                                    IViewer viewer) {
        BoxShadow shadowData = innerShadowEffect.getShadow();
        CompositeEffect innerShadow = new CompositeEffect();
        innerShadow.setColor(FxStyleUtils.toColor(shadowData.getColor()));
        int it0 = -(int) (Math.cos(Math.toRadians(shadowData.getAngleDegrees())) * shadowData.getDistance());
        int it1 = (int) (Math.sin(Math.toRadians(shadowData.getAngleDegrees())) * shadowData.getDistance());
        innerShadow.setOffsetX(it0 - shadowData.getSpread());
        innerShadow.setOffsetY(it1 - shadowData.getSpread());
        innerShadow.setSpread(shadowData.getSpread());
        innerShadow.setRadius(scaleRadius(shadowData.getBlur()));
        innerShadow.setViewer(viewer);
        return innerShadow;
    }

    /**
     * Multiplies the blur by 3.33: blur 3 yields 9.99, and 0 yields 0.
     */
    public static double scaleRadius(final double pRadius) {
        double rtnRadius = 3.33;
        rtnRadius = pRadius * rtnRadius;
        return rtnRadius;
    }
}
