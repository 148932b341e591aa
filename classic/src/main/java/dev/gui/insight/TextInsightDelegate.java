/*
 * Supplies primary or alternate insight strings for a component, given a consumer to call back, a
 * screen point and a line height.
 */
package dev.gui.insight;

import java.awt.Component;
import java.awt.Point;

public interface TextInsightDelegate {
  public String[] getInsight( Component c, TextInsightConsumer tic, Point p, int height );
  public String[] getAlternateInsight( Component c, TextInsightConsumer tic, Point p, int height );
}
