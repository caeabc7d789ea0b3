/*
 * Checks which raw clip MonsterfySoundEffects.makeSound plays for a monster type and sound code,
 * using Robolectric's ShadowMediaPlayer. setUp gives every data source media info so preparing
 * succeeds, and collects each MediaPlayer the code creates so that its data source and state can
 * be read. The cases cover clips shared between types, pairs with no clip (no player is made), a
 * clip whose loading throws, and SoundEffects.stopSound stopping what was started.
 */
package ly.appt.monsterfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import ly.appt.SoundEffects;

import elrirex.zombiephotoeditor.ALAppController;
import elrirex.zombiephotoeditor.R;

@RunWith(RobolectricTestRunner.class)
public class MonsterfySoundEffectsTest {
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for each data source; this gives all of them a
        // duration of 100 and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void resetType() {
        ALAppController.currentMonsterType = 0;
    }

    @Test
    public void clipComesFromTheMonsterTypesOwnTable() {
        // Each row is a monster type, a sound code and the expected raw resource. A resource of 0
        // means no player may be created, as for type 3 code 11 and type 150 code 40.
        int[][] cases = {
                {0, 11, R.raw.zombify_forehead}, {0, 73, R.raw.zombify_meat},
                {0, 56, R.raw.zombify_piranha_water_loop}, {60, 75, R.raw.puppet_eating_finger},
                {70, 11, R.raw.zombify_forehead}, {10, 17, R.raw.wolf_revealb22050m},
                {10, 53, R.raw.wolf_crack01}, {40, 45, R.raw.monsterify_ghost_puke05},
                {50, 45, R.raw.monsterify_devil_tongue05},
                {150, 46, R.raw.robotify_battle_bg}, {3, 11, 0}, {150, 40, 0}};
        for (int[] c : cases) {
            ALAppController.currentMonsterType = c[0];
            players.clear();
            // The true argument is expected to make the player loop, which is checked below.
            MonsterfySoundEffects.makeSound(c[1], true);
            String label = c[0] + "/" + c[1];
            if (c[2] == 0) {
                assertTrue(label, players.isEmpty());
                continue;
            }
            assertEquals(label, 1, players.size());
            ShadowMediaPlayer shadow = shadowOf(players.get(0));
            assertEquals(label, DataSource.toDataSource("android.resource://elrirex.zombiephotoeditor/" + c[2]),
                    shadow.getDataSource());
            // The player must already be started when makeSound returns.
            assertEquals(State.STARTED, shadow.getState());
            assertTrue(players.get(0).isLooping());
        }
    }

    @Test
    public void anUnreadableClipLeavesThePlayerIdleWithoutThrowing() {
        ALAppController.currentMonsterType = 150;
        // addException makes setDataSource throw this IOException for the robotify_meat resource.
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://elrirex.zombiephotoeditor/"
                + R.raw.robotify_meat), new IOException("unreadable"));
        // As on Android, a call that the player's state does not allow is a fault.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            // With ASSERT, a call the player's state does not allow fails the test. This catches
            // makeSound going on to prepare or start the player after setDataSource has failed.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // For type 150, code 73 selects robotify_meat, the clip that was set to throw.
        MonsterfySoundEffects.makeSound(73, false);
        assertEquals(State.IDLE, shadowOf(players.get(0)).getState());
    }

    @Test
    public void stopSoundStopsThePlayingClips() {
        ALAppController.currentMonsterType = 150;
        // Each of the two calls creates one player, hence the count of two that stopSound must
        // both leave stopped.
        MonsterfySoundEffects.makeSound(46, false);
        MonsterfySoundEffects.makeSound(73, false);
        SoundEffects.stopSound();
        assertEquals(2, players.size());
        for (MediaPlayer p : players) assertEquals(State.STOPPED, shadowOf(p).getState());
    }
}
