package com.synezo.generator.engine;

import java.util.Collection;
import java.util.HashSet;

/**
 * Exception for generator failures that carries a set of ExceptionType tags alongside the usual
 * message and cause. toString puts the tags in front of the standard text.
 */
public final class GeneratorException extends Exception {

    /** serialVersionUID for this class */
    private static final long serialVersionUID = -7691584401482855228L;

    /**
     * List of all possible causes.
     */
    public static enum ExceptionType {
        /** The user has no privileges to access the current file */
        ACCESS_DENIED,
        /** A file in the paths does not exist */
        NO_FILE_FOUND,
        /** no temp directory could be found */
        NO_TEMP_DIR,
        /** There was a problem receiving data from a server */
        CONNECTION_REFUSED,
        /** A url supplied to a rest service is invalid */
        INVALID_URL,
        /** the specified argument is not valid UTF-8 */
        ENCODING_ERROR,
        /** the context cannot be generated */
        CONTEXT_GENERATION_FAILED,
        /** an incorrect directory has been supplied */
        PATH_ERROR,
        /** the the prototype cannot be read for any reason */
        READ_ERROR,
        /** the project has not been initialized */
        NO_PROJECT,
        /** the application xml is corrupted */
        PARSING_APPLICATION_XML,
        /** the application XML file could not be generated */
        ERROR_OPENING_PROJECT,
        /** the given application could not be loaded */
        LOADING_APPLICATION,
        /** the application xml is missing for the current config */
        MISSING_APPLICATION_XML,
        /**
         * no generator could be found for the specified prototype, usually due
         * to a wrong project layout
         */
        NO_GENERATOR_FOUND,
        /** no controller found for the specified canvas */
        NO_CONTROLLER_FOUND,
        /** the provided URL is not valid */
        WRONG_URL,
        /** There was a problem communicating with a server */
        SERVER_COMMUNICATION_ERROR,
        /** The developer has tried to clone an object but the method is not defined */
        CLONE,
        PROTOTYPE_JAVASCRIPT_FAILED,
        /** No tag for this condition was specified */
        UNSPECIFIED;
    }

    /**
     * List of causes that led to this exception. Normally only one is used,
     * but this allows exception nesting
     */
    private Collection<ExceptionType> errorTypes = new HashSet<ExceptionType>();

    /**
     * {@inheritDoc}
     *
     * @param exception
     */
    public GeneratorException(final Exception exception) {
        // Constructors without a type keep the empty HashSet from the field initializer, so
        // addErrorType can add into it and duplicates are ignored.
        super(exception);
    }

    /**
     * {@inheritDoc}
     *
     * @param throwable
     */
    public GeneratorException(final Throwable throwable) {
        super(throwable);

    }

    /**
     * {@inheritDoc}
     *
     * @param message
     */
    public GeneratorException(final String message) {
        super(message);

    }

    /**
     * Creates a GeneratorException and adds the specified types to the list of
     * error types.
     *
     * @param exception
     * @param errorType
     */
    public GeneratorException(
            final Exception exception, final ExceptionType errorType) {
        super(exception);
        // The single type is added to the default set.
        this.errorTypes.add(errorType);
    }

    /**
     * Creates a GeneratorException and adds the specified types to the list of
     * error types.
     *
     * @param throwable
     * @param errorType
     */
    public GeneratorException(
            final Throwable throwable, final ExceptionType errorType) {
        super(throwable);
        this.errorTypes.add(errorType);
    }

    /**
     * Creates a GeneratorException and adds the specified types to the list of
     * error types.
     *
     * @param message
     * @param errorType
     */
    public GeneratorException(
            final String message, final ExceptionType errorType) {
        super(message);
        this.errorTypes.add(errorType);
    }

    /**
     * Creates a GeneratorException and adds the specified types to the list of
     * error types.
     *
     * @param exception
     * @param types
     */
    public GeneratorException(
            final Exception exception, final Collection<ExceptionType> types) {
        super(exception);
        // The given collection is kept as passed, so a later addErrorType adds into the caller's
        // own collection.
        this.errorTypes = types;
    }

    /**
     * Creates a GeneratorException and adds the specified types to the list of
     * error types.
     *
     * @param throwable
     * @param types
     */
    public GeneratorException(
            final Throwable throwable, final Collection<ExceptionType> types) {
        super(throwable);
        this.errorTypes = types;
    }

    /**
     * Creates a GeneratorException and adds the specified types to the list of
     * error types.
     *
     * @param message
     * @param types
     */
    public GeneratorException(
            final String message, final Collection<ExceptionType> types) {
        super(message);
        this.errorTypes = types;
    }

    /**
     * @return the errorTypes
     */
    public Collection<ExceptionType> getErrorTypes() {
        return this.errorTypes;
    }

    /**
     * @param errorTypes
     *            the errorTypes to set
     */
    public void setErrorTypes(final Collection<ExceptionType> errorTypes) {
        this.errorTypes = errorTypes;
    }

    /**
     * @param exceptionType
     *            the exceptionType to add
     */
    public void addErrorType(final ExceptionType exceptionType) {
        // Adds into whichever collection is currently held, either the default set or the one last
        // given to a constructor or setErrorTypes.
        this.errorTypes.add(exceptionType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Example: a READ_ERROR exception with message "x" prints as "[READ_ERROR]
        // com.synezo.generator.engine.GeneratorException: x". Without types it starts with
        // "[]".
        return this.errorTypes.toString() + " " + super.toString();
    }

}
