/*
 * Lists effect kinds, with the four slide variants spelled out as separate constants.
 */
package com.synezo.prototyper.api.ui.event.effect;

public enum EffectType {
   NONE, BLIND, BOUNCE, CLIP, DROP, EXPLODE, FADE, FOLD, HIGHLIGHT, PUFF, PULSATE, SHAKE,
   SLIDEUP, SLIDEDOWN, SLIDELEFT, SLIDERIGHT
}
