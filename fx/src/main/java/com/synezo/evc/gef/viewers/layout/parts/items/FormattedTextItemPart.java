/*
 * Shows an InputDate, whose default text is the source string reformatted by DataFormatter with
 * the input's format and date type.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputDateType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.DataFormatter;

public class FormattedTextItemPart extends InputTextPart {
    @Override
    public InputDate getTargetTransform() {
        return (InputDate) super.getTargetTransform();
    }

    @Override
    protected void applyDefaultText() {
        InputDate dateInputModel = getTargetTransform();
        InputDateType dateType = dateInputModel.getDateType();

        String sourceDate = getLabels();
        // An empty source clears the text without any formatting.
        if(sourceDate.equals("")) {
            getTextVisual().setText2("");
        } else {
            String outputDate = DataFormatter.formatDate(sourceDate, dateInputModel.getFormat(), dateType);
            //The conversion may return null
            if(outputDate != null) {
                // When formatting yields null, the text visual keeps what it showed before.
                getTextVisual().setText2(outputDate);
            }
        }
    }

    @Override
    public Object getContent() {
        return getTargetTransform();
    }

    @Override
    public ModelElement getTransform() {
        return getTargetTransform();
    }
}
