/*
 * A command whose execute does nothing and which reports it cannot be undone; it holds the given
 * ColorPickerTool.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.gef.commands.Command;

class NoOpCommand extends Command
{
    final ColorPickerTool tool;

    NoOpCommand(ColorPickerTool tool)
    {
        super();
        this.tool = tool;
    }

    @Override
    public void execute()
    {
    }

    @Override
    public boolean canUndo()
    {
        return false;
    }
}
