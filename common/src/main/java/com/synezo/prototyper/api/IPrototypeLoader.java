package com.synezo.prototyper.api;

/**
 * Modes to load prototype 
 *
 */
public interface IPrototypeLoader
{
    /**
     * Loads the prototype to be used in this api
     * @param projectFilePath Should be in the path of the file
     * @param prototypeName Prototype name
     * @return The prototype
     * @throws Exception If the prototype cannot be loaded
     */
    IPrototype loadPrototype ( String projectFilePath, String prototypeName ) throws Exception;
    
    /**
     * Loads the prototype to be used in this api
     * @param prototypeName Prototype name to load
     * @return The prototype
     * @throws Exception If the prototype cannot be loaded, or if it is not opened
     * It should be used if the user knows for sure that the project is opened
     */
    IPrototype loadPrototype ( String prototypeName ) throws Exception;
    
    /**
     * Loads the prototype to be used in this api
     * @return The prototype
     * @throws Exception If the prototype cannot be loaded, or if there is not any opened project
     * It should be used if the user knows for sure that the project is opened in Prototyper
     */
    IPrototype loadPrototype () throws Exception;
}
