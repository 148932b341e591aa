package com.synezo.prototyper.api.ui.component;

/**
 * A layout defines the positions of the inner widgets, as well as their alignments.
 * <p>Note that this interface mixes information from different designs in Synezo Prototyper.
 * Even though some information about layouts is quite new (e.g. {@link #getApiLayoutType()}), other
 * still follows the traditional design, in which pinning was done using a layout.
 * Also, the information about overflow and alignment were introduced wtih the data grid,
 * which greatly changes how the information on a layout should be interpreted.
 * The description here is kept consistent, but for a better explanation see the javadoc of data grids.
 */
public interface ILayout { 

	/**
	 * @return the type of layout.
	 */
	ApiLayoutType getApiLayoutType();
	
	/**
	 * Returns the vertical alignment between the elements of this layout.
	 * If this layout is horizontally distributed, the vertical alignment means
	 * that they will be lined up horizontally, and in the way described by the
	 * return value of this method (top, middle or bottom).
	 * 
	 * Alignment in a layout is applied to every component that belongs to it.
	 * However, for the data view {@link IDataGrid}, there is an exception:
	 * this alignment applies to all columns or rows, but cannot be applied to
	 * the individual data view cells (the return value of {@link IDataGrid#getApiGridCell()}).
	 * For the latter, the alignment returned by {@link IDataGridCell#getApiVerticalPinType()} is 
	 * applied directly to them.
	 * 
	 * @return the vertical alignment that the elements of this layout will
	 * have (see {@link ApiAlignmentType}).
	 */
	ApiAlignmentType getApiVerticalAlignment();

	/**
	 * @return the horizontal alignment that the elements of this layout will
	 * have (see {@link ApiAlignmentType}).
	 * 
	 * For the explanation about alignment in data grids (e.g. what 
	 * {@link IDataGrid#getApiNumColumnsOrRows()} means for the alignment), see {@link #getApiVerticalAlignment()}.
	 */
	ApiAlignmentType getApiHorizontalAlignment();
	
	
	/**
	 * @return horizontal spacing between all the elements in this layout.
	 * 
	 * If this layout is vertically distributed, this means
	 * that they will be lined up vertically, and in the way described by the
	 * return value of {@link #getApiHorizontalAlignment()}.
	 */
	int getApiHorizontalSpacing();
	
	
	/**
	 * @return vertical spacing between all the elements in this layout.
	 */
	int getApiVerticalSpacing();
	

	/**
	 * @return the left padding of the layout.
	 * 
	 * If this layout is a data cell that is distributed to a data view,
	 * then it is padding of the cell (that is, how much padding do the 
	 * data view has from *each* of its cells), rather than the entire layout,
	 * If you don't know what a data cell is, don't look at the padding of the
	 * cell either, it is the same as regular padding for a grid. 
	 */
	int getApiLeftPadding();

	/**
	 * @return the right padding of the layout.  See {@link #getApiLeftPadding()}.
	 */
	int getApiRightPadding();

	/**
	 * @return the top padding of the layout.  See {@link #getApiLeftPadding()}.
	 */
	int getApiTopPadding();

	/**
	 * @return the bottom padding of the layout.  See {@link #getApiLeftPadding()}.
	 */
	int getApiBottomPadding();
	
	public enum ApiLayoutType {
		 /**
		 * The widgets have their free positions
		 */
		FREE,
		/**
		 * The widgets are placed vertically
		 */
		VERTICAL,
		/**
		 * The widgets are placed horizontally
		 */
		HORIZONTAL;
		
		/**
		 * Gives lowercase text, e.g. VERTICAL becomes "vertical".
		 */
		@Override
		public String toString()
		{
			return this.name().toLowerCase();
		}
	}
	
	/**
	 * One enum holds both axes. TOP, MIDDLE and BOTTOM are vertical values, while LEFT, CENTER and
	 * RIGHT are horizontal ones.
	 */
	public static enum ApiAlignmentType {
		TOP, // elements in the layout are aligned towards the top
		MIDDLE, // elements in the layout are aligned towards the middle
		BOTTOM, // elements in the layout are aligned towards the bottom
		LEFT, // elements in the layout are left-aligned
		CENTER, // elements in the layout are center-aligned
		RIGHT; // elements in the layout are right-aligned
		
		/**
		 * getType compares against this string, so changing its wording changes what text parses
		 * to each constant.
		 */
		@Override
		public String toString() {
			return this.name().toLowerCase();
		}
		
		/**
		 * Matching ignores case, so "Top", "TOP" and "top" all give TOP. Unknown text or null
		 * returns null, so callers must handle a missing alignment.
		 */
		public static ApiAlignmentType getType(String alignment) {
			for (ApiAlignmentType type : ApiAlignmentType.values()) {
				if (type.toString().equalsIgnoreCase(alignment)) {
					return type;
				}
			}
			return null;
		}
	}
	
	public enum ApiOverflowType {
		AUTO, //default value
		HIDDEN,
		SCROLL, //draw scrollbars even if they are never needed
		WRAP;
		
		/**
		 * getType below compares against this string, so its wording decides what text parses.
		 */
		@Override
		public String toString()
		{
			return this.name().toLowerCase();
		}
		
		/**
		 * The parameter is named alignment but parses overflow. Matching follows the same rules as
		 * ApiAlignmentType.getType: "Scroll" gives SCROLL, and unknown text or null gives null.
		 */
		public static ApiOverflowType getType(String alignment) {
			for(ApiOverflowType type : ApiOverflowType.values()) {
				if (type.toString().equalsIgnoreCase(alignment)) {
					return type;
				}
			}
			return null;
		}
	}
}
