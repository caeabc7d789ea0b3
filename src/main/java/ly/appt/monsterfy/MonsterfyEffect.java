package ly.appt.monsterfy;

import android.content.SharedPreferences;

import elrirex.zombiephotoeditor.ALAppController;
import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.Model.FreeEffectException;
import elrirex.zombiephotoeditor.R;

/**
 * The effect catalogue. Each nested class is one entry of the string-array "effects" and only
 * passes its values; the mode is the same for preview and for saving. Paid entries keep their
 * purchase state in ALAppController's shared preferences, keyed by SKU (the content name).
 */
public class MonsterfyEffect implements Effect {

    private static final long serialVersionUID = 1L;

    private static final double PRICE = 0.99;

    private final int mode;
    private final String title;
    private final String contentName;
    private final boolean free;

    protected MonsterfyEffect(int mode, String contentName, boolean free) {
        this.mode = mode;
        this.title = titleOf(contentName);
        this.contentName = contentName;
        this.free = free;
    }

    /** "zombie_arrow" gives "Zombie Arrow". */
    static String titleOf(String contentName) {
        StringBuilder sb = new StringBuilder();
        for (String word : contentName.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getImageResource() {
        return R.drawable.effect_tile;
    }

    @Override
    public int getEffectMode(boolean preview) {
        return mode;
    }

    @Override
    public boolean isFree() {
        return free;
    }

    @Override
    public String getSKU() throws FreeEffectException {
        if (free) throw new FreeEffectException();
        return contentName;
    }

    @Override
    public double getPrice() throws FreeEffectException {
        if (free) throw new FreeEffectException();
        return PRICE;
    }

    @Override
    public boolean isPurchased() throws FreeEffectException {
        if (free) throw new FreeEffectException();
        return ALAppController.getSharedPreference().getBoolean(contentName, false);
    }

    @Override
    public void setPurchased(boolean purchase) throws FreeEffectException {
        if (free) throw new FreeEffectException();
        SharedPreferences.Editor editor = ALAppController.getSharedPreference().edit();
        editor.putBoolean(contentName, purchase);
        editor.commit();
    }

    /** A free effect: no SKU, price or purchase state. */
    static class Free extends MonsterfyEffect {
        Free(int mode, String contentName) { super(mode, contentName, true); }
    }

    /** A paid effect sold under its content name. */
    static class Paid extends MonsterfyEffect {
        Paid(int mode, String contentName) { super(mode, contentName, false); }
    }

    public static class ZombieArrow extends Free {
        public ZombieArrow() { super(0, "zombie_arrow"); }
    }

    public static class ZombieCrowbar extends Free {
        public ZombieCrowbar() { super(10, "zombie_crowbar"); }
    }

    public static class ZombieJokerMouth extends Free {
        public ZombieJokerMouth() { super(20, "zombie_joker_mouth"); }
    }

    public static class WerewolfScratchedNose extends Paid {
        public WerewolfScratchedNose() { super(100, "werewolf_scratched_nose"); }
    }

    public static class WerewolfGhostEye extends Paid {
        public WerewolfGhostEye() { super(102, "werewolf_ghost_eye"); }
    }

    public static class WerewolfHairy extends Paid {
        public WerewolfHairy() { super(104, "werewolf_hairy"); }
    }

    public static class VampirePaleOriginal extends Paid {
        public VampirePaleOriginal() { super(200, "vampire_pale_original"); }
    }

    public static class GhoulHeadBolt extends Paid {
        public GhoulHeadBolt() { super(300, "ghoul_head_bolt"); }
    }

    public static class GhostGreenNoEyes extends Paid {
        public GhostGreenNoEyes() { super(400, "ghost_green_no_eyes"); }
    }

    public static class GhostYellowEyeGlow extends Paid {
        public GhostYellowEyeGlow() { super(401, "ghost_yellow_eye_glow"); }
    }

    public static class GhostOrangeSkull extends Paid {
        public GhostOrangeSkull() { super(402, "ghost_orange_skull"); }
    }

    public static class DevilShortTanHorns extends Paid {
        public DevilShortTanHorns() { super(501, "devil_short_tan_horns"); }
    }

    public static class PuppetMarionette extends Paid {
        public PuppetMarionette() { super(600, "puppet_marionette"); }
    }

    public static class InsectOrangeEye extends Paid {
        public InsectOrangeEye() { super(700, "insect_orange_eye"); }
    }

    public static class CyclopsHugeIris extends Paid {
        public CyclopsHugeIris() { super(800, "cyclops_huge_iris"); }
    }

    public static class CyclopsGreenSkin extends Paid {
        public CyclopsGreenSkin() { super(801, "cyclops_green_skin"); }
    }

    public static class BrideCorpse extends Paid {
        public BrideCorpse() { super(900, "bride_corpse"); }
    }

    public static class ClownNeon extends Paid {
        public ClownNeon() { super(1000, "clown_neon"); }
    }

    public static class DemonFireEyes extends Paid {
        public DemonFireEyes() { super(1100, "demon_fire_eyes"); }
    }

    public static class MedusaCopperSnakes extends Paid {
        public MedusaCopperSnakes() { super(1200, "medusa_copper_snakes"); }
    }

    public static class DemonLightning extends Paid {
        public DemonLightning() { super(1300, "demon_lightning"); }
    }

    public static class AlienTvStatic extends Paid {
        public AlienTvStatic() { super(1400, "alien_tv_static"); }
    }

    public static class RobotBattle extends Paid {
        public RobotBattle() { super(1500, "robot_battle"); }
    }

    /** Enters the edit mode. */
    public static class Edit extends Free {
        public Edit() { super(9999, "edit"); }
    }
}
