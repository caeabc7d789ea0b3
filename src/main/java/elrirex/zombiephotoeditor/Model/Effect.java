/*
 * Describes an applicable effect by title, image and mode; the sale-related methods declare
 * FreeEffectException, whose message says they are unavailable for a free effect.
 */
package elrirex.zombiephotoeditor.Model;

import java.io.Serializable;

public interface Effect extends Serializable {
	public String getTitle();
	public int getImageResource();
	public int getEffectMode(boolean preview);
	public boolean isFree();
	public String getSKU() throws FreeEffectException;
	public double getPrice() throws FreeEffectException;
	public boolean isPurchased() throws FreeEffectException;
	public void setPurchased(boolean purchase) throws FreeEffectException;
}
