/*
 * Shows the display's pixel size, physical dots per inch, scaled density and density bucket as
 * plain text in a single TextView used as the whole content view.
 */
package com.wellatro.kepu.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class TestScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		
		int widthInPixels = metrics.widthPixels;
		int densityDpi = metrics.densityDpi; 
		int heightInPixels = metrics.heightPixels;  
		float scaledDensity = metrics.scaledDensity;
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;
		 
		StringBuilder sb = new StringBuilder();
		// xdpi and ydpi are the physical pixels per inch on each axis. densityDpi is the bucketed
		// density the system uses to pick resources.
		sb.append("width:" + metrics.widthPixels + " ")
		.append("\theight:" + metrics.heightPixels + " pixels\n")
		.append("width:" + metrics.xdpi + " ")
		.append("\theight" + metrics.ydpi + " pixels per inch\n")
		.append("scaled density:" + metrics.scaledDensity + "\n")
		.append("Density dpi:" + metrics.densityDpi + " dots per inch\n");
		
		String density = null;
		// Matches the five named buckets by exact value, so 240 gives "high". Any other value,
		// such as 480, matches no case, and the line then reads "density: null".
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			density ="low";
			break;
			
		case DisplayMetrics.DENSITY_MEDIUM:
			density = "middle";
			break;
			
		case DisplayMetrics.DENSITY_HIGH:
			density = "high";
			break;	
		case DisplayMetrics.DENSITY_TV:
			density = "tv";
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			density = "extra high";
			break;		
		}
		
		 sb.append("density: " + density + "\n");
        TextView tv = new TextView(this);
        tv.setText(sb.toString());  
        setContentView(tv);
	}
}
