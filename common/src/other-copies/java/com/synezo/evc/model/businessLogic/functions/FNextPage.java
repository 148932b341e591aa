/*
 * Moves a paged grid view forward by one page when a later page exists and otherwise leaves it
 * unchanged. The grid comes from parameter 0, and the shared pagination parameter handling comes
 * from FPaginationData.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FPaginationData;
import com.synezo.prototyper.api.ui.event.FunctionType;

import java.util.List;

public class FNextPage extends FPaginationData
{

	/**
	 * Constructor a partir de una lista de items
	 * 
	 * @param params
	 *            lista de items
	 */
	public FNextPage(AbstractFunction parent, List<AbstractExpressionItem> params)
	{
		// Items are added at indexes 0, 1, ... in list order; execOperation reads the grid view
		// from index 0.
		this.parent = parent;
		int i = 0;
		for (AbstractExpressionItem item : params)
		{
			addParameter(i, item);
			i++;
		}
	}

	public FNextPage(AbstractFunction parent)
	{
		this.parent = parent;
	}

	@Override
	protected Object execOperation(List<Object> params)
	{
		// The total is the size of the list held as the grid's mutable value, which counts all
		// instances, not only those on one page.
		int currentInstances = ((List) ((GridView) params.get(0)).getMutableValue().getValue()).size();
		int instancesPerPage = ((GridView) params.get(0)).getInstancesPerPage();
		int currentPage = ((GridView) params.get(0)).getCurrentPage();
		// lastPage is the zero-based index of the final page. With 5 per page, 10 instances give
		// 10 % 5 == 0 and so 1, while 11 instances give 2. An empty list gives -1, so the page
		// never moves.
		int lastPage = (currentInstances % instancesPerPage == 0) ? (currentInstances / instancesPerPage) - 1 : currentInstances / instancesPerPage;
		boolean existsMorePages = lastPage > currentPage;
		if (existsMorePages)
			((GridView) params.get(0)).setCurrentPage(currentPage + 1);
		// The effect is the page change on the grid, so nothing is returned.
		return null;
	}

	@Override
	protected AbstractFunction getFunctionClone()
	{
		// The copy keeps the same parent but has no parameters.
		return new FNextPage(parent);
	}

	// Metodo de la Interfaz
	@Override
	public String getFunctionName()
	{
		return "NextPage";
	}

	@Override
	public String getName()
	{
		return getFunctionName();
	}

	@Override
	public Object getType()
	{
		return null;
	}

	@Override
	public FunctionType getFunctionType()
	{
		return FunctionType.FNEXTPAGE;
	}

	@Override
	public String getDescription()
	{
		// Renders as "nextPage(grid)" from parameter 0's description.
		return new StringBuilder().append("nextPage(").append(vParameters.get(0).getDescription()).append(")").toString();
	}

}
