/*
 * Lets a container stand in for the insight delegate it returns.
 */
package dev.gui.insight;

public interface TextInsightDelegateProxy {
  public TextInsightDelegate getDelegate();
}
