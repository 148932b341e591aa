/*
 * Caps the zoom viewport policy's maximum zoom at a factor of 4.
 */
package com.synezo.evc.gef.viewers.scenarios.policies;

import com.synezo.evc.gef.viewers.layout.policies.ZoomViewportPolicy;

public class FixedMarginPolicy extends ZoomViewportPolicy {

  @Override
  public double getMaxZoom() {
    return 4;
  }
}
