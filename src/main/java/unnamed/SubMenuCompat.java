package unnamed;

import android.view.SubMenu;

/**
 * Defines a compatibility interface for a {@link android.view.SubMenu SubMenu}.
 */
public interface SubMenuCompat extends MenuParent, SubMenu {

}
