package unnamed;

import android.view.SubMenu;

import androidx.core.internal.view.SupportMenu;

/**
 * Defines a compatibility interface for a {@link android.view.SubMenu SubMenu}.
 */
public interface SubMenuCompat extends SupportMenu, SubMenu {

}
