/*
 * Adds ViewerBoundComposite to BaseItemPart2 and declares no members.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.interfaces.ViewerBoundComposite;

public class SimpleItemPart2 extends BaseItemPart2 implements ViewerBoundComposite {
}
