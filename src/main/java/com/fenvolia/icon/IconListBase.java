/*
 * List of icons that fills itself by reflection from a resource class: each static int field
 * becomes an IconItem named after the field. findByName looks icons up by name and falls back to a
 * default icon built from the id and name given to the constructor, or null when no name was
 * given.
 */
package com.fenvolia.icon;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public abstract class IconListBase extends ArrayList<IconItem> {
    private int resourceId;
    private String name;

    public IconListBase() {
        this(false);
    }

    public IconListBase(boolean skip) {
        if (!skip) {
            // Called from the constructor, before subclass fields are initialised, so overrides
            // must not rely on their own instance fields.
            Class<?> rClass = getResourceClass();
            if (rClass == null) return;
            for (Field field : rClass.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers)) {
                    int id;
                    try {
                        id = field.getInt(null);
                        addIcon(id, field.getName());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public void addIcon(Integer id, String name) {
        IconItem icon = new IconItem(id, name);
        add(icon);
    }

    public abstract Class<?> getResourceClass();

    public IconListBase(int resourceId, String name) {
        // The list is filled before resourceId and name are set.
        this();
        this.resourceId = resourceId;
        this.name = name;

    }

    public IconItem findByName(String name) {
        if (name != null && !name.equals(""))
            for (IconItem icon : this) {
                if (icon.getName().equals(name))
                    return icon;
            }
        return getDefaultIcon();
    }

    private IconItem getDefaultIcon() {
        return name == null ? null : new IconItem(resourceId, name);
    }
}
