/*
 * Base activity for the consent screens. It finds layouts and views by resource name rather than
 * generated id, resolving the names through ResourceHelper reflection, and applies optional status
 * bar and toolbar styling only when the given resource ids resolve.
 */
package net.valvinex.common.internal.consent;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public abstract class BaseConsentActivity
		extends AppCompatActivity {

	public BaseConsentActivity() {
	}

	/**
	 * Throws NoSuchFieldException when R.id has no field with this name.
	 */
	public <T extends View> T findViewById(String stringId) throws IllegalAccessException, NoSuchFieldException {
		return super.getDelegate().findViewById(ResourceHelper.getViewId(stringId));
	}

	public void setColorStatusbar(int colorResId) {
		if (!ResourceHelper.isResourceValid(this, colorResId)) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// The status bar colour only shows when the window draws system bar backgrounds and is
			// not translucent.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, colorResId));
		}
	}

	public void setContentView(String layoutIdString) throws IllegalAccessException, NoSuchFieldException {
		super.setContentView(ResourceHelper.getLayoutId(layoutIdString));
	}

	public void setIconBackToolbar(int actionBarBackIconResId) {
		try {
			// Call after setSupportActionBar; an unresolvable icon id such as -1 falls back to the
			// bundled consent_ic_back drawable, and reflection errors are only printed.
			if (getSupportActionBar() == null) {
				return;
			}
			boolean iconValid = ResourceHelper.isResourceValid(this, actionBarBackIconResId);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(
					(iconValid) ? actionBarBackIconResId :
							ResourceHelper.getResourceId(
									R.drawable.class, "consent_ic_back")
			);
			getSupportActionBar().setTitle("");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
