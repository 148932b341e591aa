package com.synezo.util.siteorg.sitexmldef.operations.interfaces;

import org.jdom.Element;

/**
 * Narrows getValue3() to a JDOM Element.
 */
public interface XmlUndoable extends Undoable {

    /**
     * Gets the value3.
     *
     * @return the value3
     */
    Element getValue3();
}
