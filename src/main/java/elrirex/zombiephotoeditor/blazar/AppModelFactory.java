/*
 * Builds a blazar Model by reflection, taking the concrete class name from the string resource
 * blazar_model_implementation, so the implementation is chosen in resources rather than in code.
 * load and create each resolve that class and call its public constructor with exactly the listed
 * parameter types. A missing class, a missing constructor or a failure inside the constructor
 * reaches the caller as an exception.
 */
package elrirex.zombiephotoeditor.blazar;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Constructor;

import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.Model.FaceVectors;
import elrirex.zombiephotoeditor.R;

public class AppModelFactory {
	
	private static Class<?> getModelImplementation( Context context ) throws Exception {
		String className = context.getResources().getString(R.string.blazar_model_implementation);
		Class<?> modelClass = Class.forName(className);
		return modelClass;
	}

	public static elrirex.zombiephotoeditor.blazar.Model load(Context context, String path) throws Exception {
		Class<?> modelClass = getModelImplementation(context);
		Constructor<?> modelConstructor = modelClass.getConstructor(Context.class, String.class);
		elrirex.zombiephotoeditor.blazar.Model model = (elrirex.zombiephotoeditor.blazar.Model)modelConstructor.newInstance(context, path);
		return model;
	}

	public static elrirex.zombiephotoeditor.blazar.Model create(Context context, String path, Bitmap image, FaceVectors facevec, Effect effect, boolean isMale) throws Exception {
		Class<?> modelClass = getModelImplementation(context);
		// The class must declare this exact six-argument signature, with a primitive boolean to
		// match boolean.class; a Boolean parameter would not be found.
		Constructor<?> modelConstructor = modelClass.getConstructor(Context.class, String.class, Bitmap.class, FaceVectors.class, Effect.class, boolean.class);
		elrirex.zombiephotoeditor.blazar.Model model = (elrirex.zombiephotoeditor.blazar.Model)modelConstructor.newInstance(context, path, image, facevec, effect, isMale);
		return model;
	}
	
}
