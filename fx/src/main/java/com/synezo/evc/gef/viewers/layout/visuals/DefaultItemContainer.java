/*
 * An ImageCategoryGroupVisual whose created controls are CheckBoxVisual instances.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

public class DefaultItemContainer extends ImageCategoryGroupVisual
{
    @Override
    protected StatefulImageVisual createControl()
    {
	return new CheckBoxVisual();
    }
}
