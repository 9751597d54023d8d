/*
 * Draws a centred row of small rectangles, one per item in totalCount, with the one at
 * currentIndex in the selected colour. Dot sizes are given in dp and converted to pixels once at
 * construction. Setting the index or the count redraws the view.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
	
	int totalCount = 0;
	int currentIndex = 0;
	
	int selectedColor = Color.rgb(0x12, 0x9A, 0xEE);	
	int unselectedColor = Color.argb(128, 255, 255, 255);
	
	int dotHeight = 3;
	int dotWidth = 7;
	float density = 2.0f;
	
	int dotSpacing = 7;
	
	/**
	 * Example: at density 2.0 the dots become 14 by 6 pixels with 14-pixel gaps, since spacing is
	 * set equal to the scaled width.
	 */
	private void init(Context c) {
		density = c.getResources().getDisplayMetrics().density;
		dotWidth = (int) (dotWidth * density);
		dotHeight = (int) (dotHeight * density);
		
		dotSpacing = dotWidth;
	}

	public IndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public IndicatorView(Context context) {
		super(context);
		init(context);
	}
	
	public void setCurrentIndex(int index) {
		currentIndex = index;
		invalidate();
	}
	
	public void setTotalCount(int total) {
		totalCount = total;
		invalidate();
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		// A count below 1 draws nothing.
		if (totalCount < 1) {
			return;
		}
		// An index past the end is pulled back to the last dot; 0 and negative values are left
		// unchanged.
		if (currentIndex > 0 && currentIndex >= totalCount - 1) {
			currentIndex = totalCount - 1;
		}
		// Example: width 200, three dots 14 wide and two 14-pixel gaps give (200 - 42 - 28) / 2 =
		// 65 as the first dot's left.
		int startX = (getMeasuredWidth() - dotWidth * totalCount - (totalCount - 1) * dotSpacing) / 2;
		int height = getMeasuredHeight();
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		for (int i = 0; i < totalCount; i++) {
			if (i == currentIndex) {
				p.setColor(selectedColor);
			} else {
				p.setColor(unselectedColor);
			}
			canvas.drawRect(startX, (height - dotHeight) / 2.0f, startX + dotWidth, (height + dotHeight) / 2.0f, p);
			startX += dotSpacing + dotWidth;
		}
	}
	
}
