package com.synezo.prototyper.api.ui.component;

import com.synezo.prototyper.api.ui.IStyle;
import com.synezo.prototyper.api.ui.data.IDataMaster;

import java.util.List;

public interface IDataView extends ICanvasComponent {

	/**
	 * @return how the data view is bound to its dynamic content (see {@link IDataMaster}).
	 */
	IDataMaster getApiDataMaster();

	/**
	 * @return how many elements from the dynamic content will be displayed for each page.
	 */
	Integer getApiInstancesPerPage();

	/**
	 * Each summary and index refers back to this view through its own getApiDataView.
	 */
	List<ISummary> getApiSummaries();
	
	List<IIndex> getApiIndices();

	/**
	 * @return style of odd (first, third, etc.) elements of the dynamic content
	 */
	IStyle getApiOddItemStyle();
	
	/**
	 * @return style of even (second, fourth, etc.) elements of the dynamic content
	 */
	IStyle getApiEvenItemStyle();
	
}
