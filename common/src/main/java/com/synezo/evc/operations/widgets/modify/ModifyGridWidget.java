/*
 * Changes a data grid's cells per page, cells per row or column, orientation and data master as
 * one undoable step. doExecute snapshots the four current values, lets the base class run, then
 * calls doRedo. removeValue reads each pending value from the settings, and applyValue writes it
 * to the grid, setting two flags when the layout or the cell count changes. doRedo and doUndo use
 * those flags to choose which refresh bindings to queue, and doUndo writes the snapshot back. The
 * data master is moved by removing the grid from one master's action list and adding it to the
 * other's.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.Binding;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.utils.status.TaskStatus;

import java.util.Iterator;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies grid widget properties/controller data. Resizes/rearranges children
 * text accordingly.
 * 
 */
public class ModifyGridWidget extends MultiValueModifyOperation {

	/**
	 * Pending cell count per page, read from settings by removeValue; originalCellsPage is the
	 * count captured in doExecute and written back by doUndo.
	 */
	private Integer cellsPage;
	private Integer originalCellsPage;

	private Integer columns;
	private Integer originalColumns;

	private boolean orientation;
	private boolean originalOrientation;

	private BusinessObject dataMaster;
	private BusinessObject originalDataMaster;

	/**
	 * Set by applyValue and cleared at the start of each doRedo; doUndo reads whatever the last
	 * redo left, so it queues the same refresh bindings that redo did.
	 */
	private boolean dimensionsChanged;
	private boolean cellsChanged;

	public ModifyGridWidget(ModelElement model) {
		super(model);
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException {
		// The snapshot is taken before super.doExecute and doRedo run, so it holds the values from
		// before this operation.
		originalCellsPage = getTarget().getInstancesPerPage();
		originalDataMaster = getTarget().getDataMaster();

		originalColumns = getTarget().getInstancesPerRowOrColumn();

		originalOrientation = getTarget().isHorizontal();

		super.doExecute();

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException {
		// intValue unboxes the snapshot, so calling doUndo before doExecute has filled it throws
		// NullPointerException.
		getTarget().setInstancesPerPage(originalCellsPage.intValue());
		getTarget().setInstancesPerRowOrColumn(originalColumns.intValue());
		getTarget().setHorizontal(originalOrientation);

		// The grid is moved between data masters by removing it from the current one and adding it
		// to the original. This keeps each data master's canvas list in step with the grid's data
		// master. A grid with no current data master was never moved, so it is left as it is.
		if (getTarget().getDataMaster() != null
				&& !getTarget().getDataMaster().equals(originalDataMaster)) {
			getTarget().getDataMaster().removeAction(getTarget());
			getTarget().setDataMaster(originalDataMaster);
			originalDataMaster.addAction(getTarget());
		}

		// The flags still hold the values from the last doRedo, so the dimension style and
		// children bindings are queued as redo entries only when that redo changed the layout.
		if (dimensionsChanged) {
			getTarget().onDetach();
			addRedoEntry(new Binding(getTarget(),
					CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			addRedoEntry(new Binding(getTarget(), "_children"));
		}

		if (cellsChanged) {
			// Every child is cast to RichTextModel. A child of any other type throws
			// ClassCastException.
			for (Iterator iterator = ComponentUtils.getChildren(getTarget()).iterator(); iterator.hasNext();) {
				RichTextModel textWidget = (RichTextModel) iterator.next();
				addRedoEntry(new Binding(textWidget, "refresh_text"));
			}
		}

		addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
		addRedoEntry(new Binding(getTarget(),
				"_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException {
		// Cleared before super.doRedo so that only applyValue calls made after this point set
		// them; otherwise a cell change from an earlier redo would keep queuing child refreshes.
		dimensionsChanged = false;
		cellsChanged = false;

		super.doRedo();

		if (dimensionsChanged) {
			getTarget().onDetach();
			addUndoEntry(new Binding(getTarget(),
					CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
			addUndoEntry(new Binding(getTarget(), "_children"));
		}

		// A cell count change affects every child text widget, so each child gets its own refresh
		// binding; here too every child must be a RichTextModel.
		if (cellsChanged) {
			for (Iterator iterator = ComponentUtils.getChildren(getTarget()).iterator(); iterator.hasNext();) {
				RichTextModel textWidget = (RichTextModel) iterator.next();
				addUndoEntry(new Binding(textWidget, "refresh_text"));
			}
		}

		addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
		addUndoEntry(new Binding(getTarget(),
				"_refresh_properties_palette"));

		return TaskStatus.OK;
	}

	@Override
	public DataGridComponent getTarget() {
		return (DataGridComponent) target;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	protected void applyValue(String key) {
		// The data master moves only when the grid already has one and it differs from the pending
		// one, so a grid with no data master keeps none; a null pending dataMaster here makes
		// addAction throw NullPointerException.
		if (key.equals(ParameterKeyType.DATAMASTER.name())
				&& getTarget().getDataMaster() != null 
				&& !getTarget().getDataMaster().equals(dataMaster)) {

			getTarget().getDataMaster().removeAction(getTarget());
			getTarget().setDataMaster(dataMaster);
			dataMaster.addAction(getTarget());
		}

		// Cell count changes both the layout and the cells shown, so it sets both flags; COLUMNS
		// and ORIENTATION below set only dimensionsChanged.
		if (key.equals(ParameterKeyType.CELLS_PAGE.name())
				&& originalCellsPage != cellsPage) {
			getTarget().setInstancesPerPage(cellsPage.intValue());
			dimensionsChanged = true;
			cellsChanged = true;
		}

		if (key.equals(ParameterKeyType.COLUMNS.name())
				&& originalColumns != columns) {
			getTarget().setInstancesPerRowOrColumn(columns.intValue());
			dimensionsChanged = true;
		}

		if (key.equals(ParameterKeyType.ORIENTATION.name())
				&& originalOrientation != orientation) {
			getTarget().setHorizontal(orientation);
			dimensionsChanged = true;
		}
	}

	@Override
	protected void removeValue(String key) {
		if (key.equals(ParameterKeyType.DATAMASTER.name())) {
			dataMaster = getSettings().getTyped(BusinessObject.class,
					ParameterKeyType.DATAMASTER.name());

		} else if (key.equals(ParameterKeyType.COLUMNS.name())) {
			// Numeric settings arrive as Double and are truncated toward zero by intValue, so 3.9
			// becomes 3; a null setting makes intValue throw NullPointerException.
			columns = getSettings().getTyped(Double.class,
					ParameterKeyType.COLUMNS.name()).intValue();

		} else if (key.equals(ParameterKeyType.ORIENTATION.name())) {
			orientation = getSettings().getTyped(Boolean.class,
					ParameterKeyType.ORIENTATION.name());

		} else if (key.equals(ParameterKeyType.CELLS_PAGE.name())) {
			cellsPage = getSettings().getTyped(Double.class,
					ParameterKeyType.CELLS_PAGE.name()).intValue();
		}
	}
}
