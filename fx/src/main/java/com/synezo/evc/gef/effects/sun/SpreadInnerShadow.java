/*
 * An inner shadow whose effect chain also holds a zero-radius Gaussian shadow wrapped in a
 * SpreadEffect, next to the standard invert, shadow and blend chain. canExecute first checks that
 * a render texture for the node can be allocated at the current viewer and screen scale, and only
 * then asks the superclass. setShadowMode and setColor keep both shadows in step. Without a viewer
 * set through setViewer, the viewer scale counts as 1.
 */
package com.synezo.evc.gef.effects.sun;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.sun.glass.ui.Screen;
import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.javafx.sg.prism.NodeEffectInput;
import com.sun.prism.GraphicsPipeline;
import com.sun.prism.RTTexture;
import com.sun.prism.ResourceFactory;
import com.sun.prism.Texture;
import com.sun.scenario.effect.AbstractShadow;
import com.sun.scenario.effect.Blend;
import com.sun.scenario.effect.Color4f;
import com.sun.scenario.effect.Effect;
import com.sun.scenario.effect.GaussianShadow;
import com.sun.scenario.effect.InnerShadow;
import com.sun.scenario.effect.InvertMask;

import java.util.List;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class SpreadInnerShadow extends InnerShadow {

    protected SpreadEffect spread;

    protected AbstractShadow blurShadow;

    private IViewer viewer;

    /**
     * The inverted input is padded by 10 and blurred with radius 10. SRC_ATOP draws the shadow
     * only where content is opaque.
     */
    protected void setEffectChain(Effect input, Effect content) {
        this.blurShadow = new GaussianShadow(0.0F, Color4f.BLACK, input);
        this.spread = new SpreadEffect(0.0, this.blurShadow);
        this.invert = new InvertMask(10, input);
        this.shadow = new GaussianShadow(10.0F, Color4f.BLACK, this.invert);
        this.blend = new Blend(Blend.Mode.SRC_ATOP, content, this.shadow);
    }

    public void setShadowMode(AbstractShadow.ShadowMode mode) {
        this.shadow.getMode();
        // As in setShadowMode of the drop shadow: a new implementation is spliced into blend or
        // spread before the fields are replaced.
        AbstractShadow blurImpl = this.blurShadow.implFor(mode);
        AbstractShadow shadowImpl = this.shadow.implFor(mode);
        if(shadowImpl != this.shadow) {
            this.blend.setTopInput(shadowImpl);
        }

        if(blurImpl != this.blurShadow) {
            this.spread.setSourceInput(blurImpl);
        }

        this.blurShadow = blurImpl;
        this.shadow = shadowImpl;
    }

    /**
     * Checks that a render texture of the scaled bounds can be created.
     *
     * @return false if it is not possible to create a render texture with the current parameters
     */
    @Override
    public boolean canExecute(NodeEffectInput fctx) {
        // Untransformed bounds are multiplied by the viewer scale and the largest recommended
        // output scale of all screens. Example: width 400, viewer scale 2, output scale 1.5 needs
        // a texture 1200 pixels wide.
        BaseBounds bnds = fctx.getBounds(BaseTransform.IDENTITY_TRANSFORM, fctx);
        double viewerScale = 1.0d;
        if (viewer != null) {
            viewerScale = ((LayoutViewer) viewer).getScale();
            // A NaN scale from a ContentViewer is treated as 1.
            if (Double.isNaN(viewerScale) && viewer instanceof ContentViewer) {
                viewerScale = 1.0d;
            }
        }
        // Starting at 1 keeps the factor at least 1 when no screen recommends more.
        double outputScale = 1;
        for (Screen screen : Screen.getScreens()) {
            outputScale = Math.max(outputScale, screen.getRecommendedOutputScaleX());
        }
        ResourceFactory rf = GraphicsPipeline
                .getPipeline()
                .getResourceFactory(Screen.getMainScreen());
        RTTexture tex = null;
        // A RuntimeException from allocation is swallowed, leaving tex null, so canExecute returns
        // false.
        try {
            tex = rf.createRTTexture((int) (bnds.getWidth() * viewerScale * outputScale), (int) (bnds.getHeight() * viewerScale * outputScale), Texture.WrapMode.CLAMP_TO_ZERO);
        } catch (RuntimeException e) {

        }
        if (tex == null) {
            return false;
        }
        // The texture only tests whether allocation succeeds, so it is freed at once.
        tex.dispose();
        tex = null;
        return super.canExecute(fctx);
    }

    /**
     * Only canExecute reads this viewer, and it casts it to LayoutViewer.
     */
    public void setViewer(IViewer viewer) {
        this.viewer = viewer;
    }

    public void setSpread(double spread) {
        this.spread.setSpread(spread);
    }

    public double getSpread() {
        return spread.getSpread();
    }

    public Effect getShadowSourceInput() {
        return this.blurShadow.getInput();
    }

    public void setShadowSourceInput(Effect input) {
        this.blurShadow.setInput(input);
    }

    public void setColor(Color4f newColor) {
        this.shadow.setColor(newColor);
        this.blurShadow.setColor(newColor);
    }
}
