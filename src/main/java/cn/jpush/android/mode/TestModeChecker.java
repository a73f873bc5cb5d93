/*
 * Reports test mode when the shared config bundle holds a "mode" string equal to "test", ignoring
 * case.
 */
package cn.jpush.android.mode;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.config.BundleConfig;

public class TestModeChecker
{
	/**
	 * use string value to judge
	 *
	 * @return true-test mode, false-other mode.
	 */
	public static boolean isTestMode()
	{
		boolean result = false;

		final Bundle bundle = BundleConfig.getConfigBundle();
		if (bundle == null)
		{
			return false;
		}
		if (bundle.containsKey("mode"))
		{
			final String mode = bundle.getString("mode");
			if (!TextUtils.isEmpty(mode))
			{
				// Lowercasing first means "TEST" also counts, while a null bundle, missing key or
				// empty value yields false.
				if (TextUtils.equals(mode.toLowerCase(), "test"))
				{
					result = true;
				}
			}
		}

		return result;
	}
}
