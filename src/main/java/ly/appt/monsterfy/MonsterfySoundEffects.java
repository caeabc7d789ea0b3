/*
 * Maps a numeric sound ID to a raw audio resource according to the monster type held in
 * ALAppController.currentMonsterType, and hands the chosen clip to SoundEffects for playback.
 * makeSound picks the clip in two passes: a shared zombify table for a fixed set of monster types,
 * then a per-type switch that can overwrite that choice for the IDs it knows. A resource ID of
 * zero means no clip was found, and nothing plays. Separately, playSound and stopLaunchSound drive
 * one MediaPlayer that is stored in a static field, so every instance shares it.
 */
package ly.appt.monsterfy;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import ly.appt.SoundEffects;

import elrirex.zombiephotoeditor.ALAppController;
import elrirex.zombiephotoeditor.ApptlyApplication;
import elrirex.zombiephotoeditor.R;

public class MonsterfySoundEffects extends SoundEffects {

	/**
	 * These IDs share their values with other sound tables below (40 to 47 are also electrocution,
	 * fire and alien sounds). Which clip they play depends on currentMonsterType.
	 */
	static final int MONSTERIFY_PUKE_START_SE = 40;
	static final int MONSTERIFY_PUKE_MIDDLE1_SE = 41;
	static final int MONSTERIFY_PUKE_MIDDLE2_SE = 42;
	static final int MONSTERIFY_PUKE_MIDDLE3_SE = 43;
	static final int MONSTERIFY_PUKE_MIDDLE4_SE = 44;
	static final int MONSTERIFY_PUKE_MIDDLE5_SE = 45;
	static final int MONSTERIFY_PUKE_MIDDLE6_SE = 46;
	static final int MONSTERIFY_PUKE_END_SE = 47;
	static final int MONSTERIFY_JOKER_LAUGH1_SE = 48;
	static final int MONSTERIFY_JOKER_LAUGH2_SE = 49;
	/**
	 * Shares the value 75 with the zombify tongue clip in the base table; only monster type 60
	 * tests for it and swaps in the finger-eating clip.
	 */
	static final int DEADYOURSELF_EATING_FINGER_SE = 75;
	/**
	 * Static, so all instances share one player; playSound replaces it on each call and
	 * stopLaunchSound stops whatever it currently holds.
	 */
	static MediaPlayer mediaPlayer = null;

	/**
	 * The context is not stored; playSound gets its context from ApptlyApplication.context()
	 * instead.
	 */
	public MonsterfySoundEffects( Context context ) {

	}
	
	/**
	 * Resolves soundID against the current monster type and plays the result through the
	 * four-argument SoundEffects.playSound, not the instance playSound below. The loop flag is
	 * passed through unchanged. Unknown IDs, or IDs the current type does not map, end silently
	 * with no error.
	 */
	public static void makeSound(int soundID, boolean loop) {
		int resId = 0;
		// These types all get the zombify clips for IDs 11 and 73 to 88 as a starting point. Type
		// 70 has no case in the second switch, so this table is all it can play.
		if( ALAppController.currentMonsterType == 0 || ALAppController.currentMonsterType == 1 || ALAppController.currentMonsterType == 2 || ALAppController.currentMonsterType == 30 || ALAppController.currentMonsterType == 40 || ALAppController.currentMonsterType == 50 || ALAppController.currentMonsterType == 60 || ALAppController.currentMonsterType == 70 || ALAppController.currentMonsterType == 80 || ALAppController.currentMonsterType == 90 || ALAppController.currentMonsterType == 110 || ALAppController.currentMonsterType == 130 || ALAppController.currentMonsterType == 140 ) {
			if( soundID == 11 )
				resId = R.raw.zombify_forehead;
			else {
				switch(soundID) {
			    case 73:
					resId = R.raw.zombify_meat;
					break;
			    case 74:
					resId = R.raw.zombify_teeth;
					break;
			    case 75:
					resId = R.raw.zombify_tongue;
					break;
			    case 76:
					resId = R.raw.zombify_fangin;
					break;
			    case 77:
					resId = R.raw.zombify_reveala;
					break;
			    case 78:
					resId = R.raw.zombify_revealb;
					break;
			    case 79:
					resId = R.raw.zombify_revealc;
					break;
			    case 80:
					resId = R.raw.zombify_reveald;
					break;
			    case 81:
					resId = R.raw.zombify_frenzya;
					break;
			    case 82:
					resId = R.raw.zombify_idle;
					break;
			    case 83:
					resId = R.raw.zombify_teethb;
					break;
			    case 84:
					resId = R.raw.zombify_teethc;
					break;
			    case 85:
					resId = R.raw.zombify_teethd;
					break;
			    case 86:
					resId = R.raw.zombify_teethe;
					break;
			    case 87:
					resId = R.raw.zombify_teethf;
					break;
			    case 88:
					resId = R.raw.zombify_teethg;
					break;
				}
			}
		}
		else {
			// Types 10, 20, 100, 120 and 150, and any value not listed, start with no clip, so
			// only their own case below can choose one.
			resId = 0;
		}
		// Each monster type runs its own sound table only; IDs it does not map keep the choice above.
		switch(ALAppController.currentMonsterType) {
			// Types 0, 1 and 2 map fire, piranha and gunshot IDs. ID 56 is checked first and gives
			// the piranha water loop; other unmapped IDs keep the base zombify clip.
			case 0:
			case 1:
			case 2:
				if( soundID != 56 ) {
					switch(soundID) {
				    case 34:
						resId = R.raw.zombify_fire_firea;
						break;
				    case 35:
						resId = R.raw.zombify_fire_fireb;
						break;
				    case 36:
						resId = R.raw.zombify_fire_firec;
						break;
				    case 37:
						resId = R.raw.zombify_fire_burn;
						break;
				    case 38:
						resId = R.raw.zombify_fire_breaka;
						break;
				    case 39:
						resId = R.raw.zombify_fire_breakb;
						break;
				    case 40:
						resId = R.raw.zombify_fire_breakc;
						break;
				    case 41:
						resId = R.raw.zombify_fire_breakd;
						break;
				    case 42:
						resId = R.raw.zombify_fire_exp;
						break;
				    case 43:
						resId = R.raw.zombify_piranha_water_in;
						break;
				    case 44:
						resId = R.raw.zombify_piranha_bitea;
						break;
				    case 45:
						resId = R.raw.zombify_piranha_biteb;
						break;
				    case 46:
						resId = R.raw.zombify_piranha_througha;
						break;
				    case 47:
						resId = R.raw.zombify_piranha_throughb;
						break;
				    case 48:
						resId = R.raw.zombify_piranha_bite_all;
						break;
				    case 49:
						resId = R.raw.zombify_piranha_water_out;
						break;
				    // IDs 89 to 97 are gunshot clips only for types 0 to 2; type 150 reuses 89 and
				    // 93 to 95 for robot clips.
				    case 89:
						resId = R.raw.zombify_gunshot_gun;
						break;
				    case 90:
						resId = R.raw.zombify_gunshot_exp;
						break;
				    case 91:
						resId = R.raw.zombify_gunshot_shotgun;
						break;
				    case 92:
						resId = R.raw.zombify_gunshot_shotgunexp;
						break;
				    case 93:
						resId = R.raw.zombify_gunshot_machinegun;
						break;
				    case 94:
						resId = R.raw.zombify_gunshot_machinegun2;
						break;
				    case 95:
						resId = R.raw.zombify_gunshot_machinegunexp;
						break;
				    case 96:
						resId = R.raw.zombify_gunshot_cartridge;
						break;
				    case 97:
						resId = R.raw.zombify_gunshot_cartridge2;
						break;
					}
				} else
					resId = R.raw.zombify_piranha_water_loop;
				break;
			// Type 10 is outside the base set, so IDs 73 to 88 stay silent here. Its own table
			// covers the forehead (11), reveals, growls and the full-moon start, loop and end (52,
			// 58, 59).
			case 10:
				if( soundID == 11 )
					resId = R.raw.forehead22050m;
				else {
					switch(soundID) {
				    case 14:
						resId = R.raw.wolf_reveala22050m;
						break;
				    case 17:
						resId = R.raw.wolf_revealb22050m;
						break;
				    case 18:
						resId = R.raw.wolf_revealc22050m;
						break;
				    case 19:
						resId = R.raw.wolf_reveald22050m;
						break;
				    case 24:
						resId = R.raw.idol_loop22050m;
						break;
				    case 49:
						resId = R.raw.wolf_growla22050m;
						break;
				    case 50:
						resId = R.raw.wolf_growlb22050m;
						break;
				    case 51:
						resId = R.raw.wolf_growlc22050m;
						break;
				    case 52:
						resId = R.raw.wolf_fullmoon_start;
						break;
				    case 53:
						resId = R.raw.wolf_crack01;
						break;
				    case 54:
						resId = R.raw.wolf_crack02;
						break;
				    case 55:
						resId = R.raw.wolf_crack03;
						break;
				    case 56:
						resId = R.raw.wolf_breath;
						break;
				    case 57:
						resId = R.raw.wolf_yelp22050m;
						break;
				    case 58:
						resId = R.raw.wolf_fullmoon_loop;
						break;
				    case 59:
						resId = R.raw.wolf_fullmoon_end;
						break;
					}
				}
				break;
			// Type 20 is also outside the base set; ID 24 gives the same idle loop as type 10,
			// while 14, 17, 18 and 19 give different clips from type 10.
			case 20:
				if( soundID == 11 )
					resId = R.raw.forehead22050m;
				else {
					switch(soundID) {
				    case 14:
						resId = R.raw.reveala22050m;
						break;
				    case 15:
						resId = R.raw.tongue22050m;
						break;
				    case 16:
						resId = R.raw.flick_open22050m;
						break;
				    case 17:
						resId = R.raw.revealb22050m;
						break;
				    case 18:
						resId = R.raw.growla22050m;
						break;
				    case 19:
						resId = R.raw.growlb22050m;
						break;
				    case 20:
						resId = R.raw.flick_close22050m;
						break;
				    case 21:
						resId = R.raw.burn22050m;
						break;
				    case 22:
						resId = R.raw.rebirth22050m;
						break;
				    case 23:
						resId = R.raw.burnb22050m;
						break;
				    case 24:
						resId = R.raw.idol_loop22050m;
						break;
				    case 25:
						resId = R.raw.black_smokea22050m;
						break;
				    case 26:
						resId = R.raw.black_smokeb22050m;
						break;
				    case 40:
						resId = R.raw.exp_morpha22050m;
						break;
				    case 41:
						resId = R.raw.exp_morphb22050m;
						break;
				    case 42:
						resId = R.raw.exp_morphc22050m;
						break;
				    case 43:
						resId = R.raw.exp_explosion22050m;
						break;
				    case 44:
						resId = R.raw.exp_goodrop22050m;
						break;
				    case 45:
						resId = R.raw.silver_cross_burn;
						break;
				    case 46:
						resId = R.raw.holy_water_burn;
						break;
					}
				}
				break;
			// ID 40 gives the thunder clip and 41 the thunder loop; 30 to 32 are bolt clips. These
			// types are in the base set, so 73 to 88 still play zombify clips.
			case 30:
			case 80:
			case 90:
				// electrocution
				if( soundID != 40 ) {
					if( soundID != 41 ) {
						switch (soundID) {
							case 30:
								resId = R.raw.zombify_electrocution_bolta;
								break;
							case 31:
								resId = R.raw.zombify_electrocution_boltb;
								break;
							case 32:
								resId = R.raw.zombify_electrocution_boltc;
								break;
						}
					}
					else
					{
						resId = R.raw.frankify_creation_thunder_loop;
					}
				} else
				{
					resId = R.raw.frankify_creation_thunder;
				}
				break;
			// The puke IDs 40 to 47 do not overlap the base IDs 73 to 88, so type 40 can play both
			// groups.
			case 40:
				switch (soundID) {
					case MONSTERIFY_PUKE_START_SE:
						resId = R.raw.monsterify_ghost_puke00;
						break;
					case MONSTERIFY_PUKE_MIDDLE1_SE:
						resId = R.raw.monsterify_ghost_puke01;
						break;
					case MONSTERIFY_PUKE_MIDDLE2_SE:
						resId = R.raw.monsterify_ghost_puke02;
						break;
					case MONSTERIFY_PUKE_MIDDLE3_SE:
						resId = R.raw.monsterify_ghost_puke03;
						break;
					case MONSTERIFY_PUKE_MIDDLE4_SE:
						resId = R.raw.monsterify_ghost_puke04;
						break;
					case MONSTERIFY_PUKE_MIDDLE5_SE:
						resId = R.raw.monsterify_ghost_puke05;
						break;
					case MONSTERIFY_PUKE_MIDDLE6_SE:
						resId = R.raw.monsterify_ghost_puke06;
						break;
					case MONSTERIFY_PUKE_END_SE:
						resId = R.raw.monsterify_ghost_puke07;
						break;
				}
				break;
			// Uses the same IDs 40 to 47 as type 40 but plays devil tongue clips; the same soundID
			// gives a different sound depending on the type.
			case 50:
				switch (soundID) {
					case 40:
						resId = R.raw.monsterify_devil_tongue00;
						break;
					case 41:
						resId = R.raw.monsterify_devil_tongue01;
						break;
					case 42:
						resId = R.raw.monsterify_devil_tongue02;
						break;
					case 43:
						resId = R.raw.monsterify_devil_tongue03;
						break;
					case 44:
						resId = R.raw.monsterify_devil_tongue04;
						break;
					case 45:
						resId = R.raw.monsterify_devil_tongue05;
						break;
					case 46:
						resId = R.raw.monsterify_devil_tongue06;
						break;
					case 47:
						resId = R.raw.monsterify_devil_tongue07;
						break;
				}
				break;
			// Example: type 60 with soundID 75 first gets zombify_tongue from the base table, then
			// this branch replaces it with puppet_eating_finger. With soundID 74 the base
			// zombify_teeth clip is kept, because this branch maps only 75 and 100 to 104.
			case 60:
				if (soundID != DEADYOURSELF_EATING_FINGER_SE) {
					switch (soundID) {
						case 100:
							resId = R.raw.santify_snowball_balla;
							break;
						case 101:
							resId = R.raw.santify_snowball_ballb;
							break;
						case 102:
							resId = R.raw.santify_snowball_ballc;
							break;
						case 103:
							resId = R.raw.santify_snowball_balld;
							break;
						case 104:
							resId = R.raw.santify_snowball_balle;
							break;
					}
				} else {
					resId = R.raw.puppet_eating_finger;
				}
				break;
			// Type 100 is outside the base set, so only IDs 48 and 49 make a sound; any other ID
			// leaves resId at zero and plays nothing.
			case 100:
				if (soundID != MONSTERIFY_JOKER_LAUGH1_SE) {
					if (soundID == MONSTERIFY_JOKER_LAUGH2_SE) {
						resId = R.raw.monsterify_joker_laugh02;
					}
				} else {
					resId = R.raw.monsterify_joker_laugh01;
				}
				break;
			// Only the three fire clips (34 to 36) are added here; the fire break and explosion
			// IDs 38 to 42, which types 0 to 2 map, stay silent for this type.
			case 110:
				switch (soundID) {
					case 34:
						resId = R.raw.zombify_fire_firea;
						break;
					case 35:
						resId = R.raw.zombify_fire_fireb;
						break;
					case 36:
						resId = R.raw.zombify_fire_firec;
						break;
				}
				break;
			// Repeats type 20's reveal, tongue, flick and growl clips for 14 to 20, plus the fire
			// break and explosion clips for 38 to 42. Type 20's burn, smoke and morph clips are
			// absent.
			case 120:
				if( soundID == 11 )
					resId = R.raw.forehead22050m;
				else if( soundID == 24 )
					resId = R.raw.idol_loop22050m;
				else {
					switch(soundID) {
						case 14:
							resId = R.raw.reveala22050m;
							break;
						case 15:
							resId = R.raw.tongue22050m;
							break;
						case 16:
							resId = R.raw.flick_open22050m;
							break;
						case 17:
							resId = R.raw.revealb22050m;
							break;
						case 18:
							resId = R.raw.growla22050m;
							break;
						case 19:
							resId = R.raw.growlb22050m;
							break;
						case 20:
							resId = R.raw.flick_close22050m;
							break;
						case 38:
							resId = R.raw.zombify_fire_breaka;
							break;
						case 39:
							resId = R.raw.zombify_fire_breakb;
							break;
						case 40:
							resId = R.raw.zombify_fire_breakc;
							break;
						case 41:
							resId = R.raw.zombify_fire_breakd;
							break;
						case 42:
							resId = R.raw.zombify_fire_exp;
							break;
					}
				}
				break;
			// ID 41 gives the same thunder loop as the electrocution types, and 42 gives a
			// lightning loop; base zombify IDs also apply, since 130 is in the base set.
			case 130:
				if( soundID != 41 ) {
					if( soundID == 42 )
						resId = R.raw.monsterify_lighting_bolt_loop;
				} else
					resId = R.raw.frankify_creation_thunder_loop;
				break;
			// IDs 43 and 44 give alien noises, on top of the base zombify clips.
			case 140:
				if( soundID != 43 ) {
					if( soundID == 44 )
						resId = R.raw.monsterify_alien_noise01;
				} else
					resId = R.raw.monsterify_alien_noise00;
				break;
			// Type 150 is outside the base set, so its robot table stands alone. ID 11 gives the
			// robot forehead clip and 46 the battle background; for example, soundID 46 gives
			// robotify_battle_bg.
			case 150:
				if( soundID != 11 && soundID != 46 ) {
					switch(soundID) {
				    case 73:
						resId = R.raw.robotify_meat;
						break;
				    case 74:
						resId = R.raw.robotify_teeth;
						break;
				    case 75:
						resId = R.raw.robotify_tongue;
						break;
				    case 76:
						resId = R.raw.robotify_fangin;
						break;
				    case 77:
						resId = R.raw.robotify_reveala;
						break;
				    case 78:
						resId = R.raw.robotify_revealb;
						break;
				    case 79:
						resId = R.raw.robotify_revealc;
						break;
				    case 80:
						resId = R.raw.robotify_reveald;
						break;
				    case 81:
						resId = R.raw.robotify_frenzya;
						break;
				    case 82:
						resId = R.raw.robotify_idle;
						break;
				    case 83:
						resId = R.raw.robotify_teethb;
						break;
				    case 84:
						resId = R.raw.robotify_teethc;
						break;
				    case 85:
						resId = R.raw.robotify_teethd;
						break;
				    case 86:
						resId = R.raw.robotify_teethe;
						break;
				    case 87:
						resId = R.raw.robotify_teethf;
						break;
				    case 88:
						resId = R.raw.robotify_teethg;
						break;
				    case 89:
						resId = R.raw.robotify_iris;
						break;
				    case 93:
						resId = R.raw.robotify_action1;
						break;
				    case 94:
						resId = R.raw.robotify_action2;
						break;
				    case 95:
						resId = R.raw.robotify_action3;
						break;
					}
				}
				else if( soundID == 46 )
					resId = R.raw.robotify_battle_bg;
				else
					resId = R.raw.robotify_forehead;
				break;
		}

		// Zero is the value for no clip: the start value or the explicit reset. So an unmapped ID
		// ends here without a call.
		if (resId != 0) {
			// soundID is passed along with the resource, so the base class gets both the requested
			// ID and the clip chosen for it.
			SoundEffects.playSound(ApptlyApplication.context(), resId, soundID, loop);
		}
	}

	/**
	 * Plays a raw resource on the shared static player, replacing and releasing any earlier one.
	 * Only one clip plays this way at a time.
	 */
	public void playSound(int resId, boolean loop) {
		Context context = ApptlyApplication.context();
		Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
		// The previous player is released before the field is overwritten; without this its native
		// resources would stay held after the reference is lost.
		if( mediaPlayer != null )
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		if( mediaPlayer != null ) {
			// Looping is set before the data source is loaded, so a looped clip restarts until
			// stopLaunchSound or the next playSound.
			mediaPlayer.setLooping(loop);
			try {
				mediaPlayer.setDataSource(context, soundUri);
				// prepare() is synchronous, so this call blocks until the clip is loaded, and
				// start() runs only after it succeeds.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (IOException e)
			{
				// On a load failure the player is reset to its idle state instead of being
				// released, so the field still holds a usable, silent player.
				mediaPlayer.reset();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops the shared player but does not release it; the next playSound call releases it before
	 * making a new one. Does nothing if playSound has never run.
	 */
	@Override
	public void stopLaunchSound() {
		if( mediaPlayer != null )
			mediaPlayer.stop();
	}
}
