/*
 * Contract for a single no-argument action that implementers run.
 */
package com.synezo.evc.gef.viewers.expression.handlers;

public interface ActionCallback {
  public void run();
}
