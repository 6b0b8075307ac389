/*
 * Detects a Huawei notch from a system property and records its type and width in static fields.
 */
package com.torbedor.utils;

import android.text.TextUtils;

public class DiffShapeScreenUtil
{
	public static int sDiffWidth;

	public static final int DIFF_HUAWEI = 3;

	public static final String TAG = "notch";

	public static int sDiffType;

	public static boolean isDiffScreenHuaWei()
	{
		boolean isFind = false;
		try
		{
			String prop = Util.getSystemProperty("ro.config.hw_notch_size");
			if (!TextUtils.isEmpty(prop))
			{
				String[] array = prop.split(",");
				sDiffType = DIFF_HUAWEI;
				// With four or more comma-separated parts, the first part is the width. Otherwise
				// a third of the display width is used, for example 360 on a 1080-wide display.
				if(array.length >= 4)
				{
					sDiffWidth = Integer.valueOf(array[0]);
				}
				else
				{
					sDiffWidth = DeviceInfor.DisplayWidth() / 3;
				}
				isFind = true;
			}
		}
		catch(Exception e)
		{
			LOG.e(e);
			// sDiffType may already be set here, yet false is returned.
			sDiffWidth = DeviceInfor.DisplayWidth() / 3;
		}
		return isFind;
	}
}
