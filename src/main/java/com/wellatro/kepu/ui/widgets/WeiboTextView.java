/*
 * Renders text wrapped to the view width, keeps a box at the top right for a bitmap, and reports
 * taps on that box. setImageUrl or setImage supplies the bitmap and its size. onMeasure runs a
 * copy of the wrapping pass to find the height, and onDraw repeats it to draw each line and then
 * the bitmap. onTouchEvent hit-tests the same box and hands imageUrl to the registered listener.
 * Padding values are multiplied by the display density that every constructor loads.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellatro.kepu.R;

import unnamed.TextInputListener;

public class WeiboTextView extends TextView {
	private static final String TAG = WeiboTextView.class.getSimpleName();
	private final Paint paint;
	/**
	 * The bitmap shown in the top-right box; imageWidth and imageHeight hold its size and set the
	 * reserved area for measuring, drawing and touch tests.
	 */
	Bitmap image = null;
	int imageHeight = 0;
	int imageWidth = 0;
	boolean imageReady = true;
	/**
	 * Decides whether lines beside the bitmap are narrowed; a non-null URL or bitmap turns it on.
	 */
	private boolean hasImage = false;
	private String imageUrl = null;
	private float density = 1;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private TextInputListener imageClickListener = null;
	
	public WeiboTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadDensity();
		paint = new Paint();
	}
	public void setOnImageClickedListener(TextInputListener l)
	{
		imageClickListener = l;
	}
	public WeiboTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDensity();
		paint = new Paint();
	}
	public WeiboTextView(Context context) {
		super(context);
		loadDensity();
		paint = new Paint();
	}
	/**
	 * Takes the density from the default display's metrics through WindowManager.
	 */
	private void loadDensity(){
		WindowManager wm = (WindowManager)getContext()
			.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
	}
	public String getImageUrl() {
        return imageUrl ;
    }
    /**
     * A null URL leaves hasImage unchanged; when the placeholder drawable is a BitmapDrawable, it
     * becomes the shown bitmap until setImage replaces it.
     */
    public void setImageUrl ( String imageUrl ) {
        if (imageUrl != null) {
            hasImage = true ;
        }
        this .imageUrl = imageUrl ;
        Drawable  drawable  = getContext().getResources().getDrawable(R.drawable.news_page_loading_picture);
        if (drawable  instanceof  BitmapDrawable) {
        	imageReady = true;
        	image = ((BitmapDrawable)drawable).getBitmap();
        	imageWidth = image.getWidth();
            imageHeight = image.getHeight();
        }
        invalidate() ;
    }
    /**
     * A null bitmap clears hasImage and zeroes the size, so the text then uses the full width.
     */
    public void setImage(Bitmap image) {
        if (image != null) {
            imageWidth = image.getWidth();
            imageHeight = image.getHeight();
            hasImage = true ;
        } else {
            hasImage = false ;
            imageWidth = 0 ;
            imageHeight = 0;
        }

        if (!imageReady) {
            recycleImage();
            imageReady = false;
        }
        this.image = image;
        invalidate();
    }

    private void recycleImage()
    {
        if(image!=null){
            image.recycle();
            image =null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTypeface(Typeface.SANS_SERIF);
        ColorStateList colors = getTextColors();
        paint.setColor(colors.getDefaultColor());
        paint.setTextSize(getTextSize());
        int width = getWidth();
        int start = 0;

        Paint.FontMetrics fm = paint.getFontMetrics();
        String text = getText().toString();
        float offset = 0;

        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);
        // baseline of the current line
        float top = getPaddingTop()*density - fm.ascent;
        int index = 0;
        float lineWidth = 0;
        float textLimitWidth = width - (getPaddingLeft()+getPaddingRight())*density;
        float textLimitWidthRight = textLimitWidth;
        if(hasImage)
            textLimitWidthRight = width-((getPaddingLeft()+getPaddingRight()+3)*density+imageWidth);
        for (; index != text.length();){
            lineWidth+=widths[index];
            // A line is drawn once adding the current character overflows; index > start keeps at
            // least one character per line, so an over-wide character cannot stall the loop.
            if(lineWidth>textLimitWidthRight && index > start){
                //draw char[start,index);
                offset = getPaddingLeft()*density;
                canvas.drawText(text.substring(start, index), offset, top, paint);
                // Line pitch is 1.5 ascents: an ascent of -20 moves the baseline 30 px down.
                top = (float) (top-fm.ascent*1.5);
                if(hasImage){
                    // Once the baseline is below the image box, the following lines get the full
                    // width.
                    if(top>(getPaddingTop()+getTextSize()+3)*density+imageHeight)
                        textLimitWidthRight = getWidth()-(getPaddingLeft()+getPaddingRight())*density;
                }

                lineWidth = 0;
                start = index;
                // Cancels the coming increment so the overflowing character is counted again as
                // the first of the new line; with a limit of 100 and 40 px characters, index 2
                // reaches 120, characters 0–1 are drawn, and index 2 starts the next line.
                index--;
            }
            index++;
        }
        // Draws whatever text is left after the last overflow.
        if(lineWidth>0){
            offset = getPaddingLeft()*density;
            canvas.drawText(text.substring(start), offset, top, paint);
        }

        // The bitmap sits 2 px left of the right padding and 6 px below the top padding, drawn
        // after the text so it lies on top.
        float left = getWidth()-getPaddingRight()*density-imageWidth-2;
        float topP = getPaddingTop()*density+6;
        if(image != null){
            canvas.drawBitmap(image, left, topP, paint);
        }
    }
    
    /**
     * Width follows the spec: an exact size is used as given. Under AT_MOST, the one-line text
     * width plus padding plus 71 density units is used, capped at the offered size. In any other
     * mode the width is 20.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize  = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize  = MeasureSpec.getSize(heightMeasureSpec);
        int width;
        int height;

        Paint textPaint = getPaint();
        textPaint.setTextSize(getTextSize());
        CharSequence text = getText();
        float textwidth = textPaint.measureText(text, 0, text.length());

        if (widthMode == MeasureSpec.EXACTLY) {
        	width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = (int) Math.ceil(getPaddingLeft() + textwidth +
                    getPaddingRight()+71*density);
            if(desiredWidth>widthSize){
                width = widthSize;
            }
            else{
                width = (int)Math.ceil(desiredWidth);
            }
        } else {
            width = 20;
        }

        Paint.FontMetrics fontMetrics  = textPaint.getFontMetrics();
        if ( (heightMode == MeasureSpec.AT_MOST) || (heightSize == 0)) {
            // Text that fits narrower than the offered width gets a fixed height of padding plus
            // 68, scaled by density and capped at an AT_MOST heightSize.
            if(width<widthSize){
                height = (int) ((getPaddingTop()+ 68 + getPaddingBottom())*density);
                if(heightMode == MeasureSpec.AT_MOST && height>heightSize){
                    height = heightSize;
                }
            }
            else{
                // Repeats the onDraw wrapping to find the last line's position, but starts from
                // the scaled top padding rather than from the first baseline.
                float top = getPaddingTop()*density;
                text = getText();
                float[] widths = new float[text.length()];
                textPaint.getTextWidths(text.toString(), widths);
                int index = 0;
                float lineWidth = 0;
                float textLimitWidth = width - (getPaddingLeft()+getPaddingRight())*density;
                float textLimitWidthRight = textLimitWidth-imageWidth-3*density;
                if(!hasImage)
                    textLimitWidthRight = textLimitWidth;
                float imageBottem = imageHeight+(getPaddingTop()+3)*density;
                float textLimitWidthLine2;
                if(imageHeight > 0){
                    textLimitWidthLine2 = textLimitWidthRight;
                }else{
                    textLimitWidthLine2 = textLimitWidthRight;
                }
                for (; index != text.length();){
                    lineWidth+=widths[index];
                    // Unlike onDraw there is no index > start check; the overflowing character is
                    // counted again on the new line only when widthSize exceeds the text size
                    // times density, otherwise it stays in the line just closed.
                    if(lineWidth> textLimitWidthLine2){
                        top = (float) (top+(-fontMetrics.ascent)*1.5);
                        if(top>imageBottem)
                            textLimitWidthLine2 = textLimitWidth;
                        lineWidth = 0;
                        if(widthSize > getTextSize()*density)
                            index--;
                    }
                    index++;
                }
                // Adds one full line height below the last position: top 90, ascent -20, descent 5
                // and no bottom padding give 115.
                height = (int) Math.ceil(top - fontMetrics.ascent + fontMetrics.descent
                        + getPaddingBottom()*density);
                float bottomP = imageHeight + (getPaddingTop() + getPaddingBottom())*density;
                // Never shorter than the image plus vertical padding, so the bitmap fits.
                if(height < bottomP)
                    height = (int) bottomP;
            }
        } else if(heightMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            height = heightSize;
        }
        else{
            // In UNSPECIFIED mode with a nonzero size, the height falls back to 20.
            height = 20;
        }
        setMeasuredDimension(width, height);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	switch(event.getAction()){
    	case MotionEvent.ACTION_UP:
    		float x = event.getX();
    		float y = event.getY();
    		// The hit box is as wide as the image, ends at the right padding and runs from 3
    		// density units below the top padding down one image height. The tap is consumed only
    		// when a listener is set; otherwise TextView handles it.
    		if((x > (getWidth()-imageWidth-(3+getPaddingRight()*density)))
    				&&(x < getWidth()-getPaddingRight()*density) 
    				&& (y>(getPaddingTop()+3)*density) && 
    				(y< imageHeight+(getPaddingTop()+3)*density)){
    			Log.v(TAG, "image touch find!");
    			if(imageClickListener!=null){
    				imageClickListener.onInput(imageUrl);
    				Log.v("*****", "mImageUrl = " + imageUrl);
    				return true;
    			}
    		}
    	}
    	return super.onTouchEvent(event);
    }
}
