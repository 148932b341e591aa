package com.synezo.prototyper.api.ui.canvas;

import com.synezo.prototyper.api.ui.component.IMasterInstance;

import java.util.List;

/**
 * An iMaster is a canvas that groups UI components for having them linked in
 * order to build other prototypes much faster.
 * 
 */
public interface IMaster extends ICanvas
{
    /**
     * Returns the list of MasterInstance that are using the master
     * 
     * @return The list of instances
     */
    List< IMasterInstance > getApiInstances ();
}
