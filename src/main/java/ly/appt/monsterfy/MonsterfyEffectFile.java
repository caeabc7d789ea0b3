/*
 * Saves the chosen effect and a monster effect number to a file with Java serialization, writing
 * the effect object and then the int. Reading restores them in that same order. When the file is
 * absent or any read step fails, a default pair is built from the factory's first effect and GHOST
 * and written back to the same path. This means read returns an object unless building that
 * default throws.
 */
package ly.appt.monsterfy;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import elrirex.zombiephotoeditor.Model.Effect;
import elrirex.zombiephotoeditor.blazar.EffectFile;

public class MonsterfyEffectFile extends EffectFile {

    public int monster_effect;

    public MonsterfyEffectFile(Effect effect, int monster_effect) {
        super(effect, true);
        this.monster_effect = monster_effect;
    }

    @Override
    public void writeFile(String path) {
        // first delete file if exists
        File f = new File(path);
        // Deleting first means a failed write leaves no file or a partial one, and read later
        // replaces either with the defaults.
        if (f.exists()) {
            f.delete();
        }
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(f));
            // The inherited effect must be serializable, and the order of these two writes must
            // match the order in read.
            oos.writeObject(effect);
            oos.writeInt(monster_effect);
            // flush
            oos.flush();
        } catch (Exception ex) {
            // write errors are ignored
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception ex) {
                Log.e("MonsterfyEffectFile", "Could not close ObjectOutputStream", ex);
            }
        }
    }
    private static MonsterfyEffectFile createDefaultEffectFile(String path) {
        // Defaults are the first effect from the factory and GHOST; with no effects loaded this
        // throws ArrayIndexOutOfBoundsException.
        MonsterfyEffectFile ef = new MonsterfyEffectFile(MonsterfyEffectFactory.getEffects()[0], MonsterfyModel.GHOST);
        ef.writeFile(path);
        return ef;
    }

    public static MonsterfyEffectFile read(String path) {

        File f = new File(path);
        if (f.exists()) {
            // read
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                ois = new ObjectInputStream(fis);
                Effect effect = (Effect) ois.readObject();
                return new MonsterfyEffectFile(effect, ois.readInt());
            } catch (Exception ex) {
                // Did not work, try to delete file and create default one
                return createDefaultEffectFile(path);
            } finally {
                try {
                    // Closing the ObjectInputStream also closes the FileInputStream beneath it;
                    // the file stream is closed directly only when the object stream was never
                    // created.
                    if (ois != null) {
                        ois.close();
                    } else if (fis != null) {
                        fis.close();
                    }
                } catch (Exception ex) {
                    Log.e("MonsterfyEffectFile", "Could not close ObjectInputStream", ex);
                }
            }
        } else {
            // set defaults
            Log.i("MonsterfyEffectFile", "Could not find an effect file. Setting defaults.");
            return createDefaultEffectFile(path);
        }
    }
}
