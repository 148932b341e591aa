/*
 * A flow layout that, when wrap is on, breaks its visible children into several rows, and sizes
 * rotatable figures by their explicit, fixed or unrotated size instead of their preferred size.
 * calculatePreferredSize simulates the rows to report a size. layout places children cell by cell,
 * flushing each full row through layoutRow, then shifts everything when a centred or bottom minor
 * alignment spans several rows. Row state lives in a LayoutState made fresh for each layout call
 * and dropped afterwards. Everything is computed in horizontal terms and flipped through
 * transposer for vertical layouts.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.LookFigure;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

public class WrappingFlowLayout extends FlowLayout {
	private LayoutState rowState = null;
	private boolean wrap = false;


		public WrappingFlowLayout() {
			super();
		}

		
		public WrappingFlowLayout(boolean horizontal) {
			super(horizontal);
		}


		protected Dimension calculatePreferredSize(IFigure container, int w, int h) {

			if (w > -1)
				w = Math.max(0, w - container.getInsets().getWidth());
			if (h > -1)
				h = Math.max(0, h - container.getInsets().getHeight());

			// extent available along the flow direction before a row wraps
			int wrapWidth;
			if (isHorizontal()) {
				wrapWidth = w;
				h = -1;
			} else {
				wrapWidth = h;
				w = -1;
			}

			// A negative hint means no limit, so no row ever wraps. With wrap off, every child
			// goes in one row anyway.
			if (wrapWidth < 0)
				wrapWidth = Integer.MAX_VALUE;

			Dimension prefSize = new Dimension();
			List children = container.getChildren();
			List visibleChildren = new ArrayList();
			for (Object child : children){
				if(((IFigure)child).isVisible())
					visibleChildren.add(child);
			}
			int rowWidth = 0;
			int rowHeight = 0;
			for (int i = 0; i < visibleChildren.size(); i++) {
				IFigure child = (IFigure)visibleChildren.get(i);
				Dimension childSize = transposer.t(getFigureSize(child, w, h));
				if (i == 0) {
					rowWidth = childSize.width;
					rowHeight = childSize.height;
				} else {
					// Example with a limit of 100, spacing 5 and three children 40 wide. The
					// second child gives 40 + 40 + 5 = 85 and appends. The third would give 130,
					// so it starts a new row, and 85 goes into the width maximum.
					if (wrap && rowWidth + childSize.width + getMinorSpacing() > wrapWidth) {
						// need to wrap
						prefSize.height += rowHeight + getMajorSpacing();
						prefSize.width = Math.max(prefSize.width, rowWidth);

						rowWidth = childSize.width;
						rowHeight = childSize.height;
					} else {
						// simply append
						rowWidth += childSize.width + getMinorSpacing();
						rowHeight = Math.max(rowHeight, childSize.height);
					}
				}
			}

			prefSize.height += rowHeight;
			prefSize.width = Math.max(prefSize.width, rowWidth);

			prefSize = transposer.t(prefSize);

			prefSize.width += container.getInsets().getWidth();
			prefSize.height += container.getInsets().getHeight();

			prefSize.union(getBorderPreferredSize(container));

			return prefSize;
		}

		protected void initRow() {
			rowState.rowCount = 0;
			// Without wrap the row offset returns to 0 after layoutRow. With wrap it keeps
			// growing, so each row sits below the previous one.
			if (!wrap)
				rowState.selectedIndex = 0;
			rowState.minWidth = 0;
			rowState.minHeight = 0;
			rowState.columnCount = 0;
		}

		protected void initVariables(IFigure parent) {
			// The arrays are sized by all children, visible or not, which is at least as many as
			// the visible children the loop fills. visibleCount can only be set after layout has
			// set contentBounds. spacing starts at MAX_VALUE to mean not yet measured.
			rowState.figures = new IFigure[parent.getChildren().size()];
			rowState.cellBounds = new Rectangle[rowState.figures.length];
			rowState.childFigures = new IFigure[rowState.figures.length];
			rowState.childBounds = new Rectangle[rowState.figures.length];
			rowState.preferredSizes = new Dimension[rowState.figures.length];
			rowState.visibleCount = rowState.contentBounds.width;
			rowState.spacing = Integer.MAX_VALUE;
		}


		public void layout(IFigure parent) {
			rowState = new LayoutState(this);
			Rectangle parentArea = parent.getClientArea();
			rowState.contentBounds = transposer.t(parentArea);

			List children = parent.getChildren();
			List visibleChildren = new ArrayList();
			for (Object child : children){
				if(((IFigure)child).isVisible())
					visibleChildren.add(child);
			}
			Iterator iterator = visibleChildren.iterator();
			int index = 0;

			int w = -1, h = -1;
			if (isHorizontal())
				w = parent.getClientArea().width;
			else
				h = parent.getClientArea().height;

			initVariables(parent);
			initRow();

			boolean onFirst = true;
			int row = 1;
			int firstRowHeight = 0;
			while (iterator.hasNext()) {
				IFigure child = (IFigure) iterator.next();

				Dimension pref = transposer.t(getChildSize(child, w, h));
				Dimension prefGrowable = transposer.t(getFigureSize(child, w, h));
				Rectangle targetBounds = new Rectangle(0, 0, pref.width, pref.height);

				// columnCount > 0 keeps at least one child in each row, even a child wider than
				// the limit.
				if (wrap && rowState.columnCount > 0
						&& rowState.minHeight + prefGrowable.width > rowState.visibleCount) {
					// minWidth still holds the first row's height here, before layoutRow resets
					// it.
					if (onFirst)
						firstRowHeight = rowState.minWidth;
					onFirst = false;
					layoutRow(parent);
					row++;
				}
				// Cells are sized by getFigureSize, but the child keeps its getChildSize. These
				// offsets centre the child in its cell: a 40 wide child in a 60 wide cell starts
				// at rowCount + 10.
				targetBounds.x = rowState.rowCount - pref.width / 2 + prefGrowable.width / 2;
				targetBounds.y = rowState.selectedIndex - pref.height / 2 + prefGrowable.height / 2;
				rowState.rowCount += (prefGrowable.width + getMinorSpacing());
				rowState.minHeight += (prefGrowable.width + getMinorSpacing());
				rowState.minWidth = Math.max(rowState.minWidth, prefGrowable.height);
				rowState.figures[rowState.columnCount] = child;
				rowState.cellBounds[rowState.columnCount] = targetBounds;
				rowState.preferredSizes[rowState.columnCount] = prefGrowable;
				rowState.columnCount++;

				rowState.childFigures[index] = child;
				rowState.childBounds[index] = targetBounds;

				index++;
			}

			if (onFirst)
				firstRowHeight = rowState.minWidth;

			if (rowState.columnCount != 0)
				layoutRow(parent);


			int adj = 0;
			int align = 0;
			int divisor = 2;
			if (getMinorAlignment() == ALIGN_CENTER)
				align = firstRowHeight / 2;
			else if (getMinorAlignment() == ALIGN_RIGHTBOTTOM) {
				align = firstRowHeight;
				divisor = 1;
			}
			// With several rows and a centred or bottom minor alignment, every child moves up by
			// adj. selectedIndex ends as the rows' heights plus one major spacing each. Rows 20
			// and 30 high with spacing 5 give 60, so when centred, adj = (60 - 5) / 2 - 20 / 2 =
			// 17.
			if (row > 1 && (getMinorAlignment() == ALIGN_CENTER || getMinorAlignment() == ALIGN_RIGHTBOTTOM))
				adj = (rowState.selectedIndex - getMajorSpacing()) / divisor - align;

			for (int i = 0; i < index; i++) {
				rowState.childBounds[i].y = rowState.childBounds[i].y - adj;
				setBoundsOfChild(parent, rowState.childFigures[i], transposer.t(rowState.childBounds[i]));
			}
			
			// Dropped so the arrays do not hold children between layouts. initRow and layoutRow
			// only work while a layout call is running.
			rowState = null;
		}


		protected Dimension getChildSize(IFigure child, int w, int h) {
			return super.getChildSize(child, w, h);
		}

		
		protected Dimension getFigureSize(IFigure child, int w, int h) {
			if(child instanceof RotatableFigure){
				// An explicit size wins over a fixed size, and both win over the unrotated bounds.
				// Figures that are not rotatable use the normal child size.
				if(child instanceof AttributeFormFigure && ((AttributeFormFigure) child).getExplicitSize() != null){
					return ((AttributeFormFigure) child).getExplicitSize();
				} else if(child instanceof LookFigure && ((LookFigure) child).getFixedSize() != null){
					return ((LookFigure) child).getFixedSize();
				} else{
					return ((RotatableFigure) child).getUnrotatedBounds().getSize();
				}
			} else{
				return super.getChildSize(child, w, h);
			}
		}
		

		protected void layoutRow(IFigure parent) {
			int rowAlignment = 0, rowWidth = 0;
			int rowX = 0;
			int rowY = rowAlignment;
			rowAlignment = majorAlignment;
			rowWidth = minorAlignment;

			// calculate free space for alignment, with one less minorSpacing
			int alignmentSpace = rowState.contentBounds.width - rowState.minHeight + getMinorSpacing();

			switch (rowAlignment) {
			case ALIGN_LEFTTOP:
				alignmentSpace = 0;
				break;

			case ALIGN_RIGHTBOTTOM:
				break;

			case ALIGN_CENTER:
				alignmentSpace /= 2;
				break;
			}

			for (int i = 0; i < rowState.columnCount; i++) {
				if (this.fill) {
					rowState.cellBounds[i].height = rowState.minWidth;
				} else {
					int space = 0;
					int delta = 0;

					if (rowState.preferredSizes[i].height > rowState.contentBounds.height)
						space = 0;
					else
						space = rowState.contentBounds.height - rowState.preferredSizes[i].height;

					switch (rowWidth) {
					case ALIGN_LEFTTOP:
						space = 0;
						break;

					case ALIGN_RIGHTBOTTOM:
						delta = rowState.minWidth - rowState.cellBounds[i].height;
						if (wrap && rowState.selectedIndex == 0
								&& space < rowState.spacing)
							rowState.spacing = space;
						break;

					case ALIGN_CENTER:
						space /= 2;
						delta = (rowState.minWidth - rowState.cellBounds[i].height) / 2;
						if (wrap && rowState.selectedIndex == 0
								&& space < rowState.spacing)
							rowState.spacing = space;
						break;
					}
					// On the first row of a wrapped layout, the smallest free height is kept in
					// spacing. Later rows add that spacing plus delta, the cell's offset inside
					// its row, instead of their own free height.
					if (rowState.selectedIndex == 0 || rowState.spacing == Integer.MAX_VALUE)
						rowState.cellBounds[i].y += space;
					else
						rowState.cellBounds[i].y += rowState.spacing + delta;
				}
				rowState.cellBounds[i].x += alignmentSpace;
			}
			// Moves the next row down by this row's height plus the major spacing, then resets the
			// row counters.
			rowState.selectedIndex += getMajorSpacing() + rowState.minWidth;
			initRow();
		}
	
		
		protected void setBoundsOfChild(IFigure parent, IFigure child,	Rectangle bounds) {
			// Cell bounds are relative to the client area, so they are moved by its origin.
			// SINGLETON is a shared scratch rectangle.
			parent.getClientArea(Rectangle.SINGLETON);
			bounds.translate(Rectangle.SINGLETON.x, Rectangle.SINGLETON.y);

			child.setBounds(bounds);
			
			if(child instanceof LookPositionFigure && child instanceof AttributeFormFigure && ((AttributeFormFigure) child).getExplicitSize() != null){
				return;
			}
			if(child instanceof LookFigure && ((LookFigure) child).getFixedSize() != null){
				return;
			}
			// a child that is no look position figure (a menu's item frame) keeps its place itself, as getFigureSize
			// sizes it as a plain figure
			if (child instanceof LookPositionFigure)
			((LookPositionFigure) child).updatePosition(((RotatableFigure)child).getUnrotatedBounds());
		}
		

		public boolean getWrap() {
			return wrap;
		}
		

		public void setWrap(boolean wrap) {
			// Read only by calculatePreferredSize and layout, so the change shows on the next
			// layout pass.
			this.wrap = wrap;
		}

}
