package com.synezo.evc.igu.dialogs.steps;

import com.synezo.evc.igu.dialogs.walkthrough.Direction;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 *  Clase que encapsula los datos de un paso del asistente
 *
 */

public class WalkthroughStepData {
    /**
     * The constructor checks no argument, so nulls are stored and returned as they are. There are
     * no setters, so values never change after creation.
     */
    private String title, message;
    private ImageDescriptor image;
    private Direction position;

    /**
     * Constructor parametrizado
     * @param title titulo del paso
     * @param message mensaje del cuerpo del texto
     * @param image imagen si se considera oportuno
     * @param position posicion en relacion al componente al que se asocia 
     */ 
    public WalkthroughStepData (String title, String message, 
	    ImageDescriptor image, Direction position) {
	this.title = title;
	this.message = message;
	this.image = image;
	this.position = position; 
    }
    /**
     * Devuelve el titulo
     * @return el titulo del paso
     */
    public String getTitle() {
	return title;
    }
    /**
     * Devuelve el mensaje (el cuerpo) del paso
     * @return el mensaje del paso
     */
    public String getMessage() {
	return message;
    }
    /**
     * Devuelve la imagen del paso
     * @return la imagen del paso
     */
    public ImageDescriptor getImage() {
	return image;
    }
    /**
     * Devuelve el indicador de posicion recibido en el constructor
     */
    public Direction getPosition () {
	return position;
    }
}
