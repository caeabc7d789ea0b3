/*
 * Builds the available effects by instantiating each class named in the effects string array
 * resource through its public no-argument constructor.
 */
package ly.appt.monsterfy;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import elrirex.zombiephotoeditor.ApptlyApplication;
import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.R;

public class MonsterfyEffectFactory {
    private static Effect[] effects;

    public static Effect[] getEffects() {
        String[] imps = ApptlyApplication.context().getResources().getStringArray(R.array.effects);

        List<Effect> effInstances = new ArrayList<Effect>(10);

        for (String impl : imps)
        {
            try
            {
                Effect eff = (Effect) Class.forName(impl).getConstructor().newInstance();
                effInstances.add(eff);
            }
            catch (Exception e)
            {
                // A name that fails to load, construct or cast is logged and skipped, so the
                // result keeps array order and may be empty.
                Log.w("MonsterEffectFactory", "Implementation for Effect " + impl + " not found or is not correct", e);
            }
        }

        // Every call creates fresh instances and overwrites the static field.
        effects = new Effect[effInstances.size()];
        effInstances.toArray(effects);
        return effects;
    }

}
