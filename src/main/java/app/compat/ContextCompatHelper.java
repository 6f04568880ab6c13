package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

/**
 * Looks up color state lists and drawables for resource ids.
 */
@SuppressLint("RestrictedAPI")
public final class ContextCompatHelper
{
	/**
	 * Delegates directly to ContextCompat.
	 */
	public static ColorStateList getColorStateList(@NonNull Context context, int ax)
	{
		return ContextCompat.getColorStateList(context, ax);
	}

	/**
	 * Drawable lookup goes through ResourceManagerInternal rather than ContextCompat. The result may be null.
	 */
	@Nullable
	public static Drawable getDrawable(@NonNull Context context, int ax)
	{
		return ResourceManagerInternal.get().getDrawable(context, ax);
	}
}
