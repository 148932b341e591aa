/*
 * Tests whether a pointer position falls in a handle band around a table-like figure in a GEF
 * viewer, and snaps the point onto that figure's edge. findHandleAt2 collects candidate looks from
 * the current canvas and maps each to its edit part through the viewer's registry. It converts the
 * point into the figure's relative coordinates and runs a test chosen by ComponentType, then
 * converts the point back. The zone builders derive rectangles from figure bounds and
 * HANDLE_OFFSET. The find* methods rewrite the caller's Point into a table's child coordinates and
 * scan child edit parts by bounds.
 */
package com.synezo.evc.igu.gef.generalUtilities;

import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.ITableCell;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.graph.GraphAware;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Handle;

public class TableHandleUtils {

	/**
	 * Width in pixels of the regular handle band outside each figure side; the row and column
	 * bands lie one more width further out (6 to 12 pixels away).
	 */
	public static final int HANDLE_OFFSET = 6;
	/**
	 * Distance inside the figure edge at which a snapped point is placed, so the snapped location
	 * lies on the figure rather than in the band.
	 */
	private static final int HANDLE_INSET = 4;

	/**
	 * Each call returns a new array, as Enum.values() does.
	 */
	public static ComponentType[] getComponentTypes() {
		return ComponentType.values();
	}

	/**
	 * Returns the first edit part whose handle band for ct contains pt, paired with ct, or null.
	 * On a hit, pt is left snapped to that part's edge in the caller's coordinates.
	 */
	public static Pair<EditPart, ComponentType> findHandleAt2(
			EditPartViewer viewer, Point pt, ComponentType ct) {
		// A GEF handle already under the point takes precedence, so this search returns null and
		// leaves the point to that handle.
		if (viewer instanceof GraphicalViewer) {
			Handle findHandleAt = ((GraphicalViewer) viewer).findHandleAt(pt);
			if (findHandleAt != null)
				return null;
		}

		List<GraphicalLook> fittingElements;

		List<Class> classesWantedInGraph = new ArrayList<Class>();
		classesWantedInGraph.add(ct.getClazz());

		// Table lines are found as table cells of the canvas, which must then be GraphAware; every
		// other type is looked up by its model class.
		if (ct.getClazz().equals(TableLine.class))
			fittingElements = GefHelpers
					.findTableCells((GraphAware) EditorManager
							.getCurrentCanvas());
		else
			fittingElements = GefHelpers.findLooksByClasses(EditorManager
					.getCurrentCanvas(), classesWantedInGraph);

		// Looks are tried in list order and the first hit wins. Looks with no edit part in this
		// viewer are skipped.
		for (GraphicalLook look : fittingElements) {
			GraphicalEditPart part = (GraphicalEditPart) viewer
					.getEditPartRegistry().get(look);
			if (part == null)
				continue;

			boolean snapped = false;
			IFigure fig = part.getFigure();
			Point pSnapped = pt.getCopy();
			// This rewrites pt itself. The per-type tests below compare and snap in the figure's
			// relative coordinates.
			fig.translateToRelative(pt);

			// pSnapped keeps the translation delta so pt can be restored afterwards
			pSnapped.x -= pt.x;
			pSnapped.y -= pt.y;
			// Column types use the band above the figure and row types the band to its left.
			// TABLE_LINE uses the thin edge band plus the edit part's own edge check, and every
			// other type snaps to whichever of the four regular bands holds the point.
			switch (ct) {
			case COLUMN:
				snapped = isOnTopHandle(pt, part);
				break;
			case ROW:
				snapped = isOnLeftHandle(pt, part);
				break;
			case TABLE_LINE:
				snapped = isOnHandle(pt, part);
				break;
			case TABLE_COLUMN:
			case TEXT_TABLE_COLUMN:
				snapped = isOnTopHandle(pt, part);
				break;
			case TABLE_ROW:
			case TEXT_TABLE_ROW:
				snapped = isOnLeftHandle(pt, part);
				break;
			default:
				snapped = snapToHandle(pt, fig, ct);
			}
			// Adding the delta back returns pt, possibly snapped, to the caller's coordinates. It
			// runs for misses too, so a miss leaves pt unchanged.
			pt.x += pSnapped.x;
			pt.y += pSnapped.y;
			if (snapped) {

				return new Pair<EditPart, ComponentType>(part, ct);
			}
		}
		return null;
	}

	/**
	 * HORIZONTAL_LINE snaps exactly onto the edge; every other type snaps HANDLE_INSET pixels
	 * inside it.
	 */
	public static int getHandleInset(ComponentType ct) {
		int retorno = HANDLE_INSET;
		switch (ct) {
		case HORIZONTAL_LINE:
			retorno = 0;
			break;
		default:
			break;
		}
		return retorno;
	}

	/**
	 * Sides are tried as TOP, BOTTOM, LEFT, RIGHT, so where two zones touch at a corner the
	 * earlier side wins. Example: bounds (100,50,200,30) and point (150,46) hit the top zone (y 44
	 * to 50), so y becomes 50+4=54. A right-side hit sets x to 100+200-4-1=295.
	 */
	public static boolean snapToHandle(Point point, IFigure fig,
			ComponentType ct) {
		List<Integer> direcciones = new ArrayList<Integer>();
		direcciones.add(Integer.valueOf(PositionConstants.TOP));
		direcciones.add(Integer.valueOf(PositionConstants.BOTTOM));
		direcciones.add(Integer.valueOf(PositionConstants.LEFT));
		direcciones.add(Integer.valueOf(PositionConstants.RIGHT));

		for (Iterator iterator = direcciones.iterator(); iterator.hasNext();) {
			Integer integer = (Integer) iterator.next();
			Rectangle handleZone = getHandleZone(integer.intValue(), fig);
			if (handleZone.contains(point)) {
				Rectangle figureBounds = fig.getBounds().getCopy();
				switch (integer.intValue()) {
				case PositionConstants.LEFT:
					point.x = figureBounds.x + getHandleInset(ct);
					break;
				case PositionConstants.RIGHT:
					point.x = figureBounds.x + figureBounds.width
							- getHandleInset(ct) - 1;
					break;
				case PositionConstants.TOP:
					point.y = figureBounds.y + getHandleInset(ct);
					break;
				case PositionConstants.BOTTOM:
					point.y = figureBounds.y + figureBounds.height
							- getHandleInset(ct) - 1;
					break;
				default:
					break;
				}
				// Only the coordinate across the hit side moves; the one along the side is kept.
				return true;
			}
		}
		return false;
	}

	/**
	 * The part must be a TableLineEditPart, since it is cast once a zone matches. The point is not
	 * moved. Only the first side whose thin zone holds the point is asked about; the remaining
	 * sides are not tried.
	 */
	public static boolean isOnHandle(Point point, GraphicalEditPart part) {
		List<Integer> direcciones = new ArrayList<Integer>();
		direcciones.add(Integer.valueOf(PositionConstants.TOP));
		direcciones.add(Integer.valueOf(PositionConstants.BOTTOM));
		direcciones.add(Integer.valueOf(PositionConstants.LEFT));
		direcciones.add(Integer.valueOf(PositionConstants.RIGHT));

		for (Iterator iterator = direcciones.iterator(); iterator.hasNext();) {
			Integer integer = (Integer) iterator.next();
			Rectangle handleZone = getThinHandleZone(integer.intValue(), part
					.getFigure());
			if (!handleZone.contains(point))
				continue;

			TableLineEditPart tlep = (TableLineEditPart) part;
			boolean onResizableEdge = tlep.isOnResizableEdge(point);

			if (onResizableEdge)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Models that are AbstractTables with at most one row are rejected before the band test. On a
	 * hit, y is set to figure top + HANDLE_INSET. Example: top at y 50 gives a band of y 38 to 44,
	 * and a point at y 40 becomes y 54.
	 */
	public static boolean isOnTopHandle(Point point, GraphicalEditPart part) {
		if (part.getModel() instanceof AbstractTable)
			if (((AbstractTable) part.getModel()).getNumRows() <= 1)
				return false;
		if (getTopHandleArea(part).contains(point)) {
			point.y = part.getFigure().getBounds().y + HANDLE_INSET;
			return true;
		}
		return false;
	}

	/**
	 * Mirrors isOnTopHandle: AbstractTables with at most one column are rejected. On a hit, x
	 * becomes figure left + HANDLE_INSET.
	 */
	public static boolean isOnLeftHandle(Point point, GraphicalEditPart part) {
		if (part.getModel() instanceof AbstractTable)
			if (((AbstractTable) part.getModel()).getNumColumns() <= 1)
				return false;
		if (getLeftHandleArea(part).contains(point)) {
			point.x = part.getFigure().getBounds().x + HANDLE_INSET;
			return true;
		}
		return false;
	}

	/**
	 * Builds a HANDLE_OFFSET-wide band hugging the given side outside the figure and spanning its
	 * full length. An unknown side leaves both corners at the origin, giving a degenerate
	 * rectangle there.
	 */
	public static Rectangle getHandleZone(int side, IFigure fig) {
		Point startPoint = new Point();
		Point endPoint = new Point();
		Rectangle figBound = fig.getBounds().getCopy();
		switch (side) {
		case PositionConstants.LEFT:
			startPoint.x = figBound.x - HANDLE_OFFSET;
			startPoint.y = figBound.y;
			endPoint.x = figBound.x;
			endPoint.y = figBound.y + figBound.height;
			break;
		case PositionConstants.RIGHT:
			startPoint.x = figBound.x + figBound.width;
			startPoint.y = figBound.y;
			endPoint.x = figBound.x + figBound.width + HANDLE_OFFSET;
			endPoint.y = figBound.y + figBound.height;
			break;
		case PositionConstants.TOP:
			startPoint.x = figBound.x;
			startPoint.y = figBound.y - HANDLE_OFFSET;
			endPoint.x = figBound.x + figBound.width;
			endPoint.y = figBound.y;
			break;
		case PositionConstants.BOTTOM:
			startPoint.x = figBound.x;
			startPoint.y = figBound.y + figBound.height;
			endPoint.x = figBound.x + figBound.width;
			endPoint.y = figBound.y + figBound.height + HANDLE_OFFSET;
			break;
		default:
			break;
		}
		return new Rectangle(startPoint, endPoint);

	}

	/**
	 * Same as getHandleZone but half as wide (6/2 = 3 pixels), giving a narrower target for table
	 * line edges.
	 */
	public static Rectangle getThinHandleZone(int side, IFigure fig) {
		Point startPoint = new Point();
		Point endPoint = new Point();
		Rectangle figBound = fig.getBounds().getCopy();
		switch (side) {
		case PositionConstants.LEFT:
			startPoint.x = figBound.x - (HANDLE_OFFSET / 2);
			startPoint.y = figBound.y;
			endPoint.x = figBound.x;
			endPoint.y = figBound.y + figBound.height;
			break;
		case PositionConstants.RIGHT:
			startPoint.x = figBound.x + figBound.width;
			startPoint.y = figBound.y;
			endPoint.x = figBound.x + figBound.width + (HANDLE_OFFSET / 2);
			endPoint.y = figBound.y + figBound.height;
			break;
		case PositionConstants.TOP:
			startPoint.x = figBound.x;
			startPoint.y = figBound.y - (HANDLE_OFFSET / 2);
			endPoint.x = figBound.x + figBound.width;
			endPoint.y = figBound.y;
			break;
		case PositionConstants.BOTTOM:
			startPoint.x = figBound.x;
			startPoint.y = figBound.y + figBound.height;
			endPoint.x = figBound.x + figBound.width;
			endPoint.y = figBound.y + figBound.height + (HANDLE_OFFSET / 2);
			break;
		default:
			break;
		}
		return new Rectangle(startPoint, endPoint);

	}

	/**
	 * A vertical band from 12 to 6 pixels left of the figure and covering its height, so it sits
	 * beyond the regular left handle zone.
	 */
	public static Rectangle getLeftHandleArea(GraphicalEditPart part) {
		Point startPoint = new Point();
		Point endPoint = new Point();
		Rectangle figBound = part.getFigure().getBounds().getCopy();
		startPoint.x = figBound.x - HANDLE_OFFSET * 2;
		startPoint.y = figBound.y;
		endPoint.x = figBound.x - HANDLE_OFFSET;
		endPoint.y = figBound.y + figBound.height;
		return new Rectangle(startPoint, endPoint);

	}

	/**
	 * A horizontal band from 12 to 6 pixels above the figure and covering its width, beyond the
	 * regular top zone.
	 */
	public static Rectangle getTopHandleArea(GraphicalEditPart part) {
		Point startPoint = new Point();
		Point endPoint = new Point();
		Rectangle figBound = part.getFigure().getBounds().getCopy();
		startPoint.x = figBound.x;
		startPoint.y = figBound.y - HANDLE_OFFSET * 2;
		endPoint.x = figBound.x + figBound.width;
		endPoint.y = figBound.y - HANDLE_OFFSET;
		return new Rectangle(startPoint, endPoint);

	}

	/**
	 * True when pt, already in the table figure's child coordinates, lies inside a cell of one of
	 * the table's rows.
	 */
	public static boolean isPointInCell(Point pt, GraphicalEditPart table) {
		// Only RowEditPart children are examined; other children of the table never match.
		for (Iterator rows = table.getChildren().iterator(); rows.hasNext();) {
			Object row = rows.next();
			if (row instanceof RowEditPart) {
				for (Iterator cells = ((RowEditPart) row).getChildren().iterator(); cells.hasNext();) {
					if (((GraphicalEditPart) cells.next()).getFigure().getBounds().contains(pt))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rewrites the caller's pt into the table's child coordinates. Returns the first row whose
	 * vertical span holds pt.y, or null. Both ends are inclusive, so a point on a border shared by
	 * two rows matches the upper one in child order.
	 */
	public static EditPart findRowAt(Point pt, EditPart table) {
		((GraphicalEditPart) table).getFigure().translateToRelative(pt);
		((GraphicalEditPart) table).getFigure().translateFromParent(pt);

		org.eclipse.gef.EditPart editPart = null;
		for (Iterator iterator = table.getChildren().iterator(); iterator
				.hasNext();) {
			editPart = (org.eclipse.gef.EditPart) iterator.next();
			if (editPart instanceof RowEditPart) {
				Rectangle bounds = ((GraphicalEditPart) editPart).getFigure()
						.getBounds().getCopy();
				if (bounds.y <= pt.y && bounds.y + bounds.height >= pt.y)
					return editPart;

			}

		}
		return null;
	}

	/**
	 * Also rewrites pt. Returns the position of the first cell, within the first row that has one,
	 * whose horizontal span holds pt.x, or -1. This is an index among the row's children, not a
	 * model column.
	 */
	public static int findColumnIndexAt(Point pt, EditPart table) {
		((GraphicalEditPart) table).getFigure().translateToRelative(pt);
		((GraphicalEditPart) table).getFigure().translateFromParent(pt);

		org.eclipse.gef.EditPart editPart = null;
		for (Iterator iterator = table.getChildren().iterator(); iterator
				.hasNext();) {
			editPart = (org.eclipse.gef.EditPart) iterator.next();
			if (editPart instanceof RowEditPart) {

				for (int i = 0; i < ((RowEditPart) editPart).getChildren()
						.size(); i++) {
					Rectangle bounds = ((GraphicalEditPart) (((RowEditPart) editPart)
							.getChildren().get(i))).getFigure().getBounds()
							.getCopy();
					if (bounds.x <= pt.x && bounds.x + bounds.width >= pt.x)
						return i;
				}

			}

		}
		return -1;
	}

	/**
	 * Here the table's children are the cells themselves. Only row-0 cells are tested, and each
	 * hit adds its column and every column it spans, without duplicates. Example: a hit cell at
	 * column 2 with colspan 3 gives [2,3,4]. Returns an empty list when nothing matches, and pt is
	 * rewritten.
	 */
	public static ArrayList<Integer> findColumnsAt(Point pt,
			EditPart adapted_table) {

		ArrayList<Integer> columnIndexes = new ArrayList<Integer>();

		((GraphicalEditPart) adapted_table).getFigure().translateToRelative(pt);
		((GraphicalEditPart) adapted_table).getFigure().translateFromParent(pt);

		Rectangle bounds = null;

		EditPart editPart = null;

		for (int i = 0; i < adapted_table.getChildren().size(); i++) {

			editPart = (EditPart) adapted_table.getChildren().get(i);

			if (editPart.getModel() instanceof ITableCell) {
				if (((ITableCell) editPart.getModel()).getRow() == 0) {
					bounds = ((GraphicalEditPart) editPart).getFigure()
							.getBounds().getCopy();

					// Both ends are inclusive, so a point on the border of two adjacent header
					// cells adds the columns of both.
					if (bounds.x <= pt.x && bounds.x + bounds.width >= pt.x) {
						columnIndexes.add(((ITableCell) editPart.getModel())
								.getColumn());
						if (((ITableCell) editPart.getModel()).getColSpan() > 1) {

							for (int col = 0; col < ((ITableCell) editPart
									.getModel()).getColSpan(); col++) {
								if (!columnIndexes
										.contains(((ITableCell) editPart
												.getModel()).getColumn()
												+ col))
									columnIndexes
											.add(((ITableCell) editPart
													.getModel()).getColumn()
													+ col);
							}
						}
					}
				}
			}

		}
		return columnIndexes;
	}

	/**
	 * Row counterpart of findColumnsAt: tests only column-0 cells against pt.y and expands each
	 * hit by its rowSpan. Example: a hit at row 1 with rowspan 2 gives [1,2]. pt is rewritten.
	 */
	public static ArrayList<Integer> findRowsAt(Point pt, EditPart adapted_table) {

		ArrayList<Integer> rowsIndexes = new ArrayList<Integer>();
		((GraphicalEditPart) adapted_table).getFigure().translateToRelative(pt);
		((GraphicalEditPart) adapted_table).getFigure().translateFromParent(pt);

		Rectangle bounds = null;

		EditPart editPart = null;

		for (int i = 0; i < adapted_table.getChildren().size(); i++) {

			editPart = (EditPart) adapted_table.getChildren().get(i);

			if (editPart.getModel() instanceof ITableCell) {
				if (((ITableCell) editPart.getModel()).getColumn() == 0) {
					bounds = ((GraphicalEditPart) editPart).getFigure()
							.getBounds().getCopy();

					if (bounds.y <= pt.y && bounds.y + bounds.height >= pt.y) {
						rowsIndexes.add(((ITableCell) editPart.getModel())
								.getRow());
						if (((ITableCell) editPart.getModel()).getRowSpan() > 1) {

							for (int row = 0; row < ((ITableCell) editPart
									.getModel()).getRowSpan(); row++) {
								if (!rowsIndexes.contains(((ITableCell) editPart
										.getModel()).getRow() + row))
									rowsIndexes.add(((ITableCell) editPart
											.getModel()).getRow()
											+ row);
							}
						}
					}
				}
			}

		}
		return rowsIndexes;
	}

}
