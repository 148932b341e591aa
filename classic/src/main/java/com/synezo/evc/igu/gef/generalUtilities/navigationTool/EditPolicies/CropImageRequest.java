/*
 * A ChangeBoundsRequest whose only addition is the CROP_IMAGE_TYPE type set at construction.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.gef.requests.ChangeBoundsRequest;

public class CropImageRequest extends ChangeBoundsRequest {
    public final static String CROP_IMAGE_TYPE = "crop image request";

    public CropImageRequest() {
        super();
        this.setType(CROP_IMAGE_TYPE);
    }
}
