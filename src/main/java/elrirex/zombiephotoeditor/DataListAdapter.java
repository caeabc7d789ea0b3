/*
 * Backs a list of saved media files: each row gets a Glide-loaded thumbnail, a type icon and,
 * depending on the path text, the file name, size and duration. getView picks one of three
 * branches by substring of the path, testing "mp4" first, then "gif", and treating anything else
 * as a still. The share button has the media scanner scan the file and offers the returned URI to
 * a chooser. The delete button confirms in a dialog, then removes the file and its entry from the
 * shared static path list, broadcasts a rescan and refreshes the list.
 */
package elrirex.zombiephotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import elrirex.zombiephotoeditor.View.Androtech;

/**
 * Adapter over the file paths in GALLERY_PATHS. Each row shows a thumbnail and, for videos and
 * stills, the file name; paths containing "mp4" also get a size and a duration.
 */
public class DataListAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	/**
	 * Static, so every instance shares one list. The constructor replaces it with the caller's
	 * list object itself, so removals made by the delete handler also show in the caller's list.
	 */
	public static ArrayList<String> GALLERY_PATHS = new ArrayList<String>();

	/**
	 * One retriever serves every video row, and each setDataSource call replaces the source set
	 * before it.
	 */
	MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	public Context context;

	public DataListAdapter(Context context, ArrayList<String> galleryPaths)
	{
		// Writing through this still sets the static field, so all adapters read the list passed
		// to the adapter built last.
		this.GALLERY_PATHS = galleryPaths;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		// The count follows the shared list, so after a delete and notifyDataSetChanged the list
		// shows one row fewer.
		return GALLERY_PATHS.size();
	}

	@Override
	public Object getItem(int pos)
	{
		// Returns the position itself, not the path. Callers that need the path read GALLERY_PATHS
		// at that index.
		return pos;
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder;

		// Views are looked up only when a row is first inflated. A recycled row gets its cached
		// views back from the tag, so every branch below must reset each field it doesn't set.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.storage_list, parent, false);
			holder = new ViewHolder();

			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.video_icon = (ImageView) convertView.findViewById(R.id.video_icon);
			holder.btnShare = (ImageView) convertView
					.findViewById(R.id.btnShare);
			holder.btnDelete = (ImageView) convertView
					.findViewById(R.id.btnDelete);
			holder.txtSize = (TextView) convertView
					.findViewById(R.id.txtSize);
			holder.txttitle = (TextView) convertView.findViewById(R.id.txttitle);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}


		// The match is a substring anywhere in the path, so any path containing "mp4", even in a
		// folder name, takes the video branch. A path holding both "mp4" and "gif" is also treated
		// as a video.
		if (GALLERY_PATHS.get(position).contains("mp4"))
		{
			String videoPath = GALLERY_PATHS.get(position);

			File file = new File(videoPath);
			// Integer division truncates. For example, 1,536,000 bytes gives 1500 KB, which shows as
			// "1MB".
			int fileSizeInKB = (int) (file.length() / 1024L);

			// The test is strictly greater, so exactly 1024 KB shows "1024KB" and 1025 KB shows
			// "1MB".
			if (fileSizeInKB > 1024)
			{
				holder.txtSize.setText(fileSizeInKB / 1024 + "MB");
			}
			else
			{

				holder.txtSize.setText(fileSizeInKB+"KB");
			}

			SpannableString mSpanTitle = new SpannableString(new File(GALLERY_PATHS.get(position))
					.getName());

			holder.txttitle.setText(mSpanTitle);


			try
			{
				// Any failure ends in the catch and shows "unknown". That includes a source that
				// can't be opened and a missing duration, where parseLong(null) throws
				// NumberFormatException.
				retriever.setDataSource(context, Uri.parse(GALLERY_PATHS.get(position)));

				String duration = retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				long durationInMs = Long.parseLong(duration);

				holder.txtTime.setText(Androtech.milliSecondsToTimer(durationInMs));
			}
			catch (Exception e) {
				holder.txtTime.setText("unknown");
			}

			Glide.with(context)
					.load(GALLERY_PATHS.get(position))
					.centerCrop()
					.placeholder(R.mipmap.ic_launcher)
					.crossFade()
					.into(holder.image);

			// Videos get the video icon and stills get the camera icon, while GIF rows hide it.
			holder.video_icon.setImageResource(R.drawable.ic_video);
			holder.video_icon.setVisibility(View.VISIBLE);

		}else if (GALLERY_PATHS.get(position).contains("gif"))
		{
			Glide.with(context)
					.load(GALLERY_PATHS.get(position))
					.centerCrop()
					.placeholder(R.mipmap.ic_launcher)
					.crossFade()
					.into(holder.image);
			holder.video_icon.setVisibility(View.GONE);
			// A recycled row may still hold a video's title, size and duration.
			holder.txttitle.setText("");
			holder.txtSize.setText("");
			holder.txtTime.setText("");
		} else {


			// Stills show only the file name; size and duration are cleared because a recycled row
			// may carry a video's values.
			SpannableString mSpanTitle = new SpannableString(new File(GALLERY_PATHS.get(position))
					.getName());

			holder.txttitle.setText(mSpanTitle);
			holder.txtSize.setText("");
			holder.txtTime.setText("");

			Glide.with(context)
					.load(GALLERY_PATHS.get(position))
					.centerCrop()
					.placeholder(R.mipmap.ic_launcher)
					.crossFade()
					.into(holder.image);

			holder.video_icon.setImageResource(R.drawable.ic_camera);
			holder.video_icon.setVisibility(View.VISIBLE);

		}

		// The listeners are set again on every getView, so a recycled row's buttons act on the
		// position it now shows.
		holder.btnShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				shareVideo("Share", GALLERY_PATHS.get(position), position);
			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A translucent theme plus a fully transparent window background leaves the
				// delete_confirmation layout to draw the whole dialog.
				final Dialog dial = new Dialog(context, android.R.style.Theme_Translucent);
				dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dial.setContentView(R.layout.delete_confirmation);
				dial.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				dial.setCanceledOnTouchOutside(true);

				//get the TypeFace
				Typeface typeface = Androtech.getHeaderTypeface(context);

				//find the view by id from dialog
				TextView tv_title= (TextView) dial.findViewById(R.id.tv_title);

				//set the font
				tv_title.setTypeface(typeface);

				TextView btn_yes= (TextView) dial.findViewById(R.id.delete_yes);

				//set font
				btn_yes.setTypeface(typeface);
				btn_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The file is deleted if present, then its entry is removed, then a scan
						// broadcast is sent for that path, and finally the list is refreshed.
						File file = new File(GALLERY_PATHS.get(position));

						if (file.exists())
						{
							file.delete();
						}

						GALLERY_PATHS.remove(position);

						context.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(new File(String
										.valueOf(file)))));

						notifyDataSetChanged();

						// When the last entry is deleted, the list goes blank and a toast says no
						// video is left.
						if (GALLERY_PATHS.size() == 0)
						{
							Toast.makeText(context, "No Video Found..",Toast.LENGTH_LONG).show();
						}
						dial.dismiss();
					}
				});

				TextView btn_no= (TextView) dial.findViewById(R.id.delete_no);
				btn_no.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//dismiss the dialog
						dial.dismiss();

					}
				});

				dial.show();

			}
		});

		System.gc();
		return convertView;
	}
	/**
	 * Caches a row's child views in its tag, so scrolling doesn't repeat the findViewById lookups.
	 */
	static class ViewHolder {

		ImageView image;
		ImageView video_icon;
		ImageView btnShare, btnDelete;
		TextView txtSize,txttitle, txtTime;
	}

	/**
	 * scanFile runs asynchronously, so the share intent is built in its callback, using the
	 * content URI the scanner returns as the stream. The title fills both the subject and title
	 * extras, and pos picks the MIME type.
	 */
	public void shareVideo(final String title, String url,final int pos)
	{

		MediaScannerConnection.scanFile(context,
				new String[]{url}, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					public void onScanCompleted(String s, Uri uri) {
						final Intent shareIntent = new Intent(
								Intent.ACTION_SEND);

						if (GALLERY_PATHS.get(pos).contains("mp4"))
							shareIntent.setType("video/*");
						else
							shareIntent.setType("image/*");

						shareIntent.putExtra(
								Intent.EXTRA_TEXT,
								Androtech.app_name+" Created By : "+Androtech.app_link);

						shareIntent.putExtra(Intent.EXTRA_SUBJECT,
								title);
						shareIntent.putExtra(Intent.EXTRA_TITLE,
								title);
						shareIntent.putExtra(Intent.EXTRA_STREAM,
								uri);
						shareIntent
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						context.startActivity(Intent.createChooser(
								shareIntent, "Share Via"));
					}
				});

	}
}
