/*
 * Stand-in for the native face renderer (libgl2jni), which cannot be had here. It draws and
 * encodes nothing; it only keeps what it was last handed, so that what the app computed can be
 * read back.
 */
package com.apptly.glJni;

/**
 * didEditEnough turns true only when handleActionMove comes between enterToEditMode and the next
 * cancelEditResult or applyEditResult, and those two leave it unchanged. Both face initializers
 * return 1 whatever they get, and action holds whichever of makeAction or ffmpegPipe ran last.
 */
public class GL2JNILib {
    public int monsterEffect = -1;
    public int action = -1;
    public int propNumber;
    public String ffmpegPipeCommand;
    public String ffmpegCommand;
    private boolean inEditMode;
    private boolean movedInEditMode;

    public void setGenMode(int mode) {}
    public void initJNI() {}
    public void setDeviceParam(int param) {}
    public void initACP() {}
    public void setCurrFace(int face) {}

    public int faceInitializeRaw(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
            String teeth, String fatb, String fats, String ufat, String wig2, String face,
            String teeth2, String coordinates, int[] pixels, int width, int height) {
        return 1;
    }

    public int faceInitialize(String faceMesh, String fatbMesh, String mrphMesh, String mrphPoint,
            String teeth, String fatb, String fats, String ufat, String wig2, String face,
            String teeth2, String coordinates) {
        return 1;
    }

    public void makeFatReq() {}
    public void saveFeaturePoints(String path) {}
    public void setViewport(int width, int height) {}
    public void loadmodify(String path, int mode) {}
    public void initAnimate(int animate) {}
    public void faceDraw(int width, int height) {}

    public void ffmpegPipe(String command, int width, int height, int action, int length, int delay,
            int framerate) {
        ffmpegPipeCommand = command;
        this.action = action;
    }

    public void ffmpeg(String command) {
        ffmpegCommand = command;
    }

    public void stopAllEvents() {}

    public void enterToEditMode() {
        inEditMode = true;
        movedInEditMode = false;
    }

    public boolean didEditEnough() {
        return movedInEditMode;
    }

    public void cancelEditResult() {
        inEditMode = false;
    }

    public void applyEditResult() {
        inEditMode = false;
    }

    public void handleActionDown(float x, float y) {}
    public void handleActionUp(float x, float y) {}

    public void handleActionMove(float x, float y) {
        if (inEditMode) {
            movedInEditMode = true;
        }
    }

    public void stopBiteAnimation() {}

    public void applyMonsterfyEffect(int effect) {
        monsterEffect = effect;
    }

    public void zombieSoundLoop(int monsterType) {}
    public void startMonsterfyEvent(int event) {}
    public void startMedusaStone() {}

    public void makeAction(int action) {
        this.action = action;
    }

    public void startDevilTongue() {}
    public void stopDevilTongue() {}
    public void updateThumbnail() {}

    public void setPropNumber(int prop) {
        propNumber = prop;
    }

    public void demonFireStart() {}
}
