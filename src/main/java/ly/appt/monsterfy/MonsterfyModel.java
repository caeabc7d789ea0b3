/*
 * Drives a native GL face renderer for a set of monster looks and keeps the effect picker, saved
 * state and video playback settings in line with the chosen look. Each look is an integer effect
 * code, and the code divided by 10 is the monster type. setEffect stores the code in
 * monster_effect and the type in the static ALAppController.currentMonsterType, so later calls
 * branch on one or the other. The long constructor starts a new image from an aligned bitmap and
 * saves the effect. The short one reloads a saved image by reading the "effect" file from the
 * image directory. Touches reach three gesture detectors; each of them resets the engine's prop
 * number to -1 when a gesture ends or is cancelled.
 */
package ly.appt.monsterfy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.apptly.glJni.GL2JNILib;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import ly.appt.SoundEffects;

import elrirex.zombiephotoeditor.ALAppController;
import elrirex.zombiephotoeditor.ApptlyApplication;
import elrirex.zombiephotoeditor.MainActivity;
import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.Model.FaceVectors;
import elrirex.zombiephotoeditor.R;
import elrirex.zombiephotoeditor.RotateGestureDetector;
import elrirex.zombiephotoeditor.blazar.Model;
import elrirex.zombiephotoeditor.datamanager.DataManager;
import elrirex.zombiephotoeditor.effectpicker.EffectView;
import elrirex.zombiephotoeditor.effectpicker.EffectsHorizontalScrollView;
import elrirex.zombiephotoeditor.helper.GLSnapshotHelper;

public class MonsterfyModel extends Model {
    /**
     * Index meaning "no video action"; both constructors reset currentVideoAction to it,
     * getRandomVideoAction returns it when no table matches, and the zombie sound table maps it to
     * the idle clip.
     */
    public static final int NONE_ACTION_INDEX =   0;
    /**
     * Shared by every instance and created at class initialisation, so it is bound to the Looper
     * of the thread that first loads this class; every runnable posted here runs later on that
     * thread rather than inline.
     */
    private static final Handler handler = new Handler();
    /**
     * Receives the raw mode of every non-null effect passed to setEffect, including repeats of the
     * current effect and EDIT, because it is written before either check.
     */
    public static int intTempModelNum;

    /**
     * Video action codes that getRandomVideoAction picks from at random; the zombie table also
     * serves the ghoul, insect, cyclops, bride and demon types, and the vampire table also serves
     * type 120.
     */
    int[] zombie_video_actions = {56, 57, 58, 60, 64};
    int[] vampire_video_actions = {17, 18, 19, 21, 22};
    int[] wolf_video_actions = {20, 21, 22, 34, 35};
    int[] clown_video_actions = {82, 83};
    int[] robot_video_actions = {60, 61, 62, 63, 64};
    public FaceVectors face;
    public Bitmap bitmap;
    /**
     * Current full effect code (for example 1200, not the type 120); getRandomVideoAction,
     * postLoadingFace and postEdit all read it.
     */
    protected int monster_effect;
    /**
     * Code read from the saved effect file; didChangeEffect compares monster_effect against it to
     * tell whether the user picked another look.
     */
    protected int monster_effect_org;

    /**
     * Event ids passed to the engine's startMonsterfyEvent; in this class only ELECTROCUTE is
     * started, for the GHOUL effect.
     */
    public final int MONSTERFY_EVENT_TOUCHOFSUN = 0;
    public final int MONSTERFY_EVENT_SILVERCROSS = 1;
    public final int MONSTERFY_EVENT_HOLYWATER = 2;
    public final int MONSTERFY_EVENT_REDEYE = 3;
    public final int MONSTERFY_EVENT_FULLMOON = 4;
    public final int MONSTERFY_EVENT_GUNSHOTPISTOL = 5;
    public final int MONSTERFY_EVENT_GUNSHOTSHOTGUN = 6;
    public final int MONSTERFY_EVENT_GUNSHOTMACHINEGUN = 7;
    public final int MONSTERFY_EVENT_FIRE = 8;
    public final int MONSTERFY_EVENT_PIRANHA = 9;
    public final int MONSTERFY_EVENT_ELECTROCUTE = 10;

    /**
     * Builds a model for a freshly aligned photo: the gesture detectors are set up first, then the
     * engine is initialised with the bitmap and the effect is written to disk. face and bitmap are
     * kept for writeFiles, and isProcessing starts true until postLoadingFace clears it.
     */
    public MonsterfyModel(Context context, String imageDirPath, Bitmap aligned_bitmap, FaceVectors face, Effect effect, boolean isMale) {
        super(context, imageDirPath);

        listener = new PanGestureListener();
        detector = new PanGestureDetector(ApptlyApplication.context(), listener);

        rotateGestureDetector = new CustomRotationGestureDetector(new RotateGestureDetector.SimpleOnRotateGestureDetector() {
            @Override
            public boolean onRotate(float angle, float x, float y) {
                int view_width = ((MainActivity) mContext).mEffectsFragment.getGLViewWidth();
                int view_height = ((MainActivity) mContext).mEffectsFragment.getGLViewHeight();
                GL2JNILib gl2jniLib = engine.getGl2jniLib();
                return true;
            }
        });

        scaleGestureDetector = new CustomScaleGestureDetector(ApptlyApplication.context(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleDetector) {
                int view_width = ((MainActivity) mContext).mEffectsFragment.getGLViewWidth();
                int view_height = ((MainActivity) mContext).mEffectsFragment.getGLViewHeight();
                GL2JNILib gl2jniLib = engine.getGl2jniLib();
                float focusX = scaleDetector.getFocusX();
                float focusY = scaleDetector.getFocusY();
                float scaleFactor = scaleDetector.getScaleFactor();
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleDetector) {
            }
        });

        // initializeCreate is called before saveEffect so the engine is ready before the effect
        // file is written for this image directory.
        initializeCreate(aligned_bitmap);
        saveEffect(effect);
        this.shouldResetEvent = true;
        isSetUp = true;
        this.face = face;
        bitmap = aligned_bitmap;
        currentVideoAction = NONE_ACTION_INDEX;
        isProcessing = true;
    }

    /**
     * Effect codes. Dividing by 10 gives the monster type used elsewhere, so variants share a
     * type: CYCLOPS1 801 / 10 = 80, the same as CYCLOPS 800, and WOLF4 104 / 10 = 10, the same as
     * WOLF.
     */
    public static final int ZOMBIE0=0;
    public static final int ZOMBIE1=10;
    public static final int ZOMBIE2=20;
    public static final int WOLF=100;
    public static final int GHOST=4* 100;
    public static final int GHOUL=3* 100;
    public static final int VAMPIRE=2* 100;
    public static final int PUPPET=6* 100;
    public static final int INSECT=7* 100;
    public static final int CYCLOPS=8* 100;
    public static final int CYCLOPS1=801;
    public static final int BRIDE=9* 100;
    public static final int CLOWN=10* 100;
    public static final int DEMON=11* 100;
    public static final int MEDUSA=12* 100;
    public static final int LIGHTNINGDEMON=13* 100;
    public static final int ALIEN=14* 100;
    public static final int ROBOT=15* 100;
    public static final int DEVIL=501;
    public static final int GHOST1=401;
    public static final int GHOST2=402;

    public static final int WOLF2=102;
    public static final int WOLF4=104;
    /**
     * EDIT and BUYALL are picker entries rather than looks; setEffect sends EDIT to
     * prepareEditMode, and updateEffectsHorizontalScrollView hides the BUYALL entry once
     * everything is bought.
     */
    public static final int EDIT=9999;
    public static final int BUYALL=10000;

    @Override
    public void setEffect(Effect effect) {

        if (effect == null) {
            hideProgressBar();
            return;
        }

        int intModelNum = effect.getEffectMode(true);
        intTempModelNum = intModelNum;
        Resources res = mContext.getResources();

        // Returns before the sound is stopped, so tapping the already-active effect leaves the
        // running animation and sound alone.
        if(intModelNum == monster_effect) {
            return;
        }

        SoundEffects.stopSound();
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        engine.getGl2jniLib().stopAllEvents();

        if (intModelNum == EDIT)
        {
            prepareEditMode();
            return;
        }

        // Derives the type and then restores the full code: for mode 1200, intModelNum becomes
        // 120, which is stored as currentMonsterType and passed to zombieSoundLoop, while
        // monster_effect and applyMonsterfyEffect get 1200.
        int position = intModelNum;
        intModelNum /= 10;
        final int currentMonsterType = ALAppController.currentMonsterType = intModelNum;

        // Arms handleRevealActions so the reveal animation for this new effect plays once.
        shouldDoAction = true;
        monster_effect = intModelNum = position;
        showProgressBar();
        gl2jniLib.applyMonsterfyEffect(intModelNum);
        gl2jniLib.zombieSoundLoop(currentMonsterType);
        gl2jniLib.makeFatReq();

        isProcessing = true;
        shouldShowTapTutorial = false;

        final int effectMode = intModelNum;
        // The queued runnable highlights the picked button, starts the GHOUL, BRIDE or MEDUSA
        // extra, and sets FLAG_NOT_TOUCHABLE on the activity window, which keeps touches from
        // reaching that window.
        handler.post(new Runnable() {
            @Override
            public void run() {

                selectButtonAtIndex(effectMode);

                if(effectMode == GHOUL){
                    gl2jniLib.startMonsterfyEvent(MONSTERFY_EVENT_ELECTROCUTE);
                } else if (effectMode == BRIDE) {
                    shouldShowTapTutorial = true;
                } else if (effectMode == MEDUSA) {
                    gl2jniLib.startMedusaStone();
                }


                ((MainActivity)mContext).getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
        // Runs right after the post, before the queued runnable, so the bar is hidden without
        // waiting for the engine work above.
        hideProgressBar();

        // A failure in the base class is only printed, so the content type and name below are
        // still updated for the new effect.
        try {
            super.setEffect(effect);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        ALAppController.currentContentType = getContentType(effectMode);
        ALAppController.currentContentName = getContentName(effectMode);
    }

    /**
     * Maps an effect code to a category name by its type (code / 10): 402 gives 40, so "Ghost",
     * and 1300 gives 130, so "Demon", the same as 1100. Any type not listed, such as EDIT's 999,
     * returns an empty string.
     */
    String getContentType(int monsterEffect) {

        switch(monsterEffect/10) {
            case 0:
            case 1:
            case 2:
                return "Zombie";
            case 10:
                return "Werewolf";
            case 20:
                return "Vampire";
            case 30:
                return "Ghoul";
            case 40:
                return "Ghost";
            case 50:
                return "Devil";
            case 60:
                return "Puppet";
            case 70:
                return "Insect";
            case 80:
                return "Cyclops";
            case 90:
                return "Bride";
            case 110:
                return "Demon";
            case 130:
                return "Demon";
            case 100:
                return "Clown";
            case 140:
                return "Alien";
            case 120:
                return "Medusa";
            case 150:
                return "Robot";
            default:
                return "";
        }
    }

    /**
     * Unlike getContentType, this matches the full code, so each variant gets its own name: 801
     * gives "cyclops_green_skin" while 800 gives "cyclops_huge_iris". Codes not listed return an
     * empty string.
     */
    String getContentName(int monsterEffect) {

        switch(monsterEffect) {
            case ZOMBIE0:        return "zombie_arrow";
            case ZOMBIE1:        return "zombie_crowbar";
            case ZOMBIE2:        return "zombie_joker_mouth";
            case VAMPIRE:        return "vampire_pale_original";
            case GHOUL:          return "ghoul_head_bolt";
            case GHOST1:         return "ghost_yellow_eye_glow";
            case GHOST2:         return "ghost_orange_skull";
            case GHOST:          return "ghost_green_no_eyes";
            case DEVIL:          return "devil_short_tan_horns";
            case PUPPET:         return "puppet_marionette";
            case INSECT:         return "insect_orange_eye";
            case CYCLOPS:        return "cyclops_huge_iris";
            case CYCLOPS1:       return "cyclops_green_skin";
            case BRIDE:          return "bride_corpse";
            case DEMON:          return "demon_fire_eyes";
            case LIGHTNINGDEMON: return "demon_lightning";
            case MEDUSA:         return "medusa_copper_snakes";
            case ALIEN:          return "alien_tv_static";
            case ROBOT:          return "robot_battle";
            case CLOWN:          return "clown_neon";
            case WOLF:           return "werewolf_scratched_nose";
            case WOLF2:          return "werewolf_ghost_eye";
            case WOLF4:          return "werewolf_hairy";
            default:
                break;
        }

        return "";
    }

    @Override
    public void postLoadingFace() {

        // isProcessing is cleared after a 500ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isProcessing = false;
            }
        }, 500);

        handler.post(new Runnable() {
            @Override
            public void run() {
                GL2JNILib gl2jniLib = engine.getGl2jniLib();
                if( monster_effect == GHOUL){
                    gl2jniLib.startMonsterfyEvent(MONSTERFY_EVENT_ELECTROCUTE);
                }
                else if (monster_effect == BRIDE) {
                    shouldShowTapTutorial = true;
                } else if (monster_effect == MEDUSA) {
                    gl2jniLib.startMedusaStone();
                }
            }
        });
    }

    @Override
    public void setSelectedEffect() {

        selectButtonAtIndex(effect.getEffectMode(true));

        EffectsHorizontalScrollView effectsHorizontalScrollView = (EffectsHorizontalScrollView)((MainActivity)mContext).findViewById(R.id.effects_scroll_view);
        effectsHorizontalScrollView.setSelectedEffect(effect);
    }

    /**
     * Hides the selection marker on every child, then shows it on the last child whose effect mode
     * equals selectedIdx. If none match, indx stays 0 and the first child is highlighted. Every
     * child is cast to EffectView, so the container must hold only EffectViews.
     */
    void selectButtonAtIndex(int selectedIdx){

        EffectsHorizontalScrollView effectsHorizontalScrollView = (EffectsHorizontalScrollView)((MainActivity)mContext).findViewById(R.id.effects_scroll_view);
        LinearLayout container = effectsHorizontalScrollView.getContainer();

        if(container!=null){
            if(container.getChildCount()>0){

                int indx = 0;
                for(int i = 0; i < container.getChildCount(); i++){
                    EffectView effectView =(EffectView)container.getChildAt(i);
                    if(effectView != null){
                        View selectionView = effectView.findViewById(R.id.selectionView);
                        selectionView.setVisibility(View.GONE);

                        Effect aEffect = effectView.getEffect();
                        int effectMode = aEffect.getEffectMode(true);
                        if (effectMode == selectedIdx) {
                            indx = i;
                        }
                    }
                }

                EffectView effectView =(EffectView)container.getChildAt(indx);
                if(effectView != null) {
                    View selectionView = effectView.findViewById(R.id.selectionView);
                    selectionView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void scrollToStore(){

        EffectsHorizontalScrollView effectsHorizontalScrollView = (EffectsHorizontalScrollView)((MainActivity)mContext).findViewById(R.id.effects_scroll_view);
        LinearLayout container = effectsHorizontalScrollView.getContainer();

        if((container != null) && (container.getChildCount() > 0)){
            EffectView effectView = (EffectView)container.getChildAt(container.getChildCount() - 1);
            Effect aEffect = effectView.getEffect();
            effectsHorizontalScrollView.setSelectedEffect(aEffect);
        }
    }

    @Override
    public void updateEffectsHorizontalScrollView(){

        EffectsHorizontalScrollView effectsHorizontalScrollView = (EffectsHorizontalScrollView)((MainActivity)mContext).findViewById(R.id.effects_scroll_view);
        LinearLayout container = effectsHorizontalScrollView.getContainer();

        if((container != null) && (container.getChildCount() > 0)){

            effectsHorizontalScrollView.update();
            for(int i = 0; i < container.getChildCount(); i++){

                EffectView effectView = (EffectView)container.getChildAt(i);
                if(effectView != null){

                    Effect aEffect = effectView.getEffect();
                    String title = aEffect.getTitle();
                    if(!title.startsWith("Invite"))
                        effectView.setCenterText(title);
                }
            }

            //hide purchase button
            if(ALAppController.didPurchaseAll()){
                for(int i = 0; i < container.getChildCount(); i++) {

                    final EffectView effectView = (EffectView)container.getChildAt(i);
                    if(effectView != null){

                        Effect aEffect = effectView.getEffect();
                        int effectMode = aEffect.getEffectMode(true);
                        if(effectMode == BUYALL)
                        {
                            effectView.setVisibility(View.GONE);
                            // Stops at the first BUYALL entry found, so any later BUYALL entry
                            // would stay visible.
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleActionDown() {

        ImageView tapTutorialImage = (ImageView)((MainActivity)mContext).findViewById(R.id.tapTutorialImage);
        tapTutorialImage.clearAnimation();
        tapTutorialImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void handleRevealActions(){

        if(shouldDoAction == false)
            return;

        shouldDoAction = false;

        try {

            Thread t = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        handler.post(new Runnable() {
                            public void run() {
                                playRevealAnimation();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            t.start();

        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on ALAppController.currentMonsterType (the type, not the full code). Zombie types
     * 0-2 wait a further 1000 on a new thread before action 60, so about 2000 after
     * handleRevealActions. Wolf starts 34 and then 20 after 4000, vampire starts 19 and then 20
     * after 1000, devil runs the tongue from 1000 to 3000, and puppet starts 56 at once. Any other
     * type gets no reveal.
     */
    void playRevealAnimation(){

        final GL2JNILib gl2jniLib = engine.getGl2jniLib();

        int currentMonsterType = ALAppController.currentMonsterType;

        if(currentMonsterType == 0 || currentMonsterType == 1 || currentMonsterType == 2) {
            //zombies
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            handler.post(new Runnable() {
                                public void run() {
                                    engine.getGl2jniLib().makeAction(60);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                t.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(currentMonsterType == 10) {
            //wolf
            engine.getGl2jniLib().makeAction(34);
            try {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // The post sits outside the sleep's try block, so an interrupted sleep
                        // still triggers action 20, just sooner.
                        handler.post(new Runnable() {
                            public void run() {
                                engine.getGl2jniLib().makeAction(20);
                            }
                        });
                    }
                });
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else if(currentMonsterType == 20) {
            //vampire
            gl2jniLib.makeAction(19);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gl2jniLib.makeAction(20);
                }
            }, 1000);
        }
        else if(currentMonsterType == 50) {
            //devil
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gl2jniLib.startDevilTongue();
                }
            }, 1000);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gl2jniLib.stopDevilTongue();
                }
            }, 3000);

        }
        else if(currentMonsterType == 60) {
            //puppet
            gl2jniLib.makeAction(56);
        }
    }

    @Override
    protected void readEffectFile() {

        MonsterfyEffectFile effectFile = null;
        try {
            effectFile = MonsterfyEffectFile.read(imageDirPath + "/effect");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        effect = effectFile.effect;
        monster_effect = effectFile.monster_effect;
        monster_effect_org = monster_effect;

        engine.getGl2jniLib().applyMonsterfyEffect(monster_effect);
        ALAppController.currentContentType = getContentType(monster_effect);
        ALAppController.currentContentName = getContentName(monster_effect);
    }

    @Override
    protected void saveEffect(Effect aEffect) {

        effect = aEffect;

        try {
            MonsterfyEffectFile effectFile = new MonsterfyEffectFile(aEffect, monster_effect);
            effectFile.writeFile(imageDirPath + "/effect");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeFiles() {
        try {
            writeFiles(bitmap, face);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean didChangeEffect(){

        if (monster_effect != monster_effect_org) {
            return true;
        }
        else if (didEdit == false) {
            return false;
        }
        else {
            didEdit = false;
        }
        return true;
    }


    @Override
    public boolean updateThumbnailIfNeeded(){

        GL2JNILib gl2jniLib = engine.getGl2jniLib();

        gl2jniLib.updateThumbnail();

        saveEffect(effect);

        return true;
    }

    @Override
    public int getRandomVideoAction() {

        int currentMonsterType = monster_effect / 10;
        Random rand = new Random();

        int videoAction = 0;
        int intRandIndex = 0;

        if(currentMonsterType == 0 || currentMonsterType == 1 || currentMonsterType == 2
                || currentMonsterType == 30 || currentMonsterType == 70 || currentMonsterType == 80
                || currentMonsterType == 90 || currentMonsterType == 110) {
            intRandIndex = rand.nextInt(zombie_video_actions.length);
            videoAction = zombie_video_actions[intRandIndex];
        }
        else if(currentMonsterType == 10) {
            intRandIndex = rand.nextInt(wolf_video_actions.length);
            videoAction = wolf_video_actions[intRandIndex];
        }
        else if(currentMonsterType == 20 || currentMonsterType == 120) {
            intRandIndex = rand.nextInt(vampire_video_actions.length);
            videoAction = vampire_video_actions[intRandIndex];
        }
        else if(currentMonsterType == 40) {
            videoAction = 90;
        }
        else if(currentMonsterType == 50) {
            videoAction = 91;
        }
        else if(currentMonsterType == 60) {
            videoAction = 92;
        }
        else if(currentMonsterType == 100) {
            intRandIndex = rand.nextInt(clown_video_actions.length);
            videoAction = clown_video_actions[intRandIndex];
        }
        else if(currentMonsterType == 130) {
            videoAction = 93;
        }
        else if(currentMonsterType == 140) {
            videoAction = 94;
        }
        else if(currentMonsterType == 150) {
            intRandIndex = rand.nextInt(robot_video_actions.length);
            videoAction = robot_video_actions[intRandIndex];
        }

        return videoAction;
    }

    @Override
    protected void setCurrentVideoParameters(int effectAction) {
        currentVideoLength = 6000;
        currentVideoDelay = 0;

        switch (effectAction) {

            // These codes fall through to break on purpose, keeping the 6000 default, as do 60-63
            // below.
            case 56:
            case 57:
            case 58:

                break;

            case 90:

                currentVideoLength = 5000;
                currentVideoDelay = 0;

                break;

            case 91:

                currentVideoLength = 3500;
                currentVideoDelay = 0;

                break;

            case 92:

                currentVideoLength = 12000;
                currentVideoDelay = 0;

                break;

            case 93:

                currentVideoLength = 9000;
                currentVideoDelay = 0;

                break;

            case 94:

                currentVideoLength = 8500;
                currentVideoDelay = 0;

                break;

            case 60:
            case 61:
            case 62:
            case 63:

                break;

            case 64:

                // The delay is not set here; it keeps the 0 assigned at the top.
                currentVideoLength = 10000;

                break;

            case 82:

                currentVideoLength = 5800;
                currentVideoDelay = 0;

                break;

            case 83:

                currentVideoLength = 6500;
                currentVideoDelay = 0;

                break;

            case 70:

                currentVideoLength = 12500;
                currentVideoDelay = 0;

                break;

            case 71:

                currentVideoLength = 12500;
                currentVideoDelay = 0;

                break;

            case 72:

                currentVideoLength = 12500;
                currentVideoDelay = 0;

                break;



            case 73:

                currentVideoLength = 20000;
                currentVideoDelay = 0;

                break;

            case 74:

                currentVideoLength = 19500;
                currentVideoDelay = 0;

                break;

            case 75:

                currentVideoLength = 21700;
                currentVideoDelay = 0;

                break;

        }
    }

    @Override
    protected String getVideoSoundPath(int videoAction) {

        String fileName = "";

        // Type 10 takes the wolf table, types 20 and 120 the vampire table, type 150 the robot
        // table and every other type the zombie table.
        if (ALAppController.currentMonsterType != 10) {

            if (ALAppController.currentMonsterType != 20 && ALAppController.currentMonsterType != 120) {

                if (ALAppController.currentMonsterType != 150) {

                    if (videoAction == 0){

                        fileName = "zombify_idle_video";
                    }
                    else if (videoAction == 56) {

                        fileName = "zombify_meat";
                    }
                    else if (videoAction == 57) {

                        fileName = "zombify_teeth";
                    }
                    else if (videoAction == 58) {

                        fileName = "zombify_tongue";
                    }
                    else if (videoAction == 60) {

                        fileName = "zombify_reveala";
                    }
                    else if (videoAction == 64) {

                        fileName = "zombify_frenzya";
                    }
                    else if (videoAction == 82) {

                        fileName = "monsterify_joker_laugh01";
                    }
                    else if (videoAction == 83) {

                        fileName = "monsterify_joker_laugh02";
                    }
                    else if (videoAction == 70) {

                        fileName = "zombify_gunshot_gun_video";
                    }
                    else if (videoAction == 71) {

                        fileName = "zombify_gunshot_shotgun_video";
                    }
                    else if (videoAction == 72) {

                        fileName = "zombify_gunshot_machinegun_video";
                    }
                    else if (videoAction == 73) {

                        fileName = "zombify_electrocution_video";
                    }
                    else if (videoAction == 74) {

                        fileName = "zombify_fire_video";
                    }
                    else if (videoAction == 75) {

                        fileName = "zombify_piranha_video";
                    }
                    else if (videoAction == 93) {
                        fileName = "monsterify_lighting_demon_video";
                    }
                    else if(videoAction == 94) {
                        fileName = "monsterify_alien_video";
                    }
                    else if(videoAction == 92) {
                        fileName = "monsterify_puppet_bite_video";
                    }
                    else if(videoAction == 90) {
                        fileName = "monsterify_ghost_puke_video";
                    }
                    else if(videoAction == 91) {
                        fileName = "monsterify_devil_tongue_video";
                    }
                } else {

                //robot
                switch (videoAction) {

                    case 60:
                        fileName = "robotify_reveala";
                        break;
                    case 61:
                        fileName = "robotify_revealb";
                        break;
                    case 62:
                        fileName = "robotify_revealc";
                        break;
                    case 63:
                        fileName = "robotify_reveald";
                        break;
                    case 64:
                        fileName = "robotify_frenzya";
                        break;

                }
                }
            } else {

            //vampire
            switch (videoAction) {

                case 17:
                    fileName = "reveala22050m";
                    break;
                case 18:
                    fileName = "tongue22050m";
                    break;
                case 19:
                    fileName = "flick_open22050m";
                    break;
                case 21:
                    fileName = "growla22050m";
                    break;
                case 22:
                    fileName = "growlb22050m";
                    break;
            }
            }
        } else {

        //wolf
        switch (videoAction) {
            case 34:
                fileName = "wolf_growla22050m";
                break;
            case 35:
                fileName = "wolf_growlb22050m";
                break;
            case 20:
                fileName = "wolf_revealb22050m";
                break;
            case 21:
                fileName = "wolf_revealc22050m";
                break;
            case 22:
                fileName = "wolf_reveald22050m";
                break;
        }
        }

        String videoSoundPath = DataManager.getBlazarPath() + "videosound/" + fileName + ".mp4";
        return videoSoundPath;
    }

    @Override
    public Bitmap getPixels(int xoffset, int yoffset, int width, int height, GL10 mGL) {
        Bitmap b = GLSnapshotHelper.savePixels(xoffset, yoffset, width, height, mGL);

        Context context = ApptlyApplication.context();

        Bitmap watermarkBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        if ( watermarkBitmap != null) {
            return GLSnapshotHelper.savePixels(xoffset, yoffset, width, height, mGL, b, watermarkBitmap);
        }

        return b;
    }

    @Override
    public void effectRadioButtonTapped(){
        SoundEffects.stopSound();
        engine.getGl2jniLib().stopAllEvents();

        super.effectRadioButtonTapped();
    }

    @Override
    public void onViewCreated(){
        showProgressBar();
    }

    @Override
    public void prepareToGoBackToScrollView() {
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.stopBiteAnimation();

        super.prepareToGoBackToScrollView();
    }

    @Override
    public void prepareEditMode(){
        final GL2JNILib gl2jniLib = engine.getGl2jniLib();
        gl2jniLib.stopBiteAnimation();

        super.prepareEditMode();
    }

    @Override
    public void handlePanGesture(MotionEvent event)
    {
        detector.onTouchEvent(event);
    }

    class PanGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            int view_width = ((MainActivity) mContext).mEffectsFragment.getGLViewWidth();
            int view_height = ((MainActivity) mContext).mEffectsFragment.getGLViewHeight();
            GL2JNILib gl2jniLib = engine.getGl2jniLib();

            return true;
        }

    }

    PanGestureListener listener;
    PanGestureDetector detector;

    /**
     * Reloads a saved image: readEffectFile must run before the last line, because the type stored
     * in ALAppController.currentMonsterType is derived from the code it restores (for 801, type
     * 80). shouldResetEvent and isSetUp start false here, unlike in the new-image constructor.
     */
    public MonsterfyModel(Context context, String imageDirPath) {
        super(context, imageDirPath);

        listener = new PanGestureListener();
        detector = new PanGestureDetector(ApptlyApplication.context(), listener);

        shouldResetEvent = false;
        isSetUp = false;
        readEffectFile();
        setLoaded();
        currentVideoAction = NONE_ACTION_INDEX;
        isProcessing = true;
        ALAppController.currentMonsterType = monster_effect / 10;
    }

    /**
     * Passes every event to GestureDetector and, on ACTION_UP or ACTION_CANCEL, sets the engine's
     * prop number to -1. It always returns false. The rotation and scale detectors below do the
     * same.
     */
    class PanGestureDetector extends GestureDetector
    {
        public PanGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            super.onTouchEvent(ev);

            GL2JNILib gl2jniLib = engine.getGl2jniLib();
            // getAction() includes pointer-index bits, so a secondary finger's ACTION_POINTER_UP
            // does not equal ACTION_UP and does not reset the prop.
            int action = ev.getAction();
            switch(action) {

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    gl2jniLib.setPropNumber(-1);
                break;


            }

            return false;
        }
    }

    class CustomRotationGestureDetector extends RotateGestureDetector
    {

        public CustomRotationGestureDetector(OnRotateListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            GL2JNILib gl2jniLib = engine.getGl2jniLib();
            int action = event.getAction();
            switch(action) {

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    gl2jniLib.setPropNumber(-1);
                    break;
            }

            return false;
        }
    }

    class CustomScaleGestureDetector extends ScaleGestureDetector
    {

        public CustomScaleGestureDetector(Context context,OnScaleGestureListener listener) {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);

            GL2JNILib gl2jniLib = engine.getGl2jniLib();
            int action = event.getAction();
            switch(action) {

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    gl2jniLib.setPropNumber(-1);
                    break;


            }

                      return false;
        }
    }

    CustomRotationGestureDetector rotateGestureDetector;
    CustomScaleGestureDetector scaleGestureDetector;

    @Override
    public void handleRotationGesture(MotionEvent event)
    {
        rotateGestureDetector.onTouchEvent(event);
    }

    @Override
    public void handleScaleGesture(MotionEvent event)
    {
        scaleGestureDetector.onTouchEvent(event);
    }

    @Override
    public void postEdit() {
        if (monster_effect == DEMON) {
            engine.getGl2jniLib().demonFireStart();
        }
    }

    public void closeDetailView()
    {

    }
}
