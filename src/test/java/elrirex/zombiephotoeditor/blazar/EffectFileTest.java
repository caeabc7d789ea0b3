/*
 * Round-trips EffectFile through files in a JUnit temporary folder. One test writes the factory's
 * effect at index 4 with the gender flag false and reads both back. The other shows that reading a
 * missing file, or five bytes that are not an object stream, returns the effect at index 2 with
 * isMale true. It also checks that those defaults were written to the path, by deserializing the
 * file directly.
 */
package elrirex.zombiephotoeditor.blazar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrirex.zombiephotoeditor.Model.AppEffectFactory;
import elrirex.zombiephotoeditor.Model.Effect;

@RunWith(RobolectricTestRunner.class)
public class EffectFileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenEffectAndGenderReadBack() {
        String path = new File(tmp.getRoot(), "effect").getPath();
        new EffectFile(AppEffectFactory.getEffects()[4], false).writeFile(path);
        EffectFile read = EffectFile.read(path);
        assertEquals(102, read.getEffect().getEffectMode(true));
        assertFalse(read.isMale());
    }

    @Test
    public void missingOrCorruptFileIsRewrittenWithTheThirdEffect() throws Exception {
        // The expected mode comes from the factory, so the test follows whatever effect sits at
        // index 2.
        int defaultMode = AppEffectFactory.getEffects()[2].getEffectMode(true);
        File missing = new File(tmp.getRoot(), "missing");
        File corrupt = tmp.newFile("corrupt");
        Files.write(corrupt.toPath(), new byte[]{1, 2, 3, 4, 5});
        for (File f : new File[]{missing, corrupt}) {
            EffectFile read = EffectFile.read(f.getPath());
            assertEquals(defaultMode, read.getEffect().getEffectMode(true));
            assertTrue(read.isMale());
            // The file holds a serialized Effect followed by a boolean. Reading it here proves
            // that read() wrote the defaults to disk rather than only returning them.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                assertEquals(defaultMode, ((Effect) in.readObject()).getEffectMode(true));
                assertTrue(in.readBoolean());
            }
        }
    }
}
