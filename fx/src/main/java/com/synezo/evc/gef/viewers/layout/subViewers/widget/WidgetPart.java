/*
 * Declares a content part type that adds no members to LayeredContentPart.
 */
package com.synezo.evc.gef.viewers.layout.subViewers.widget;

import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;

public class WidgetPart extends LayeredContentPart {
}
