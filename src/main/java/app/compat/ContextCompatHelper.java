package app.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.o0_2;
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
	 * Drawable lookup goes through o0_2.h() rather than ContextCompat. The result may be null.
	 */
	@Nullable
	public static Drawable getDrawable(@NonNull Context context, int ax)
	{
		return o0_2.h().j(context, ax);
	}
}
