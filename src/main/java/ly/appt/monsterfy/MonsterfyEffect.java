/*
 * Describes each selectable effect: a MonsterfyModel mode, a title built from the content name,
 * and whether it is free. Subclasses only fix those values through the Free and Paid bases. For
 * paid entries the content name doubles as the SKU and as the shared-preferences key of the
 * purchase flag. Free entries refuse every SKU, price and purchase call with FreeEffectException,
 * so callers must test isFree first.
 */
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

    /**
     * One price for every paid entry.
     */
    private static final double PRICE = 0.99;

    private final int mode;
    private final String title;
    private final String contentName;
    private final boolean free;

    /**
     * Protected, so only subclasses and this package build entries.
     */
    protected MonsterfyEffect(int mode, String contentName, boolean free) {
        this.mode = mode;
        // The title is derived once here and stays in step with the content name.
        this.title = titleOf(contentName);
        this.contentName = contentName;
        this.free = free;
    }

    /** "zombie_arrow" gives "Zombie Arrow". */
    static String titleOf(String contentName) {
        StringBuilder sb = new StringBuilder();
        // Each piece between underscores must be non-empty: a leading or doubled underscore yields
        // an empty word and charAt(0) throws, while trailing underscores are dropped by split.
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
        // Every entry shares the same tile image.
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
        // Free entries have no SKU; the content name is returned only for paid ones.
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
        // A flag never written reads as false, so a paid effect starts unpurchased.
        return ALAppController.getSharedPreference().getBoolean(contentName, false);
    }

    @Override
    public void setPurchased(boolean purchase) throws FreeEffectException {
        if (free) throw new FreeEffectException();
        // The flag lives in the same preferences file as the buy_all key, so a content name equal
        // to that key would share its flag.
        SharedPreferences.Editor editor = ALAppController.getSharedPreference().edit();
        editor.putBoolean(contentName, purchase);
        // commit writes synchronously, so the flag is stored by the time the method returns.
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
        /**
         * Modes come from MonsterfyModel constants; the three zombie entries and Edit are the only
         * free effects.
         */
        public ZombieArrow() { super(MonsterfyModel.ZOMBIE0, "zombie_arrow"); }
    }

    public static class ZombieCrowbar extends Free {
        public ZombieCrowbar() { super(MonsterfyModel.ZOMBIE1, "zombie_crowbar"); }
    }

    public static class ZombieJokerMouth extends Free {
        public ZombieJokerMouth() { super(MonsterfyModel.ZOMBIE2, "zombie_joker_mouth"); }
    }

    public static class WerewolfScratchedNose extends Paid {
        /**
         * From here on every entry is paid and sold under its content name, for example
         * werewolf_scratched_nose.
         */
        public WerewolfScratchedNose() { super(MonsterfyModel.WOLF, "werewolf_scratched_nose"); }
    }

    public static class WerewolfGhostEye extends Paid {
        public WerewolfGhostEye() { super(MonsterfyModel.WOLF2, "werewolf_ghost_eye"); }
    }

    public static class WerewolfHairy extends Paid {
        public WerewolfHairy() { super(MonsterfyModel.WOLF4, "werewolf_hairy"); }
    }

    public static class VampirePaleOriginal extends Paid {
        public VampirePaleOriginal() { super(MonsterfyModel.VAMPIRE, "vampire_pale_original"); }
    }

    public static class GhoulHeadBolt extends Paid {
        public GhoulHeadBolt() { super(MonsterfyModel.GHOUL, "ghoul_head_bolt"); }
    }

    public static class GhostGreenNoEyes extends Paid {
        public GhostGreenNoEyes() { super(MonsterfyModel.GHOST, "ghost_green_no_eyes"); }
    }

    public static class GhostYellowEyeGlow extends Paid {
        public GhostYellowEyeGlow() { super(MonsterfyModel.GHOST1, "ghost_yellow_eye_glow"); }
    }

    public static class GhostOrangeSkull extends Paid {
        public GhostOrangeSkull() { super(MonsterfyModel.GHOST2, "ghost_orange_skull"); }
    }

    public static class DevilShortTanHorns extends Paid {
        public DevilShortTanHorns() { super(MonsterfyModel.DEVIL, "devil_short_tan_horns"); }
    }

    public static class PuppetMarionette extends Paid {
        public PuppetMarionette() { super(MonsterfyModel.PUPPET, "puppet_marionette"); }
    }

    public static class InsectOrangeEye extends Paid {
        public InsectOrangeEye() { super(MonsterfyModel.INSECT, "insect_orange_eye"); }
    }

    public static class CyclopsHugeIris extends Paid {
        public CyclopsHugeIris() { super(MonsterfyModel.CYCLOPS, "cyclops_huge_iris"); }
    }

    public static class CyclopsGreenSkin extends Paid {
        public CyclopsGreenSkin() { super(MonsterfyModel.CYCLOPS1, "cyclops_green_skin"); }
    }

    public static class BrideCorpse extends Paid {
        public BrideCorpse() { super(MonsterfyModel.BRIDE, "bride_corpse"); }
    }

    public static class ClownNeon extends Paid {
        public ClownNeon() { super(MonsterfyModel.CLOWN, "clown_neon"); }
    }

    public static class DemonFireEyes extends Paid {
        public DemonFireEyes() { super(MonsterfyModel.DEMON, "demon_fire_eyes"); }
    }

    public static class MedusaCopperSnakes extends Paid {
        public MedusaCopperSnakes() { super(MonsterfyModel.MEDUSA, "medusa_copper_snakes"); }
    }

    public static class DemonLightning extends Paid {
        /**
         * The content name need not match the mode constant's name: LIGHTNINGDEMON is sold as
         * demon_lightning and titled Demon Lightning.
         */
        public DemonLightning() { super(MonsterfyModel.LIGHTNINGDEMON, "demon_lightning"); }
    }

    public static class AlienTvStatic extends Paid {
        /**
         * alien_tv_static gives the title Alien Tv Static, since only the first letter of each
         * word is raised.
         */
        public AlienTvStatic() { super(MonsterfyModel.ALIEN, "alien_tv_static"); }
    }

    public static class RobotBattle extends Paid {
        public RobotBattle() { super(MonsterfyModel.ROBOT, "robot_battle"); }
    }

    /** Enters the edit mode. */
    public static class Edit extends Free {
        /**
         * Free, so it has no SKU; its title is Edit.
         */
        public Edit() { super(MonsterfyModel.EDIT, "edit"); }
    }
}
