package com.synezo.evc.igu.gef.generalUtilities;

/**
 *  Enumerates the possible result for a validatetion operation. It is
 *  used to get a feedback from a validation operation to decide if the operation 
 *  can be initiated.
 *  
 *  Possible values: 
 *      OK, EMPTY, TOO_LONG, INVALID_FILENAME, UNSUPPORTED_XML
 *
 */
public enum NameValidationResult {
    /**
     * Declaration order fixes each constant's ordinal. Reordering changes ordinal() and the order
     * of values().
     */
    OK, EMPTY, TOO_LONG , INVALID_FILENAME, UNSUPPORTED_XML;
    
    private static final NameValidationResult[] VALUES = { OK, EMPTY, TOO_LONG , INVALID_FILENAME, UNSUPPORTED_XML};
    
}
