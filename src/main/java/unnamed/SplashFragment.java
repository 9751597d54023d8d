/*
 * Shows a splash image from a local file, scaled so its width fills the screen, with a skip
 * control and a tap handler on the image. newInstance keeps the SplashConfig in a field and copies
 * the path, click URL and id into the arguments, which onCreate reads back. onResume makes the
 * window immersive full screen from KitKat on.
 */
package unnamed;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.wellatro.kepu.R;

import java.io.File;

public class SplashFragment extends TrackedFragment {

    /**
     * Set only by newInstance and not kept in the arguments, so a fragment recreated by the system
     * has it null.
     */
    public SplashConfig splashInfo;
    private String imagePath;
    String clickUrl;
    String splashId;
    private View rootView;

    public static SplashFragment newInstance(SplashConfig splashInfo) {
        SplashFragment splashFragment = new SplashFragment();
        splashFragment.splashInfo = splashInfo;
        Bundle bundle = new Bundle();
        bundle.putString("image_path", splashInfo.landingUrl);
        // The click URL is stored only for adType 0; any other type stores null.
        bundle.putString("click_url", splashInfo.adType == 0 ? splashInfo.clickUrl : null);
        // The numeric id is stored as text, so id 42 becomes "42".
        bundle.putString("splash_id", String.valueOf(splashInfo.id));
        splashFragment.setArguments(bundle);
        return splashFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString("image_path");
            clickUrl = getArguments().getString("click_url");
            splashId = getArguments().getString("splash_id");
        }
        pageName = "splashScreen";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View splashView = inflater.inflate(R.layout.splash_view, container, false);

        ImageView splashImage = (ImageView) splashView.findViewById(R.id.splashImage);
        // rootView holds the skip view, not the inflated layout.
        rootView = splashView.findViewById(R.id.skip);
        rootView.setOnClickListener(new SplashSkipClickListener(this));

        // landingUrl from the arguments is used here as a local file path.
        Uri uri = Uri.fromFile(new File(imagePath));

        try {
            splashImage.setImageURI(uri);
            Matrix matrix = splashImage.getImageMatrix();
            DisplayMetrics metrics = splashImage.getResources().getDisplayMetrics();
            // The scale is screen width divided by drawable width; for example, 1080 px over a 720
            // px image gives 1.5, applied to both axes to keep the aspect ratio. Any exception,
            // such as no drawable loaded, is swallowed.
            float scale = (float) metrics.widthPixels / splashImage.getDrawable().getIntrinsicWidth();
            matrix.postScale(scale, scale);
            splashImage.setImageMatrix(matrix);
            splashImage.setScaleType(ScaleType.MATRIX);
        }catch(Exception e){}

        splashImage.setOnClickListener(new SplashClickListener(this));
        return splashView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The immersive flags need API 19, so older versions keep the normal system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
}
