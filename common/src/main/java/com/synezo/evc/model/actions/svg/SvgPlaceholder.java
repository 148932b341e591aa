/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.synezo.evc.model.actions.svg;

public class SvgPlaceholder {}
