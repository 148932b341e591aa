/*
 * Callback that receives insight text pieces, either the primary set or the alternate set.
 */
package dev.gui.insight;

public interface TextInsightConsumer {
  public void acceptInsight( String[] s );
  public void acceptAlternateInsight( String[] s );
}
