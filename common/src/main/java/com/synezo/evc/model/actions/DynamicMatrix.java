package com.synezo.evc.model.actions;

/**
 * A grid widget whose cells follow its data.
 */
public interface DynamicMatrix extends AbstractMatrix {
}
