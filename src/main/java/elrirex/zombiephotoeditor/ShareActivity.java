/*
 * Shows the app's exported images and videos in a grid and opens any of them. onCreate fills the
 * static GALLERY_PATHS list from the DataManager export folder through listAllImages and passes
 * that list to DataListAdapter. Tapping an entry containing mp4 scans the file and sends the
 * resulting Uri to a video player chooser; any other entry opens in a full-screen dialog. An
 * interstitial ad is requested on creation and shown as soon as it loads. The back arrow only
 * closes the screen, while Home and the system Back key also start SplashActivity.
 */
package elrirex.zombiephotoeditor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import elrirex.zombiephotoeditor.View.Androtech;
import elrirex.zombiephotoeditor.datamanager.DataManager;

public class ShareActivity extends AppCompatActivity {

    private GridView gridView1;
    /**
     * Static, so its entries outlive the activity until the next onCreate clears them.
     */
    public static ArrayList<String> GALLERY_PATHS = new ArrayList<>();
    /**
     * Index of the last tapped image, used to read its path for the preview dialog.
     */
    private int pos;
    private DataListAdapter dataListAdapter;
    private TextView nodata;
    private TextView title;
    private ImageView back, home;
    private Typeface ttfHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.AdMob_InterstitialAd));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

        });

        ttfHeader= Androtech.getHeaderTypeface(this);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Home, the back arrow only finishes and does not start SplashActivity.
                finish();
            }
        });

        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nodata = (TextView) findViewById(R.id.nodata);
        title = (TextView) findViewById(R.id.title);

        title.setTypeface(ttfHeader);
        nodata.setTypeface(ttfHeader);

        gridView1 = (GridView) findViewById(R.id.gridView1);
        // The adapter is created with the list before it is cleared and refilled. setAdapter comes
        // only after listAllImages has filled it.
        dataListAdapter = new DataListAdapter(ShareActivity.this, GALLERY_PATHS);

        // Cleared first so entries from an earlier visit are not listed twice.
        GALLERY_PATHS.clear();
        File dir = new File(DataManager.getExportPath());
        listAllImages(dir);
        gridView1.setAdapter(dataListAdapter);
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matches mp4 anywhere in the path, not only as the extension.
                if (GALLERY_PATHS.get(position).contains("mp4")) {
                    String my_video_url = GALLERY_PATHS.get(position);
                    // As in DataListAdapter.shareVideo, the player gets the Uri that the scan returns,
                    // not the bare path.
                    MediaScannerConnection.scanFile(ShareActivity.this, new String[]{my_video_url}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String s, Uri uri) {
                                    Intent videoIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    videoIntent.setDataAndType(uri, "video/*");
                                    ShareActivity.this.startActivity(Intent.createChooser(videoIntent, "Play video"));
                                }
                            });


                } else {
                    pos = position;
                    // A translucent theme with the window stretched to the display's full pixel
                    // size gives a full-screen preview. Touching outside the content dismisses it.
                    final Dialog dialog = new Dialog(ShareActivity.this, android.R.style.Theme_Translucent);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.setContentView(R.layout.activity_full_screen_view);
                    dialog.getWindow().setLayout((int) (width * 1.0), (int) (height * 1.0));
                    dialog.setCanceledOnTouchOutside(true);
                    ImageView ivPreview = (ImageView) dialog.findViewById(R.id.iv_image);
                    // The stored path is passed in as a Uri with no scheme.
                    ivPreview.setImageURI(Uri.parse(GALLERY_PATHS.get(pos)));
                    dialog.show();

                }
            }
        });

    }


    /**
     * Adds files from dir in the reverse of the order listFiles returns them. A null array, from a
     * missing or unreadable folder, hides the grid and shows the no-data text. An empty folder
     * keeps the grid visible with no entries.
     */
    public void listAllImages(File dir) {

        File[] fList = dir.listFiles();
        if (fList != null) {

            gridView1.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            for (int i = fList.length - 1; i >= 0; i--) {

                String path = fList[i].toString();
                File file = new File(path);

                Log.d(file.length() + "", file.length() + "");

                // Files of 1024 bytes or less are skipped and only logged, whatever their type.
                if (file.length() > 1024) {
                    // Type is judged by substring, so a name such as a.jpg.txt also passes.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png")
                            || file.toString().contains(".jpeg") || file.toString().contains(".mp4")
                            || file.toString().contains(".gif")) {

                        GALLERY_PATHS.add(path);

                    }

                } else {
                    Log.e("Invalid Image", "Delete Image");
                }

                System.out.println(path);
            }
        } else {
            nodata.setVisibility(View.VISIBLE);
            gridView1.setVisibility(View.GONE);
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, and SplashActivity is then started on
        // top.
        super.onBackPressed();
        goToHomeScreen();
    }

    private void goToHomeScreen() {
        Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
