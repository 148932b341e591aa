package com.synezo.evc.operations;

/**
 * Tags that identify groups of operations.
 */
public class OperationTags
{
    /**
     * <p>Modifies the layout of the prototype.</p>
     */
    public static final String LAYOUT_TOOLS = "_layouttools";

    /**
     * <p>Modifies properties of any kind of element.</p>
     */
    public static final String EDIT_PART = "_editPart";

    /**
     * <p>Can be called from the context menu.</p>
     */
    public static final String CONTEXT_MENU = "_contextMenu";

    /**
     * <p>Operates on roles.</p>
     */
    public static final String ROLES = "_roles";
}
