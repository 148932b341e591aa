package com.synezo.evc.igu.gef.generalUtilities.abstractModel;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * Edit part backed by an AbstractModel that can also list the operations that apply to it.
 */
public interface ModelEditPart extends EditPart {
    /**
     * Gets the model corresponding to this edit part.
     *
     * @return The model corresponding to this edit part
     */
    AbstractModel getAbstractModel();

    /**
     * Gets the operations referred to this edit part.
     *
     * @return The list of operations.
     */
    @SuppressWarnings("rawtypes")
    List getOperations() throws Exception;
}
