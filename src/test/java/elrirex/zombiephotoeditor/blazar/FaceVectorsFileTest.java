/*
 * Checks how FaceVectorsFile turns pixel landmarks on a square image into a text file. Each
 * coordinate is divided by the image size, and y is flipped so the origin is at the bottom left.
 * The file is a count line "10" followed by ten "x y" lines. The mouth line is the given mouth
 * projected onto the face axis, the perpendicular bisector of the eyes, unless the projection
 * leaves the unit square. The two ear lines take detected ears only when both are given.
 */
package elrirex.zombiephotoeditor.blazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrirex.zombiephotoeditor.Model.FaceVectors;

@RunWith(RobolectricTestRunner.class)
public class FaceVectorsFileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes the file for the given pixel points on a 100 px image and returns its lines. */
    private List<String> write(FaceVectors face) throws Exception {
        File file = new File(tmp.getRoot(), "FaceCoordinates.txt");
        FaceVectorsFile.CreateFromFaceVectors(face, 100).writeFile(file.getPath());
        return Files.readAllLines(file.toPath());
    }

    /**
     * Splits on a single space; the 1e-4 tolerance absorbs float rounding in the written values.
     */
    private static void assertLine(float x, float y, String line) {
        String[] xy = line.split(" ");
        assertEquals(2, xy.length);
        assertEquals(line, x, Float.parseFloat(xy[0]), 1e-4f);
        assertEquals(line, y, Float.parseFloat(xy[1]), 1e-4f);
    }

    @Test
    public void normalizesWithOriginAtBottomLeft() {
        // On a 100 px image, x = 25 / 100 = 0.25 and y = (100 - 80) / 100 = 0.2.
        PointF p = FaceVectorsFile.moveOriginToBottomLeftAndNormalize(new Point(25, 80), 100);
        assertEquals(0.25f, p.x, 1e-6f);
        assertEquals(0.2f, p.y, 1e-6f);
    }

    @Test
    public void writesTenLandmarksWithTheMouthProjectedOntoTheFaceAxis() throws Exception {
        // Eyes (0.4,0.6) and (0.6,0.6); the mouth at x 0.45 is projected onto the axis x = 0.5.
        List<String> lines = write(new FaceVectors(new Point(40, 40), new Point(60, 40), new Point(45, 60)));
        // One count line plus ten landmark lines.
        assertEquals(11, lines.size());
        assertEquals("10", lines.get(0));
        // Eyes (40,40) and (60,40) become (0.4,0.6) and (0.6,0.6). The mouth (45,60) becomes
        // (0.45,0.4) and is projected to (0.5,0.4). The remaining pairs are estimates derived from
        // these points; the pair at list entry 6 is the left-ear estimate.
        float[] expected = {0.4f, 0.6f, 0.6f, 0.6f, 0.5f, 0.4f, 0.43f, 0.4f, 0.57f, 0.4f,
                0.295f, 0.6f, 0.705f, 0.6f, 0.5f, 0.26f, 0.5f, 0.94f, 0.5f, 0.6f};
        for (int i = 0; i < 10; i++) assertLine(expected[2 * i], expected[2 * i + 1], lines.get(i + 1));

        // Detected ears replace the estimates only when both are present.
        lines = write(new FaceVectors(new Point(40, 40), new Point(10, 30), new Point(60, 40), new Point(90, 30), new Point(50, 60)));
        // The five-point constructor takes left eye, left ear, right eye, right ear, mouth. The
        // ear at (10,30) becomes (0.1,0.7) in entry 6, and the ear at (90,30) becomes (0.9,0.7) in
        // entry 7.
        assertLine(0.1f, 0.7f, lines.get(6));
        assertLine(0.9f, 0.7f, lines.get(7));
        // With the right ear null, entry 6 keeps the estimate even though a left ear was given.
        lines = write(new FaceVectors(new Point(40, 40), new Point(10, 30), new Point(60, 40), null, new Point(50, 60)));
        assertLine(0.295f, 0.6f, lines.get(6));
    }

    @Test
    public void projectionOutsideTheUnitSquareFallsBackToTheGivenMouth() throws Exception {
        // Eyes (0.1,0.1) and (0.3,0.3): the face axis is x + y = 0.4, and the mouth (0.9,0.1)
        // projects onto it at (0.6,-0.2).
        assertNull(FaceVectorsFile.Cross_LineVSLine(new PointF(0.2f, 0.2f), new PointF(0.3f, 0.1f),
                new PointF(0.9f, 0.1f), new PointF(1f, 0.2f)));
        // The pixels map to eyes (0.1,0.1) and (0.3,0.3) and mouth (0.9,0.1). The projection
        // (0.6,-0.2) has y below 0, so entry 3 holds the unprojected mouth.
        List<String> lines = write(new FaceVectors(new Point(10, 90), new Point(30, 70), new Point(90, 90)));
        assertLine(0.9f, 0.1f, lines.get(3));
    }
}
