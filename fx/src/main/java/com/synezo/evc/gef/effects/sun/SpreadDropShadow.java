/*
 * A drop shadow whose effect chain also holds a zero-radius black Gaussian shadow wrapped in a
 * SpreadEffect, next to the standard shadow, offset and merge chain. setEffectChain builds both
 * shadows from the same input. setShadowMode and setColor update both shadows together. The shadow
 * source input is read and written through the blur shadow only.
 */
package com.synezo.evc.gef.effects.sun;

import com.sun.javafx.geom.Rectangle;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.javafx.sg.prism.NodeEffectInput;
import com.sun.scenario.effect.AbstractShadow;
import com.sun.scenario.effect.Color4f;
import com.sun.scenario.effect.DropShadow;
import com.sun.scenario.effect.Effect;
import com.sun.scenario.effect.FilterContext;
import com.sun.scenario.effect.GaussianShadow;
import com.sun.scenario.effect.ImageData;
import com.sun.scenario.effect.Merge;
import com.sun.scenario.effect.Offset;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class SpreadDropShadow extends DropShadow {

    protected SpreadEffect spread;
    
    protected AbstractShadow blurShadow;

    private IViewer viewer;

    /**
     * The blur shadow starts at radius 0 and the main shadow at radius 10, both black. The offset
     * starts at (0,0), and merge combines the offset shadow with content.
     */
    protected void setEffectChain(Effect input, Effect content) {
        blurShadow = new GaussianShadow(0.0F, Color4f.BLACK, input);
        spread = new SpreadEffect(0.0, blurShadow);
        shadow = new GaussianShadow(10.0F, Color4f.BLACK, input);
        offset = new Offset(0, 0, shadow);
        merge = new Merge(offset, content);
    }


    /**
     * implFor may return a different implementation object for the mode. When it does, the new
     * object is placed into its consumer (offset or spread) before the fields are replaced, so
     * each chain points at the current implementation.
     */
    public void setShadowMode(AbstractShadow.ShadowMode mode) {
        AbstractShadow shadowImpl = this.shadow.implFor(mode);
        AbstractShadow blurImpl = blurShadow.implFor(mode);
        if(shadowImpl != this.shadow) {
            this.offset.setInput(shadowImpl);
        }

        if(blurImpl != blurShadow) {
            spread.setSourceInput(blurImpl);
        }

        blurShadow = blurImpl;
        this.shadow = shadowImpl;
    }


    public Effect getShadowSourceInput() {
        return this.blurShadow.getInput();
    }

    public void setShadowSourceInput(Effect input) {
        this.blurShadow.setInput(input);
    }

    /**
     * Both shadows get the same colour so they stay alike.
     */
    public void setColor(Color4f newColor) {
        this.shadow.setColor(newColor);
        this.blurShadow.setColor(newColor);
    }

    public void setSpread(double spread) {
        this.spread.setSpread(spread);
    }

    public double getSpread() {
        return this.spread.getSpread();
    }

    @Override
    public ImageData filter(FilterContext context, BaseTransform transform, Rectangle outputClip, Object renderHelper, Effect defaultInput) {
        return super.filter(context, transform, outputClip, renderHelper, defaultInput);
    }

    @Override
    public boolean canExecute(NodeEffectInput input) {
        return super.canExecute(input);
    }

    public void setViewer(IViewer viewer) {
        this.viewer = viewer;
    }

}
