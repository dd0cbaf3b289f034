/*
 * Draws a pointing overlay that guides the device toward a selected satellite, using orientation,
 * a Location and a list of SatelliteEntry objects. setSatellite and setLocation keep the entries
 * above the horizon and pick the one flagged fSelected, while setOrientation stores azimuth, pitch
 * and roll in degrees and requests a redraw. The first onDraw measures the view and derives
 * projection depths from the angles given to setViewingAngle, so that call and setSatellite must
 * come before it. Each draw projects satellites onto the screen with tangents and shows the
 * selected one's bitmap or an arrow toward it. It also draws dots for the others, the reticle and
 * the readouts, all rotated by the roll.
 */
package norriren.erstudior.dishpointer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OrbitalArcView extends View {
	protected static final boolean	DEBUG		= false;

	/**
	 * Diameter in pixels of the reticle circle: 30 unless init decodes the dish bitmap, which then
	 * sets it to the larger of the bitmap's width and height.
	 */
	private float			 mAperture;	

	/**
	 * Arrow toward an off-screen selected satellite, rebuilt on every getSatPosition call and left
	 * empty when the satellite is placed or none is selected.
	 */
	private Path			 mArrow;
	private Paint			 mArrowBrush;
	/**
	 * False until the first onDraw has computed the screen geometry; nothing in this class clears
	 * it, so that geometry is computed once.
	 */
	private boolean			 mbFlag;
	private float[]			 mAzText;
	/**
	 * Heading in degrees as stored by setOrientation; mPitch and mRoll are degrees too, with their
	 * signs flipped from the input vector.
	 */
	private float			 mAzimuth;
	private int				 mBMX;
	private int				 mBMY;

	private Path			 mCoarseReticle;
	private Context			 mContext;
	private Location		 mLocation;

	private float			 mPitch;

	private float[]			 mPitchText;

	/**
	 * Two segments as x0,y0,x1,y1 groups for drawLines: a horizontal and a vertical stroke, each
	 * one aperture long, crossing at the centre.
	 */
	private float[]			 mReticle;
	private float			 mRoll;
	/**
	 * Only updateDisplaySatellites assigns this, so it keeps its previous value when no entry is
	 * flagged.
	 */
	public SatelliteEntry	 mSat;

	private List			 mSatList;
	private Bitmap			 mSatelliteBM;
	private int				 mScreenX;
	private int				 mScreenY;

	/**
	 * Last reticle zone from BeepZones; a tone plays only when a newly computed zone differs from
	 * it.
	 */
	private int				 mZone;
	private float[]			 mHorizontalLines;
	private float[]			 mVerticalLines;
	private float			 mHorizontalAngle;
	private float			 mVerticalAngle;
	/**
	 * Eye-to-screen distances in pixels per axis, chosen so that half the field of view spans half
	 * the screen.
	 */
	private float			 mDepthY;
	private float			 mDepthX;
	/**
	 * Entries of mSatList with elevation above zero, each marked as a dot on every draw.
	 */
	private List			 mDisplayList;
	private Paint			 mPrimaryBrush;
	private Paint			 mSecondaryBrush;
	private Paint			 mFineBrush;
	private String			 mszAz;
	private String			 mszEl;
	/**
	 * Kept so that the BeepZones built later in calculateParams starts with the same setting.
	 */
	private boolean			 playSounds;
	private BeepZones		 mBeepZones;
	private int				 mDefaultColour	= 0xFFFA431E;
	private static String	 SZ_DEBUG	= "OrbitalArcView";
	private Paint			 mTemp;
	private String			 mszDegrees;

	public OrbitalArcView(Context context) {
		super(context);
		init(context);
	}

	public OrbitalArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public OrbitalArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Reads the laid-out size, which is why onDraw calls it rather than init, then builds a new
	 * BeepZones from that size and the aperture.
	 */
	private void calculateParams() {
		mScreenX = getWidth();
		mScreenY = getHeight();
		// Example: a height of 1000 and a vertical angle of 60 degrees give 500 / tan(30°) ≈ 866,
		// so a satellite 30 degrees above a level view lands 866 × tan(30°) = 500 pixels up, on
		// the top edge.
		mDepthY = (float) ((mScreenY / 2) / Math.tan(mVerticalAngle / 2));
		mDepthX = (float) ((mScreenX / 2) / Math.tan(mHorizontalAngle / 2));
		mBeepZones = new BeepZones(mContext, mScreenX, mScreenY, (int) mAperture);
		mBeepZones.setSoundActive(playSounds);
	}

	/**
	 * Projects one satellite to the exact screen point for its dot. It returns null when that
	 * point is off screen or fails the framing test; getSatPosition instead returns a bitmap
	 * corner.
	 */
	private Point calculatePoint(SatelliteEntry theSat) {
		// A satellite higher than the view maps up the screen: with pitch 10, elevation 20 and
		// depth 866, ptY = 866 × (0.176 − 0.364) ≈ −163, so the point is 163 pixels above the
		// centre.
		float ptY = (float) (mDepthY * Math.tan(Math.toRadians(mPitch))); 

		float point = (float) (mDepthY * Math.tan(Math.toRadians(theSat.mEl)));
		ptY = ptY - point;
		// A heading past the satellite's azimuth gives a positive delta and places the point left
		// of centre: with heading 20, azimuth 10 and depth 866, the point is about 153 pixels
		// left.
		float deltaAngle = mAzimuth-(float) theSat.mAz; 

		float ptX = (float) (mDepthX * Math.tan(Math.toRadians(deltaAngle)));

		float px;
		float py;
		px =  mScreenX / 2 - ptX;
		py = ptY + mScreenY / 2 ;

		// Normalising after px is computed leaves px unchanged because the tangent repeats every
		// 180 degrees; it only feeds the framing test, turning for example 340 into −20.
		if (deltaAngle > 180) {
			deltaAngle = deltaAngle - 360;
		} else if (deltaAngle < -180) {
			deltaAngle = deltaAngle + 360;
		}
		boolean framed = false; 
		// Both branches need the satellite within 90 degrees of the heading, which drops one
		// behind the viewer whose tangent would also land on screen. At latitude 0 or below, the
		// heading itself must also lie within ±90 degrees.
		if (mLocation.getLatitude() > 0) {
			if ((Math.abs( deltaAngle)<90) &&
					(Math.tan( Math.toRadians( deltaAngle)) < 90 && (Math.tan( Math.toRadians( deltaAngle))  > -90 ))) {
				framed = true;
			}
		} else {
			if ((mAzimuth < 90 && mAzimuth > -90 ) && (Math.abs( deltaAngle)<90) ) {
				if ((Math.tan( Math.toRadians( deltaAngle)) < 90 && (Math.tan( Math.toRadians( deltaAngle))  > -90 ))) {
					framed = true;
				}
			}


		}
		// Points exactly on an edge count as off screen.
		if (framed && (0 < px && mScreenX > px && 0 < py && mScreenY > py)) {
			return new Point( (int) px, (int) py);
		}
		else {
			return null;
		}
	}

	/**
	 * Example with aperture 30 at centre (540, 960): the tick runs from 555 to 585 and the pitch
	 * text sits at (590, 967). The stem goes from (540, 975) to (540, 990) and then bends to (585,
	 * 1005), with the azimuth text at (590, 1006).
	 */
	private void calculateScreenDivisions() {
		mVerticalLines = new float[12];
		mHorizontalLines = new float[12];
		mReticle = new float[8];
		mPitchText = new float[2];
		mAzText = new float[2];

		float z;

		mScreenX = getWidth();
		mScreenY = getHeight();


		float cx = mScreenX/2;
		float cy = mScreenY/2;


		float lenX = mScreenX * mScreenX;
		float lenY = mScreenY * mScreenY;
		float z0 = Math.min(mScreenX, mScreenY);
		z0 = z0 * 0.7F;
		z = (z0 - mAperture)/2;
		float cxp = cx + mAperture/2;
		float cxn = cx - mAperture/2 ;
		mReticle[0] = cxp;
		mReticle[1] = cy;
		mReticle[2] = cxn;
		mReticle[3] = cy;

		float cyp = cy - mAperture/2;
		float cyn = cy + mAperture/2;
		mReticle[4] = cx;
		mReticle[5] = cyp;
		mReticle[6] = cx;
		mReticle[7] = cyn;

		if (mCoarseReticle == null) {
			mCoarseReticle = new Path();
		}
		// Resetting keeps a repeated call from stacking a second set of shapes onto the same Path.
		mCoarseReticle.reset();

		mCoarseReticle.addCircle( cx, cy, mAperture/2, Path.Direction.CW);

		// Horizontal tick to the right of the circle, pitch label beside it
		cxp = cx+mAperture/2;
		float cxpp = cxp + 30;
		mCoarseReticle.moveTo(cxp, cy);
		mCoarseReticle.lineTo(cxpp, cy);
		mPitchText[1] = cy + 7;
		mPitchText[0] = cxpp + 5;
		
		cyp = cy + mAperture/2;
		cyn = cy+ mAperture;
		cxp = cx;
		cxn = cx;
		mCoarseReticle.moveTo(cxp, cyp);
		mCoarseReticle.lineTo(cxn, cyn);

		cyn = cyn + 0.5f*mAperture;
		mCoarseReticle.lineTo(cxpp, cyn);
		mAzText[1] = cyn + 1;
		mAzText[0] = cxpp + 5;

	}

	/**
	 * Checks thresholds from the highest down, so a density of 2.75 gives "xhdpi" and anything
	 * below 1.0 gives "ldpi".
	 */
	private static String getDensityName( Context context) {
	    float density = context.getResources().getDisplayMetrics().density;
	    if (density >= 4.0) {
	        return "xxxhdpi";
	    }
	    if (density >= 3.0) {
	        return "xxhdpi";
	    }
	    if (density >= 2.0) {
	        return "xhdpi";
	    }
	    if (density >= 1.5) {
	        return "hdpi";
	    }
	    if (density >= 1.0) {
	        return "mdpi";
	    }
	    return "ldpi";
	}
	
	/**
	 * In the layout editor the colour resource and bitmap are skipped, leaving the default colour
	 * and a 30-pixel aperture.
	 */
	private void init(Context context) {
		mRoll = 0;
		mPitch = 0;
		mHorizontalAngle = 0;
		mVerticalAngle = 0;
		mAperture = 30f;
		mContext = context;

		if (!isInEditMode()) {
			try {
				mDefaultColour = getResources().getColor(R.color.default_satellite_color);
				mDefaultColour = mDefaultColour | 0xff000000; // Make it opaque		

			} catch (NullPointerException e) {
				mDefaultColour = 0xFFFA431E;
			}
			
			mSatelliteBM = BitmapFactory.decodeResource(context.getResources(),R.drawable.satellite_dish); 
			if (mSatelliteBM != null) {
				mBMY = mSatelliteBM.getHeight();
				mBMX = mSatelliteBM.getWidth();
				mAperture = Math.max( mBMX, mBMY);
			}
		}		
		
		mszAz = getResources().getString(R.string.angle_azimuth);
		mszEl = getResources().getString(R.string.angle_pitch);
		mszDegrees = getResources().getString(R.string.angle_degrees);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		logd( getDensityName( context));
		mPrimaryBrush = new Paint();
		mPrimaryBrush.setStyle(Paint.Style.STROKE);
		mPrimaryBrush.setColor(mDefaultColour);
		// Only this stroke scales with density (2.5 per density unit); the other widths and the
		// 30-pixel text size are raw pixels.
		mPrimaryBrush.setStrokeWidth(2.5f*dm.density);
		mPrimaryBrush.setAntiAlias(true);
		mPrimaryBrush.setTextAlign(Align.LEFT);

		mSecondaryBrush = new Paint();
		mSecondaryBrush.setStyle(Paint.Style.FILL_AND_STROKE);
		mSecondaryBrush.setColor(mDefaultColour);
		mSecondaryBrush.setStrokeWidth(2f);
		mSecondaryBrush.setAntiAlias(true);
		mSecondaryBrush.setTextAlign(Align.LEFT);
		mSecondaryBrush.setTextSize( 30.0f);

		mArrowBrush = new Paint();
		mArrowBrush.setStyle(Paint.Style.FILL_AND_STROKE);
		mArrowBrush.setColor(mDefaultColour);
		mArrowBrush.setStrokeWidth(3f);
		mArrowBrush.setAntiAlias(true);
		mArrowBrush.setStrokeJoin( Paint.Join.MITER);
		mArrowBrush.setTextAlign(Align.LEFT);

		mFineBrush = new Paint();
		mFineBrush.setStyle(Paint.Style.FILL_AND_STROKE);
		mFineBrush.setColor(mDefaultColour);
		mFineBrush.setStrokeWidth(1f);
		mFineBrush.setAntiAlias(true);
		mFineBrush.setTextAlign(Align.LEFT);
		mSecondaryBrush.setTextAlign(Align.LEFT);
		mSecondaryBrush.setTextSize( 30.0f);
		mArrow  = new Path();

		mbFlag = false;
		// Because this starting value is compared on the first draw, a tone plays then unless the
		// projected point already lies in zone 5.
		mZone = 5;
	}

	protected static void logd( String aStatement) {
	}

	/**
	 * Each entry gets the current location before its mEl is read. A flagged entry becomes mSat
	 * even below the horizon, where it gets no dot, and if several are flagged the last one wins.
	 * mSatList must be non-null.
	 */
	private void updateDisplaySatellites() {
		if (mDisplayList == null) {
			mDisplayList = new ArrayList<SatelliteEntry>();  
		}
		mDisplayList.clear();
		for (int i=0; i< mSatList.size(); i++) {
			SatelliteEntry sat = (SatelliteEntry)mSatList.get(i);
			sat.setLocation(mLocation);
			if ( sat.fSelected) {
				sat.setLocation(mLocation);
				mSat = sat;	
			}
			// An elevation of exactly 0 is excluded.
			if (0 < sat.mEl) {
				mDisplayList.add( sat);
			}
		}		
	}

	/**
	 * Places the selected satellite's bitmap at its top-left corner, or rebuilds mArrow and
	 * returns null when that satellite is off screen. It also plays a tone when the reticle zone
	 * changes. The result is null whenever mLocation or mSat is null.
	 */
	Point getSatPosition() {

		Point position = null;
		float ptY = 0;
		float ptX = 0;
		float satEl;
		float satAz;
		if (mLocation != null) {
			// The projection matches calculatePoint. With no selection, elevation 0 and azimuth 0
			// are still projected so that the zone check below runs.
			float tiltProjection = (float) (mDepthY * Math.tan(Math.toRadians(mPitch)));
			if (mSat != null) {
				satEl = (float) (mDepthY * Math.tan(Math.toRadians(mSat.mEl)));
				satAz = (float) mSat.mAz;
			} else {
				satEl = 0;
				satAz = 0;
			}

			ptY = tiltProjection - satEl;
			ptX = (float) (mDepthX * Math.tan(Math.toRadians(mAzimuth-satAz)));

			float px;
			float py;
			// Subtracting half the bitmap size turns the projected point into the bitmap's
			// top-left corner.
			py = ptY + mScreenY / 2 - mBMY /2;
			px =  mScreenX / 2 - mBMX / 2 - ptX;
			boolean framed = false; 
			// This framing depends only on the heading: north of the equator it must be beyond ±90
			// degrees, otherwise within ±90 degrees.
			if (mLocation.getLatitude()> 0) {
				if (mAzimuth> 90 || mAzimuth < -90) {
					framed = true;
				}
			} else {
				if (mAzimuth < 90&& mAzimuth> -90) {
					framed = true;
				}
			}

			// A tone plays only on a change of zone, so holding steady stays quiet. mZone starts
			// at 5. The zone is that of the bitmap's centre, the projected point.
			int z = mBeepZones.getZone( (int)px + mBMX / 2, (int)py + mBMY / 2);
			if ( mZone != z) {
				logd("New Zone "+ Integer.toString( z));
				mZone = z;
				mBeepZones.playTone( z);
			}
			mArrow.reset();
			if (null == mSat) {
				// No satellite is selected: there is nothing to place or to point at
			} else if (0 > px || mScreenX < px || 0 > py || mScreenY < py || !framed) {
				// Satellite not in view: build an arrow pointing towards it
				double diff = mSat.mAz-mAzimuth;
				if (diff > 180.0) 
					diff -=360.0;
				if (diff < -180.0) 
					diff +=360.0;
				// The sign of angle picks the side, right for zero or more, and every x term below
				// is mirrored for the left.
				double angle = diff/180.0;

				// The 180s cancel, leaving −atan((el − pitch) / |diff|), and a negative slope
				// points up the screen. A diff of 90 with the satellite 45 degrees higher gives
				// atan(0.5) ≈ 26.6, so the arrow rises to the right. A diff of 0 divides by zero,
				// yielding infinity and a vertical arrow.
				double arrowSlope = -1* Math.atan( (mSat.mEl-mPitch)/180.0/Math.abs(angle));
				// The shaft runs from the circle edge at half the aperture out to two apertures,
				// and a 30-pixel head follows.
				float leg = 2.0f * mAperture;
				double arrowHeadAngle = Math.toRadians( 30.0);
				double arrowHead2Angle = Math.toRadians( 150.0);
				double headScaling = 1.0;
				float arrowHeadLen =  Math.min( 30.0f*(float)headScaling, 80.0f);
				// The barb length is 30 / cos 30° ≈ 34.6.
				float arrowHeadLenHyp  = arrowHeadLen/(float)Math.cos( arrowHeadAngle);
				px = (angle>=0) ?(float)(mScreenX/2 +Math.cos(arrowSlope)*(mAperture/2.0f)):(float)(mScreenX/2 - Math.cos(arrowSlope)*(mAperture/2.0f));
				py =  (float)(mScreenY/2 + Math.sin(arrowSlope)*(mAperture/2.0f));
				mArrow.moveTo( px, py);
				px = (angle>=0) ?(float)(mScreenX/2 +Math.cos(arrowSlope)*(leg)):
								 (float)(mScreenX/2 - Math.cos(arrowSlope)*(leg));
				py =  (float)(mScreenY/2 + Math.sin(arrowSlope)*(leg));
				mArrow.lineTo( px, py);
				float tipX = (angle>=0)?
						(float)(mScreenX/2 +Math.cos(arrowSlope)*(leg+arrowHeadLen)):
						(float)(mScreenX/2 - Math.cos(arrowSlope)*(leg+arrowHeadLen));
				float tipY = (float) (mScreenY/2 + Math.sin(arrowSlope)*(leg+arrowHeadLen));
				mArrow.moveTo(tipX, tipY);
				// Barbs leave the tip at the slope plus and minus 150 degrees and close back at
				// the tip, forming a triangle that mArrowBrush fills.
				double  angle1 = arrowSlope+arrowHead2Angle;
				px = (angle>=0)?
				(float)(tipX + Math.cos(angle1)*(arrowHeadLenHyp)):
				(float)(tipX - Math.cos(angle1)*(arrowHeadLenHyp));
				py = (float)(tipY + Math.sin(angle1)*(arrowHeadLenHyp));
				mArrow.lineTo( px, py);
				double angle2 = arrowSlope - arrowHead2Angle;
				px = (angle>=0)?
						(float)(tipX + Math.cos(angle2)*(arrowHeadLenHyp)):
						(float)(tipX - Math.cos(angle2)*(arrowHeadLenHyp));
				py = (float)(tipY + Math.sin(angle2)*(arrowHeadLenHyp));
				mArrow.lineTo( px, py);
				mArrow.lineTo( tipX, tipY);
			} else {
				position = new Point((int) px, (int) py);
			}
		}
		return position;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Geometry waits for the first draw because the size is only known after layout; later
		// size changes do not redo it.
		if (!mbFlag) {
			calculateParams();
			calculateScreenDivisions();
			mbFlag = true;
		}
		// Called before the rotation so the arrow and zone are up to date; the rotation below then
		// turns its unrotated coordinates with everything else.
		Point position = getSatPosition();

		canvas.rotate( mRoll, mScreenX/2, mScreenY/2);		
		if (mSatelliteBM != null && position != null) {
							
			canvas.drawBitmap(mSatelliteBM, position.x, position.y, mPrimaryBrush);
			// The text baseline is the bitmap's top-left corner, so the name sits just above the
			// bitmap.
			canvas.drawText( mSat.name, position.x, position.y, mSecondaryBrush);
		}
		
		// This list must already exist here, which a prior setSatellite call ensures.
		for (int i=0; i<mDisplayList.size();i++) {
			SatelliteEntry theSat = (SatelliteEntry) mDisplayList.get(i);
			Point mark = calculatePoint(theSat);
			if (mark != null) {
				canvas.drawCircle( mark.x, mark.y, 4, mSecondaryBrush);
			}
		}
		// Formatting uses the default locale: a pitch of 12.345 shows as the label, then "12.35",
		// then the degrees string.
		String theString = String.format("%s %2.2f%s", mszEl, mPitch, mszDegrees);
		String theString2 = String.format("%s %3.2f%s", mszAz, mAzimuth, mszDegrees);
		canvas.drawLines(mReticle, mFineBrush);
		canvas.drawText(theString, mPitchText[0], mPitchText[1], mSecondaryBrush);
		canvas.drawText(theString2, mAzText[0], mAzText[1], mSecondaryBrush);
		canvas.drawPath(mCoarseReticle, mPrimaryBrush);
		if (!mArrow.isEmpty()) {
			canvas.drawPath(mArrow, mArrowBrush);	
		}
	}

	/**
	 * Gives all four brushes the colour at full alpha and reloads the dish bitmap as mutable so
	 * that setPixel can change it. Every pixel not exactly transparent then gets the opaque
	 * colour, so semi-transparent edges become solid. mAperture is not recomputed.
	 */
	public void setColour(Integer aLineColour) {
		int opaqueColour = 0xff000000 | aLineColour;
		mPrimaryBrush.setColor(aLineColour);
		mPrimaryBrush.setAlpha(0xff);
		mSecondaryBrush.setColor(aLineColour);
		mSecondaryBrush.setAlpha(0xff);
		mFineBrush.setColor(aLineColour);
		mFineBrush.setAlpha(0xff);
		mArrowBrush.setColor(aLineColour);
		mArrowBrush.setAlpha(0xff);
		try {
			BitmapFactory.Options op = new BitmapFactory.Options(); 
			op.inMutable = true;
			mSatelliteBM = BitmapFactory.decodeResource(this.getContext().getResources(),R.drawable.satellite_dish, op); 
			if (mSatelliteBM != null) {
				mBMY = mSatelliteBM.getHeight();
				mBMX = mSatelliteBM.getWidth();
			} 
			logd( "Setting Color "+ Integer.toHexString(aLineColour));
			int color;
			for (int i=0; i<mBMY;i++) {
				for (int j=0; j<mBMX; j++) {
					color = mSatelliteBM.getPixel(j,i);
					if (color != Color.TRANSPARENT) {
						mSatelliteBM.setPixel(j, i,opaqueColour);
					}
				}
			}
		} catch (IllegalStateException e) {		
			logd( e.getMessage());
		} catch (IllegalArgumentException e) {
			logd( e.getMessage());
		} catch (ArrayIndexOutOfBoundsException	e2) {
			logd( e2.getMessage());
		}		
	}

	public void setLocation(Location location) {
		mLocation = location;
		// Without a non-empty list, the location is only stored until setSatellite uses it.
		if ( (mSatList != null) && !mSatList.isEmpty()) {
			updateDisplaySatellites();
		}
	}

	public boolean setOrientation(float[] orientationVector) {
		// Values are in radians
		boolean flag = false;
		if (orientationVector != null) {
			float azimuth = (float) Math.toDegrees(orientationVector[0]);
			// The signs flip on conversion, so a pitch of 0.1 radians becomes −5.73 degrees.
			float pitch = (float) Math.toDegrees(orientationVector[1] * -1);
			float roll = (float) Math.toDegrees(orientationVector[2] * -1);
			String.format("Az: %03.1f Pitch: %03.1f Roll: %03.1f", azimuth, pitch, roll);
			// Changes of 0.5 degrees or less are ignored to limit redraws.
			float deltaAzimuth = Math.abs( mAzimuth-azimuth);
			float deltaRoll = Math.abs( mRoll-roll);
			float deltaPitch = Math.abs( mPitch-pitch);

			// Deltas are measured from the last stored values, so slow drift builds up: a
			// 0.3-degree step is ignored, then the next reaches 0.6 and triggers. All three angles
			// are then replaced together.
			if (0.5f < deltaAzimuth|| 0.5f < deltaPitch || 0.5f < deltaRoll) {
				mAzimuth = azimuth;
				mRoll = roll;
				mPitch = pitch;
				invalidate();
				flag = true;
			}

		} 
		return flag;
	}

	/**
	 * The list must be non-null, and its entries are cast to SatelliteEntry.
	 */
	public void setSatellite(List list) {
		mSatList = list;
		updateDisplaySatellites();
	}

	public void setSoundActive(boolean aActive) {
		playSounds = aActive;
		if (mBeepZones != null) {
			mBeepZones.setSoundActive( aActive);
		}
	}

	/**
	 * The angles are stored in radians and read only when the first onDraw computes the depths, so
	 * later calls leave the projection unchanged. For example, 60 degrees is stored as 1.047.
	 */
	public boolean setViewingAngle(float degHorizontal, float degVertical) {
		mHorizontalAngle = (float) Math.toRadians(degHorizontal);
		mVerticalAngle = (float) Math.toRadians(degVertical);
		return true;
	}
}
