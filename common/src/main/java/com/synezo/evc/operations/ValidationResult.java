package com.synezo.evc.operations;

/**
 * Says whether an operation may run and, when not, why: each entry maps the key of the offending
 * parameter (or DOE, the operation's own error, or CANCEL) to the name of an {@link ErrorKeyType}.
 * A result without entries is valid.
 */
public class ValidationResult extends PropertyBag {

    public void add(String key, String errorKey) {
        addError(key, errorKey);
    }

    /**
     * Adds every error of the other result, replacing an error held under the same key; null adds
     * nothing.
     */
    public void addAll(ValidationResult other) {
        if (other != null) putAll(other);
    }

    public String getError(String key) {
        return getTyped(String.class, key);
    }

    public <T> T getError(Class<T> type, String key) {
        return getTyped(type, key);
    }

    /**
     * The error held under the key, or null when the key has none.
     */
    public Object find(String key) {
        return get(key);
    }

    public <T> T getErrorAs(Class<T> type, String key) {
        return getTyped(type, key);
    }

    public boolean isValid() {
        return isEmpty();
    }

    public boolean isOK() {
        return isValid();
    }
}
