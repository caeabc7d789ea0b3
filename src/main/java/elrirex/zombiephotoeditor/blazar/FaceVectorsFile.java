/*
 * Derives a full set of facial landmarks from detected eye and mouth positions and writes ten of
 * them to a text file. CreateFromFaceVectors normalizes points to a unit square with the origin at
 * bottom-left. It rotates the face about the eye midpoint so that the eye-to-mouth axis points
 * straight down, places mouth corners, ears, chin and head top at fixed proportions of the eye
 * spacing, and rotates those points back. writeFile then emits a count line and one "x y" line per
 * landmark in a fixed order.
 */
package elrirex.zombiephotoeditor.blazar;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import elrirex.zombiephotoeditor.Model.FaceVectors;

class FaceVectorsFile {					
	protected PointF leftEye;
	protected PointF rightEye;
	protected PointF mouthCenter;
	protected PointF mouthLeft;
	protected PointF mouthRight;
	protected PointF leftEar;
	protected PointF rightEar;
	protected PointF chin;
	protected PointF headTop;
	protected PointF eyebrowCenter;
	/**
	 * Accepted by the constructor but never written by writeFile; CreateFromFaceVectors passes
	 * (0,0).
	 */
	protected PointF mustache;
	static float PI=(float)Math.PI;
	FaceVectorsFile(
			PointF leftEye,
			PointF rightEye,
			PointF mouthCenter,
			PointF mouthLeft,
			PointF mouthRight,
			PointF leftEar,
			PointF rightEar,
			PointF chin,
			PointF headTop,
			PointF eyebrowCenter,
			PointF mustache

			) {
		this.leftEye = leftEye;
		this.rightEye = rightEye;
		this.mouthCenter= mouthCenter;
		this.mouthLeft = mouthLeft;
		this.mouthRight = mouthRight;
		this.leftEar = leftEar;
		this.rightEar = rightEar;
		this.chin = chin;
		this.headTop = headTop;
		this.eyebrowCenter = eyebrowCenter;
		this.mustache = mustache;
	}
		/**
		 * For example, size 200 and point (50,150) give (0.25,0.25). Both axes are divided by the
		 * same size, so the image is treated as square.
		 */
		public static PointF moveOriginToBottomLeftAndNormalize( Point point, float size ) {
		PointF newPoint = new PointF(point.x/size, (size - point.y)/size);
		return newPoint;
	}
/**
 * Returns the angle of the vector (x0,y0)->(x1,y1) in [0, 2π), counterclockwise from +x. Quadrants
 * are handled by branches to avoid atan's limited range and division by zero. For example, delta
 * (-1,1) gives π/2+atan(1)=3π/4, and a zero vector gives 0.
 */
static float cal_angle(float x0,float y0,float x1,float y1)
{
	float alpha;
    float deltax,deltay;
    
    deltax = x1 - x0;
    deltay = y1 - y0;
    if (deltay>0)
    {
        if( deltax > 0)
            alpha=(float)Math.atan(deltay/deltax);
        else if( deltax == 0 )
               alpha = PI * .5f ;   
        else
            alpha = PI * .5f + (float)Math.atan( -deltax/deltay);                       
    }
    else if( deltay==0)
    {
            if( deltax >= 0)
                alpha = 0;
            else
                alpha = PI;
    }
    else
    {
            if( deltax > 0)
                alpha = PI * 1.5f + (float)Math.atan( -deltax/deltay);           
            else if (deltax == 0)
                alpha = PI * 1.5f ;
            else
                alpha = PI + (float)Math.atan(deltay/deltax);
    }
    return alpha;
}

/**
 * Shifts the angle by 3π/2 so that a vector pointing straight down yields 0; the result lies in
 * [-3π/2, π/2).
 */
static float cal_angle2(float x0,float y0,float x1,float y1)
{
	float alpha;
    alpha = cal_angle(x0,y0,x1,y1);
    alpha -= PI * 1.5f;
    return alpha;
}
	public static FaceVectorsFile CreateFromFaceVectors( FaceVectors faceVectors, int imageSize ) {
		PointF leftEye = moveOriginToBottomLeftAndNormalize( faceVectors.leftEye, imageSize );
		PointF rightEye = moveOriginToBottomLeftAndNormalize( faceVectors.rightEye, imageSize );
		PointF mouth = moveOriginToBottomLeftAndNormalize( faceVectors.mouth, imageSize );
		

double deltaX = (rightEye.x - leftEye.x);
double deltaY = (rightEye.y - leftEye.y);

double dist = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));

// (distX, distY) is the unit vector from the left eye to the right eye.
double distX = deltaX / dist;
double distY = deltaY / dist;


PointF point1 = new PointF();

//first vector
PointF first = new PointF();

//second vector
PointF third = new PointF();
PointF fourth = new PointF();


//center point between two eyes
point1.x = (leftEye.x  + rightEye.x)/2.0f;
point1.y = (leftEye.y  + rightEye.y)/2.0f;

//This vector is perpendicular to the vector between two eyes
first.x = point1.x + (float) distY;
// (distY, -distX) is the eye direction turned 90° clockwise, so point1->first runs along the
// face's vertical axis.
first.y = point1.y + (float) -distX;

//mouth center
third.x = mouth.x; 
third.y = mouth.y; 

//vector parallel to between two eyes
fourth.x = third.x + (float) distX;
fourth.y = third.y + (float) distY;


// Intersecting the axis with the line through the mouth parallel to the eyes projects the mouth
// onto that axis, centering it under the eyes. A null result, meaning the point falls outside the
// unit square, keeps the raw mouth.
PointF centerMouth = Cross_LineVSLine(point1, first, third, fourth);

if( centerMouth == null ) {
	centerMouth = mouth;
}


		PointF eye_center;
		eye_center =new PointF();
		eye_center.x = (leftEye.x+rightEye.x)*.5f;
		eye_center.y = (leftEye.y+rightEye.y)*.5f;

		float rotate_angle;
		// Rotating by this angle turns the eye-to-mouth direction θ into θ+(3π/2−θ)=3π/2, straight
		// down. In that frame the eyes are level and the mouth sits directly below their midpoint.
		rotate_angle = -cal_angle2(eye_center.x,eye_center.y,centerMouth.x,centerMouth.y);
		
		float cos_angle,sin_angle;
		cos_angle = (float)Math.cos(rotate_angle);
		sin_angle = (float)Math.sin(rotate_angle);

		PointF rotate2_vec_left_eye,rotate2_vec_right_eye;
		rotate2_vec_left_eye = new PointF();
		rotate2_vec_left_eye.x = eye_center.x + (
			cos_angle*(leftEye.x-eye_center.x)-
			sin_angle*(leftEye.y-eye_center.y));
		rotate2_vec_left_eye.y = eye_center.y+(
			sin_angle*(leftEye.x-eye_center.x)+cos_angle*(leftEye.y-eye_center.y)
		);     
		
		rotate2_vec_right_eye = new PointF();
		rotate2_vec_right_eye.x = eye_center.x+(
				cos_angle*(rightEye.x-eye_center.x)-
				sin_angle*(rightEye.y-eye_center.y)
		);
		rotate2_vec_right_eye.y = eye_center.y+(
				sin_angle*(rightEye.x-eye_center.x)+
				cos_angle*(rightEye.y-eye_center.y)
		);    		
		    		
		
		PointF rotate2_vec_mouth;
		rotate2_vec_mouth =new PointF();
		rotate2_vec_mouth.x = eye_center.x+
				(cos_angle*(centerMouth.x-eye_center.x)-sin_angle*(centerMouth.y-eye_center.y));
		
		rotate2_vec_mouth.y=eye_center.y+
		(sin_angle*(centerMouth.x-eye_center.x)+cos_angle*(centerMouth.y-eye_center.y));
		
		float eye_dir;
		
		eye_dir =rotate2_vec_mouth.x-rotate2_vec_left_eye.x;

		// Each mouth corner sits 0.7 of an eye's horizontal offset from the mouth. For example,
		// rotated eyes at x 0.4 and 0.6 with the mouth at 0.5 give eye_dir 0.1 and corners at 0.43
		// and 0.57.
		float left_mouth_x = rotate2_vec_mouth.x-eye_dir*.7f;
		float mouth_dir = (
				rotate2_vec_right_eye.x - rotate2_vec_mouth.x
		);
		float right_mouth_x = rotate2_vec_mouth.x+.7f*mouth_dir;
		
		// chin lies below the mouth by the mouth width
		float chin_y;
		// In that example the width is 0.14, so the chin lies 0.14 below the mouth.
		chin_y = rotate2_vec_mouth.y-(right_mouth_x-left_mouth_x );
		
		
		float eye_center_x,eye_center_y;
		eye_center_x = (rotate2_vec_left_eye.x+rotate2_vec_right_eye.x)*.5f;
		eye_center_y = (rotate2_vec_left_eye.y+rotate2_vec_right_eye.y)*.5f;
		
		float head_top;
		// The head top mirrors the chin across the eye line, at the same distance above the eyes.
		head_top = eye_center_y+(eye_center_y-chin_y);
		float sin_angle2;
		// Negating the sine gives the inverse rotation, because cosine is even. Every landmark
		// below is rotated back this way about eye_center into image orientation.
		sin_angle2 = -sin_angle;

		PointF leftMouth = new PointF();
		leftMouth.x = eye_center.x + (cos_angle*(left_mouth_x -eye_center.x)
				-sin_angle2*(rotate2_vec_mouth.y-eye_center.y));
		leftMouth.y = eye_center.y + (sin_angle2*(left_mouth_x-eye_center.x
		)+cos_angle*(rotate2_vec_mouth.y-eye_center.y));

		PointF rightMouth = new PointF();		
		rightMouth.x = eye_center.x+(+cos_angle*(right_mouth_x-eye_center.x)-sin_angle2*(rotate2_vec_mouth.y-eye_center.y));		
		
		rightMouth.y = eye_center.y+(sin_angle2*(right_mouth_x-eye_center.x)+cos_angle*(rotate2_vec_mouth .y-eye_center.y));		
		    		
		// eye_dir is reused to hold the left ear's x: 1.05 eye offsets outward from the left eye,
		// at eye height. For example, 0.4−0.105=0.295.
		eye_dir = rotate2_vec_left_eye.x-eye_dir*1.05f;		

		PointF leftEar =new PointF();
		leftEar.x = eye_center.x+ 
		(cos_angle*(eye_dir-eye_center.x)-
				sin_angle2*(rotate2_vec_left_eye.y-eye_center.y));
		leftEar.y = eye_center.y+ 
		(sin_angle2*(eye_dir-eye_center.x)+
				cos_angle*(rotate2_vec_left_eye.y-eye_center.y));

		    		
		// The right ear mirrors this from the right eye: 0.6+0.105=0.705 in the example.
		eye_dir = rotate2_vec_right_eye.x+mouth_dir*1.05f;
		PointF rightEar =new PointF();		    		
		rightEar.x = eye_center.x+
		(cos_angle*(eye_dir-eye_center.x)-
				sin_angle2*(rotate2_vec_right_eye.y-eye_center.y));		
		rightEar.y = eye_center.y+
				(sin_angle2*(eye_dir-eye_center.x)+
						cos_angle*(rotate2_vec_right_eye.y-eye_center.y));		   
		
		
		PointF real_left_ear, real_right_ear;		

		    	// Detected ears replace the estimates only when both are present, so the pair
		    	// always comes from one source.
		    	if( faceVectors.leftEar != null & faceVectors.rightEar != null  ) {
		    		real_left_ear = moveOriginToBottomLeftAndNormalize(faceVectors.leftEar, imageSize);
		    		real_right_ear = moveOriginToBottomLeftAndNormalize(faceVectors.rightEar, imageSize);
		    	} else {
		    		real_left_ear = leftEar;
		    		real_right_ear = rightEar;
		    	}

				PointF chin =new PointF();
				chin.x = (eye_center.x+
				(cos_angle*(rotate2_vec_mouth.x-eye_center.x)-sin_angle2*(
				chin_y-eye_center.y)));
				chin.y = eye_center.y+(
				sin_angle2*(rotate2_vec_mouth.x-eye_center.x)+
				cos_angle*(chin_y-eye_center.y));		

				PointF forehead =new PointF();		    		
				// eye_center_x is the rotated eye midpoint, which rotation about eye_center leaves
				// at eye_center.x, so the head top lands on the face's vertical axis.
				forehead.x = eye_center.x+
				(cos_angle*(eye_center_x-eye_center.x)-
				sin_angle2*(head_top-eye_center.y));
				forehead.y = eye_center.y+
				(sin_angle2*(eye_center_x-eye_center.x)+cos_angle*(head_top-eye_center.y) );  
				  				  	
		
		return new FaceVectorsFile(
				leftEye,
				rightEye,
				centerMouth,
				leftMouth,
				rightMouth,
				real_left_ear,
				real_right_ear,
				chin,
				forehead,
				new PointF((leftEye.x + rightEye.x)*.5f,
						(leftEye.y + rightEye.y)*.5f ),
				new PointF()

		);
	}
    
	
	
	/**
	 * Finds where the infinite lines p1p2 and p3p4 cross. k is the parameter along p1->p2,
	 * obtained as a ratio of 2D cross products. The method returns null when the point falls
	 * outside the normalized unit square.
	 */
	static PointF Cross_LineVSLine(PointF p1, PointF p2, PointF p3, PointF p4) {
	    double k;
	    double temp;
	    // position of the intersection along p1->p2
	    temp = (p4.y - p3.y) * (p4.x - p1.x) - (p4.x - p3.x) * (p4.y - p1.y);
	    k = (p2.x - p1.x) * (p4.y - p3.y) - (p2.y - p1.y) * (p4.x - p3.x);
	    k = temp / k;

	    PointF cp = new PointF();
	    cp.x = p1.x + (p2.x - p1.x) * (float) k;
	    cp.y = p1.y + (float) k * (p2.y - p1.y);

	    if( cp.x < 0 || cp.x > 1 || cp.y < 0 || cp.y > 1 ) {
	    	return null;
	    } else {
	    	return cp;
	    }
	}

	/**
	 * Writes one landmark per line as "x y", using PrintStream's float formatting.
	 */
	protected void writePoint( PointF point, PrintStream out ) {
		out.print(point.x);
		out.print(" ");
		out.print(point.y);
		out.println();
	}
	
	public void writeFile(String path) {
		File file = new File(path);
	    if (file.exists())
	        file.delete();
	    PrintStream out = null;
	    try {
	    	out = new PrintStream(new FileOutputStream(file));
	    } catch (Exception e) {
		   // If the file cannot be opened, nothing is written and the method returns.
		   e.printStackTrace();
		   return;
	    }
	    try {
		    	// The header is the number of points that follow. The ten lines must keep this
		    	// order, and mustache is not included.
		    	out.print(10);
		    	out.println();
			    writePoint(leftEye, out);
			    writePoint(rightEye, out);
			    writePoint(mouthCenter, out);
			    writePoint(mouthLeft, out);
			    writePoint(mouthRight, out);
			    writePoint(leftEar, out);
			    writePoint(rightEar, out);
			    writePoint(chin, out);
			    writePoint(headTop, out);
			    writePoint(eyebrowCenter, out);
			    out.close();
	    } catch (Exception e) {
		   e.printStackTrace();
	    } finally {
	    	if ( out != null) {
	    		out.close();
	    	}
	    }
		
	}
}
