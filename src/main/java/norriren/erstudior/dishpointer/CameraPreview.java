/*
 * Shows a live camera preview on a SurfaceView by tying the camera's lifetime to the surface's
 * callbacks. surfaceCreated opens the camera with retries, attaches it to the holder and starts
 * the preview. surfaceChanged restarts it with an orientation derived from the current display
 * rotation. surfaceDestroyed stops and releases it, and the holder callbacks are registered by
 * init.
 */
package norriren.erstudior.dishpointer;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Context mContext;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor calls init, so only it registers the surface callbacks and sets
        // mContext.
        init(context);
    }
    /**
     * Without init, no callbacks are registered and mContext stays null.
     */
    public CameraPreview(Context context) {
        super(context);
    }

    private static final String SZ_DEBUG = "CameraPreview";
    protected static final boolean DEBUG = false;
    protected static void logd(String s) {
        if (DEBUG) Log.d(SZ_DEBUG,s);
    }

    void init(Context context) {
        mContext = context;
        try {
            mHolder = getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        catch ( NullPointerException ex ) {
            logd( ex.getMessage() );
        }
    }

    public void setInvalidate()
    {
        invalidate();
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Up to five attempts, 100 ms apart, because Camera.open throws while the camera is
        // unavailable.
        int numTries = 0;
        while( numTries<5 ) {
            try {
                mCamera = Camera.open();
                logd("opened camera");
                break;
            }
            catch ( RuntimeException ex ){
                // the camera could not be opened; wait and retry
                logd("Error getting camera preview: " + ex.getMessage());
                try {
                    Thread.sleep( 100 );
                    logd( "waiting for camera" );
                }
                catch ( InterruptedException ex2 ) {
                }
                numTries++;
            }
        }
        // After five failed tries mCamera stays null and no preview starts.
        if( mCamera != null ) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.setDisplayOrientation(90);
                mCamera.startPreview();
            } catch (IOException e) {
                logd("Error setting camera preview: " + e.getMessage());
            } catch ( NullPointerException ex ) {
                logd( ex.getMessage() );
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if( mCamera != null ) {
            try {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            catch ( NullPointerException ex ) {
                logd( ex.getMessage() );
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Resulting orientation by display rotation: 0 gives 90, 90 gives 0, 180 gives 270, 270
        // gives 180.
        int cameraRotOffset = 90; //degrees - if the camera is mounted 90 off, this is how we fix it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        int rotation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getRotation();

        int degrees = cameraRotOffset;
        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                degrees -= 90;
                break;
            case Surface.ROTATION_180:
                degrees += 180;
                break;
            case Surface.ROTATION_270:
                degrees += 90;
                break;
            default:
                degrees = 0;
                break;
        }
        if (mHolder.getSurface() == null){
            return;
        }
        try {
            // The preview is stopped before the display is reset; failure is ignored since the
            // preview may not be running.
            mCamera.stopPreview();
        } catch (Exception ex) {
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // Orientation is applied after the preview restarts here, unlike in surfaceCreated.
            mCamera.setDisplayOrientation(degrees);
        } catch (Exception ex) {
            logd( "Error starting camera preview: " + ex.getMessage());
        }
    }

}
