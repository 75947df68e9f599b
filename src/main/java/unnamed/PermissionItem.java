package unnamed;

import java.io.Serializable;

/**
 * One permission as a landing page lists it. Two items are equal when they name the same
 * permission, whatever their texts.
 */
public class PermissionItem implements Serializable {
    public final String name;
    public final String title;
    public final String description;
    public final int iconRes;

    public PermissionItem(String name, String title, String description, int iconRes) {
        this.name = name;
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Special permissions are switched on in a settings screen, not granted through a prompt.
     */
    public boolean isSpecial() {
        // Depends only on the name, which SpecialPermission maps.
        return SpecialPermission.forPermission(name) != null;
    }

    @Override
    public boolean equals(Object o) {
        // Only the name counts, so a set keeps one item per permission even when the titles
        // differ.
        return o instanceof PermissionItem && name.equals(((PermissionItem) o).name);
    }

    @Override
    public int hashCode() {
        // Matches equals. A null name throws here and in equals.
        return name.hashCode();
    }
}
