package com.synezo.util.siteorg.sitexmldef.commands;

/**
 * Execution status of a command.
 */
public enum CommandStatus
{
    OK,
    /**
     * The default getStatus in BaseCommand never returns this value; only overriding commands can
     * report it.
     */
    UNFINISHED
}
