/*
 * Root part of the expression viewer; all of its behaviour comes from LayeredContentPart.
 */
package com.synezo.evc.gef.viewers.expression.parts;

import com.synezo.evc.gef.viewers.layout.parts.LayeredContentPart;

public class ExpressionRootPart extends LayeredContentPart {}
