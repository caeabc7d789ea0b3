/*
 * Checks FaceVectors scaling and Java serialization. scale(from, to) multiplies each point by to
 * over from, dropping the fraction, and ears change only when both are present. A serialized copy
 * keeps every point, but a missing ear reads back as (0, 0).
 */
package elrirex.zombiephotoeditor.Model;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceVectorsTest {

    @Test
    public void scaleMultipliesByToOverFromAndEarsOnlyInPairs() {
        FaceVectors f = new FaceVectors(new Point(150, 300), new Point(10, 20), new Point(301, 0));
        // Factor 200/300: (150, 300) becomes (100, 200); (10, 20) becomes (6, 13) from 6.67 and
        // 13.33; (301, 0) becomes (200, 0) from 200.67.
        f.scale(300, 200);
        assertEquals(new Point(100, 200), f.leftEye);
        assertEquals(new Point(6, 13), f.rightEye);
        assertEquals(new Point(200, 0), f.mouth);

        FaceVectors oneEar = new FaceVectors(new Point(1, 2), new Point(5, 6), new Point(3, 4), null, new Point(7, 8));
        // With the right ear null, the eyes still double but the left ear keeps its value (5, 6).
        oneEar.scale(1, 2);
        assertEquals(new Point(2, 4), oneEar.leftEye);
        assertEquals(new Point(5, 6), oneEar.leftEar);

        FaceVectors twoEars = new FaceVectors(new Point(1, 2), new Point(5, 6), new Point(3, 4), new Point(9, 1), new Point(7, 8));
        twoEars.scale(1, 2);
        // With both ears present each one doubles: (5, 6) to (10, 12) and (9, 1) to (18, 2).
        assertEquals(new Point(10, 12), twoEars.leftEar);
        assertEquals(new Point(18, 2), twoEars.rightEar);
    }

    @Test
    public void serializedFormRoundTripsAndMissingEarComesBackAsZero() throws Exception {
        FaceVectors f = new FaceVectors(new Point(1, 2), new Point(3, 4), new Point(5, 6), null, new Point(7, 8));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(f);
        }
        FaceVectors back = (FaceVectors) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(new Point(1, 2), back.leftEye);
        assertEquals(new Point(3, 4), back.leftEar);
        assertEquals(new Point(5, 6), back.rightEye);
        // The null right ear does not come back as null but as (0, 0).
        assertEquals(new Point(0, 0), back.rightEar);
        assertEquals(new Point(7, 8), back.mouth);
    }
}
