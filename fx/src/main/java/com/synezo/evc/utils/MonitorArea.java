package com.synezo.evc.utils;

import com.synezo.evc.model.Size;

import java.util.Objects;

/**
 * A monitor's visual area: its size and where it starts on the screen. Two areas are equal when
 * both size and position match, so a floating panel keeps one position per monitor.
 */
public class MonitorArea {

	private final Size size;
	private final ScreenPosition position;

	public MonitorArea(Size size, ScreenPosition position) {
		this.size = size;
		this.position = position;
	}

	public Size getSize() {
		return size;
	}

	public ScreenPosition getPosition() {
		return position;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MonitorArea)) {
			return false;
		}
		MonitorArea other = (MonitorArea) obj;
		return size.width == other.size.width && size.height == other.size.height && position.equals(other.position);
	}

	@Override
	public int hashCode() {
		return Objects.hash(size.width, size.height, position);
	}
}
