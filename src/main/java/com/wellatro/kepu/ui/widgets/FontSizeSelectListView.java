/*
 * ListView built only from code that shows a FontSizeAdapter; the constructor picks a night- or
 * day-mode divider color once and sets a 1 px ColorDrawable divider.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.wellatro.kepu.HipuApplication;

import unnamed.FontSizeAdapter;

public class FontSizeSelectListView extends ListView {

	BaseAdapter adapter	= new FontSizeAdapter(this);
	
	public FontSizeSelectListView(Context context) {
		super(context);
		
		if (HipuApplication.getInstance().nightMode) {
			setDividerColor(getResources().getColor(2131427370));
		} else {
			setDividerColor(getResources().getColor(2131427350));
		}
		setAdapter(adapter);
	}

	public void setDividerColor(int color) {
		setDivider(new ColorDrawable(color));
		// The height is set after setDivider, because setting a drawable resets the height to the
		// drawable's own, which a ColorDrawable lacks.
		setDividerHeight(1);
	}
}
