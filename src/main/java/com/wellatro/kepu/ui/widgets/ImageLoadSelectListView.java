/*
 * Shows a ListView backed by an ImageLoadAdapter bound to this view, with a 1-pixel divider whose
 * colour is picked from the application's night-mode flag once, at construction.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import unnamed.ImageLoadAdapter;

public class ImageLoadSelectListView extends ListView {

	BaseAdapter imageAdapter;

	public ImageLoadSelectListView(Context context) {
		super(context);
		imageAdapter = new ImageLoadAdapter(this);
		if (HipuApplication.getInstance().nightMode) {
			setDividerColor(getResources().getColor(
					R.color.divider_line_color_night));
		} else {
			setDividerColor(getResources().getColor(
					R.color.divider_line_color));
		}
		setAdapter(imageAdapter);
	}

	/**
	 * setDivider takes the drawable's own height, so the 1-pixel height must be set after it.
	 */
	public void setDividerColor(int color) {
		this.setDivider(new ColorDrawable(color));
		this.setDividerHeight(1);
	}

}
