/*
 * TextView that draws its left compound drawable and its text as one horizontally centered block,
 * by shifting the canvas in onDraw before the normal TextView drawing runs. Without a left
 * drawable it draws as a plain TextView.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 	左侧图标与文本整体水平居中显示的控件
 */
public class CenterIconTextView extends TextView {

    public CenterIconTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenterIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterIconTextView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        Drawable[] drawables = this.getCompoundDrawables();
        if( drawables != null ){

            Drawable drawableLeft = drawables[0];
            if( drawableLeft != null ){
                //取文本长度
                float textWidth = this.getPaint().measureText(this.getText().toString());
                //图标与文本的间距
                int drawablePadding = this.getCompoundDrawablePadding();
                //图标与文本整体长度
                float bodyWidth = drawableLeft.getIntrinsicWidth() + textWidth + drawablePadding;
                //画布平移
                canvas.translate((this.getWidth() - bodyWidth)/2, 0);
            }
        }


        // The base drawing runs after the translate, so icon and text land offset together; e.g. a
        // 300 px wide view with a 24 px icon, 8 px padding and 100 px of text is shifted (300 -
        // 132) / 2 = 84 px.
        super.onDraw(canvas);
    }
}
