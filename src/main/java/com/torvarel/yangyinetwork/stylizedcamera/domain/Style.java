package com.torvarel.yangyinetwork.stylizedcamera.domain;

/**
 * A style as listed in the database; its name is the key under "styles".
 */
public class Style {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Gives null until setName has been called.
        return name;
    }
}
