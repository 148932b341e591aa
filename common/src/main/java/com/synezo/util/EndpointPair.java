/*
 * Holds two styled components and a boolean flag, all set only by a constructor and read through
 * getters; the two-argument constructor delegates to the three-argument one with the flag false.
 */
package com.synezo.util;

import com.synezo.siteXmlDef.model.AbstractStyledComponent;

/**
 * A simple immutable pair of components with a flag.
 */
public class EndpointPair {
  private AbstractStyledComponent first;
  private AbstractStyledComponent second;
  /**
   * Stays false unless the three-argument constructor is given true.
   */
  private boolean flagged;

  public EndpointPair(AbstractStyledComponent first, AbstractStyledComponent second) {
      this(first, second, false);
  }

  public EndpointPair(AbstractStyledComponent first, AbstractStyledComponent second, boolean flagged) {
      this.first = first;
      this.second = second;
      this.flagged = flagged;
  }

  public AbstractStyledComponent getFirst() {
      return first;
  }

  public AbstractStyledComponent getSecond() {
      return second;
  }

  public boolean isFlagged() {
      return flagged;
  }
}
