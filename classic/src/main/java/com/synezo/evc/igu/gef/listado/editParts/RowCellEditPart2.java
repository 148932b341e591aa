/*
 * Edit part for one cell of a row instance in a data list. It reads its tooltip from the cell's
 * item group and its scrollbar visibility from the parent cell. After the normal child refresh it
 * refreshes every child, and for background type 0 it takes the background from the table's pijama
 * style, chosen by the row's position within its page.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;

import java.util.List;

import org.eclipse.gef.EditPart;

public class RowCellEditPart2 extends ItemGroupFormEditPart {

	/**
	 * Devuelve el modelo como RowCellInstance
	 * 
	 * @return el modelo como RowCellInstance
	 */
	public RowCellInstance getCellInstance() {
		return (RowCellInstance) getModel();
	}

	/**
	 * Devuelve el RowInstance del modelo
	 * 
	 * @return el RowInstance del modelo
	 */
	private RowInstance getRowInstance2() {
		return getCellInstance().getRowContainer();
	}

	@Override
	protected String getToolTipText() {
		return getCellInstance().getItemGroup().getToolTip();
	}

	@Override
	protected void refreshChildren() {
		super.refreshChildren();
		List children = getChildren();
		// Refreshes every child after the base refresh, so children kept across the refresh also
		// update, not only added ones.
		for (int i = 0; i < children.size(); i++) {
			((EditPart) children.get(i)).refresh();
		}
	}

	@Override
	public void applyBackgroundStyle(AttributeFormFigure container, BackgroundStyle backgroundStyle) {
		// Changes go to this new copy, never to the passed backgroundStyle.
		BackgroundStyle bgs = new BackgroundStyle();
		bgs.copyFrom(backgroundStyle);
		int index = getRowInstance2().getRow().getRowInstances().indexOf(getRowInstance2());
		int instancesPerPage = getRowInstance2().getRow().getTable().getInstancesPerPage();

		// With no paging (0 per page), index + 2 makes index % instancesPerPage equal index, so
		// the row's own index parity decides and division by zero is avoided.
		if (instancesPerPage == 0)
			instancesPerPage = index + 2;

		CssStyle style = null;
		// Parity restarts on each page: with 10 per page, index 13 gives 3, so the even style;
		// index 10 gives 0, so the odd style.
		if ((index % instancesPerPage % 2) == 1) {
			style = getRowInstance2().getRow().getTable().getLookNFeel().getPijamaStyle().getEvenStyle();
		} else {
			style = getRowInstance2().getRow().getTable().getLookNFeel().getPijamaStyle().getOddStyle();
		}
		
		// Con tipo de fondo 0 se copia el fondo del estilo pijama de la fila
		if (backgroundStyle.getBackgroundType() == 0){
			// The type is copied, and only the matching color (type 1) or gradient (type 2)
			// values.
			bgs.setBackgroundType(((BackgroundStyle)style).getBackgroundType());
			if (((BackgroundStyle)style).isBackgroundType(1))
				bgs.getBackgroundColor().copyValuesFrom(((BackgroundStyle)style).getBackgroundColor());
			else if (((BackgroundStyle)style).isBackgroundType(2))
				bgs.getBackgroundGradient().copyFrom(((BackgroundStyle)style).getBackgroundGradient());
		}
			
		super.applyBackgroundStyle(container, bgs);
		
	}

	@Override
	public int getHorizontalScrollVisibility() {
		return getCellInstance().getParentCell().getHorizontalScrollbarVisible();
	}

	@Override
	public int getVerticalScrollVisibility() {
		return getCellInstance().getParentCell().getVerticalScrollbarVisible();
	}

}
