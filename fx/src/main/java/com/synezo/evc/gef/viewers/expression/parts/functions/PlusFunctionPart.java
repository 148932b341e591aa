/*
 * A distinct part type that adds no members, so it behaves exactly as ArgumentsPart.
 */
package com.synezo.evc.gef.viewers.expression.parts.functions;

public class PlusFunctionPart extends ArgumentsPart {

}
