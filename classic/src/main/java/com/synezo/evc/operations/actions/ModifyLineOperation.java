/*
 * Edits a separation line's top border (width, style, color) and its start and end markers, and
 * puts them back on undo. doOperation first stores the current border and markers in fields and
 * only then applies the new values, so undo copies back what doOperation captured and needs
 * doOperation to have run on a SeparationLine first. Both directions record a properties refresh
 * and a dimension-style change on the line.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FullLookAndFeel;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.List;

public class ModifyLineOperation extends Operation {

	
	private BorderStyle borderStyle;
	private DimensionStyle dimensionStyle;
	
	private SeparationLine separationLine;
	
	private LineMarkerType startMarker;
	
	private LineMarkerType endMarker;
	
	public ModifyLineOperation(AbstractModel model) {
		super(model);
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		
		// Exactly six parameters are required: index 1 is the width, 2 the style, 3 the color, 4
		// the start marker and 5 the end marker; any other count returns -1 with nothing changed.
		if(parameters.size() != 6){
			return -1;
		}
		
		AbstractModel model = this.getModel3();
		BorderStyle aux;
		int width;
		int style;
		EVCColor color;
		DimensionStyle dimension = null;
		
		if(model instanceof SeparationLine){
			separationLine = (SeparationLine) model;
			
			// Captured before copyFrom below overwrites the live border, so undo has the previous
			// border values to copy back.
			borderStyle = ((FullLookAndFeel) separationLine.getStyle()).getBorderStyle().getClone();
			
			// The new values go into the separate object aux and are then applied to the line's
			// border with one copyFrom call.
			aux = borderStyle.getClone();
			dimensionStyle = ((FullLookAndFeel) separationLine.getStyle()).getDimensionStyle().getClone();
			
			// Read into the fields before the setters below run, so the fields keep the previous
			// markers for undo.
			startMarker = separationLine.getStartMarker();
			endMarker = separationLine.getEndMarker();
			
			width = (Integer)parameters.get(1).getValue();
			style = (Integer)parameters.get(2).getValue();
			color = (EVCColor)parameters.get(3).getValue();
			
			// These locals hold the new markers, while the fields of the same names keep the old
			// ones.
			LineMarkerType startMarker = (LineMarkerType)parameters.get(4).getValue();
			LineMarkerType endMarker = (LineMarkerType)parameters.get(5).getValue();
			
			// Only the top-edge border properties receive the new color, style and width.
			aux.setTopColor(color);
			aux.setTopStyle(style);
			aux.setTopWidth(width);
			
			((FullLookAndFeel) separationLine.getStyle()).getBorderStyle().copyFrom(aux);
			
			
			separationLine.setStartMarker(startMarker);
			separationLine.setEndMarker(endMarker);
			
			this.addRedoProperty(new PropertyChangeRecord(this.separationLine, "_refresh_properties"));
			this.addRedoProperty(new PropertyChangeRecord(this.separationLine, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			
			return 0;
		}
		
		// Any model that is not a SeparationLine gets -1, and no undo state is captured.
		return -1;
	}

	@Override
	public int undo() {
		
		//Border
		((FullLookAndFeel) separationLine.getStyle()).getBorderStyle().copyFrom(this.borderStyle);
		
		separationLine.setStartMarker(startMarker);
		separationLine.setEndMarker(endMarker);
		
		this.addUndoProperty(new PropertyChangeRecord(this.separationLine, "_refresh_properties"));
		this.addUndoProperty(new PropertyChangeRecord(this.separationLine, CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		
		return 0;
	}

	@Override
	public int getType() {
		
		return 32;
	}

	@Override
	public String getName() {
		
		return "properties";
	}

}
