package com.synezo.evc.operations.gui.widgets.align;

import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.MatchType;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.bounds.PathBoundsOperation;
import com.synezo.evc.operations.bounds.PositionTarget;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Resizes every selected item to the target's actual size: width, height or both, by MatchType.
 * Path resize operations from the settings are executed and undone together with it.
 */
public class MatchSizeOperation extends EvcBaseOperation implements PositionTarget
{

	/**
	 * Selected items.
	 */
	private List<ModelElement> selectedItems;

	/**
	 * Select match type.
	 */
	private MatchType matchType;

	/**
	 * Reference size.
	 */
	private Size referenceSize;

	/**
	 * Map containing the original sizes of the selected items (undo purposes).
	 */
	private HashMap<ModelElement, Size> originalSizes = new HashMap<ModelElement, Size>();

	/**
	 * Path resize operations that are redone and undone along with this one.
	 */
	private List<PathBoundsOperation> resizeOperations;

	/**
	 * Constructor.
	 *
	 * @param target the operation target
	 */
	public MatchSizeOperation(ModelElement target)
	{
		super(target);
	}

	@Override
	public String getLabel()
	{
		return null;
	}

	@Override
	public TaskStatus doExecute() throws ExecutionException
	{
		this.selectedItems = this.getSettings().getTyped(List.class, ParameterKeyType.SELECTED.name());
		this.resizeOperations = this.getSettings().getTyped(List.class, ParameterKeyType.RESIZE_PATH_OPERATIONS.name());
		// SELECTED, RESIZE_PATH_OPERATIONS and TYPE must be in the settings.
		this.matchType = this.getSettings().getTyped(MatchType.class, ParameterKeyType.TYPE.name());

		// Set reference size, always the one of the current target
		this.referenceSize = ((CanvasComponentModel) this.getTarget()).getSizeWithBorder();

		// For undo purposes, save current sizes
		for (ModelElement element : this.selectedItems)
		{
			// Sizes are saved before any change, and doUndo restores exactly these.
			this.originalSizes.put(element, ((CanvasComponentModel) element).getSize());
		}

		return doRedo();
	}

	@Override
	public TaskStatus doUndo() throws ExecutionException
	{
		// Set original size for each element
		for (ModelElement element : this.selectedItems)
		{
			((CanvasComponentModel) element).setSize(this.originalSizes.get(element));

			this.addRedoEntry(new Binding(element, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		}

		// Restore paths
		for (PathBoundsOperation operation : this.resizeOperations)
		{
			// Paths are undone after the element sizes are restored.
			operation.doUndo();
		}

		return TaskStatus.OK;
	}

	/**
	 * Sets the size of an element to match the reference height.
	 *
	 * @param element element to update
	 */
	private void matchHeight(ModelElement element)
	{
		double height = this.referenceSize.height;

		if (((CanvasComponentModel) element).getStyle().getDimensionStyle().getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))
		{
			Size currentSize = ((CanvasComponentModel) element).getParentSize();

			// A percentage height is relative to the parent. Example: reference 150 in a parent
			// 600 tall gives 25.
			height = (this.referenceSize.height / currentSize.height) * 100;
		}
		else
		{
			// A fixed height excludes the decoration, so it is subtracted from the reference.
			// Example: 100 - 4 = 96.
			height -= ((CanvasComponentModel) element).getBorderSize().height;
		}

		// Update model
		((CanvasComponentModel) element).getStyle().getDimensionStyle().setHeight(height);
	}

	/**
	 * Sets the size of an element to match the reference width.
	 *
	 * @param element element to update
	 */
	private void matchWidth(ModelElement element)
	{
		double width = this.referenceSize.width;

		if (((CanvasComponentModel) element).getStyle().getDimensionStyle().getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE))
		{
			Size currentSize = ((CanvasComponentModel) element).getParentSize();

			// Same as for height. Example: reference 200 in a parent 800 wide gives 25.
			width = (this.referenceSize.width / currentSize.width) * 100;
		}
		else
		{
			// Example: reference width 100, decoration width 6, stored width 94.
			width -= ((CanvasComponentModel) element).getBorderSize().width;
		}

		// Update model
		((CanvasComponentModel) element).getStyle().getDimensionStyle().setWidth(width);
	}

	@Override
	public TaskStatus doRedo() throws ExecutionException
	{
		// Apply the reference size to each element
		for (ModelElement element : this.selectedItems)
		{
			switch (this.matchType)
			{
				case WIDTH:
				{
					this.matchWidth(element);
					break;
				}
				case HEIGHT:
				{
					this.matchHeight(element);
					break;
				}
				case ALL:
				{
					// ALL sets height before width. Any other type leaves the size unchanged, but
					// the element still gets a binding.
					this.matchHeight(element);
					this.matchWidth(element);

					break;
				}
				default:
				{

				}
			}

			this.addUndoEntry(new Binding(element, CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName()));
		}

		for (PathBoundsOperation operation : this.resizeOperations)
		{
			// Path operations run only after every element's dimensions are set.
			operation.doExecute();
		}

		return TaskStatus.OK;
	}

	/**
	 * Returns the selected items.
	 */
	@Override
	public List<ModelElement> getSourceModels() {
		return new ArrayList<>(this.selectedItems);
	}

	/**
	 * Returns the selected items.
	 */
	@Override
	public List<ModelElement> getTargetModels() {
		return this.getSourceModels();
	}
}
