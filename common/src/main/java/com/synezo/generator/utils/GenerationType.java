package com.synezo.generator.utils;

/**
 * It is said if the application is regenerated fully or incrementally
 */
public enum GenerationType {
	FULL,
	INCREMENTAL;
}
