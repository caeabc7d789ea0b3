/*
 * Tests saving an edited face as an item under the app's files/saved folder, and reopening it.
 * choose clicks a strip tile and renders frames until the model stops processing. back presses
 * back and waits for the activity to finish with RESULT_OK. The tests check that a new item holds
 * the face coordinates and effect file, and that opening an item with the image and share extras
 * restores its effect and shows the export dialog. They also check that a later save rewrites that
 * same item, and that recreating the activity on the marker screen keeps its photo.
 */
package elrirex.zombiephotoeditor;

import static elrirex.zombiephotoeditor.TestSupport.effectsScreen;
import static elrirex.zombiephotoeditor.TestSupport.frame;
import static elrirex.zombiephotoeditor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ly.appt.monsterfy.MonsterfyEffectFile;

@RunWith(RobolectricTestRunner.class)
public class SavedItemTest {

    /**
     * listFiles returns null when the folder is missing, and that case becomes an empty array.
     */
    private static File[] savedItems() {
        File[] items = new File(ApptlyApplication.context().getFilesDir(), "saved").listFiles();
        return items == null ? new File[0] : items;
    }

    /** Clicks a tile of the effect strip, then plays frames until the model is idle again. */
    private static void choose(MainActivity activity, int tile) throws InterruptedException {
        EffectsScreenTest.strip(activity).getChildAt(tile).findViewById(R.id.overlay).performClick();
        // Each poll renders one frame before checking isProcessing.
        waitFor(() -> {
            frame(activity);
            return !activity.mEffectsFragment.getModel().isProcessing;
        });
    }

    private static void back(MainActivity activity) throws InterruptedException {
        activity.onBackPressed();
        // Polls until the activity is finishing, then requires RESULT_OK as its result.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void backFromEffectsSavesTheFaceAsANewItem() throws Exception {
        MainActivity activity = effectsScreen();
        choose(activity, 4);
        back(activity);

        File[] items = savedItems();
        assertEquals(1, items.length);
        // The item holds an 11-line FaceCoordinates.txt and an effect file whose monster_effect is
        // 102, the value that tile 4 sets.
        assertEquals(11, java.nio.file.Files.readAllLines(new File(items[0], "FaceCoordinates.txt").toPath()).size());
        assertEquals(102, MonsterfyEffectFile.read(new File(items[0], "effect").getPath()).monster_effect);
    }

    @Test
    public void reopenedItemShowsItsEffectOpensTheShareMenuAndSavesBackIntoItself() throws Exception {
        MainActivity first = effectsScreen();
        choose(first, 4);
        back(first);
        String item = savedItems()[0].getPath();

        // EXTRA_KEY_IMAGE points at the saved item's folder, and EXTRA_KEY_SHARE is set so the
        // share menu is expected.
        Intent open = new Intent(ApptlyApplication.context(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_KEY_IMAGE, item).putExtra(MainActivity.EXTRA_KEY_SHARE, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        TestSupport.idle();
        assertEquals(102, EffectsScreenTest.engine(activity).monsterEffect);
        assertTrue(activity.mEffectsFragment.getModel().getEffect() instanceof ly.appt.monsterfy.MonsterfyEffect.WerewolfGhostEye);
        // After 32 frames the export dialog must be showing; it is recognised by having an llgif
        // row.
        for (int i = 0; i < 32; i++) {
            frame(activity);
        }
        TestSupport.idle();
        boolean shareMenu = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shareMenu |= d.isShowing() && d.findViewById(R.id.llgif) != null;
        }
        assertTrue(shareMenu);
        // The dialog is dismissed before another effect is chosen.
        ShadowDialog.getLatestDialog().dismiss();

        choose(activity, 6);
        back(activity);
        // There is still one item, because saving from a reopened item rewrites it, now with
        // monster_effect 200 from tile 6.
        assertEquals(1, savedItems().length);
        assertEquals(200, MonsterfyEffectFile.read(item + "/effect").monster_effect);
    }

    @Test
    public void recreatedMarkerScreenKeepsThePhoto() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The bitmap is set and the marker fragment placed by hand, without a photo pick.
        controller.get().setCurrentBitmap(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
        controller.get().getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new EyesAndMouthFragment()).commit();
        TestSupport.idle();

        // recreate rebuilds the activity through saved instance state; the photo and the marker
        // fragment must survive, and no toast may appear.
        controller.recreate();
        TestSupport.idle();
        assertEquals(512, controller.get().getCurrentBitmap().getWidth());
        assertTrue(controller.get().getFragmentManager().findFragmentById(android.R.id.content) instanceof EyesAndMouthFragment);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
