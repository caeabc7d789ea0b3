/*
 * Turns encoded image bytes into 512-pixel square bitmaps and reads a stream fully into bytes. The
 * square paths first decode only the image bounds, then either decode a downsampled copy and
 * centre-crop it, or trim the longer side, scale, rotate and draw onto a 512 x 512 canvas.
 * readBytesFromInputStream supplies byte arrays of the kind these methods take.
 */
package elrirex.zombiephotoeditor.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteImageToSquareBitmapConverter {

	private static final String TAG = "ByteImageToSquareBitmapConverter";

    private static BitmapFactory.Options decodeBitmapForOptions(byte[] input) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled in.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(input, 0, input.length, options);
        return options;
    }


    private static Bitmap getSourceBitmap(BitmapFactory.Options options, int outputSize, byte[] input) {
        if (options.outHeight > outputSize) {
            // Divides ints before rounding, so height 3000 with size 512 gives 3000 / 512 = 5.
            options.inSampleSize = Math.round(options.outHeight / outputSize);
        } else {
            options.inSampleSize = 1;
        }

        if (options.inSampleSize >= 2) {
            // Halving gives 2 in that example, so a 1500-pixel-tall bitmap is decoded and
            // extractThumbnail reduces it further.
            options.inSampleSize /= 2;
        }

        // Clears the bounds-only flag so the second decode returns pixels with the sample size
        // applied.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(input, 0, input.length, options);
    }

    public static Bitmap scaleAndCropBytes(byte[] input) {
        final int outputImageSize = 512;
        // first decode the bitmap to determine its size
        final BitmapFactory.Options options = decodeBitmapForOptions(input);

        // then decode the bitmap with the inSampleSize set
        Bitmap source = getSourceBitmap(options, outputImageSize, input);

        // Scales and centre-crops to 512 x 512 and recycles the sampled source.
        return ThumbnailUtils.extractThumbnail(source, outputImageSize, outputImageSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

	public static Bitmap scaleCropAndRotateBytes(float screenOrientation, byte[] input) {
        final int outputImageSize = 512;

        final BitmapFactory.Options options = decodeBitmapForOptions(input);
		Bitmap in;
        
        int picCropX=0;
        int picCropY=0;
        int picCropWidth=0;
        int picCropHeight=0;
        
		in = BitmapFactory.decodeByteArray(input, 0, input.length);
    	if (in == null) {
    		return null;
    	}

        // the scale factor for this image
        float scale;
        
        if (in.getWidth() > in.getHeight()) {
			// Trims a quarter of the excess width from each side: 4000 x 3000 gives crop width
			// 4000 - 2 * 250 = 3500 at x 250, and scale 512 / 3500.
			picCropWidth = in.getWidth() - (2 * ((in.getWidth() - in.getHeight()) / 4));
			picCropX = (in.getWidth() - picCropWidth) / 2;
			picCropHeight = in.getHeight();

			
			scale = outputImageSize/(float)picCropWidth;
		} else {			
			// Same trim on height for portrait or square input; a square image keeps its full
			// size.
			picCropHeight = in.getHeight() - (2 * ((in.getHeight() - in.getWidth()) / 4));
			picCropX = 0; 
			picCropWidth = in.getWidth();
			picCropY = (in.getHeight() - picCropHeight) / 2;
			

			scale = outputImageSize/(float)picCropHeight;
		}
        
        Bitmap ret = Bitmap.createBitmap(outputImageSize, outputImageSize,Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(ret);
        
		Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        // Scale and rotation are applied in createBitmap below, around the crop's origin, with
        // filtering.
        matrix.preRotate(screenOrientation);
                
        in = Bitmap.createBitmap(in, picCropX, picCropY, picCropWidth, picCropHeight, matrix, true);
        
        // Shifts right by half the scaled excess, e.g. 512/3500 * 250 ≈ 36 px for the 4000 x 3000
        // case; anything outside the 512 x 512 RGB_565 canvas is cut off.
        canvas.drawBitmap(in, (int)(scale*((Math.abs(picCropWidth-picCropHeight))/2.0)), 0, null);
        
		return ret;
	}

    public static byte[] readBytesFromInputStream(InputStream in) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(in);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int size = 0;

            // Copies 1024-byte chunks until end of stream; any exception is logged and null is
            // returned.
            while ((size = dis.read(buffer)) != -1) {
                bos.write(buffer, 0, size);
            }

            return bos.toByteArray();
        } catch (Exception e) {
            Log.w(TAG, e);
        } finally {
            // Closing the DataInputStream also closes the stream passed in.
            if(dis!=null){
                try {
                    dis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    public static void saveInputStream(byte[] inputStream) {

        int outputImageSize = 512;
        // Same bounds pass and sampled decode as scaleAndCropBytes with a 512 target.
        BitmapFactory.Options options = decodeBitmapForOptions(inputStream);

        Bitmap bitmapFile = getSourceBitmap(options, outputImageSize, inputStream);
    }
}
