/*
 * Hosts the GL effect preview. If the activity's intent carries a "load_image" extra, it loads a
 * saved model from that file. Otherwise it creates one from MainActivity's current bitmap, face
 * vectors and gender, with a starting effect named by the default_effect string resource. It then
 * hands the model to the GLView renderer, and once the activity exists it fills the effect strips
 * and routes their taps to the model. The save icon opens a dialog offering image, video or GIF
 * export. Each export waits on a worker thread for the model to finish, then opens ShareActivity.
 * goBack leaves edit mode, finishes at once, or saves the working image and then finishes.
 */
package elrirex.zombiephotoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import elrirex.zombiephotoeditor.Model.AppEffectFactory;
import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.View.Androtech;
import elrirex.zombiephotoeditor.View.GLView;
import elrirex.zombiephotoeditor.blazar.AppModelFactory;
import elrirex.zombiephotoeditor.blazar.Model;
import elrirex.zombiephotoeditor.datamanager.DataManager;
import elrirex.zombiephotoeditor.effectpicker.EffectView;
import elrirex.zombiephotoeditor.effectpicker.EffectsHorizontalScrollView;

public class EffectsFragment extends LargeViewFragment implements EffectsHorizontalScrollView.OnEffectClickListener {
	EffectsHorizontalScrollView mEffectsHorizontalScrollView;
	EffectsHorizontalScrollView mVideoHorizontalScrollView;
	EffectsHorizontalScrollView mMixHorizontalScrollView;
	EffectsHorizontalScrollView mDetailHorizontalScrollView;

	private static final String TAG = EffectsFragment.class.getSimpleName();
	public GLView mGlView;
	private Effect[] mEffects;
	private Effect mSelectedEffect;
	private ImageView editApplyButton;
	private ImageView ic_save;
	private Model mModel;
	public boolean mShared = false;

	/**
	 * Stays null when a new image is being made. When set, it picks loading over creating the
	 * model and is the file that feature points and the working image are saved back to.
	 */
	private String mPathFromIntent = null;
	private boolean isShowingIAP = false;

	public View mPlaceHolder;

	/**
	 * Copied into the loaded model only on the "load_image" path; a newly created model doesn't
	 * receive it.
	 */
	public boolean shouldLaunchShareMenu = false;


	ImageView mTapTutorialImageView;

	String shareBody;
	String shareSubject;
	Intent shareIntent;
	Uri imgUri;
	AlertDialog shareDialog;

	/**
	 * Bound to the looper of the thread that builds the fragment, so runnables posted from the
	 * worker threads below run back on that thread.
	 */
	Handler handler = new Handler();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View v = inflater.inflate(R.layout.fragment_effects, container, false);
		mGlView = (GLView) v.findViewById(R.id.glTestView);

		mPlaceHolder = v.findViewById(R.id.move_to_back_container);

		editApplyButton = (ImageView) v.findViewById(R.id.edit_apply_button);

		editApplyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editApplyButtonClick();
			}
		});

		ic_save = (ImageView) v.findViewById(R.id.ic_save);

		ic_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog can't be cancelled, so only the close icon or one of the three export
				// choices dismisses it.
				final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.savedailog);
				dialog.setCancelable(false);

				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				ImageView close =(ImageView)dialog.findViewById(R.id.close);

				LinearLayout llimage=(LinearLayout)dialog.findViewById(R.id.llimage);
				LinearLayout llvideo=(LinearLayout)dialog.findViewById(R.id.llvideo);
				LinearLayout llgif=(LinearLayout)dialog.findViewById(R.id.llgif);

				//Typeface
				Typeface typeface = Androtech.getHeaderTypeface(getActivity());
				TextView title=((TextView)dialog.findViewById(R.id.title));
				title.setTypeface(typeface);
				((TextView)dialog.findViewById(R.id.tv_video)).setTypeface(typeface);
				((TextView)dialog.findViewById(R.id.tv_image)).setTypeface(typeface);


				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0)
					{
						dialog.dismiss();
					}
				});
				llimage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						dialog.dismiss();
						// takeSnapshot only asks for a snapshot. The worker checks
						// hasTakenSnapshot every 50 ms and calls saveImage only once it reports
						// true.
						mModel.takeSnapshot();
						new Thread() {

							public void run(){

								while( !mModel.hasTakenSnapshot()  )
									try {
										Thread.sleep(50);
									} catch(Exception ex ) {

									}

								saveImage();

								openShareActivity();
							}

						}.start();
					}
				});

				llvideo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						dialog.dismiss();
						// A false flag selects video output, and each export draws a new random
						// video action before saving starts.
						mModel.isExportingGif = false;
						mModel.currentVideoAction = mModel.getRandomVideoAction();
						saveVideo();

						new Thread() {
							public void run() {
								try {
									// The flag is first checked after a 1 s wait, then once a
									// second until it clears. An interrupt leaves the try early,
									// and the share screen still opens.
									Thread.sleep(1000);
									while (mModel.isSavingVideo)
										Thread.sleep(1000);
								} catch (Exception e) {

								}

								handler.post(new Runnable() {
									@Override
									public void run() {

										openShareActivity();
									}
								});

							}
						}.start();
					}
				});
				llgif.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {

						dialog.dismiss();
						mModel.isExportingGif = true;
						mModel.currentVideoAction = mModel.getRandomVideoAction();
						saveVideo();

						new Thread() {
							public void run() {
								try {
									Thread.sleep(1000);
									while (mModel.isSavingVideo)
										Thread.sleep(1000);
								} catch (Exception e) {

								}

								handler.post(new Runnable() {
									@Override
									public void run() {

										// Unlike the other two exports, this one starts
										// ShareActivity straight from the handler's thread. It
										// skips the start if the fragment has left its activity.
										if( getActivity() != null )
											startActivity(new Intent(getActivity(),ShareActivity.class));

									}
								});

							}
						}.start();
					}
				});

				dialog.show();
			}
		});

		mDetailHorizontalScrollView = (EffectsHorizontalScrollView) v.findViewById(R.id.detail_scroll_view);
		mEffectsHorizontalScrollView = (EffectsHorizontalScrollView) v.findViewById(R.id.effects_scroll_view);
		mMixHorizontalScrollView = (EffectsHorizontalScrollView) v.findViewById(R.id.mix_scroll_view);
		mTapTutorialImageView = (ImageView) v.findViewById(R.id.tapTutorialImage);
		mVideoHorizontalScrollView = (EffectsHorizontalScrollView) v.findViewById(R.id.video_scroll_view);

		scaleBlazarView(mGlView);

		try {
			Class effectClass = null;
			if( getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().containsKey("load_image")) {
				mPathFromIntent = getActivity().getIntent().getExtras().getString("load_image");

				DataManager.loadWorkingImage(mPathFromIntent);
				mModel = AppModelFactory.load(getActivity(), DataManager.getWorkingImagePath() );

				// The loaded model's effect class is kept so that the matching instance from the
				// factory list can be chosen below.
				if (mModel.getEffect() != null)
					effectClass = mModel.getEffect().getClass();

				mModel.shouldLaunchShareMenu = shouldLaunchShareMenu;
			} else {
				// An empty resource string means no starting effect. A class name that can't be
				// found throws and ends in the catch below.
				String selectedEffectClassString = getResources().getString(R.string.default_effect);
				if (!selectedEffectClassString.equals(""))
					effectClass = Class.forName(selectedEffectClassString);

			}

			mEffects = AppEffectFactory.getEffects();
			mSelectedEffect = null;

			// Effects are matched by exact class and the first match wins; with no match
			// mSelectedEffect stays null.
			if (effectClass != null)
				for (Effect effect : mEffects)
					if (effect.getClass().equals(effectClass)) {
						mSelectedEffect = effect;
						break;
					}

			// A model is created only when none was loaded. The cast means that in this case the
			// fragment must be hosted by MainActivity.
			if (mPathFromIntent == null) {
				MainActivity mainActivity = (MainActivity) getActivity();

				Log.e("WorkingImagePath",DataManager.getWorkingImagePath()+"");
				mModel = AppModelFactory.create(getActivity(), DataManager.getWorkingImagePath(),
						mainActivity.getCurrentBitmap(),
						mainActivity.getCurrentFaceVectors(),
						mSelectedEffect, mainActivity.isMale());
			}

			mGlView.initRenderer( mModel );
		} catch (Exception e) {
			Log.e(TAG, "Could not initialize Blazar rendering", e);
			Toast.makeText(getActivity(), "An error occurred setting up the animation effect", Toast.LENGTH_LONG).show();
		}



		return v;
	}

	/**
	 * Called both from a worker thread and from the handler, so ShareActivity is always started
	 * from a new thread, unless the fragment has left its activity by then.
	 */
	private void openShareActivity(){
		new Thread() {
			public void run() {
				if( getActivity() != null )
					startActivity(new Intent(getActivity(),ShareActivity.class));
			}
		}.start();
	}

	@Override
	public void onViewCreated (View view, Bundle savedInstanceState)  {
		// createProgressBar runs even when model setup failed.
		if (mModel != null)
			mModel.onViewCreated();


		((MainActivity) getActivity()).createProgressBar();
	}

	public Model getModel() {
		return mModel;
	}

	public int getGLViewWidth() {
		return mGlView.getWidth();
	}

	public int getGLViewHeight() {
		return mGlView.getHeight();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		// The strips are wired only if setup succeeded. Only the main effects strip is given the
		// effect list; the other three get just the click listener.
		if (mEffects != null && mModel != null) {
			mEffectsHorizontalScrollView.addEffects(mEffects);
			mEffectsHorizontalScrollView.setOnEffectClickListener(this);
			mDetailHorizontalScrollView.setOnEffectClickListener(this);
			mMixHorizontalScrollView.setOnEffectClickListener(this);
			mVideoHorizontalScrollView.setOnEffectClickListener(this);

			if (mEffects.length > 0) {
				mEffectsHorizontalScrollView.setSelectedEffect(mSelectedEffect);
			}

			mModel.updateEffectsHorizontalScrollView();
			mModel.setSelectedEffect();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onEffectClick(Effect effect, EffectView view) {
		// Anything thrown by setEffect is printed and swallowed. onResume is then called directly
		// to reach its resetSnapshot call after each change.
		mSelectedEffect = effect;
		try {
			mModel.setEffect(mSelectedEffect);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		onResume();
		return true;
	}



	@Override
	public void onResume() {
		super.onResume();

		if( mModel != null )
			mModel.resetSnapshot();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
	public void editApplyButtonClick() {
		// didEditEnough picks the path. When true, the edit is committed, feature points are saved
		// and the model is flagged to leave edit mode. When false, edit mode is exited and the
		// native edit result is cancelled.
		if( mModel.didEditEnough() ) {
			mModel.showProgressBar();
			mModel.saveFeaturePoints();
			mModel.getEngine().getGl2jniLib().applyEditResult();
			
			// Feature points are written to a file only when an existing image is being edited,
			// and only then is didEdit set.
			if( mPathFromIntent != null ) {
				DataManager.saveWorkingFeaturePoints(new File(mPathFromIntent));
				mModel.didEdit = true;
			}
			
			mModel.shouldExitEditMode = true;
			
			mModel.hideProgressBar();
		} else {
			mModel.exitEditMode();
			mModel.getEngine().getGl2jniLib().cancelEditResult();
			
			// Clears FLAG_NOT_TOUCHABLE, which goBack also sets, so touches reach the window
			// again.
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
	}
	
	/**
	 * Returns true when it dealt with back itself, either by leaving edit mode or by finishing an
	 * unchanged loaded image. Returns false when it blocks touches and starts the asynchronous
	 * save-and-finish.
	 */
	boolean goBack() {
		Activity ownerActivity = getActivity();
		if( ownerActivity == null ) {
			return false;
		}

		// Edit mode is detected by whether the activity's edit_control_view exists and is visible.
		if( ownerActivity.findViewById(R.id.edit_control_view) != null && ownerActivity.findViewById(R.id.edit_control_view).getVisibility() == View.VISIBLE ) {
			mModel.getEngine().getGl2jniLib().cancelEditResult();
			mModel.exitEditMode();
			return true;
		}

		boolean didChangeEffects = mModel.didChangeEffect();

		mModel.prepareToGoBackToScrollView();

		// A loaded image whose effect didn't change is not saved again; the activity finishes with
		// RESULT_OK at once.
		if( mPathFromIntent != null && didChangeEffects == false ) {

			Intent data = new Intent();
			ownerActivity.setResult(Activity.RESULT_OK, data);
			ownerActivity.finish();
			ownerActivity.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			return true;
		}


		// Touches stay blocked while the thumbnail update and save run, until buttonSaveClick
		// finishes the activity.
		ownerActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		new Thread() {

			public void run() {
				try {
					Thread.sleep(50);
				} catch (Exception ex) {

				}

				int delay = 0;
				// When the thumbnail needs updating, the save is posted 1500 ms later with the
				// progress bar shown; otherwise it is posted with no delay.
				if (mModel.updateThumbnailIfNeeded()) {
					delay = 1500;
					mModel.showProgressBar();
				}


				handler.postDelayed(new  Runnable() {
					@Override
					public void run() {
						buttonSaveClick();
					}
				},delay);
			}

		}.start();

		return false;
	}
	/**
	 * Saves on a worker thread: to the loaded file when there is one, otherwise to DataManager's
	 * default. The handler then sets RESULT_OK and finishes the activity, provided the fragment is
	 * still attached.
	 */
	public void buttonSaveClick() {
		new Thread() {

			public void run() {
				if( mPathFromIntent != null ) {
					DataManager.saveWorkingImage(new File( mPathFromIntent) );
				} else {
					DataManager.saveWorkingImage();
				}

				handler.post(new Runnable() {
					@Override
					public void run() {
						if( getActivity() != null ) {
							getActivity().setResult(Activity.RESULT_OK, new Intent());
							getActivity().finish();
							getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Opens the share menu: the save dialog of the save icon.
	 */
	public void shareButtonClick() {
		// performClick runs the save icon's listener at once on the calling thread.
		ic_save.performClick();
	}

	void saveImage() {
		mModel.saveImageToGallery();
	}

	void saveVideo() {
		mModel.saveVideo();
	}


	/**
	 * Returns true unconditionally; nothing in this class reads it.
	 */
	public boolean isNewFace() {
		return true;
	}
}
