/*
 * Edits a legend-valued operation parameter as an editable combo. setValue fills the list with a
 * blank entry followed by one colored swatch per legend item, then preselects the item equal to
 * the parameter's first possible value. getValue2 maps the selected row back to a legend item by
 * subtracting one for the blank entry.
 */
package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.gui.dialogs.ControlFactory;
import com.synezo.evc.gui.dialogs.ParameterEditor2;
import com.synezo.evc.igu.main.BorderedImageDescriptor;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.pcontrols.pcombo.LegendItemComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.util.LinkedList;

import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

public class LegendComboBox extends LegendItemComposite
		implements
			ParameterEditor2 {

	OperationParameter legendParameter;

	/**
	 * Create the composite.
	 */
	public LegendComboBox(Composite parent, int style,
			OperationParameter parameter) {
		super(parent, style);
		setReadOnly(false);
		legendParameter = parameter;
	}

	@Override
	public void setValue(Object obj) {
		// The blank row at index 0 lets nothing be chosen, so legend items occupy rows 1 onward.
		addItem(null, "", null);
		for (LegendItem item : ((Legend) obj).getLegendItems()) {
			addItem(
					ResourceManager.getImage(
							new BorderedImageDescriptor(new RGB(item.getRed(),
									item.getGreen(), item.getBlue()))),
					item.getName(), item);

		}
		if (null != legendParameter && null != legendParameter.getPossibleValues()) {
			// Starts at 1 to skip the blank row; for example, the third legend item is row 3.
			int i = 1;
			for (LegendItem item : ((Legend) obj).getLegendItems()) {
				// Only the first possible value is matched, and the loop stops at the first equal
				// item.
				if (item.equals(legendParameter.getPossibleValues().get(0))) {
					textField.setText(getItemText(i));
					selectIndex(i);
					break;
				}
				i++;
			}
		}
	}

	@Override
	public Object getValue2() {
		if (((Legend) legendParameter.getValue()).getLegendItems()
				.size() > 0) {

			// index 0 is the empty entry, so legend items start at 1
			if (table.getSelectionIndex() >= 1) {
				// Items come from the parameter's current value, so row indexes map correctly only
				// while it holds the legend given to setValue and its item list is a LinkedList.
				return ((LinkedList<LegendItem>) ((Legend) legendParameter
						.getValue()).getLegendItems()).get(table.getSelectionIndex() - 1);
			}
		}
		return null;
	}

	/**
	 * Valid when a legend item, not the empty entry, is selected.
	 */
	@Override
	public boolean isValid() {
		return getSelectionIndex() >= 1;
	}

	@Override
	public boolean isModified() {
		return ControlFactory.validateParameter(legendParameter, this);
	}

	@Override
	public boolean isEditable() {
		return ControlFactory.isRequiredUnfilled(legendParameter, this);
	}

	@Override
	public OperationParameter getParameter() {
		return null;
	}

	@Override
	public void setRequired(boolean required) {
		// A required editor is highlighted with an alternate background; otherwise it uses the
		// normal background.
		if (required)
			setBaseBackground(ThemeResources.colorHexEF4747);
		else
			setBaseBackground(ThemeResources.colorHexBackground);
	}

	/**
	 * Replaces the parameter that setValue uses for preselection and that getValue2 reads items
	 * from.
	 */
	public void setParameter(OperationParameter op) {
		legendParameter = op;
	}

}
