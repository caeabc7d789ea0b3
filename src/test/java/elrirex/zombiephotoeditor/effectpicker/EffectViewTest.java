/*
 * Inflates row_effect into an EffectView, gives it an effect, checks that the title is shown, and
 * returns the visibility of the lock badge. The paid VampirePaleOriginal shows the badge and
 * ZombieArrow does not. Once "buy_all" is stored true in the app's shared preferences, the paid
 * effect hides it too.
 */
package elrirex.zombiephotoeditor.effectpicker;

import static org.junit.Assert.*;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elrirex.zombiephotoeditor.ALAppController;
import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.R;
import ly.appt.monsterfy.MonsterfyEffect;

@RunWith(RobolectricTestRunner.class)
public class EffectViewTest {

    static int badge(Effect effect) {
        EffectView view = (EffectView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.row_effect, null);
        view.setEffect(effect);
        assertEquals(effect.getTitle(), ((TextView) view.findViewById(R.id.effect_text)).getText().toString());
        return view.findViewById(R.id.effect_image_badge).getVisibility();
    }

    @Test
    public void onlyUnboughtPaidEffectsShowTheLockBadge() {
        assertEquals(View.VISIBLE, badge(new MonsterfyEffect.VampirePaleOriginal()));
        assertEquals(View.GONE, badge(new MonsterfyEffect.ZombieArrow()));

        // After buy_all is set, the same paid effect counts as bought and its new row shows no
        // badge.
        ALAppController.getSharedPreference().edit().putBoolean("buy_all", true).commit();
        assertEquals(View.GONE, badge(new MonsterfyEffect.VampirePaleOriginal()));
    }
}
