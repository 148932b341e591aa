package com.synezo.evc.igu.gef.generalUtilities;

/**
 * The results of a name check (as NameValidationResult), given by b.c.
 */
public enum a {
    OK, EMPTY, TOO_LONG, INVALID_FILENAME, UNSUPPORTED_XML;
}
