/*
 * Round-trips MonsterfyEffectFile, which stores an effect plus an int monster effect code. The
 * factory's effect at index 20 with code 104 reads back as mode 1300 and 104. A missing file, or
 * five bytes that are not an object stream, reads as ZombieArrow with 400. Those defaults are also
 * written to the path, which is checked by deserializing an Effect followed by an int.
 */
package ly.appt.monsterfy;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrirex.zombiephotoeditor.Model.Effect;

@RunWith(RobolectricTestRunner.class)
public class MonsterfyEffectFileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writtenEffectAndMonsterEffectReadBack() {
        String path = new File(tmp.getRoot(), "effect").getPath();
        new MonsterfyEffectFile(MonsterfyEffectFactory.getEffects()[20], 104).writeFile(path);
        MonsterfyEffectFile read = MonsterfyEffectFile.read(path);
        // Deserializing builds a new object, so the effect is checked through its mode rather than
        // by identity.
        assertEquals(1300, read.getEffect().getEffectMode(true));
        assertEquals(104, read.monster_effect);
    }

    @Test
    public void missingOrCorruptFileIsRewrittenWithFirstEffectAnd400() throws Exception {
        File missing = new File(tmp.getRoot(), "missing");
        File corrupt = tmp.newFile("corrupt");
        // These bytes do not open with the Java serialization header, so read() fails on this file
        // as it does on the missing one.
        Files.write(corrupt.toPath(), new byte[]{1, 2, 3, 4, 5});
        for (File f : new File[]{missing, corrupt}) {
            MonsterfyEffectFile read = MonsterfyEffectFile.read(f.getPath());
            assertEquals(MonsterfyEffect.ZombieArrow.class, read.getEffect().getClass());
            assertEquals(400, read.monster_effect);
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                assertEquals(MonsterfyEffect.ZombieArrow.class, ((Effect) in.readObject()).getClass());
                assertEquals(400, in.readInt());
            }
        }
    }
}
