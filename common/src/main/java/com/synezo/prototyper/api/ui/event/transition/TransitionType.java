/*
 * Twelve transition kinds returned by ITransition; NONE is an ordinary constant among them.
 */
package com.synezo.prototyper.api.ui.event.transition;

public enum TransitionType {
   NONE, FADE, FLIPHORIZONTAL, FLIPVERTICAL, FLOW, POP, SLIDEANDFADE,
   SLIDEUP, SLIDEDOWN, SLIDELEFT, SLIDERIGHT, TURN;
}
