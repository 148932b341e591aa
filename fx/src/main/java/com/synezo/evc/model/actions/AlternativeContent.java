package com.synezo.evc.model.actions;

/**
 * An alternative content of an element, styled like a styled component in the properties palette.
 */
public interface AlternativeContent {
}
