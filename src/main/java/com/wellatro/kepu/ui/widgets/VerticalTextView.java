/*
 * Draws a TextView's text as one vertical column, one character per row, each row centered
 * horizontally. onMeasure first calls initPaint, which builds the Paint and the spacing from the
 * current text settings. It then sizes the view one text size wide and one row per character tall.
 * draw uses that same Paint and row pitch to place the characters, so a measure pass must come
 * before drawing.
 */
package com.wellatro.kepu.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class VerticalTextView extends TextView {

      private final String TAG = "VerticalTextview" ;
      private Paint paint;
      private float density = 1;
      private float charSpacing = 2;

      private float lineSpacing = 2;


      public VerticalTextView ( Context context ) {
            super( context );
      }


      public VerticalTextView ( Context context, AttributeSet attrs ) {
            super( context, attrs );
      }


      public VerticalTextView ( Context context, AttributeSet attrs, int defStyle ) {
            super( context, attrs, defStyle );
      }
      
 
      @TargetApi (Build.VERSION_CODES.LOLLIPOP)
      public VerticalTextView ( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes ) {
            super( context, attrs, defStyleAttr, defStyleRes );
      }


      /**
       * Guards initPaint so the Paint and spacings are built only once; text color or size changes
       * made later are not copied into them.
       */
      boolean initialized = false;


      private void initPaint () {
            if ( !initialized ) {
                  initialized = true;
                  paint = new Paint();
                  paint.setAntiAlias( true );
                  // Color and size are copied from the TextView at this moment and stay fixed for
                  // later draws.
                  paint.setColor( getCurrentTextColor() );
                  density = getResources().getDisplayMetrics().density;
                  paint.setTextSize( getTextSize() );

                  // Replaces the field defaults: with a text size of 32 px, charSpacing is 0 and
                  // lineSpacing is 4, so each character row is 36 px tall.
                  charSpacing = 0;
                  lineSpacing = getTextSize() / 8;
            }
      }


      @Override
      protected void onMeasure ( int widthMeasureSpec, int heightMeasureSpec ) {
            initPaint();
            // Measured dimensions
            CharSequence text = getText();
            int measuredWidth = 0;
            int measuredHeight = 0;
            // padding
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            float textSize = getTextSize(); 
            int widthMode = MeasureSpec.getMode( widthMeasureSpec );
            int widthSize = MeasureSpec.getSize( widthMeasureSpec );
            int heightMode = MeasureSpec.getMode( heightMeasureSpec );
            int heightSize = MeasureSpec.getSize( heightMeasureSpec );

            // Width
            if ( widthMode == MeasureSpec.EXACTLY ) {
                  // Parent has told us how big to be. So be it.
                  measuredWidth = widthSize;
            } else {
                  // Without an exact width, the column is one text size wide plus horizontal
                  // padding, e.g. 8 + 8 + 32 = 48 px, capped at widthSize under AT_MOST.
                  measuredWidth =
                      ( int ) ( paddingLeft + paddingRight + textSize );
                  if ( widthMode == MeasureSpec.AT_MOST ) {
                        measuredWidth = Math.min( widthSize, measuredWidth );
                  }
            }

			Log.e("LOG_TAG","text Width:"+measuredWidth);

            // Height
            if ( heightMode == MeasureSpec.EXACTLY ) {
                  // Parent has told us how big to be. So be it.
                  measuredHeight = heightSize;
            } else {
                  if ( text != null ) { 
                        // Height is one row pitch per character plus vertical padding: "abc" at
                        // text size 32 with no padding gives (4 + 0 + 32) * 3 = 108 px.
                        measuredHeight = ( int ) ( paddingTop + paddingBottom + 
                            ( ( lineSpacing + charSpacing + textSize ) * text.length() ) );
                  } else {
                        measuredHeight = 0;
                  } 
                  if ( heightMode == MeasureSpec.AT_MOST ) {
                        measuredHeight = Math.min( heightSize, measuredHeight );
                  }
            }

            setMeasuredDimension( measuredWidth, measuredHeight );
      }


      /**
       * Overrides draw rather than onDraw and never calls super, so TextView's own text rendering
       * is skipped; only the background and the column below are painted.
       */
      @Override
      public void draw ( Canvas canvas ) {
            // draw background
            CharSequence text = getText();
            Rect bounds = new Rect( 0, 0, getWidth(), getHeight() );
            Drawable background = getBackground();
            if ( background != null ) {
                  background.setBounds( bounds );
                  background.draw( canvas );
            }

            if ( text != null ) {
                  String t = text.toString();

                  // draw text
                  @SuppressWarnings ( "unused" ) 
                  int x = getPaddingLeft();
                  float y = getPaddingTop();
                  float defaultLineWidth = getTextSize();
                  // Starts at the first baseline, one text size below the top padding, because
                  // drawText puts the glyph above y.
                  y += defaultLineWidth;
                  float[] widthCache = new float[text.length()];
                  // Advance widths for every character are fetched in one call so each glyph can
                  // be centered on its own width.
                  paint.getTextWidths( text, 0, text.length(), widthCache );

                  for ( int i = 0; i < text.length(); i++ ) {
                        // Centers each glyph: in a 100 px wide view, a 20 px character is drawn at
                        // x = 50 - 10 = 40.
                        canvas.drawText( String.valueOf( text.charAt( i ) ), 
                            ( getWidth() / 2.0f ) - ( widthCache[i] / 2.0f ), y, paint );
                        // Advances by the same pitch onMeasure used, so the last row ends near the
                        // measured height.
                        y += charSpacing + lineSpacing + getTextSize();
                  }
            }
      }
}
