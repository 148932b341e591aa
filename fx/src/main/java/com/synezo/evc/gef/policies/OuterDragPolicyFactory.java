/*
 * Chooses the drag policy for an item dragged in from outside the canvas, using its uuid and the
 * creation model. The checks run in order and the first hit returns. They are: a custom component,
 * only while the active canvas is not one; a user-widget creation model that has a source; a
 * business object with that uuid; and a business object that owns a field with that uuid. The
 * result is null when none match.
 */
package com.synezo.evc.gef.policies;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.gef.viewers.layout.policies.outerdrag.CustomCanvasDragPolicy;
import com.synezo.evc.gef.viewers.layout.policies.outerdrag.DataMasterDragPolicy;
import com.synezo.evc.gef.viewers.layout.policies.outerdrag.UserWidgetDragPolicy;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.customComponents.CustomComponent;

public class OuterDragPolicyFactory {

	public static DragPolicy createOuterDragPolicy(String pUUid, CreationModel creationModel){
		DragPolicy outerDragPolicy = null;

		CustomComponent canvas = GefContext.getProjectModel().getCustomComponentById(pUUid);

		// A custom canvas is only dragged in when the active canvas is not itself a CustomComponent.
		// Otherwise the uuid falls through to the later checks.
		if(canvas != null && !(GefContext.getActiveCanvas() instanceof CustomComponent)){
			return new CustomCanvasDragPolicy(canvas);
		}

		// This case is decided by the creation model's type and source, not by the uuid, so
		// creationModel must not be null.
		if (creationModel.getSourceModel() != null && creationModel.getType() != null && creationModel.getType().equals(CreationModel.CreationModelType.USER_WIDGET)) {
			outerDragPolicy = new UserWidgetDragPolicy();
			return outerDragPolicy;
		}

		BusinessObject masterItem = GefContext.getProjectModel().getBusinessObject(pUUid);
		if(masterItem != null){
			outerDragPolicy = new DataMasterDragPolicy(masterItem);
			return outerDragPolicy;
		}

		// Fields are scanned object by object. The first field whose uuid matches gives a
		// DataMasterDragPolicy for the object that owns it, with that field set on the policy.
		for(BusinessObject pDItem : GefContext.getProjectModel().getBusinessObjects()){
			for(ObjectAttribute vField : pDItem.getFields()){
				if(vField.getUuid().equals(pUUid)){
					outerDragPolicy = new DataMasterDragPolicy(pDItem);
					((DataMasterDragPolicy) outerDragPolicy).setField(vField);
					return outerDragPolicy;
				}
			}
		}

		// This is null here, since every assignment above is followed by a return.
		return outerDragPolicy;
	}
}
