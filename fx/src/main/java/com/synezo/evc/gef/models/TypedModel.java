package com.synezo.evc.gef.models;

/**
 * Interface marking an implementing model as typed (i.e. possible to identify by {@link ModelTypes})
 *
 */
public interface TypedModel 
{
	/* Retrieves the type of the typed model instance.
	 * @return
	 * 		The ModelType instance of the model.
	 */
	ModelTypes getType();
}
