package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.model.actions.DateInputElement;
import com.synezo.siteXmlDef.Igu.model.ModelNode;
import com.synezo.util.datamanage.DateFormatUtils;

/**
 * Shows a date input's value converted from its input format to its display format.
 */
public class FormattedTextItemPart extends InputTextPart {
    @Override
    public DateInputElement getTargetTransform() {
        return (DateInputElement) super.getTargetTransform();
    }

    @Override
    protected void applyDefaultText() {
        DateInputElement dateInputModel = getTargetTransform();
        String inputDateFormat = dateInputModel.getInputFormat();

        String sourceDate = getLabels();
        // An empty source clears the text.
        if(sourceDate.equals("")) {
            getTextVisual().setText2("");
        } else {
            // When the conversion returns null, the text visual keeps its previous text.
            String outputDate = DateFormatUtils.convert(sourceDate, inputDateFormat, dateInputModel.getFormat());
            //The conversion may return null
            if(outputDate != null) {
                getTextVisual().setText2(outputDate);
            }
        }
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelNode getTransform() {
        return getTargetTransform();
    }
}
