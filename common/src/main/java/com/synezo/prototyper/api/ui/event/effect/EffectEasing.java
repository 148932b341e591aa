/*
 * Lists easing curves, each holding a camelCase spelling that toString returns. String conversion
 * therefore yields names like easeInOutQuad instead of the constant name.
 */
package com.synezo.prototyper.api.ui.event.effect;

public enum EffectEasing {

   /**
    * Two plain curves follow NONE, then ten curve families, each in In, Out and InOut forms.
    */
   NONE("none"),
   LINEAR("linear"),
   SWING("swing"),

   EASEINQUAD("easeInQuad"),
   EASEOUTQUAD("easeOutQuad"),
   EASEINOUTQUAD("easeInOutQuad"),

   EASEINCUBIC("easeInCubic"),
   EASEOUTCUBIC("easeOutCubic"),
   EASEINOUTCUBIC("easeInOutCubic"),

   EASEINQUART("easeInQuart"),
   EASEOUTQUART("easeOutQuart"),
   EASEINOUTQUART("easeInOutQuart"),

   EASEINQUINT("easeInQuint"),
   EASEOUTQUINT("easeOutQuint"),
   EASEINOUTQUINT("easeInOutQuint"),

   EASEINSINE("easeInSine"),
   EASEOUTSINE("easeOutSine"),
   EASEINOUTSINE("easeInOutSine"),

   EASEINEXPO("easeInExpo"),
   EASEOUTEXPO("easeOutExpo"),
   EASEINOUTEXPO("easeInOutExpo"),

   EASEINCIRC("easeInCirc"),
   EASEOUTCIRC("easeOutCirc"),
   EASEINOUTCIRC("easeInOutCirc"),

   EASEINELASTIC("easeInElastic"),
   EASEOUTELASTIC("easeOutElastic"),
   EASEINOUTELASTIC("easeInOutElastic"),

   EASEINBACK("easeInBack"),
   EASEOUTBACK("easeOutBack"),
   EASEINOUTBACK("easeInOutBack"),

   EASEINBOUNCE("easeInBounce"),
   EASEOUTBOUNCE("easeOutBounce"),
   EASEINOUTBOUNCE("easeInOutBounce");

   private String camelCase;

   EffectEasing(String camelCase) {
      this.camelCase = camelCase;
   }

   /**
    * Overriding toString leaves name() unchanged, so valueOf still expects the upper-case
    * constant. For example, valueOf("easeInQuad") throws IllegalArgumentException.
    */
   @Override
   public String toString() {
      return camelCase;
   }
}
