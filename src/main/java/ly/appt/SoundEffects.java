/*
 * Plays raw sound resources on up to 200 numbered MediaPlayer slots kept in a static array that
 * all callers share, so a sound started on one slot can later be stopped by its number or all at
 * once. Each play call builds an android.resource URI from the package name and resource id,
 * replaces whatever player held that slot, then prepares synchronously and starts. A reflective
 * factory separately builds the class named in a string resource.
 */
package ly.appt;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import elrirex.zombiephotoeditor.R;

public class SoundEffects {
	static MediaPlayer mediaPlayer[] = new  MediaPlayer[SoundEffects.NUM_PLAYER];	
	public static final int NUM_PLAYER = 200;

	public static void playSound(
			final Context context,
			int soundResourceUri,
			int playerNum,/*so we can optionally stop a sound that is playing on that sound player*/
			boolean loop)  {		
	    Uri path = Uri.parse("android.resource://"+context.getPackageName()+"/"+soundResourceUri);
	    Log.e("URIPATH >>>>>>>>>", path+"");
		// The old player is released before the slot is reused so its native resources are freed;
		// playerNum must be 0 to 199 or the array access throws.
		if(mediaPlayer[playerNum]!=null)
		{
			mediaPlayer[playerNum].release();
			mediaPlayer[playerNum] = null;
		}
		mediaPlayer[playerNum] = new MediaPlayer();
		if(mediaPlayer[playerNum]!=null) {
			mediaPlayer[playerNum].setLooping(loop);			
			try {
				mediaPlayer[playerNum].setDataSource(context, path);
				mediaPlayer[playerNum].prepare();
				mediaPlayer[playerNum].start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mediaPlayer[playerNum].reset();
			} catch (SecurityException e) {
				e.printStackTrace();
				mediaPlayer[playerNum].reset();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer[playerNum].reset();
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer[playerNum].reset();
			}			
		}
	}
	
	public static void stopSound()
	{
		for(int i = 0; i<NUM_PLAYER; i++)
		{
			stopSound(i);
		}
	}
	
	public static void stopSound(int playerNum)
	{
		if(mediaPlayer[playerNum]!=null){
			try {				
				mediaPlayer[playerNum].stop();
			} catch (Exception e) {
				
			}
		}
	}
	
	private static Class<?> getSoundEffectsImplementation(Context context) throws Exception
	{
	    String className = context.getResources().getString(R.string.soundeffect_implementation);
	    return Class.forName(className);
	}
	
	public static SoundEffects create(Context context) throws Exception {		
		Class<?> soundEffectsClass = getSoundEffectsImplementation(context);
		// The named class must be a SoundEffects with a public constructor taking a Context, or
		// this throws.
		return (SoundEffects) soundEffectsClass.getConstructor(Context.class).newInstance(context);
	}
	
	public void playLaunchSound(){};
	public void stopLaunchSound(){};
}
