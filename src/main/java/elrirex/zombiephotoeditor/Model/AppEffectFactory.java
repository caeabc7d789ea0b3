/*
 * Builds, once per process, the Effect objects named by class in a string-array resource, creating
 * each through reflection with its public no-argument constructor; later calls return the same
 * cached array.
 */
package elrirex.zombiephotoeditor.Model;

import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import elrirex.zombiephotoeditor.ApptlyApplication;
import elrirex.zombiephotoeditor.R;

public class AppEffectFactory {

	private static Effect[] sEffects;
	
	public static Effect[] getEffects(){
		if(sEffects != null) return sEffects;
		Resources res = ApptlyApplication.context().getResources();
		String[] effectImplementations = res.getStringArray(R.array.effects);
		List<Effect> list = new ArrayList<Effect>(10);
		// A class that is missing, lacks a no-argument constructor or is not an Effect is logged
		// and skipped, so the array may be shorter than the resource list, or empty.
		for(String s: effectImplementations){
			try {
				Class<?> c = Class.forName(s);
				Effect e = (Effect)c.getConstructor().newInstance();
				list.add(e);
			} catch (Exception e) {
				Log.w(AppEffectFactory.class.getSimpleName(), "Implementation for Effect "
						+s+" not found or is not correct", e);
			}
		}
		sEffects = new Effect[list.size()];
		list.toArray(sEffects);
		return sEffects;
	}
}
