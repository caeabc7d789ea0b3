/*
 * Saves the chosen Effect and a male flag to a file with Java serialization and reads them back.
 * writeFile stores the Effect object followed by one boolean, and read expects that order. When
 * the file is absent or cannot be read, read falls back to a default effect and writes it to the
 * same path, so the next read finds a valid file.
 */
package elrirex.zombiephotoeditor.blazar;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import elrirex.zombiephotoeditor.Model.AppEffectFactory;
import elrirex.zombiephotoeditor.Model.Effect;

public class EffectFile {
	/**
	 * Preferred position in AppEffectFactory.getEffects() for the fallback effect; it is lowered
	 * to the last entry when the list is shorter.
	 */
	private static final int defaultEffectIndex = 2;
	
	public Effect effect;
	protected boolean isMale;
	
	public EffectFile(Effect e, boolean isMale) {
		effect= e;
		this.isMale = isMale;
	}
	public Effect getEffect(){
		return effect;
	}
	public boolean isMale(){
		return isMale;
	}
	
	/**
	 * Any existing file is deleted first. Errors while opening or writing are ignored, so the
	 * caller gets no signal when the write fails; only a failing close is logged.
	 */
	public void writeFile(String path) {
		File file = new File(path);
	    if (file.exists())
	        file.delete();
	    ObjectOutputStream os = null;
		try {
			os = new ObjectOutputStream(new FileOutputStream(file));
		}
		catch(Exception e)
		{}
		try{
	        os.writeObject(effect);
	        os.writeBoolean(isMale);
	        os.flush();
		}
		catch(Exception e)
		{}
	    finally{
	    	if (os != null)
	    		try {
					os.close();
				} catch (Exception e) {
					Log.e("EffectFile","Could not close ObjectOutputStream", e);
				}
	    }
	}
	private static EffectFile createDefaultEffectFile(String path)
	{
		Effect[] defaultEffects = AppEffectFactory.getEffects();
		// For example, with two effects the index 2 is lowered to 1, the last entry.
		int defaultEffectIndex = EffectFile.defaultEffectIndex;
		if ( defaultEffects.length <= defaultEffectIndex ) {
			defaultEffectIndex = defaultEffects.length - 1;
		}
		Effect defaultEffect = defaultEffects[defaultEffectIndex];
		// The fallback always uses the male flag set to true.
		EffectFile defaultEffectFile = new EffectFile(defaultEffect, true);
		defaultEffectFile.writeFile(path);
		return defaultEffectFile;
	}
	public static EffectFile read(String path) {
		EffectFile efile = null;
		File file = new File(path);
	    if (file.exists()){
	        ObjectInputStream ois = null;
	        FileInputStream fis = null;
	        try{
	             fis = new FileInputStream(file);
	             ois = new ObjectInputStream(fis);
	        }
			catch(Exception e){
			}
	        try{
	            // Must read in the order writeFile wrote: the object, then the boolean. Any
	            // exception here, including one from a stream that never opened, replaces the file
	            // with the default.
	            Effect e = (Effect) ois.readObject();
	            boolean isMale  = ois.readBoolean();
	            efile= new EffectFile(e, isMale);
	        }
			 catch(Exception e){
		    	 efile = createDefaultEffectFile(path);
		    }
	        finally{
	        	// Closing the ObjectInputStream also closes the FileInputStream it wraps, so fis
	        	// is closed directly only when the object stream was never built.
	        	if (ois != null)
	        		try {
						ois.close();
					} catch (Exception e) {
						Log.e("EffectFile","Could not close ObjectInputStream", e);
					}
	        	else if (fis != null)
	        		try {
						fis.close();
					} catch (Exception e) {
						Log.e("EffectFile","Could not close FileInputStream", e);
					}
	        }
	    }
	    else
	    {
	    	// No file exists.  Go back to defaults.
	    	Log.i("EffectFile","Could not find an effect file. Setting defaults from Wolfify V1");
	    	efile = createDefaultEffectFile(path);
	    }
	    return efile;
	}
}
