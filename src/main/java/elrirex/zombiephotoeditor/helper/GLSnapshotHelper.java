/*
 * Builds Android bitmaps from an OpenGL frame and composes saved images with an optional
 * watermark. One path reads pixels straight from GL, swapping channels and flipping rows; the
 * others draw ready bitmaps onto a new ARGB canvas, either side by side or singly with a
 * watermark.
 */
package elrirex.zombiephotoeditor.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import elrirex.zombiephotoeditor.ApptlyApplication;

public class GLSnapshotHelper {

    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl){
        // b receives the raw GL pixels, bt the converted ones in Android row order.
        int b[]=new int[w*h];
        int bt[]=new int[w*h];
        IntBuffer ib=IntBuffer.wrap(b);
        ((Buffer) ib).position(0);
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        /*	remember, that OpenGL bitmap is incompatible with
     * 	Android bitmap
     *  and so, some correction need.
    */
        for(int i=0; i<h; i++)
        {
            for(int j=0; j<w; j++)
            {
                // Swaps the bytes at bits 0-7 and 16-23 and keeps the rest, exchanging red and
                // blue: 0xAA112233 becomes 0xAA332211.
                int pix=b[i*w+j];
                int pb=(pix>>16)&0xff;
                int pr=(pix<<16)&0x00ff0000;
                int pix1=(pix&0xff00ff00) | pr | pb;
                // GL rows start at the bottom, so row i goes to row h-i-1 to turn the image
                // upright.
                bt[(h-i-1)*w+j]=pix1;
            }
        }

        return Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl, Bitmap bitmap1, Bitmap bitmap2, Bitmap watermarkBitmap){

        // Twice as wide as one frame: bitmap1 fills the left half, and bitmap2 is shifted by w
        // into the right half.
        final Bitmap bmOverlay = Bitmap.createBitmap(w*2, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Matrix mat = new Matrix();
        canvas.drawBitmap(bitmap1, mat, null);
        mat.reset();
        mat.preTranslate(w,0);
        canvas.drawBitmap(bitmap2, mat, null);
        if(watermarkBitmap != null){
            Matrix mat2 = new Matrix();
            // Fixed 40-pixel offset from the top-left, not scaled by density.
            mat2.postTranslate(40, 40);
            canvas.drawBitmap(watermarkBitmap, mat2, null);
        }

        return bmOverlay;
    }




    public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl, Bitmap bitmap1, Bitmap watermarkBitmap){

        final Bitmap bmOverlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Matrix mat = new Matrix();
        canvas.drawBitmap(bitmap1, mat, null);
        if(watermarkBitmap != null){
            Matrix mat2 = new Matrix();
            float scale = ApptlyApplication.context().getResources().getDisplayMetrics().density;
            // Bottom-right watermark with 3 dp and 5 dp margins, inside the w x h snapshot.
            // Example: density 2, w 1080, watermark 200x80, h 1200 gives (874, 1110).
            mat2.postTranslate(w - watermarkBitmap.getWidth() - 3.0f * scale, h - watermarkBitmap.getHeight() - 5.0f * scale);
            canvas.drawBitmap(watermarkBitmap, mat2, null);
        }

        return bmOverlay;
    }
}
