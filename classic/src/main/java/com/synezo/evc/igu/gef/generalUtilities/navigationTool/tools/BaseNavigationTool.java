package com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools;

import org.eclipse.gef.tools.AbstractTool;

/**
 * Base class for the navigation tools.
 */
public class BaseNavigationTool extends AbstractTool
{
    /**
     * Returns the command name for the operation currently being performed.
     *
     * @return the command name
     */
    protected String getCommandName()
    {
        // Returns null, meaning no command name. Override to supply one.
        return null;
    }
}
