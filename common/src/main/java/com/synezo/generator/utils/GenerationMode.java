package com.synezo.generator.utils;

/**
 * It is said if the application generation mode is normal, in test mode or in
 * example mode
 */
public enum GenerationMode {
	NORMAL, // Normal setting
	TEST, // Element ids are replaced with the corresponding name or label
	EXAMPLE
}
