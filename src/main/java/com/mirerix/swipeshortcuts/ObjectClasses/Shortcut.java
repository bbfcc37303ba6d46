package com.mirerix.swipeshortcuts.ObjectClasses;

/**
 * A saved shortcut. The launch intent's URI is the key shared by the database and the gesture
 * library.
 */
public class Shortcut {

    public String intent;
    public String name;
    public String type;
    /**
     * The icon as PNG bytes, or null when the shortcut came without one.
     */
    public byte[] icon;

    public Shortcut(String intent, String name, String type, byte[] icon) {
        this.intent = intent;
        this.name = name;
        this.type = type;
        this.icon = icon;
    }
}
