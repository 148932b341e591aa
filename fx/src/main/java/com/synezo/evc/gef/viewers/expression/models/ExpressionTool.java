/*
 * Declares the expression viewer's three tools as ToolType constants, each pairing a tool name
 * with a cursor: the default cursor for selection and creation, a closed hand for moving. The
 * constructor is protected, so subclasses can define further tools.
 */
package com.synezo.evc.gef.viewers.expression.models;

import com.synezo.evc.gef.models.ToolType;

import javafx.scene.Cursor;

public class ExpressionTool extends ToolType {

    public static final ExpressionTool SELECTION_TOOL2 = new ExpressionTool("expression_selection_tool", Cursor.DEFAULT);

    public static final ExpressionTool CREATION_TOOL2 = new ExpressionTool("expression_creation_tool", Cursor.DEFAULT);

    public static final ExpressionTool MOVE_TOOL = new ExpressionTool("expression_move_tool", Cursor.CLOSED_HAND);

    protected ExpressionTool(String toolName, Cursor toolCursor) {
        super(toolName, toolCursor);
    }
}
