/*
 * Declares a content part type that takes all its behavior unchanged from LayeredContentPart.
 */
package com.synezo.evc.gef.viewers.layout.subViewers.selectable;

import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;

public class SelectablePart extends LayeredContentPart {

}
