package com.synezo.evc.igu.gmf.activityscenarios.tools;

import org.eclipse.gef.tools.MarqueeSelectionTool;

/**
 * The scenario diagram's rubberband selection: a marquee dragged over the diagram selects the nodes
 * it encloses.
 */
public class EVCRubberbandSelectionTool extends MarqueeSelectionTool {
}
