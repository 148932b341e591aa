/*
 * Maps names to application types and back, printing each type in lower case.
 */
package com.synezo.generator.utils;

import java.util.Locale;

/**
 * Stores application type (sharing version or Simulation)
 */
public enum ApplicationType {
	REVIEW,
	SIMULATION,
	BARE;

    public static ApplicationType getType(String name) {
        ApplicationType type;
        try {
            // A null name or an unknown value such as "demo" throws here and falls back to REVIEW.
            type = valueOf(name.toUpperCase(Locale.ENGLISH));
        } catch (Exception e) {
            type = ApplicationType.REVIEW;
        }
        return type;
    }

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
