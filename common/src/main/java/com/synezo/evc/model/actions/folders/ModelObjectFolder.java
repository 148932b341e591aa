/*
 * A folder that wraps one model element. It takes the element's uuid and name as its own. The
 * folder type is CANVAS when the element is an AbstractCanvas and OBJECT otherwise, and the model
 * type comes from the tree's root.
 */
package com.synezo.evc.model.actions.folders;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.siteXmlDef.model.ModelElement;

public class ModelObjectFolder<T extends ModelElement> extends AbstractFolder {
    private T _modelObject;

    public ModelObjectFolder(T modelObject) {
        super();
        _modelObject = modelObject;
        // The folder shares the element's uuid, so modelObject must be non-null.
        uuid = _modelObject.getUuid();
    }

    /**
     * The uuid set at construction is kept even when the element is replaced.
     */
    public void setModelObject(T newModelObject) {
        _modelObject = newModelObject;
    }

    public T getModelObject() {
        return _modelObject;
    }

    @Override
    public FolderType getFolderType() {
        return getModelObject() instanceof AbstractCanvas?FolderType.CANVAS: FolderType.OBJECT;
    }

    @Override
    public String getId() {
        return null;
    }


    @Override
    public String getName() {
        return _modelObject.getName();
    }

    @Override
    public void setName(String name) {
        // Only AbstractCanvas and ModelVariable elements are renamed. For any other element the
        // call has no effect.
        if (_modelObject instanceof AbstractCanvas) {
            ((AbstractCanvas)_modelObject).setName(name);
        } else if (_modelObject instanceof ModelVariable) {
            ((ModelVariable)_modelObject).setName(name);
        }
    }

    @Override
    public FolderModelType getModelType() {
        return getRoot().getModelType();
    }
}
