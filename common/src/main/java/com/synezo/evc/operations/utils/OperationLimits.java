package com.synezo.evc.operations.utils;

/**
 * The limit values that will be use in the operations.
 */
public class OperationLimits {

    /**
     * Max int value of a property that can only be positive.
     */
    public static final int MAX_SIZE = 999;

    /**
     * Maximum zoom value.
     */
    public static final double MAX_ZOOM = 9999d;

    /**
     * Maximum distance that should be allowed.
     */
    public static final double MAX_DISTANCE = 1.0E7;

    /**
     * The maximum width a widget should have.
     */
    public static final int MAX_WIDTH = 999;

    /**
     * The maximum value of the scale properties.
     */
    public static final double MAX_SCALE = 999.0;

    /**
     * The maximum value for the angle.
     */
    public static final int MAX_ANGLE = 180;
    
    /**
     * Minimum value that a size property can have.
     */
    public static final int MIN_SIZE = 20;

    /**
     * The def size of a widget that is created.
     */
    public static final int DEFAULT_SIZE = 40;

    /**
     * Default size that should be applied to font operations.
     */
    public static final int DEFAULT_FONT_SIZE = 13;

    /**
     * The default height that should be applied to line operations.
     */
    public static final int DEFAULT_HEIGHT = 60;

    /**
     * Default value of the margins.
     */
    public static final int DEFAULT_MARGIN = 55;

    /**
     * Snap distance used by the snap functionality.
     */
    public static int snapDistance = 10;

}
