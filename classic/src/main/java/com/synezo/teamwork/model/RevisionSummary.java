package com.synezo.teamwork.model;

/**
 * Teamwork 
 * Clase que representa un sumario de revision
 * 
 *
 */
public class RevisionSummary {
	/**
	 * These fields are package-private and have no accessors.
	 */
	int revisionNumber;
	String author; 
	String message; 
}
