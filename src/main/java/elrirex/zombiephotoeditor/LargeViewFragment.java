/*
 * Base fragment that sizes a view as a square derived from the screen. The side is the display
 * height minus a band of UIHeightInPoint density-independent units, but never less than the
 * display width. scaleLargeView and scaleBlazarView run the same computation. Both write the side
 * length into the static blazarViewHeight, which all fragments share.
 */
package elrirex.zombiephotoeditor;

import android.app.Fragment;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class LargeViewFragment extends Fragment {

    /**
     * Last square side set by either method. It is 400 until one of them runs.
     */
    public static int blazarViewHeight=400;
    int UIHeightInPoint = 80;

    public void scaleLargeView(View view) {
        // The view must already have layout params; its width and height are overwritten here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 80 units to pixels and truncates, so density 2.0 gives 160.
        int scale = (int) (metrics.density * UIHeightInPoint);
        int viewSize;
        // Display.getSize exists from API 13, so older devices use the deprecated getHeight and
        // getWidth.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            viewSize = size.y - scale;
            // Example with scale 160: a 1080x1920 screen gives 1760, which is above 1080, so the
            // side is 1760. In landscape, 1920x1080 gives 920, so the side becomes 1920.
            if (viewSize < size.x) {
                viewSize = size.x;
            }
        } else {
            viewSize = display.getHeight() - scale;
            if (viewSize < display.getWidth()) {
                viewSize = display.getWidth();
            }
        }

        params.width = viewSize;
        params.height = viewSize;

        blazarViewHeight = params.height;


        view.setLayoutParams(params);
    }

    void scaleBlazarView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int scale = (int) (metrics.density * UIHeightInPoint);
        int viewSize;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            viewSize = size.y - scale;
            if (viewSize < size.x) {
                viewSize = size.x;
            }
        } else {
            viewSize = display.getHeight() - scale;
            if (viewSize < display.getWidth()) {
                viewSize = display.getWidth();
            }
        }

        params.width = viewSize;
        params.height = viewSize;

        blazarViewHeight = params.height;

        view.setLayoutParams(params);
    }
}
