/*
 * Kinds of usage event whose names become the logged type value.
 */
package com.synezo.metrics;

public enum MetricEventType {
	STARTED,
	CLOSED,
	CRASH,
	JP_OP,
	JP_PREF,
	TW_OP,
	USERNOTE_OP,
	PC_INFO,
	TUTORIAL_COMPLETE,
	TUTORIAL_SKIP,
	TUTORIAL_START
}
