/*
 * Adds no members of its own and inherits all GroupPart behavior.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

public class PassThroughPart extends GroupPart {
}
