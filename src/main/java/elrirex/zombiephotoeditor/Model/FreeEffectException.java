/*
 * Checked exception with a fixed message, declared by Effect's SKU, price and purchase methods.
 */
package elrirex.zombiephotoeditor.Model;

public class FreeEffectException extends Exception {

	public FreeEffectException() {
		super("This function is not available for a free effect");
	}
}
