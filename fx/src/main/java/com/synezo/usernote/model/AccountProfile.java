package com.synezo.usernote.model;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import javafx.scene.image.Image;

/**
 * The plan of an account as the sharing server sends it: its name and its branding image, held as
 * the Base64 text of the image file.
 */
public class AccountProfile {
    private final String name;
    private final String description;

    public AccountProfile(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /**
     * The Base64 text of the branding image, null when the account has none.
     */
    public String getDescription() {
        return description;
    }

    /**
     * The branding image decoded from its Base64 text, null when there is none or it is not
     * Base64.
     */
    public Image getImage() {
        if (description == null || description.isEmpty()) {
            return null;
        }
        try {
            return new Image(new ByteArrayInputStream(Base64.getMimeDecoder().decode(description)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
