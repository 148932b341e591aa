package com.synezo.evc.gef.models;

import com.synezo.evc.gef.GefContext;
import com.synezo.utils.enums.CursorEnum;
import com.sun.javafx.util.Utils;

import javafx.scene.Cursor;

/**
 * The possible GEF tools, each with a name, a cursor and an optional alternate cursor shown while toggled.
 *
 */
public class ToolType {

	/**
	 * Tools are shared constants compared by identity. Names are not unique: SELECTION_TOOL and
	 * DIRECT_SELECTION_TOOL share one name, and so do both eyedrop tools.
	 */
	public static final ToolType ONLY_SELECTION_TOOL = new ToolType("only_selection_tool", Cursor.DEFAULT);
	/**
	 * The platform check runs once, when the class loads. On Mac the system default cursor is
	 * used; elsewhere the cursor comes from CursorEnum.
	 */
	public static final ToolType SELECTION_TOOL = (Utils.isMac()) ? new ToolType("selection_tool", Cursor.DEFAULT) : new ToolType("selection_tool", CursorEnum.SELECTION_TOOL);
	public static final ToolType DIRECT_SELECTION_TOOL = new ToolType("selection_tool", CursorEnum.DIRECT_SELECTION_TOOL);
	/**
	 * Selection tools that run the selection tool's handlers (they share its name) with other
	 * handles: no rotate handles, or the selection handles without the alternate look.
	 */
	public static final ToolType SELECTION_WITHOUT_ROTATION = new ToolType("selection_tool", CursorEnum.SELECTION_TOOL);
	public static final ToolType SECONDARY_SELECTION = new ToolType("selection_tool", CursorEnum.SELECTION_TOOL);
	public static final ToolType CREATION_TOOL = new ToolType("creation_tool", Cursor.CROSSHAIR);
	public static final ToolType ERASE_TOOL = new ToolType("erase_tool", CursorEnum.ERASE_TOOL);
	public static final ToolType PEN_TOOL = new ToolType("pen_tool", CursorEnum.PEN_ADD_TOOL);
	public static final ToolType ZOOM_TOOL = new ToolType("zoom_tool", CursorEnum.ZOOM_IN, CursorEnum.ZOOM_OUT);
	public static final ToolType COPY_STYLE_TOOL = new ToolType("copy_style_tool", CursorEnum.COPYSTYLE_TOOL);
	public static final ToolType COPY_EVENTS_TOOL = new ToolType("copy_events_tool", CursorEnum.COPYEVENT_TOOL);
	public static final ToolType CROP_IMAGE_TOOL = new ToolType("crop_image_tool", Cursor.DEFAULT);
	public static final ToolType EYEDROP_TOOL = new ToolType("eyedrop_tool", CursorEnum.COLOR_PICKER);
	public static final ToolType EYEDROP_TOOL_DEFAULT = new ToolType("eyedrop_tool", Cursor.DEFAULT);
	public static final ToolType PAN_TOOL = new ToolType("pan_tool", Cursor.OPEN_HAND, Cursor.CLOSED_HAND);
	public static final ToolType MUTABLE_SELECTION_TOOL = new ToolType("mutable_selection_tool", Cursor.DEFAULT);
	public static final ToolType CONNECTION_TOOL = new ToolType("connection_tool", Cursor.CROSSHAIR);
	public static final ToolType PATH_EDIT_TOOL = new ToolType("path_edit:_tool", CursorEnum.DIRECT_SELECTION_TOOL);
	public static final ToolType SLICE_TOOL = new ToolType("slice_tool", Cursor.CROSSHAIR);
	/** The crop tool as the binders and the handle factory name it: its direction handles run the crop (ResizeHandler). */
	public static final ToolType RESIZE_TOOL = CROP_IMAGE_TOOL;
	public static final ToolType GRADIENT_TOOL = new ToolType("gradient_tool", Cursor.DEFAULT);
	public static final ToolType INSTANTIATE_TOOL = new ToolType("instantiate_tool", Cursor.CROSSHAIR);
	public static final ToolType OPEN_OPERATION_TOOL = new ToolType("open_operation_tool", Cursor.DEFAULT);

	/**
	 * Tool name.
	 */
	private String name;

	/**
	 * Cursor representing the tool. If null, cursorEnum tool should be used.
	 */
	private Cursor cursor = null;

	/**
	 * Alternate cursor to be displayed at the tool's specific state.
	 */
	private Cursor alternateCursor = null;

	/**
	 * Cursor representing the tool, used when {@link #cursor} is null.
	 */
	private CursorEnum cursorEnum = null;

	/**
	 * Alternate cursor to be displayed while the tool is toggled.
	 */
	private CursorEnum alternateCursorEnum = null;

	/**
	 * Currently toggled flag for the tool's specific activation.
	 */
	private boolean toggled = false;

	/**
	 * Creates a tool with a cursor.
	 *
	 * @param name
	 * @param cursor
	 */
	protected ToolType(String name, Cursor cursor) {
		// The only non-private constructor, so subclasses can create tools with a plain cursor.
		this.name = name;
		this.cursor = cursor;
	}

	/**
	 * Creates a tool with a cursor and an alternate cursor.
	 *
	 * @param name
	 * @param cursor
	 * @param alternativeCursor
	 */
	private ToolType(String name, Cursor cursor, Cursor alternativeCursor) {
		this.name = name;
		this.cursor = cursor;
		this.alternateCursor = alternativeCursor;
	}

	/**
	 * Creates a tool with a cursor enum.
	 *
	 * @param name
	 * @param cursor
	 */
	private ToolType(String name, CursorEnum cursor) {
		this.name = name;
		this.cursorEnum = cursor;
		this.alternateCursorEnum = null;
	}

	/**
	 * Creates a tool with a cursor enum and an alternate cursor enum.
	 *
	 * @param name
	 * @param cursor
	 * @param altCursor
	 */
	private ToolType(String name, CursorEnum cursor, CursorEnum altCursor) {
		this.name = name;
		this.cursorEnum = cursor;
		this.alternateCursorEnum = altCursor;
	}

	/**
	 * Retrieves the state ToolType name.
	 *
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retrieves the state's specific cursor.
	 *
	 * @return Cursor
	 */
	public Cursor getCursor() {
		// An alternate enum cursor takes precedence over an alternate Cursor while toggled.
		if (toggled && (this.alternateCursorEnum != null)) {
			return GefContext.getInstance().getCursor(this.alternateCursorEnum);
		}

		if (toggled && (this.alternateCursor != null)) {
			return this.alternateCursor;
		}

		// When no Cursor was given, the enum cursor is resolved through GefContext on every call.
		return (this.cursor == null) ? GefContext.getInstance().getCursor(this.cursorEnum) : this.cursor;
	}

	/**
	 * Toggles the {@link #toggled} flag. If the alternate cursor is present, retrieves it. Retrieves the default cursor otherwise.
	 *
	 * @return Cursor
	 */
	public Cursor toggle() {
		// The toggled flag lives on the shared constant, so it affects every holder of this tool.
		this.toggled = !this.toggled;

		return getCursor();
	}

	/**
	 * Retrieves the toggled state for the tool.
	 *
	 * @return
	 */
	public boolean isToggled() {
		return toggled;
	}
}
