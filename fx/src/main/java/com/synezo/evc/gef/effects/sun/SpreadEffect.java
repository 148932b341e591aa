/*
 * Grows its single input by scaling the transform it is measured and drawn with. The scale factor
 * on each axis adds spread pixels on each side of the input's bounds, judged at the current
 * viewer's scale. getBounds and filter derive the same transform, so the reported bounds match the
 * drawn output. The viewer scale is read from GefContext on every call.
 */
package com.synezo.evc.gef.effects.sun;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.sun.javafx.geom.BaseBounds;
import com.sun.javafx.geom.Rectangle;
import com.sun.javafx.geom.transform.Affine2D;
import com.sun.javafx.geom.transform.BaseTransform;
import com.sun.scenario.effect.Effect;
import com.sun.scenario.effect.FilterContext;
import com.sun.scenario.effect.ImageData;

import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class SpreadEffect extends Effect {
        /**
         * Pixels added on each side; 0 gives scale factors of exactly 1.
         */
        private double spread = 0;

        /**
         * Creates a new instance of {@code SpreadEffect} with the default
         * input of {@code DefaultInput}.
         */
        public SpreadEffect() {
            this(DefaultInput);
        }


        public SpreadEffect(Effect defaultInput) {
            super(defaultInput);
        }

        /**
         * Creates a new instance of {@code SpreadEffect} with the specified spread and input.
         * @param input the input {@code Effect}
         * when {@code null} {@code DefaultInput} is used.
         */
        public SpreadEffect(double spread, Effect input) {
            super(input);
            this.spread = spread;
        }

        public final Effect getSourceInput() {
            return (Effect)this.getInputs().get(0);
        }

        public void setSourceInput(Effect input) {
            this.setInput(0, input);
        }

        public double getSpread(){
            return spread;
        }
        public void setSpread(double spread){
            this.spread = spread;
        }

        /**
         * Example: spread 5, width 100, viewer scale 2 gives 1 + 10/200 = 1.05. Math.max(...,1)
         * keeps empty bounds from dividing by zero. A null viewer counts as scale 1, and any other
         * viewer must be a LayoutViewer or the cast fails.
         */
        private double horizontalScale(BaseBounds src) {
            IViewer viewer = GefContext.getInstance().getCurrentViewer();

            double viewerScale = viewer == null ? 1.0 : ((LayoutViewer) viewer).getScale();

            return 1 + spread*2 / Math.max(src.getWidth() * viewerScale, 1);
        }

        /**
         * Same rule as horizontalScale, using the input's height.
         */
        private double verticalScale(BaseBounds src) {
            IViewer viewer = GefContext.getInstance().getCurrentViewer();

            double viewerScale = viewer == null ? 1.0 : ((LayoutViewer) viewer).getScale();

            return 1 + spread*2 / Math.max(src.getHeight() * viewerScale, 1);
        }

        /**
         * A non-identity transform is copied before the scale is added, so the caller's transform
         * is not changed. A null or identity transform becomes a plain scale transform.
         */
        static BaseTransform scaleTransform(BaseTransform src, double scaleX, double scaleY) {
            if (src != null && !src.isIdentity()) {
                BaseTransform dst = src.copy();
                return dst.deriveWithScale(scaleX, scaleY, 1.0D);
            } else {
                return Affine2D.getScaleInstance(scaleX, scaleY);
            }
        }

        /**
         * The input's bounds under the unscaled transform set both factors; the input is then
         * measured again under the scaled transform.
         */
        public BaseBounds getBounds(BaseTransform transform, Effect defaultInput) {
            Effect input = this.getDefaultedInput(0, defaultInput);
            return input.getBounds(scaleTransform(transform, this.horizontalScale(input.getBounds(transform, defaultInput)), this.verticalScale(input.getBounds(transform, defaultInput))), defaultInput);
        }

        public ImageData filter(FilterContext context, BaseTransform transform, Rectangle outputClip, Object renderHelper, Effect defaultInput) {
            Effect input = this.getDefaultedInput(0, defaultInput);
            return input.filter(context, scaleTransform(transform, this.horizontalScale(input.getBounds(transform, defaultInput)), this.verticalScale(input.getBounds(transform, defaultInput))), outputClip, renderHelper, defaultInput);
        }

        public boolean reducesOpaquePixels() {
            return false;
        }

        /**
         * Uses the input's acceleration type, since this effect only changes the transform passed
         * on.
         */
        public Effect.AccelType getAccelType(FilterContext context) {
            Effect input = (Effect)this.getInputs().get(0);
            return input.getAccelType(context);
        }
}
