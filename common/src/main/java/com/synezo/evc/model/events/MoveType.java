package com.synezo.evc.model.events;

/**
 * How a {@link MoveElementActionEvent} moves its element: to a position, by an offset, following
 * the cursor (on both axes or on one), or back to where the drag started.
 */
public enum MoveType {
	TO("to"),
	BY_OFFSET("byOffset"),
	WITH_CURSOR("withCursor"),
	WITH_CURSOR_AXIS_X("withCursorAxisX"),
	WITH_CURSOR_AXIS_Y("withCursorAxisY"),
	TO_DRAG_START("toDragStart");

	private String name;

	private MoveType(String name) {
		this.name = name;
	}

	/**
	 * Retrieves the name stored in project files.
	 * @return (String)
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retrieves the move type stored under a name.
	 * @param name (String) The name written by getName()
	 * @return (MoveType) The move type, or null for an unknown name
	 */
	public static MoveType getMoveType(String name) {
		for (MoveType type : values()) {
			if (type.name.equals(name))
				return type;
		}
		return null;
	}
}
