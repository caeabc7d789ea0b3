/*
 * Drives the effects screen from TestSupport.effectsScreen with rendered frames and taps on the
 * effect strip. It checks the files the first frame writes into the working image folder, the
 * strip's tiles with their labels, badges and selection, the engine state after an effect is
 * chosen, and the edit tile's apply and back flows. strip and engine are shared helpers that
 * ExportTest, GesturesTest and SavedItemTest also use, to reach the tile container and the native
 * engine wrapper.
 */
package elrirex.zombiephotoeditor;

import static elrirex.zombiephotoeditor.TestSupport.effectsScreen;
import static elrirex.zombiephotoeditor.TestSupport.frame;
import static elrirex.zombiephotoeditor.TestSupport.idle;
import static elrirex.zombiephotoeditor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptly.glJni.GL2JNILib;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrirex.zombiephotoeditor.datamanager.DataManager;
import elrirex.zombiephotoeditor.effectpicker.EffectView;
import elrirex.zombiephotoeditor.effectpicker.EffectsHorizontalScrollView;

@RunWith(RobolectricTestRunner.class)
public class EffectsScreenTest {

    /**
     * Returns the container inside the effects scroll view whose children are the tiles in strip
     * order, so index 0 is the first effect and index 23 is the edit tile.
     */
    static LinearLayout strip(MainActivity activity) {
        return ((EffectsHorizontalScrollView) activity.findViewById(R.id.effects_scroll_view)).getContainer();
    }

    /**
     * Walks from fragment to model to engine to the GL2JNILib, whose public fields (monsterEffect,
     * action, propNumber, ffmpeg commands) tests read to see what the app asked the engine to do.
     */
    static GL2JNILib engine(MainActivity activity) {
        return activity.mEffectsFragment.getModel().getEngine().getGl2jniLib();
    }

    @Test
    public void firstFrameWritesTheFaceFilesAndTheStripListsEveryEffect() throws Exception {
        MainActivity activity = effectsScreen();
        frame(activity);

        File working = new File(DataManager.getWorkingImagePath());
        // FaceCoordinates.txt starts with a line reading 10, followed by ten more lines, 11 in
        // all.
        List<String> lines = Files.readAllLines(new File(working, "FaceCoordinates.txt").toPath());
        assertEquals("10", lines.get(0));
        assertEquals(11, lines.size());
        // The effect file only has to be non-empty here; SavedItemTest reads its contents back
        // through MonsterfyEffectFile.
        assertTrue(new File(working, "effect").length() > 0);

        LinearLayout strip = strip(activity);
        // The strip holds 24 tiles; tile 0 is labelled Zombie Arrow and tile 6 Vampire Pale
        // Original.
        assertEquals(24, strip.getChildCount());
        EffectView first = (EffectView) strip.getChildAt(0);
        EffectView vampire = (EffectView) strip.getChildAt(6);
        assertEquals("Zombie Arrow", ((TextView) first.findViewById(R.id.effect_text_center)).getText().toString());
        assertEquals("Vampire Pale Original", ((TextView) vampire.findViewById(R.id.effect_text_center)).getText().toString());
        // The badge is hidden on the first tile and shown on the seventh, and the first tile
        // starts out selected.
        assertEquals(View.GONE, first.findViewById(R.id.effect_image_badge).getVisibility());
        assertEquals(View.VISIBLE, vampire.findViewById(R.id.effect_image_badge).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.selectionView).getVisibility());
    }

    @Test
    public void choosingAnEffectAppliesItAndPlaysItsReveal() throws Exception {
        MainActivity activity = effectsScreen();
        frame(activity);
        EffectView wolf = (EffectView) strip(activity).getChildAt(4);
        // Tiles are chosen by clicking their overlay child view.
        wolf.findViewById(R.id.overlay).performClick();
        idle();

        GL2JNILib engine = engine(activity);
        // Choosing tile 4 sets the engine's monsterEffect to 102, sets the app-wide
        // currentMonsterType and currentContentName, and moves the selection highlight from tile 0
        // to tile 4.
        assertEquals(102, engine.monsterEffect);
        assertEquals(10, ALAppController.currentMonsterType);
        assertEquals("werewolf_ghost_eye", ALAppController.currentContentName);
        assertEquals(View.VISIBLE, wolf.findViewById(R.id.selectionView).getVisibility());
        assertEquals(View.GONE, strip(activity).getChildAt(0).findViewById(R.id.selectionView).getVisibility());

        // The reveal is checked by rendering one more frame and then polling until the engine's
        // action field reads 34.
        frame(activity);
        waitFor(() -> engine.action == 34);
    }

    @Test
    public void editModeCommitsAMovedFaceAndBackCancelsIt() throws Exception {
        MainActivity activity = effectsScreen();
        frame(activity);
        // Edit mode is entered only after the model reports that it is no longer processing.
        waitFor(() -> !activity.mEffectsFragment.getModel().isProcessing);
        View editTile = strip(activity).getChildAt(23);
        View controls = activity.findViewById(R.id.edit_control_view);

        // Entering edit mode shows the edit controls and hides the save icon.
        editTile.findViewById(R.id.overlay).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ic_save).getVisibility());
        View gl = activity.mEffectsFragment.mGlView;
        long t = android.os.SystemClock.uptimeMillis();
        // A down, move and up sequence on the GL view drags the face 20 px right and 10 px down,
        // which apply then commits.
        gl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        gl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 120, 110, 0));
        gl.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 120, 110, 0));
        activity.findViewById(R.id.edit_apply_button).performClick();
        // Apply completes over later frames, so each poll renders a frame and the loop ends once
        // the controls are hidden again; the save icon is then visible again.
        waitFor(() -> {
            frame(activity);
            return controls.getVisibility() == View.INVISIBLE;
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_save).getVisibility());

        editTile.findViewById(R.id.overlay).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Back while in edit mode closes the controls instead of finishing the activity.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, controls.getVisibility());
        assertTrue(!activity.isFinishing());
    }
}
