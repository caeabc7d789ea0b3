/*
 * Tests the MonsterfyModel owned by the EffectsFragment that TestSupport.effectsScreen sets up. It
 * covers the mapping from modes to content type and name, random video actions per monster type,
 * video length per action, video sound files per type, and effect-change reporting. Video length
 * and delay are private fields of blazar.Model, read by reflection.
 * ALAppController.currentMonsterType is static, so it is reset to 0 after each test.
 */
package ly.appt.monsterfy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrirex.zombiephotoeditor.ALAppController;
import elrirex.zombiephotoeditor.TestSupport;
import elrirex.zombiephotoeditor.blazar.Model;

@RunWith(RobolectricTestRunner.class)
public class MonsterfyModelTest {
    private MonsterfyModel model;

    @Before
    public void setUp() {
        model = (MonsterfyModel) TestSupport.effectsScreen().mEffectsFragment.getModel();
    }

    @After
    public void resetType() {
        ALAppController.currentMonsterType = 0;
    }

    @Test
    public void contentTypeByTypeAndNameByFullMode() {
        // The type follows the mode's family (20 Zombie, 102 Werewolf, 1300 Demon). Unknown values
        // such as type 9999 or name 103 give an empty string, not null.
        assertEquals("Zombie", model.getContentType(20));
        assertEquals("zombie_joker_mouth", model.getContentName(20));
        assertEquals("Werewolf", model.getContentType(102));
        assertEquals("werewolf_ghost_eye", model.getContentName(102));
        assertEquals("Demon", model.getContentType(1300));
        assertEquals("demon_lightning", model.getContentName(1300));
        assertEquals("", model.getContentType(9999));
        assertEquals("", model.getContentName(103));
    }

    @Test
    public void randomVideoActionComesFromTheMonsterTypesActions() {
        model.setEffect(new MonsterfyEffect.WerewolfHairy());
        // idle() runs whatever setEffect queued on the main looper before currentMonsterType is
        // read; WerewolfHairy sets it to 10.
        TestSupport.idle();
        assertEquals(10, ALAppController.currentMonsterType);
        Set<Integer> seen = new HashSet<>();
        // The set comparison fails if any draw falls outside 20, 21, 22, 34 and 35, or if one of
        // them never shows up in 200 draws.
        for (int i = 0; i < 200; i++) seen.add(model.getRandomVideoAction());
        assertEquals(new HashSet<>(Arrays.asList(20, 21, 22, 34, 35)), seen);

        // Some monster_effect codes fix the action regardless of type: 501 gives 91 and 30 gives
        // 0.
        model.monster_effect = 501;
        assertEquals(91, model.getRandomVideoAction());
        model.monster_effect = 30;
        assertEquals(0, model.getRandomVideoAction());
    }

    private int field(String name) throws Exception {
        Field f = Model.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(model);
    }

    @Test
    public void videoParametersPerAction() throws Exception {
        // Each pair is an action and its expected currentVideoLength; the delay is expected to be
        // 0 for all three.
        int[][] cases = {{64, 10000}, {91, 3500}, {1, 6000}};
        for (int[] c : cases) {
            model.setCurrentVideoParameters(c[0]);
            assertEquals("action " + c[0], c[1], field("currentVideoLength"));
            assertEquals(0, field("currentVideoDelay"));
        }
    }

    @Test
    public void videoSoundComesFromTheMonsterTypesOwnTable() {
        // Each row is a monster type, an action and the expected file stem. An empty stem means
        // the path ends in "/videosound/.mp4", so an action without a sound still yields a path
        // rather than null.
        Object[][] cases = {
                {10, 34, "wolf_growla22050m"}, {10, 60, ""}, {150, 60, "robotify_reveala"},
                {150, 56, ""}, {0, 60, "zombify_reveala"}, {0, 64, "zombify_frenzya"}, {0, 56, "zombify_meat"},
                {20, 21, "growla22050m"}, {20, 20, ""}, {20, 18, "tongue22050m"}, {120, 60, ""}};
        for (Object[] c : cases) {
            ALAppController.currentMonsterType = (Integer) c[0];
            String path = model.getVideoSoundPath((Integer) c[1]);
            assertTrue(c[0] + "/" + c[1] + ": " + path, path.endsWith("/videosound/" + c[2] + ".mp4"));
        }
    }

    @Test
    public void didChangeEffectReportsModeChangesAndOneEdit() {
        // didChangeEffect starts false. Setting didEdit makes one call return true and the next
        // false. After a mode change to DemonLightning, it keeps returning true.
        assertFalse(model.didChangeEffect());
        model.didEdit = true;
        assertTrue(model.didChangeEffect());
        assertFalse(model.didChangeEffect());

        model.setEffect(new MonsterfyEffect.DemonLightning());
        TestSupport.idle();
        assertTrue(model.didChangeEffect());
        assertTrue(model.didChangeEffect());
    }
}
