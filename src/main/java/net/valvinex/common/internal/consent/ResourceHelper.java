/*
 * Maps resource names to generated R ids by reflection, so that callers can refer to layouts,
 * views and strings by name, and checks whether an id resolves in the current resources.
 */
package net.valvinex.common.internal.consent;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public final class ResourceHelper {
	/* accepted types: R.layout, R.id, R.string, R.drawable, R.dimen, R.color, etc...
	 * fieldName: name of the resource field to look up */
	public static int getResourceId(Class<?> type, String fieldName) throws IllegalAccessException, NoSuchFieldException {
		// getField finds only public fields, so an unknown name throws NoSuchFieldException; R
		// fields are static, hence the null receiver.
		Field field = type.getField(fieldName);
		if (!field.isAccessible()) {
			field.setAccessible(true);
		}
		return field.getInt(null);
	}

	public static int getLayoutId(String field) throws IllegalAccessException, NoSuchFieldException {
		return getResourceId(R.layout.class, field);
	}

	/**
	 * Returns false for any id the resources cannot name, such as the -1 defaults, because
	 * getResourceName throws NotFoundException.
	 */
	public static boolean isResourceValid(Context context, int resourceId) {
		boolean result = false;

		try {
			if (context.getResources().getResourceName(resourceId) != null) {
				result = true;
			}
		} catch (Resources.NotFoundException ignore) {
		}

		return result;
	}

	public static int getViewId(String field) throws IllegalAccessException, NoSuchFieldException {
		return getResourceId(R.id.class, field);
	}

	public static int getStringId(String field) throws IllegalAccessException, NoSuchFieldException {
		return getResourceId(R.string.class, field);
	}

	public static int getColorId(String field) throws IllegalAccessException, NoSuchFieldException {
		return getResourceId(R.color.class, field);
	}

}
