/*
 * Abstract base for a face-effects model that sits between the UI activity and the native GL
 * library held by its Engine. The render method first runs a one-time renderer setup: it either
 * loads a saved face from files or initialises a fresh one and writes files. It then draws and
 * services the flags that UI calls such as takeSnapshot, saveVideo and saveImageToGallery set, so
 * those requests run on the render thread in the next render pass. Results reach the UI through a
 * static Handler that posts toasts, dialog dismissals and window-flag changes. The chosen effect
 * and gender persist to an "effect" file in imageDirPath, and subclasses override the many empty
 * hooks.
 */
package elrirex.zombiephotoeditor.blazar;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

import elrirex.zombiephotoeditor.ALAppController;
import elrirex.zombiephotoeditor.ApptlyApplication;
import elrirex.zombiephotoeditor.MainActivity;
import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.Model.FaceVectors;
import elrirex.zombiephotoeditor.Model.FreeEffectException;
import elrirex.zombiephotoeditor.R;
import elrirex.zombiephotoeditor.datamanager.DataManager;
import elrirex.zombiephotoeditor.helper.GLSnapshotHelper;

/**
 * Base model that drives the face engine; subclasses add the concrete
 * effects.
 */
public abstract class Model {
	protected static final String TAG = "BlazarModel";
	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that first
	 * loads this class; background and render threads post through it to reach that thread, and it
	 * is shared by every Model instance.
	 */
	private static final Handler handler = new Handler();
	/**
	 * Base names of the per-face texture files under imageDirPath; writeFiles appends ".png",
	 * while setUpRenderer appends ".png" or ".tga".
	 */
	static final String FACE_NAME = "/face";
	static final String FATB_NAME = "/fatb";
	static final String FATS_NAME = "/fats";
	static final String UFAT_NAME = "/Ufat";
	static final String WIG2_NAME = "/wig2";

	/**
	 * Last viewport size handed to the native library by initRenderer or setUpRenderer.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Name of the most recent JPEG written by exportSnapshot; doSaveImageToGallery returns false
	 * while it is null.
	 */
	public String currentJpegName = null;
	public String currentVideoName = null;
	protected String imageDirPath;
	public boolean didEdit = false;
	protected boolean shouldShowTapTutorial = false;
	public boolean shouldLaunchShareMenu = false;
	protected boolean isMale = true;
	public boolean isSavingVideo = false;
	public boolean isExportingGif = false;
	protected Effect effect;
	public ProgressDialog progressDialog = null;
	public boolean isLoadingFace = false;
	public boolean isProcessing = false;
	/**
	 * Action index passed to setCurrentVideoParameters, getVideoSoundPath and the native video
	 * pipe.
	 */
	public int currentVideoAction = 0;
	/**
	 * Milliseconds; exportVideo divides by 1000 for the audio offset, so 2000 becomes "2.0".
	 */
	protected int currentVideoDelay = 2000;
	protected int currentVideoLength = 6000;
	/**
	 * Files exist already and no snapshot needs to be made.
	 */
	protected boolean doFilesExist = false;
	/**
	 * Engine that displays the effects.
	 */
	protected Engine engine;
	/**
	 * Context of the app.
	 */
	protected Context mContext = null;
	/**
	 * Has a snapshot been taken?
	 */
	protected boolean mHasTakenSnapshot = false;
	/**
	 * Set by saveImageToGallery and cleared by render when it performs the gallery insert.
	 */
	boolean mSaveImageToGallery = false;
	/**
	 * Set by saveVideo; render clears it and calls exportVideo in the same pass.
	 */
	protected boolean mSaveVideo = false;
	/**
	 * Should we take a snapshot?
	 */
	protected boolean mTakeSnapshot = false;
	/**
	 * Should we take a snapshot in order to be shared
	 */
	protected boolean mTakeSnapshotForShare = false;
	/**
	 * True at construction, so with isSetUp also true the first render takes the fresh-face path;
	 * setLoaded clears it to skip that path.
	 */
	protected boolean shouldResetEvent = true;
	/**
	 * Is the model set up?
	 */
	protected boolean isSetUp;
	/**
	 * This class only ever sets it; while it stays true, each render pass with isSetUp posts a
	 * progress-dialog dismissal and a delayed isProcessing reset.
	 */
	protected boolean shouldDoAction = false;
	public boolean shouldExitEditMode = false;
	public boolean isShowingProductInterstitial = false;
	/**
	 * Frame counter kept in 0..99 by render and reset by initializeCreate; it gates the deferred
	 * share-menu launch.
	 */
	int renderCount = 0;

	/**
	 * Constructor.
	 * 
	 * @param imageDirPath
	 *            the path of the directory where files should be saved
	 */
	protected Model(Context context, String imageDirPath) {
		// Starting with isSetUp true sends the first render to the fresh-face branch (initRenderer
		// then writeFiles), unless a subclass clears it to request loading saved files through
		// setUpRenderer.
		this.isSetUp = true;
		this.mContext = context;
		this.imageDirPath = imageDirPath;
		this.engine = new Engine(DataManager.getBlazarPath());
		// An overridable hook called from the constructor, so a subclass override runs before that
		// subclass's own field initialisers.
		resetCrossEffects();
	}

	/**
	 * Initializes certain OpenGL functions.
	 * 
	 * @param bitmap
	 *            it's the bitmap that's being changed
	 */
	protected void initializeCreate(Bitmap bitmap) {
		// Same native init order as initRenderer, but without the viewport, modify file or
		// animation setup; it also restarts the share-menu frame counter.
		GL2JNILib glLib = engine.getGl2jniLib();
		glLib.initJNI();
		glLib.setDeviceParam(0);
		glLib.initACP();
		glLib.setCurrFace(1);
		renderCount = 0;
	}

	/**
	 * Get the name of the JPG file to be exported.
	 * 
	 * @return The name of the JPG file to be exported.
	 */
	public String getJPGName() {
		return mContext.getResources().getString(R.string.snapshot_image_name);
	}

	/**
	 * Get the name of the video to be exported.
	 * 
	 * @return The name of the video to be exported.
	 */
	public String getVideoName() {
		return mContext.getResources().getString(R.string.video_name);
	}

	/**
	 * Has a snapshot been taken?
	 * 
	 * @return Has a snapshot been taken?
	 */
	public boolean hasTakenSnapshot() {
		return mHasTakenSnapshot;
	}

	/**
	 * The thread exists only to post to the handler, so the dialog is created on the handler's
	 * thread; any dialog already tracked is dismissed first, so progressDialog holds at most one.
	 */
	public void showProgressDialog(final String msg) {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// Falls back to the application context when none was supplied.
						if (mContext == null) {
							mContext = ApptlyApplication.context();
						}
						progressDialog = ProgressDialog.show(mContext, "", msg,
								true, true);
						// Made non-cancelable after creation, so only dismissProgressDialog or a
						// replacing show can close it.
						progressDialog.setCancelable(false);
						progressDialog.show();
					}
				});
			}
		}).start();

	}

	/**
	 * Clears the field after dismissing, so repeated calls do nothing once the dialog is gone.
	 */
	public void dismissProgressDialog() {
		new Thread(new Runnable() {
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				});
			}
		}).start();

	}

	/**
	 * Only sets a flag; the MediaStore insert, toast and dialog dismissal happen in the next
	 * render pass.
	 */
	public void saveImageToGallery() {
		showProgressDialog(ApptlyApplication.context().getString(
				R.string.saving_image_to_gallery));
		mSaveImageToGallery = true;
	}

	/**
	 * Take a snapshot after it finishes rendering.
	 */
	public void takeSnapshot() {
		showProgressDialog(ApptlyApplication.context().getResources()
				.getString(R.string.please_wait));
		// Cleared so hasTakenSnapshot reports false until render has exported the image and set it
		// back to true.
		mHasTakenSnapshot = false;
		mTakeSnapshotForShare = false;
		mTakeSnapshot = true;
	}

	/**
	 * Like takeSnapshot, but also marks the capture for sharing, so exportSnapshot reads pixels
	 * through the overridable getPixels.
	 */
	public void takeSnapshotForShare() {
		showProgressDialog(ApptlyApplication.context().getResources()
				.getString(R.string.please_wait));
		mHasTakenSnapshot = false;
		mTakeSnapshotForShare = true;
		mTakeSnapshot = true;

	}

	public void saveVideo() {
		// Sound and native events are stopped before the flag is raised; render then runs
		// exportVideo.
		SoundEffects.stopSound();
		engine.getGl2jniLib().stopAllEvents();
		if (isExportingGif) {
			showProgressDialog(ApptlyApplication.context().getString(
					R.string.saving_gif_to_gallery));
		} else {
			showProgressDialog(ApptlyApplication.context().getString(
					R.string.saving_video_to_gallery));
		}
		mSaveVideo = true;
	}

	/**
	 * Reads effect file that's saved on the disk.
	 */
	protected void readEffectFile() {
		EffectFile effectFile = null;
		try {
			// Reads imageDirPath + "/effect"; a failure is only printed.
			effectFile = EffectFile.read(imageDirPath + "/effect");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.effect = effectFile.effect;
		this.isMale = effectFile.isMale;
	}

	/**
	 * Saves effect file to the disk.
	 * 
	 * @param effect
	 *            the effect that's to be changed
	 */
	protected void saveEffect(Effect effect) {
		// The in-memory effect is updated before the write, so getEffect returns the new value
		// even when writing fails.
		this.effect = effect;
		try {
			EffectFile effectFile = new EffectFile(effect, isMale);
			effectFile.writeFile(imageDirPath + "/effect");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void resetCrossEffects() {
	}

	/**
	 * Set the effect for the background photo
	 * 
	 * @param e
	 *            Effect to be applied.
	 */
	public void setEffect(Effect e) {
		// Besides persisting the effect, it cancels any pending snapshot and marks none as taken.
		saveEffect(e);
		mTakeSnapshot = false;
		mHasTakenSnapshot = false;
	}

	public void setEffectNoSave() {
		mTakeSnapshot = false;
		mHasTakenSnapshot = false;
	}

	/**
	 * Obtain the current effect.
	 * 
	 * @return Effect to be applied.
	 */
	public Effect getEffect() {
		return this.effect;
	}

	public boolean isMale() {
		return this.isMale;
	}

	/**
	 * Obtain the engine that uses this model.
	 * 
	 * @return Engine of which this model is a part of.
	 */
	public Engine getEngine() {
		return this.engine;
	}

	/**
	 * Reset the snapshot to be taken.
	 */
	public void resetSnapshot() {
		mTakeSnapshot = false;
		mHasTakenSnapshot = false;
	}

	/**
	 * Writes the coordinate and PNG files to disk, so that the images can be
	 * saved locally.
	 * 
	 * @param bitmap
	 *            the bitmap that's being changed
	 * @param faceVectors
	 *            the coordinate vector of the current face
	 */
	public void writeFiles(Bitmap bitmap, FaceVectors faceVectors) {
		// Check that there is actually a face
		if (faceVectors == null) {
			Log.e(TAG, "ERROR: no face");
			return;
		}

		// Save the reported coordinates to a file
		FaceVectorsFile file;
		try {
			// The coordinate file is built using the bitmap height and written to the path that
			// faceInitializeRaw reads below.
			file = FaceVectorsFile.CreateFromFaceVectors(faceVectors,
					bitmap.getHeight());
			file.writeFile(imageDirPath + "/FaceCoordinates.txt");
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// write the feature point files to disk
		int[] cropped = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(cropped, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		GL2JNILib gl = engine.getGl2jniLib();
		// The native call receives output PNG paths for fatb, fats, Ufat, wig2 and face under
		// imageDirPath, the same names setUpRenderer loads later; a 0 result is only logged, and
		// makeFatReq still runs.
		int faceInitialized = gl.faceInitializeRaw(engine.getFace_meshpath(),
				engine.getFatb_mesh_path(), engine.getMrph_mesh_path(),
				engine.getMrph_point_path(), engine.getTeeth_texture_path(),
				imageDirPath + FATB_NAME + ".png",
				imageDirPath + FATS_NAME + ".png",
				imageDirPath + UFAT_NAME + ".png",
				imageDirPath + WIG2_NAME + ".png",
				imageDirPath + FACE_NAME + ".png",
				engine.getTeeth2_texture_path(), imageDirPath
						+ "/FaceCoordinates.txt", cropped,
				bitmap.getWidth(), bitmap.getHeight());
		if (faceInitialized == 0) {
			Log.e(TAG, "Error in Creating Face");
		}
		gl.makeFatReq();
	}

	/**
	 * Save the feature points to a txt file.
	 */
	public void saveFeaturePoints() {
		GL2JNILib gl = engine.getGl2jniLib();
		// Writes the native feature points to the same coordinate file that faceInitialize and
		// faceInitializeRaw read.
		gl.saveFeaturePoints(imageDirPath + "/FaceCoordinates.txt");
	}

	/**
	 * Initializes renderer
	 * 
	 * @param width
	 *            Screen Width
	 * @param height
	 *            Screen Height
	 */
	public void initRenderer(int width, int height) {
		// Used for a fresh face: it sets the viewport, runs the native init sequence and
		// animation, then setEffect re-saves the current effect and clears the snapshot flags.
		GL2JNILib gl = engine.getGl2jniLib();
		screenWidth = width;
		screenHeight = height;
		gl.setViewport(screenWidth, screenHeight);
		gl.initJNI();
		gl.loadmodify(engine.getFaceModifyPath(), 0);
		gl.setDeviceParam(0);
		gl.initACP();
		gl.setCurrFace(1);
		gl.initAnimate(1);
		setEffect(effect);
	}

	/**
	 * Same native init as initRenderer, but it then loads the face from files saved earlier
	 * instead of re-applying the effect.
	 */
	public void setUpRenderer(int width, int height) {
		GL2JNILib gl = engine.getGl2jniLib();
		screenWidth = width;
		screenHeight = height;
		gl.setViewport(screenWidth, screenHeight);
		gl.initJNI();
		gl.loadmodify(engine.getFaceModifyPath(), 0);
		gl.setDeviceParam(0);
		gl.initACP();
		gl.setCurrFace(1);
		gl.initAnimate(1);
		String extension;
		// The extension is chosen from face.png alone and then used for all five textures.
		if (new File(imageDirPath + FACE_NAME + ".png").exists())
			extension = ".png";
		else
			extension = ".tga";
		int success = gl.faceInitialize(engine.getFace_meshpath(),
				engine.getFatb_mesh_path(), engine.getMrph_mesh_path(),
				engine.getMrph_point_path(), engine.getTeeth_texture_path(),
				imageDirPath + FATB_NAME + extension,
				imageDirPath + FATS_NAME + extension,
				imageDirPath + UFAT_NAME + extension,
				imageDirPath + WIG2_NAME + extension,
				imageDirPath + FACE_NAME + extension,
				engine.getTeeth2_texture_path(), imageDirPath
						+ "/FaceCoordinates.txt");
		if (success == 0) {
			Log.e(TAG, "Error in initializing existing face");
		}
	}

	/**
	 * Renders a frame and handles pending snapshot, video and gallery
	 * actions.
	 */
	public void render(Context context, GL10 gl, int width, int height) {
		// Subclass hook that runs before any setup or drawing in each pass.
		handleRevealActions();

		// At most one branch runs per pass, and each clears its own trigger flag, so setup happens
		// once until a flag is raised again.
		if (isSetUp == false) {
			isSetUp = true;
			shouldResetEvent = false;
			setUpRenderer(width, height);
			shouldDoAction = true;
			isLoadingFace = true;
		} else if (shouldResetEvent) {
			shouldResetEvent = false;
			isSetUp = true;
			initRenderer(width, height);
			// The no-argument overridable writeFiles hook, not the two-argument version that
			// writes face files.
			writeFiles();
			shouldDoAction = true;
			shouldShowTapTutorial = true;
			// Makes the window touchable again on the handler thread.
			handler.post(new Runnable() {
				public void run() {
					((MainActivity) mContext).getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
				}
			});
		}

		// Drawing happens before the export steps below, so a snapshot or video in this pass
		// starts from the frame just drawn.
		engine.getGl2jniLib().faceDraw(width, height);

		// Take a snapshot if necessary
		if (isSetUp) {
			WindowManager wm = (WindowManager) mContext
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// Width comes from the display and height from the activity's effect view, for example
			// 1080 by 1400.
			int renderWidth = metrics.widthPixels;
			int renderHeight = ((MainActivity) mContext).getEffectViewHeight();
			// A snapshot and a video export never run in the same pass; a pending snapshot takes
			// priority and the video waits.
			if (mTakeSnapshot) {
				exportSnapshot(gl, renderWidth, renderHeight);
				mTakeSnapshot = false;
				mHasTakenSnapshot = true;
				dismissProgressDialog();

				handler.post(new Runnable() {
					public void run() {
						((MainActivity) mContext).getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
				});
			} else if (mSaveVideo) {
				mSaveVideo = false;
				// Cleared again when the export completes, either on the handler or in the GIF
				// thread.
				isSavingVideo = true;
				exportVideo(renderWidth, renderHeight);
				handler.post(new Runnable() {
					public void run() {
						if (isExportingGif) {
							Toast.makeText(mContext, R.string.gif_saved,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, R.string.video_saved,
									Toast.LENGTH_LONG).show();
						}
					}
				});
			}

			// Independent of the snapshot and video branches, so it can run in the same pass as
			// either.
			if (mSaveImageToGallery) {
				mSaveImageToGallery = false;
				final boolean success = doSaveImageToGallery();
				handler.post(new Runnable() {
					public void run() {
						if (success) {
							Toast.makeText(mContext, R.string.image_saved,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(mContext, R.string.image_not_saved,
									Toast.LENGTH_LONG).show();
						}
						dismissProgressDialog();
					}
				});
			}

			// The counter wraps at 100, so this holds only for counts 31 to 99; a share request
			// waits until the counter passes 30.
			if (shouldLaunchShareMenu && renderCount > 30) {
				shouldLaunchShareMenu = false;
				handler.post(new Runnable() {
					public void run() {
						((MainActivity) mContext).mEffectsFragment.shouldLaunchShareMenu = false;
						((MainActivity) mContext).mEffectsFragment
								.shareButtonClick();
					}
				});
			}

			if (shouldDoAction) {
				handler.post(new Runnable() {
					public void run() {
						dismissProgressDialog();
						handler.postDelayed(new Runnable() {
							public void run() {
								isProcessing = false;
							}
						}, 1000);
					}
				});
			}

			// Increment then wrap: 99 becomes 100, then 0.
			renderCount++;
			renderCount = renderCount % 100;
		}

		// Runs after drawing in every pass and handles the one-shot loading-complete UI work.
		handlePostRenderingActions();
	}

	/**
	 * The video is always 512 pixels wide, with the height scaled to keep the aspect ratio and
	 * forced even for the yuv420p output. For example, 1080x1400 gives a ratio of about 0.474 and
	 * a height of 663, which becomes 662.
	 */
	void exportVideo(int renderWidth, int renderHeight) {
		final int videoWidth = 512;
		float ratio = (float) videoWidth / renderWidth;
		int videoHeight = (int) (ratio * renderHeight);
		if (videoHeight % 2 != 0) {
			videoHeight--;
		}

		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String format = s.format(new Date());
		String video_file_name = "Z_Video_" + format + ".mp4";
		this.currentVideoName = video_file_name;
		String video_file_dirpath = DataManager.getExportPath();
		final String video_output_path = video_file_dirpath + "/"
				+ video_file_name;
		new File(video_file_dirpath).mkdirs();

		setCurrentVideoParameters(currentVideoAction);

		int framerate = isExportingGif ? 10 : 20;

		// Arguments are separated by newlines for the native pipe. The first input is the sound
		// file, shifted by the delay. The second is raw RGBA frames read from standard input ("-")
		// at the given rate and size. The frames are flipped vertically and encoded to yuv420p
		// with AAC audio.
		String command = "ffmpeg\n"
				+ "-y\n"
				+ ("-itsoffset\n" + (currentVideoDelay / 1000f) + "\n")
				+ "-i\n"
				+ getVideoSoundPath(currentVideoAction)
				+ "\n"
				+ ("-r\n" + framerate + "\n")
				+ "-f\n"
				+ "rawvideo\n"
				+ "-pix_fmt\n"
				+ "rgba\n"
				+ ("-s\n" + videoWidth + "x" + videoHeight + "\n")
				+ "-i\n"
				+ "-\n"
				+ "-preset\n"
				+ "ultrafast\n"
				+ "-vf\n"
				+ "vflip\n"
				+ "-pix_fmt\n"
				+ "yuv420p\n"
				+ "-c:a\n"
				+ "aac\n"
				+ "-strict\n"
				+ "experimental\n"
				+ "-async\n"
				+ "1\n" // enabled stretching/squishing audio to match up
						// frames
				+ video_output_path;
		// The native side receives the frame size, action, length, delay and framerate along with
		// the command.
		engine.getGl2jniLib().ffmpegPipe(command, videoWidth, videoHeight,
				currentVideoAction, currentVideoLength, currentVideoDelay,
				framerate);

		// For a GIF, a second ffmpeg pass on its own thread converts the finished mp4 into a
		// looping GIF with the same base name.
		if (isExportingGif) {
			final String gif_output_path = video_file_dirpath
					+ "/"
					+ video_file_name.replace("mp4", "gif");
			command = "ffmpeg\n" + "-y\n" + "-i\n"
					+ video_output_path + "\n" + "-pix_fmt\n" + "rgb24\n"
					+ "-loop\n" + "0\n" + gif_output_path;

			final String gif_ffmpeg_command = command;

			final File outputFile = new File(video_output_path);
			Thread ffmpeg_gif_convert_thread = new Thread() {
				@Override
				public void run() {
					try {
						// give ffmpeg a moment before converting to GIF
						outputFile.length();
						// Waits 500 ms before converting; if the sleep is interrupted, the thread
						// returns without converting or dismissing the dialog.
						Thread.sleep(500);
						outputFile.length();
						Log.e(TAG, "waiting to finish ffmpeg...");
					} catch (Exception e) {
						return;
					}

					engine.getGl2jniLib().ffmpeg(gif_ffmpeg_command);
					exportToGallery(gif_output_path);
					dismissProgressDialog();
					isSavingVideo = false;
				}
			};
			ffmpeg_gif_convert_thread.start();
		} else {
			// For mp4, gallery registration and dialog dismissal are posted to the handler thread.
			handler.post(new Runnable() {
				public void run() {
					exportToGallery(video_output_path);
					dismissProgressDialog();
					isSavingVideo = false;
				}
			});
		}
	}

	/**
	 * Registers the file in the image table for a GIF and the video table otherwise. There are
	 * three routes: the file cannot be opened, setDataSource throws, or it succeeds. Each route
	 * builds the same row from the retrieved duration (or the default), inserts it, requests a
	 * media scan of the file and returns the row URI.
	 */
	private Uri exportToGallery(String string_uri_path) {
		String mime_type = "video/mp4";
		// A GIF is an image: the video table refuses its MIME type.
		Uri table = isExportingGif ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Context context = ApptlyApplication.context();
		if (context == null) {
			Toast.makeText(mContext, "Failed to export video.",
					Toast.LENGTH_LONG).show();
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		File video_file = new File(string_uri_path);

		// Default duration of 12000 ms, used when the retriever yields no duration.
		long duration = 12 * 1000;

		try {
			FileInputStream inputStream = new FileInputStream(
					video_file.getAbsolutePath());
			try {
				retriever.setDataSource(inputStream.getFD());
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				inputStream.close();
				String dur = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				if (dur != null)
					duration = Long.parseLong(dur);
				else
					duration = 12 * 1000;

				// "image/gif" only when exporting a GIF, matching the table chosen above.
				mime_type = isExportingGif ? "image/gif" : "video/mp4";

				ContentValues content_values = new ContentValues();
				content_values.put(MediaStore.Video.Media.MIME_TYPE, mime_type);
				content_values.put(MediaStore.Video.Media.DATA, string_uri_path);
				content_values.put(MediaStore.Video.Media.SIZE, video_file.length());
				content_values.put(MediaStore.Video.Media.DURATION, duration);
				content_values.put(MediaStore.Video.Media.DATE_TAKEN,
						System.currentTimeMillis());

				Uri row_uri = context.getContentResolver().insert(
						table, content_values);

				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + string_uri_path)));
				return row_uri;
			}
		} catch (Exception e) {
			e.printStackTrace();
			String dur = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (dur != null)
				duration = Long.parseLong(dur);
			else
				duration = 12 * 1000;

			mime_type = isExportingGif ? "image/gif" : "video/mp4";

			ContentValues content_values = new ContentValues();
			content_values.put(MediaStore.Video.Media.MIME_TYPE, mime_type);
			content_values.put(MediaStore.Video.Media.DATA, string_uri_path);
			content_values.put(MediaStore.Video.Media.SIZE, video_file.length());
			content_values.put(MediaStore.Video.Media.DURATION, duration);
			content_values.put(MediaStore.Video.Media.DATE_TAKEN,
					System.currentTimeMillis());

			Uri row_uri = context.getContentResolver().insert(
					table, content_values);

			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.parse("file://" + string_uri_path)));
			return row_uri;
		}
		String dur = retriever
				.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		if (dur != null)
			duration = Long.parseLong(dur);
		else
			duration = 12 * 1000;

		mime_type = isExportingGif ? "image/gif" : "video/mp4";

		ContentValues content_values = new ContentValues();
		content_values.put(MediaStore.Video.Media.MIME_TYPE, mime_type);
		content_values.put(MediaStore.Video.Media.DATA, string_uri_path);
		content_values.put(MediaStore.Video.Media.SIZE, video_file.length());
		content_values.put(MediaStore.Video.Media.DURATION, duration);
		content_values.put(MediaStore.Video.Media.DATE_TAKEN,
				System.currentTimeMillis());

		Uri row_uri = context.getContentResolver().insert(
				table, content_values);

		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.parse("file://" + string_uri_path)));
		return row_uri;
	}

	public boolean didChangeEffect() {
		return false;
	}

	public int getRandomVideoAction() {
		return 0;
	}

	/**
	 * Default ignores the action and restores 6000 ms length and 2000 ms delay; subclasses may
	 * vary these per action.
	 */
	protected void setCurrentVideoParameters(int action) {
		currentVideoLength = 6 * 1000;
		currentVideoDelay = 2 * 1000;
	}

	/**
	 * An empty sound path by default; subclasses supply the audio input for the ffmpeg command.
	 */
	protected String getVideoSoundPath(int action) {
		return "";
	}

	/**
	 * Marks the face files as present and a snapshot as taken, and clears shouldResetEvent so
	 * render does not take the fresh-face path.
	 */
	protected void setLoaded() {
		doFilesExist = true;
		mTakeSnapshot = false;
		mHasTakenSnapshot = true;
		shouldResetEvent = false;
	}

	public void handleActionDown() {
	}

	public void handleScaleGesture(MotionEvent event) {

	}

	public void handleRotationGesture(MotionEvent event) {

	}

	public void handlePanGesture(MotionEvent event) {

	}

	public void handleActionUp() {
	}

	/**
	 * Update the effect through touch action.
	 * 
	 * @param e
	 *            The event to be handled
	 */
	public void handleAction(Context context, MotionEvent e, float width,
			float height) {
		// Converts to the 0..1 range with y flipped so the bottom edge is 0; for example, a tap at
		// (270, 300) in a 1080x1200 view gives x 0.25 and y 0.75.
		float normalizedX = e.getX() / width;
		// inverts y coordinate
		float normalizedY = 1.0f - (e.getY() / height);
		// getAction is compared unmasked, so cancel and multi-pointer actions match no case and
		// are ignored.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			engine.getGl2jniLib().handleActionDown(normalizedX, normalizedY);
			handleActionDown();
			break;
		case MotionEvent.ACTION_UP:
			engine.getGl2jniLib().handleActionUp(normalizedX, normalizedY);
			handleActionUp();
			break;
		case MotionEvent.ACTION_MOVE:
			engine.getGl2jniLib().handleActionMove(normalizedX, normalizedY);
			break;
		}
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onViewCreated() {

	}

	/**
	 * Writes no file; it inserts a MediaStore row pointing at the JPEG that exportSnapshot wrote
	 * in the export directory, and returns true unless the insert throws.
	 */
	public boolean doSaveImageToGallery() {
		String image_file_dirpath = DataManager.getExportPath();
		if (currentJpegName == null) {
			Log.e(TAG, "error: currentJpegName is null");
			return false;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_ADDED,
				System.currentTimeMillis());
		values.put(MediaStore.Images.Media.DATE_TAKEN,
				System.currentTimeMillis());
		values.put(MediaStore.Images.Media.DATA, image_file_dirpath + "/"
				+ currentJpegName);
		try {
			ApptlyApplication.context().getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "error: failed to insert URI");
			return false;
		}
	}

	/**
	 * Export the current rendering to a snapshot.
	 */
	public String exportSnapshot(GL10 gl, int renderWidth, int renderHeight) {
		Bitmap bitmap;
		// Half the height-minus-width difference, passed as the x offset; for example, 1080x1400
		// gives 160.
		int hOffset = (renderHeight - renderWidth) / 2;
		// Share captures go through the overridable getPixels, and the share flag is reset after
		// one use.
		if (mTakeSnapshotForShare) {
			mTakeSnapshotForShare = false;
			bitmap = this.getPixels(hOffset, 0, renderWidth, renderHeight, gl);
		} else {
			bitmap = GLSnapshotHelper.savePixels(hOffset, 0, renderWidth,
					renderHeight, gl);
		}

		String pictureDir = DataManager.getExportPath() + "/";

		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String format = s.format(new Date());
		// The name is stamped to the second and stored before writing, so it stays set even if the
		// write then fails.
		currentJpegName = "Z_Image_" + format + ".jpg";
		String fileNameUsed = currentJpegName;
		File file = new File(pictureDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		File toBeSaved = new File(file, fileNameUsed);
		// A file left by an earlier snapshot in the same second is replaced.
		if (toBeSaved.exists()) {
			toBeSaved.delete();
		}

		try {
			FileOutputStream ostream = new FileOutputStream(toBeSaved);
			// Encoded as JPEG at quality 90; the full path is returned, or null on any exception.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);

			ostream.close();
			return pictureDir + fileNameUsed;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * Overridable hook for share captures; by default it reads pixels exactly like a normal
	 * snapshot.
	 */
	public Bitmap getPixels(int xOffset, int yOffset, int renderWidth,
			int renderHeight, GL10 gl) {
		return GLSnapshotHelper.savePixels(xOffset, yOffset, renderWidth,
				renderHeight, gl);
	}

	public void updateEffectsHorizontalScrollView() {

	}

	public void postLoadingFace() {

	}

	public void postEdit() {

	}

	/**
	 * Opens the store page for appId, with the URI scheme chosen by
	 * ApptlyApplication.isAmazonApp(); if no activity can handle it, nothing happens.
	 */
	protected void showAppPage(String appId) {
		Intent appPage;
		try {
			if (ApptlyApplication.isAmazonApp()) {
				appPage = new Intent("android.intent.action.VIEW",
						Uri.parse("amzn://apps/android?p=" + appId));
			} else {
				appPage = new Intent("android.intent.action.VIEW",
						Uri.parse("market://details?id=" + appId));
			}
			mContext.startActivity(appPage);
		} catch (ActivityNotFoundException e) {

		}
	}

	public void scrollToStore() {
	}

	/**
	 * Records the effect's SKU as unlocked in shared preferences, committed synchronously, then
	 * refreshes the effect list. If getSKU throws, sku keeps its initial value and is still
	 * written.
	 */
	public void unlockEffect(Effect eff) {
		String sku = "";
		try {
			sku = eff.getSKU();
		} catch (FreeEffectException e) {
			e.printStackTrace();
		}
		if (sku.equals("")) {
			Log.e("Model", "sku is null!");
		}
		SharedPreferences prefs = ALAppController.getSharedPreference();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(sku, true);
		editor.commit();

		updateEffectsHorizontalScrollView();
	}

	public void setSelectedEffect() {

	}

	public void updateEffectViews(int position) {

	}

	/**
	 * Hides the save icon, shows the edit controls, then switches the native side into edit mode.
	 */
	public void prepareEditMode() {
		((ImageView) ((MainActivity) mContext).findViewById(R.id.ic_save))
				.setVisibility(View.INVISIBLE);
		((ImageView) ((MainActivity) mContext)
				.findViewById(R.id.edit_apply_button))
				.setBackgroundResource(R.drawable.edit_apply_button);
		((MainActivity) mContext).findViewById(R.id.edit_control_view)
				.setVisibility(View.VISIBLE);

		engine.getGl2jniLib().enterToEditMode();
	}

	/**
	 * Null checks let this run even when the views are absent from the current layout.
	 */
	public void exitEditMode() {
		ImageView iv = (ImageView) ((MainActivity) mContext)
				.findViewById(R.id.ic_save);
		if (iv != null)
			iv.setVisibility(View.VISIBLE);
		View view = ((MainActivity) mContext)
				.findViewById(R.id.edit_control_view);
		if (view != null)
			view.setVisibility(View.INVISIBLE);
	}

	public void handleRevealActions() {

	}

	/**
	 * Posts through the handler so the activity's progress bar is shown on the handler thread.
	 */
	public void showProgressBar() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						((MainActivity) mContext).showProgressBar();
					}
				});
			}
		}).start();

	}

	/**
	 * Hides nothing directly: after 100 ms it sets isLoadingFace, and the next render's
	 * handlePostRenderingActions hides the bar.
	 */
	public void hideProgressBar() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (Exception e) {

				}
				handler.post(new Runnable() {
					public void run() {
						isLoadingFace = true;
					}
				});
			}
		}).start();
	}

	/**
	 * One-shot per isLoadingFace being set. It posts work that hides the bar, exits edit mode if
	 * requested, runs the postLoadingFace hook, makes the window touchable and shows the tap
	 * tutorial if the fresh-face path requested it.
	 */
	void handlePostRenderingActions() {
		if (isLoadingFace) {
			isLoadingFace = false;
			try {
				new Thread(new Runnable() {
					public void run() {
						handler.post(new Runnable() {
							public void run() {
								((MainActivity) mContext).hideProgressBar();

								if (shouldExitEditMode) {
									shouldExitEditMode = false;
									exitEditMode();
								}

								postLoadingFace();

								((MainActivity) mContext).getWindow()
										.clearFlags(
												WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
								if (shouldShowTapTutorial) {
									shouldShowTapTutorial = false;
									showTapTutorial();
								}
							}
						});
					}
				}).start();
			} catch (Exception ex) {

			}
		}

	}

	public boolean updateThumbnailIfNeeded() {
		return false;
	}

	public void writeFiles() {

	}

	public boolean didEditEnough() {
		// Delegates to the native library's judgement of the current edit.
		return engine.getGl2jniLib().didEditEnough();
	}

	/**
	 * Restores the non-edit UI, then discards the pending native edit.
	 */
	public void prepareToGoBackToScrollView() {
		exitEditMode();
		getEngine().getGl2jniLib().cancelEditResult();
	}

	/**
	 * Shows the tutorial image and plays the scale animation on it.
	 */
	public void showTapTutorial() {
		ImageView imageView = (ImageView) ((MainActivity) mContext)
				.findViewById(R.id.tapTutorialImage);
		imageView.setVisibility(View.VISIBLE);
		imageView.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.scale));
	}

	/**
	 * Shows the effect scroller, hides the mix and video scrollers, then lets subclasses refresh
	 * the effect list.
	 */
	public void effectRadioButtonTapped() {
		((MainActivity) mContext).findViewById(R.id.effect_scrolls)
				.setVisibility(View.VISIBLE);
		((MainActivity) mContext).findViewById(R.id.mix_scrolls).setVisibility(
				View.GONE);
		((MainActivity) mContext).findViewById(R.id.video_scrolls)
				.setVisibility(View.GONE);

		updateEffectsHorizontalScrollView();
	}
}
