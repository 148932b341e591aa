package com.synezo.evc.igu.gef.generalUtilities;

import org.apache.log4j.Logger;

/**
 * Holds the logger of the editor, the one GefUtilities.EditorLogger names.
 */
public class EditorLogger {

    public static final Logger logger = GefUtilities.EditorLogger;
}
