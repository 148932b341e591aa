/*
 * Declares nothing of its own; all of its behaviour is inherited from FunctionPart.
 */
package com.synezo.evc.gef.viewers.expression.parts.functions;

public class RegExFunctionPart extends FunctionPart {

}
