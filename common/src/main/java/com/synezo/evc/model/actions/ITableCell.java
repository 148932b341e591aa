package com.synezo.evc.model.actions;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.MatrixItem;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;

import java.util.List;

/**
 * A cell of an AbstractTable. Column and row give the cell's top-left grid position, and the spans
 * give how many grid positions it covers. Resizing treats a cell as touching the last row when
 * getRow() + getRowSpan() equals the row count, and likewise for columns.
 */
public interface ITableCell extends MatrixItem{	

	/**
	 * Span of a cell covering a single grid position.
	 */
	public static final int DEFAULT_SPAN = 1;
	
	@Override
	public abstract int getColSpan();

	public abstract void setColSpan(int colSpan);

	@Override
	public abstract int getRowSpan();

	public abstract void setRowSpan(int rowSpan);

	public abstract int getMatrixColSpan();

	public abstract int getMatrixRowSpan();

	public abstract AbstractTable getParent();

	public abstract void setParent(AbstractTable<ITableCell> parent);

	@Override
	public abstract int getColumn();

	public abstract void setColumn(int column);

	@Override
	public abstract int getRow();

	public abstract void setRow(int row);

	@Override
	public abstract int getMatrixColumns();

	@Override
	public abstract int getMatrixRows();

	public abstract void splitHorizontally();

	public abstract void splitVertically();

	public abstract List<CssStyle> getStyles();

	public abstract LookNFeel applyLookNFeel(LnFTemplate template);

	/**
	 * Restores the look and feel of this cell to its template. Size and position
	 * are maintained.
	 */
	public abstract void restoreLnFToTemplateMaintainingBounds();

	public abstract IModelComponent.ModelComponentType getModelComponentType();
	
	public abstract ILnFComponent.LnFComponentType getLnFComponentType();

	public abstract ITableCell getClone(AbstractTable parent) ;

	public abstract void cloneContentFrom(ITableCell cellClone);

	public abstract void setSize(EVCDimension newSize);
	
	public abstract void setSize(int width, int height);
	
	public abstract void setPosition(int x, int y);
	
	public abstract void setPosition(EVCPoint newLocation);

	public abstract LookNFeel getLookNFeel();
	
	public abstract void setLookNFeel(LookNFeel lookNFeel);

	/**
	 * Frees the ID associated with this element.
	 */
	public abstract void freeId();

	public abstract String getUserId();

	/**
	 * Changes the ID of this element with a custom one. If it is null, the
	 * standard ID is maintained. If the ID is not free, it is set to be a child
	 * of the existing one.
	 */
	public abstract void setUserId(String userId);
}
