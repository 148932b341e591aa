package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.StyleElementActionEvent;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LnFListado;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Implementation of {@link StyleElementActionEvent} applying styles to an
 * element according to the event styles.
 */
public class StyleElementCommand extends EventCommand
{
	/** The item who will receive the styles. */
	private GraphicalLook target;
	
	/** The original look to restore in case of undo. */
	private LookNFeel originalLook;
	
	/** The new look to preview the result of the Command. */
	private LookNFeel newLook;
	
	/**
	 * Styles carried by the event; captured in execute() and read again by undo() to tell which
	 * styles are still the applied ones.
	 */
	private List<CssStyle> eventStyles;
	
	/**
	 * Pre-event clones of each styled cell or row-instance look, keyed by UUID. The restore
	 * methods expect an entry for every element they visit, and a missing one fails on null.
	 */
	private HashMap<String, LookNFeel> savedLooksByUuid = new HashMap<String, LookNFeel>();
	
	private boolean updateGroupLayout = false;

	/**
	 * Constructs an StyleElementCommand.
	 * 
	 * @param eventAction event action to perform by the command
	 * @param item content to change 
	 * @param parent EventCaseRunner
	 */
	public StyleElementCommand(EventAction eventAction, 
							   AbstractExpressionItem item, 
							   EventCaseRunner parent)
	{
		super(parent);
		this.eventAction = eventAction;
	}
	
	@Override
	public boolean canUndo()
	{
		return false;
	}

	@Override
	public void execute()
	{
		// Target and styles are read when the command runs, not when it is constructed.
		target = ((StyleElementActionEvent) eventAction).getItem();
		eventStyles = ((StyleElementActionEvent) eventAction).getEventStyles();
		
		//Lo copiem per tenir el model original (per si fem undo)
		originalLook = GefHelpers.resolveLookNFeel(target).getClone();
		
		//Lo copiem per preview de l'event a l'element desti
		newLook = createStyledClone(originalLook, eventStyles).getClone();
		
		//canviem "artificialemnte" el lookNfeel de l'imatge desti, posant el nou lookNFeel
		GefHelpers.saveLookNFeel(target, newLook);
		
		// Besides the target's own look, related elements are styled too. The last branch covers
		// elements nested inside a RowCell, which are repeated once per row instance.
		if (target instanceof DataList) {
			applyAlternateRowStyles(newLook);
		} else if (target instanceof RowInstance) {
			applyStylesToCells(((RowInstance) target).getCellInstances());
		} else if (target instanceof RowCell) {
			applyStylesToCells(((RowCell) target).getChildren5());
		} else if (Utils.isContainedInClass(target, RowCell.class)) {
			applyStylesToRowInstances();
		}
	}

	@Override
	public void undo()
	{
		LookNFeel newLook = GefHelpers.resolveLookNFeel(target);
		
		// If the look is still exactly the preview, the whole original comes back. If something
		// changed it since, only the styles still equal to the applied ones are reverted, so the
		// later changes survive.
		if(newLook.equals(this.newLook)) {
			EditorManager.getEditorModel().setLookNFeel(target.getUuid(), originalLook);
		} else {
			newLook = restoreStyles(newLook, originalLook.getStyles(), eventStyles);
			EditorManager.getEditorModel().setLookNFeel(target.getUuid(), newLook);
		}
		
		// Each branch mirrors the matching branch in execute(), so both must follow the same order
		// and conditions.
		if (target instanceof DataList) {
			applyAlternateRowStyles(originalLook);
		} else if (target instanceof RowInstance) {
			restoreCellStyles(((RowInstance) target).getCellInstances());
		} else if (target instanceof RowCell) {
			restoreCellStyles(((RowCell) target).getChildren5());
		} else if (Utils.isContainedInClass(target, RowCell.class)) {
			restoreRowInstanceStyles();
		}
	}
	
	/**
	 * Returns a clone of a LookAndfeel with the styles modified as the ones in the 
	 * list of styles.
	 * 
	 * @param look look and feel to clone and modify
	 * @param styles style list to apply to the look and feel
	 * @return a new clon of the look and feel with the styles applied
	 */
	private LookNFeel createStyledClone(LookNFeel look, List<CssStyle> styles)
	{
		LookNFeel newLook = look.getClone();
		
		DimensionStyle dimensionToCopy = null;
		DimensionStyle dimensionCell = null;

		// Read as (ItemGroup with a cell) or TextCell. The event's DimensionStyle takes priority,
		// otherwise the look's own is used. If there are several, the last one in the list wins.
		if(target instanceof ItemGroup && (((ItemGroup) target).getCell() != null) || target instanceof TextCell) {
			for(CssStyle newCss : styles) {
				if(newCss instanceof DimensionStyle) {
					dimensionToCopy = (DimensionStyle) newCss.copy();
				}
			}
			if(dimensionToCopy == null) {
				for(CssStyle css : newLook.getStyles()) {
					if(css instanceof DimensionStyle) {
						dimensionToCopy = (DimensionStyle) css.copy();
					}
				}
			}
		}
		
		// Each non-null event style overwrites the values of the look's style of the same class.
		// Event styles whose class the look lacks are ignored.
		for(CssStyle newCss : styles) {
			for(CssStyle oldCss : newLook.getStyles()) {
				if(newCss != null) {
					if(oldCss.getClass().equals(newCss.getClass())) {
						oldCss.copyFrom(newCss);
						// A border change, or a padding change on a TextCell, records the
						// dimension of the look owning that style. It is then overwritten with the
						// captured dimension so the size stays as before or as the event set it.
						if((target instanceof ItemGroup && ((ItemGroup) target).getCell() != null || target instanceof TextCell) && newCss instanceof BorderStyle) {
							dimensionCell = ((BorderStyle) oldCss).getOwner().getDimensionStyle();
						}
						if(target instanceof TextCell && newCss instanceof PaddingStyle) {
							dimensionCell = ((PaddingStyle) oldCss).getOwner().getDimensionStyle();
						}
					}
				}
			}
		}	
		
		// Applied only when both a dimension source and a target were found.
		if(dimensionCell != null && dimensionToCopy != null) dimensionCell.copyFrom(dimensionToCopy);
		
		return newLook;
	}

	/**
	 * Restores, in the given look and feel, the styles that are equal to the 
	 * applied ones, copying the values from the list of styles.
	 * 
	 * @param look look and feel to modify
	 * @param styles styles to copy the values from
	 * @param oldStyles styles that were applied
	 * @return the same look and feel with the styles restored
	 */
	private LookNFeel restoreStyles(LookNFeel look, List<CssStyle> styles, List<CssStyle> oldStyles)
	{		
		// The look is changed in place. A style is reverted only while it is still equal to the
		// one the event applied.
		for(CssStyle oldCss :  oldStyles) {
			for(CssStyle lookCss : look.getStyles()) {
				if(lookCss.getClass().equals(oldCss.getClass())) {
					if(lookCss.equals(oldCss)) {//Comprovem si és exactament la copia aplicada anteriorment
						copyMatchingStyle(lookCss, oldCss, styles);
					}
				}
			}
		}
		return look;
	}

	/**
	 * Copies into a style the values of the styles of the list that are of 
	 * its same class.
	 * 
	 * @param stylesTo style to modify
	 * @param stylesFrom matched style
	 * @param styles styles to copy the values from
	 * @return a clone of the modified style
	 */
	private CssStyle copyMatchingStyle(CssStyle stylesTo, CssStyle stylesFrom, List<CssStyle> styles)
	{
		// Every same-class entry is copied in turn, so the last one in the list decides the final
		// values.
		for(CssStyle css :  styles) {
			if(css.getClass().equals(stylesTo.getClass())) {
				stylesTo.copyFrom(css.copy());
			}
		}
		return stylesTo.copy();
	}
	
	/**
	 * Applies the alternate row styles to the list rows instances
	 * 
	 * @param look look to take the styles from
	 */
	private void applyAlternateRowStyles(LookNFeel look)
	{
		for(RowInstance rowInstance : ((DataList) target).getDataRow().getRowInstances()) {
			
			int i = ((DataList) target).getDataRow().getRowInstances().indexOf(rowInstance);
			
			int instancesPerPage = ((DataList) target).getDataRow().getTable().getInstancesPerPage();
			// When there is no paging, the row index is used alone. For example, i = 3 gives 3 % 5
			// = 3. This also avoids dividing by zero.
			if(instancesPerPage == 0) instancesPerPage = i + 2;

			CssStyle newStyle = null;
			
			// Parity restarts on each page. With 5 per page, i = 6 gives 6 % 5 = 1, which picks
			// the even style.
			if(i % (instancesPerPage) % 2 == 1) {
				newStyle = ((LnFListado) look).getPijamaStyle().getEvenStyle();
			} else {
				newStyle = ((LnFListado) look).getPijamaStyle().getOddStyle();
			}
			
			for(RowCellInstance item : rowInstance.getCellInstances())  {
				LookNFeel lk = GefHelpers.resolveLookNFeel((GraphicalLook) item);
				// Only the background of each cell is replaced; its other styles are kept.
				lk.getBackgroundStyle().copyFrom(newStyle);
				EditorManager.getEditorModel().setLookNFeel(item.getUuid(), lk);
			}
			// Re-lays out the row so the new backgrounds show.
			rowInstance.firePropertyChange("_layout", null, null);
		}
	}

	/**
	 * Applies the event styles to all the cells received
	 * 
	 * @param cellList cells to apply styles to.
	 */
	private void applyStylesToCells(List<RowCellInstance> cellList)
	{
		for(RowCellInstance rowCellInstance :  cellList) {
			// The clone is stored before styling so the restore methods get the values from before
			// the event.
			LnFCell originalLook = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) rowCellInstance).getClone();
			savedLooksByUuid.put(rowCellInstance.getUuid(), originalLook);
			
			LookNFeel newLook = createStyledClone(originalLook, eventStyles);
			EditorManager.getEditorModel().setLookNFeel(rowCellInstance.getUuid(), newLook);
		}
	}

	/**
	 * Restores the original styles of a group of cells
	 * 
	 * @param cellList cells to restore the styles of.
	 */
	private void restoreCellStyles(List<RowCellInstance> cellList)
	{
		for(RowCellInstance rowCellInstance :  cellList) {
			LnFCell lnfCell = (LnFCell) GefHelpers.resolveLookNFeel((GraphicalLook) rowCellInstance);
			
			// Requires that applyStylesToCells ran on these same cells earlier.
			lnfCell = (LnFCell) restoreStyles(lnfCell, savedLooksByUuid.get(rowCellInstance.getUuid()).getStyles(), eventStyles);
			
			EditorManager.getEditorModel().setLookNFeel(rowCellInstance.getUuid(), lnfCell);
		}
	}
	
	/**
	 * Applies the event styles to the matching GraphicalLook of all 
	 * the RowInstances of the target's row
	 */
	private void applyStylesToRowInstances()
	{
		Row row = ((Row)Utils.returnItemByClass(target, Row.class));
		// The target's position in the Row's list is used as the index into each RowInstance's
		// list. Both lists must be in the same order, and a target not found in the list gives -1,
		// which makes get fail.
		int itemElemntRowInstanceIndex = row.getGraphicalLookList(false).indexOf(target);
		
		//Apliquem al element
		for(RowInstance rowInstance :  row.getRowInstances()) {
			GraphicalLook graficLook = rowInstance.getSimulationGraphicalLookList(false).get(itemElemntRowInstanceIndex);
			LookNFeel originalLook = GefHelpers.resolveLookNFeel(graficLook).getClone();
			
			savedLooksByUuid.put(graficLook.getUuid(), originalLook);
			
			LookNFeel newLook = createStyledClone(originalLook, eventStyles);
			
			EditorManager.getEditorModel().setLookNFeel(graficLook.getUuid(), newLook);
		}
	}
	

	/**
	 * Restores the original styles of {@link RowInstance}s
	 * 
	 */
	private void restoreRowInstanceStyles()
	{
		Row row = ((Row)Utils.returnItemByClass(target, Row.class));
		int itemElemntRowInstanceIndex = row.getGraphicalLookList(false).indexOf(target);
		
		//restaurem amb LookNFeels guardats
		for(RowInstance rowInstance : row.getRowInstances()) {
			GraphicalLook graficLook = rowInstance.getSimulationGraphicalLookList(false).get(itemElemntRowInstanceIndex);
			
			LookNFeel lookNFeel = restoreStyles(GefHelpers.resolveLookNFeel(graficLook), savedLooksByUuid.get(graficLook.getUuid()).getStyles(), eventStyles);
			EditorManager.getEditorModel().setLookNFeel(graficLook.getUuid(), lookNFeel);
		}
	}

	@Override
	public void refreshView()
	{
		// For an element inside a Row, every per-instance copy and the data list are notified.
		// Otherwise only the target is, plus its data list when it is a row or cell instance.
		Row r = ((Row)Utils.returnItemByClass(target, Row.class));
		
		if(r != null) {
			int i = r.getGraphicalLookList(false).indexOf(target);
			
			for(RowInstance rowInstance : r.getRowInstances()) {
				GraphicalLook graficLook = rowInstance.getSimulationGraphicalLookList(false).get(i);
				graficLook.firePropertyChange("simulateEvent", graficLook, EventActionType.STYLE_ELEMENT);
			}
			r.getTable().firePropertyChange("simulateEvent", r.getTable(), EventActionType.STYLE_ELEMENT);
		} else {
			target.firePropertyChange("simulateEvent", target, EventActionType.STYLE_ELEMENT);
			if(target instanceof RowInstance) {
				((RowInstance)target).getTable().firePropertyChange("simulateEvent", ((RowInstance)target).getTable(), EventActionType.STYLE_ELEMENT);
			} else if(target instanceof RowCellInstance) {
				((RowCellInstance)target).getRowContainer().getTable().firePropertyChange("simulateEvent", ((RowCellInstance)target).getRowContainer().getTable(), EventActionType.STYLE_ELEMENT);
			}
		}
		
		if(updateGroupLayout) { //Si hem canviat algun layout cal actualitzar el parent
			AbstractItemGroup parentGroup;
			if(target instanceof IItem) {
				parentGroup = GefHelpers.findOwningGroup((IItem)target); //Prendrem el parent de l'element (per si estava en un grup).
			} else {
				parentGroup = target.getParentItemGroup(); //Sinó és un IItem prendrem el seu grup pare
			}
			// A non-main group's parent is re-laid out as well as the group itself.
			if(parentGroup instanceof ItemGroup && !((ItemGroup) parentGroup).isCanvas()) {
				((ItemGroup) parentGroup).getItem().firePropertyChange("_layout", null, null);
			}
			if(parentGroup != null) parentGroup.firePropertyChange("_layout", null, null);
		}
	}
	
	/**
	 * Resolves the current look and feel of look
	 * 
	 * @param look look to get the look from
	 */
	private LookNFeel resolveLook(GraphicalLook look) {
		GraphicalLook newLook = look;
		if (look instanceof Cell) { //Agafem del parent (ItemGroup) per cel·la
			newLook = ((Cell) look).getItemGroup();
		}
		
		return GefHelpers.resolveLookNFeel(newLook);
	}

	@Override
	public GraphicalLook getLook()
	{
		return target;
	}
}
