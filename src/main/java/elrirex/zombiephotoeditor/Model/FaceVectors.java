/*
 * Holds face landmark points: eyes and mouth, and optionally ears. It rescales them between image
 * sizes and serializes them by hand as ten ints: leftEye, leftEar, rightEye, rightEar and mouth,
 * each as x then y.
 */
package elrirex.zombiephotoeditor.Model;

import android.graphics.Point;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FaceVectors implements Externalizable{
	public transient Point leftEye;
	public transient Point rightEye;
	public transient Point mouth;
	public transient Point leftEar;
	public transient Point rightEar;

	/**
	 * For deserialization: readExternal then fills in the points.
	 */
	public FaceVectors() {
	}

	public FaceVectors(Point leftEye, Point rightEye, Point mouth) {
		this.leftEye = leftEye;
		this.rightEye = rightEye;
		this.mouth = mouth;
	}
	
	public FaceVectors(Point leftEye, Point leftEar, Point rightEye, Point rightEar, Point mouth) {
		this.leftEye = leftEye;
		this.leftEar = leftEar;
		this.rightEye = rightEye;
		this.rightEar = rightEar;
		this.mouth = mouth;
	}
	
	/**
	 * Rescales every present point by the factor to / from.
	 */
	public void scale(int from, int to) {
		if (leftEye != null && rightEye != null && mouth != null) {
			scale(leftEye, from, to);
			scale(rightEye, from, to);
			scale(mouth, from, to);
		}
		if (leftEar != null && rightEar != null) {
			scale(leftEar, from, to);
			scale(rightEar, from, to);
		}
	}
	
	private void scale(Point pt, int from, int to){
		// Multiplying before dividing keeps precision, and the result truncates: from 1000 to 500
		// turns (300, 401) into (150, 200).
		pt.x = pt.x * to / from;
		pt.y = pt.y * to / from;
	}

	@Override
	public void readExternal(ObjectInput input) throws IOException {
		// Must read in exactly the order writeExternal writes; ears saved as missing come back as
		// Point(0, 0), not null.
		leftEye = new Point(input.readInt(), input.readInt());
		leftEar = new Point(input.readInt(), input.readInt());
		rightEye = new Point(input.readInt(), input.readInt());
		rightEar = new Point(input.readInt(), input.readInt());
		mouth = new Point(input.readInt(), input.readInt());
	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		// Eyes and mouth must be set here; absent ears are written as (0, 0) so the record length
		// stays fixed.
		output.writeInt(leftEye.x);
		output.writeInt(leftEye.y);
		if (leftEar != null) {
			output.writeInt(leftEar.x);
			output.writeInt(leftEar.y);	
		} else {
			output.writeInt(0);
			output.writeInt(0);
		}
		
		output.writeInt(rightEye.x);
		output.writeInt(rightEye.y);
		if (rightEar != null) {
			output.writeInt(rightEar.x);
			output.writeInt(rightEar.y);	
		} else {
			output.writeInt(0);
			output.writeInt(0);
		}
		output.writeInt(mouth.x);
		output.writeInt(mouth.y);
	}
}
