package com.synezo.prototyper.api.ui.event;

/**
 * Clase que representa el tipo de ejecución de las acciones de un evento, definida por una cadena.
 * 
 */
public enum EventExecutionType {
	SERIAL("serial"),
	PARALLEL("parallel"),
	TIMED("timed");

	private String name;
	
	EventExecutionType(String name) {
		this.name = name;
	}
	
	/**
	 * Recupera el tipo de ejecución de las acciones de un evento, en formato <code>String</code>.
	 * 
	 * @return el tipo de ejecución de las acciones de un evento
	 */
	public String getName() {
		return name;
	}
	
	public static EventExecutionType getEventType(String eventExecutionName) {
		// Matching is exact and case-sensitive. A null value, "Parallel" or any unknown value
		// falls back to SERIAL without an exception.
		EventExecutionType type = SERIAL;
		for (EventExecutionType current : EventExecutionType.values()) {
			if (current.getName().equals(eventExecutionName)) {
				type = current;
				break;
			}
		}
		return type;
	}
	
}
