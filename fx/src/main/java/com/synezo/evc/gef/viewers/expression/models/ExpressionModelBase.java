/*
 * Gives the expression viewer its own model type; it adds nothing to ToolStateModel.
 */
package com.synezo.evc.gef.viewers.expression.models;

import com.synezo.evc.gef.models.ToolStateModel;

public class ExpressionModelBase extends ToolStateModel {}
