package com.synezo.evc.operations;

/**
 * Key values used in the exchange of data between operations.
 *
 */
public class OperationKeys {

    /** Key for the layout tools. */
    public static final String layoutToolsKey = "_layouttools";
    
    /** Key for the edit part. */
    public static final String editPartKey = "_editPart";
    
    /** Key for the roles. */
    public static final String rolesKey = "_roles";
    

}
