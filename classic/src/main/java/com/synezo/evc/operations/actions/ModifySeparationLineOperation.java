/*
 * Restyles an existing separation line as one undoable step. doOperation needs exactly four
 * parameters and rejects any target from c_3() that is not a SeparationLine. It snapshots the
 * line's border style, writes length, line type and color from parameters 1 to 3 into a copy, and
 * applies that copy to the line. undo applies the snapshot again, so it relies on a successful
 * doOperation having run first. Both paths fire lookNFeelChanged so listeners can refresh.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.Style;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

public class ModifySeparationLineOperation extends Operation {

	@SuppressWarnings({ "static-access", "unchecked" })
	private SeparationLine separationLine;
	private BorderStyle originalBorderStyle;

	public ModifySeparationLineOperation(AbstractModel model) {
		super(model);
	}

	@SuppressWarnings("unchecked")
	public int doOperation(List<OperationParameter> props) {

		if(props.size() != 4) {
			return -1;
		}
		
		Object modelObject = (Object)c_3();
		if (modelObject instanceof SeparationLine){
			separationLine = (SeparationLine) modelObject;
			// The snapshot is retaken on every call, so undo returns to the style from just before
			// the latest doOperation.
			originalBorderStyle = separationLine.getLookNFeel().getBorderStyle().getClone();
		} else {
			return -1;
		}
        
		// Edits go to a second copy so that originalBorderStyle stays unchanged for undo.
		BorderStyle bs = originalBorderStyle.getClone();
		int length = (Integer)props.get(1).h();
		int lineType = ((Integer)props.get(2).h()).intValue();
		EVCColor lineColor =(EVCColor) props.get(3).h();
        
		// A vertical line passes all three values to copyOneBorderStyleValues, with lineType
		// converted by Style.getBorderStyleAttribute. Any other line stores the raw values on its
		// top edge.
		if (separationLine instanceof SeparationVerticalLine){
			bs.copyOneBorderStyleValues(lineColor, Style.getBorderStyleAttribute(lineType), length, "vertical");
		} else {
			bs.setTopColor(lineColor);
			bs.setTopStyle(lineType);
			bs.setTopWidth(length);
		}
        
        // The edited copy is applied to the line's current border style, and the event afterwards
        // notifies listeners.
        separationLine.getLookNFeel().getBorderStyle().copyFrom(bs);
        separationLine.firePropertyChange("lookNFeelChanged", null, null);
        
		return 0;
	}

	@SuppressWarnings("static-access")
	public int undo() {
		separationLine.getLookNFeel().getBorderStyle().copyFrom(originalBorderStyle);
		separationLine.firePropertyChange("lookNFeelChanged", null, null);
		return 0;
	}
	
	public int getType() {
		return 32;
	}

	public String getName() {
		return "properties";
	}

}
