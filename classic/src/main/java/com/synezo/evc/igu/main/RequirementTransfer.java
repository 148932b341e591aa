package com.synezo.evc.igu.main;

import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;

import org.eclipse.gef.dnd.SimpleObjectTransfer;

/**
 * One shared instance carries a single RequirementVersionModel. INSTANCE must be declared before
 * TYPE_NAME, because the name's initializer reads its hashCode. The current time and that hash
 * make the type name, and so TYPE_ID, differ per run.
 */
public class RequirementTransfer extends SimpleObjectTransfer
{
    // The singleton instance
    private static final RequirementTransfer INSTANCE = new RequirementTransfer();

    // Unique type name of this transfer
    private static final String TYPE_NAME = "Synezo Prototyper Requirement"//$NON-NLS-1$
            + System.currentTimeMillis() + ":" + INSTANCE.hashCode(); //$NON-NLS-1$

    // The ID to identifying our custom data type.
    private static final int TYPE_ID = registerType(TYPE_NAME);

    /**
     * Private so getInstance is the only way to obtain the transfer.
     */
    private RequirementTransfer()
    {
        super();
    }

    /**
     * Returns the singleton requirement transfer instance.
     * 
     * @return the singleton requirement transfer instance
     */
    public static RequirementTransfer getInstance()
    {
        return INSTANCE;
    }

    public RequirementVersionModel getModel()
    {
        // Returns null when nothing is set, and throws if the held object is not a
        // RequirementVersionModel.
        return (RequirementVersionModel) getObject();
    }

    /**
     * @see org.eclipse.gef.dnd. SimpleObjectTransfer#getTypeIds()
     */
    protected int[] getTypeIds()
    {
        return new int[]
            { TYPE_ID };
    }

    /**
     * @see org.eclipse.gef.dnd. SimpleObjectTransfer#getTypeNames()
     */
    protected String[] getTypeNames()
    {
        return new String[]
            { TYPE_NAME };
    }

    public void setModel(RequirementVersionModel versionModel)
    {
        this.setObject(versionModel);
    }
}
