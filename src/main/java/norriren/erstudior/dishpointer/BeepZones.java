/*
 * Divides a view of width w and height h into four nested rectangular zones around its centre and
 * turns a point's zone into a looping beep whose pitch rises as the point nears the centre. The
 * constructor fills the zone bounds, builds an outline Path from them and loads the beep into a
 * one-stream SoundPool. getZone maps a point to a zone index, and playTone then starts, retunes or
 * stops the single looping stream. setSoundActive gates playTone and stops any running stream when
 * turned off, so it must be called with true before any tone is heard.
 */
package norriren.erstudior.dishpointer;

import android.content.Context;
import android.graphics.Path;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

public class BeepZones {
    private final int ZONES = 4;// number of zones to display
    /**
     * Each row holds one zone's lower and upper pixel bound; getZone treats both bounds as
     * exclusive, and row i is nested inside row i+1.
     */
    private int x_limits[][] = new int[ZONES][2];
    private int y_limits[][] = new int[ZONES][2];
    private Context context;
    private SoundPool beeper;
    private int soundID;
    /**
     * Id of the looping stream returned by play, or 0 when no stream is running; playTone and
     * setSoundActive use 0 as the "not playing" marker.
     */
    private int streamID;
    private boolean playSounds;

    public Path mOutline;


    public BeepZones( Context context, int w, int h, int size) {

        int xcmid = w/2;
        int ycmid = h/2;
        int ws2 = size/2;
        // zone 0 is the target square, zones 1 and 2 grow outward from the centre, zone 3 is the whole view
        this.context = context;
        x_limits[0][0] = xcmid - ws2;
        x_limits[0][1] = xcmid + ws2;
        // Example with w=1080, h=1920, size=200: zone 0 is x 440..640, y 860..1060; xstep=135
        // gives zone 1 x 270..810 and zone 2 x 135..945.
        int xstep = xcmid/4;
        x_limits[1][0] = xcmid - xstep*2;
        x_limits[1][1] = xcmid + xstep*2;
        x_limits[2][0] = x_limits[1][0] - xstep;
        x_limits[2][1] = x_limits[1][1] + xstep;
        x_limits[3][0] = 0;
        x_limits[3][1] = w;

        y_limits[0][0] = ycmid - ws2;
        y_limits[0][1] = ycmid + ws2;
        int ystep = ycmid/4;
        // Vertically zone 1 extends one step each side, not two as horizontally; with h=1920,
        // ystep=240 gives zone 1 y 720..1200 and zone 2 y 480..1440.
        y_limits[1][0] = ycmid - ystep;
        y_limits[1][1] = ycmid + ystep;
        y_limits[2][0] = y_limits[1][0] - ystep;
        y_limits[2][1] = y_limits[1][1] + ystep;
        y_limits[3][0] = 0;
        y_limits[3][1] = h;

        // The limits must be filled before makePath reads them.
        makePath();
        generateToneArrays();
    }

    private void generateToneArrays() {
        // API 21 and later build the pool from audio attributes; older devices use the stream-type
        // constructor.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            AudioAttributes.Builder attr = new AudioAttributes.Builder();
            attr.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            attr.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            builder.setAudioAttributes(attr.build());
            // With one stream at most, the pool holds only the single looping beep.
            builder.setMaxStreams(1);
            beeper = builder.build();
        } else {
            beeper = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0 );
        }
        soundID = beeper.load(context, R.raw.beep, 0);
        //should add in alternate tone for > maxzones
    }

    private void makePath() {
        // Each zone becomes its own closed subpath, drawn via moveTo and four lineTo calls, from
        // zone 0 outward.
        mOutline = new Path();
        mOutline.moveTo(x_limits[0][0], y_limits[0][0]);
        mOutline.lineTo(x_limits[0][0], y_limits[0][1]);
        mOutline.lineTo(x_limits[0][1], y_limits[0][1]);
        mOutline.lineTo(x_limits[0][1], y_limits[0][0]);
        mOutline.lineTo(x_limits[0][0], y_limits[0][0]);
        mOutline.moveTo(x_limits[1][0], y_limits[1][0]);
        mOutline.lineTo(x_limits[1][0], y_limits[1][1]);
        mOutline.lineTo(x_limits[1][1], y_limits[1][1]);
        mOutline.lineTo(x_limits[1][1], y_limits[1][0]);
        mOutline.lineTo(x_limits[1][0], y_limits[1][0]);
        mOutline.moveTo(x_limits[2][0], y_limits[2][0]);
        mOutline.lineTo(x_limits[2][0], y_limits[2][1]);
        mOutline.lineTo(x_limits[2][1], y_limits[2][1]);
        mOutline.lineTo(x_limits[2][1], y_limits[2][0]);
        mOutline.lineTo(x_limits[2][0], y_limits[2][0]);
        mOutline.moveTo(x_limits[3][0], y_limits[3][0]);
        mOutline.lineTo(x_limits[3][0], y_limits[3][1]);
        mOutline.lineTo(x_limits[3][1], y_limits[3][1]);
        mOutline.lineTo(x_limits[3][1], y_limits[3][0]);
        mOutline.lineTo(x_limits[3][0], y_limits[3][0]);
    }

    public Path getOutline() {
        return mOutline;
    }

    /**
     * Strict comparisons mean a point exactly on a bound falls into the next zone out; x=0 or x=w
     * even lies outside zone 3 and yields 4.
     */
    public int getZone(int x, int y) {
        // a coordinate outside every zone counts as zone x_limits.length
        int xZone = x_limits.length;
        for (int i = 0; i < x_limits.length; i++) {
            if ((x < x_limits[i][1]) && (x > x_limits[i][0])) {
                xZone = i;
                break;
            }
        }
        int yZone = x_limits.length;
        for (int i = 0; i < y_limits.length; i++) {
            if ((y < y_limits[i][1]) && (y > y_limits[i][0])) {
                yZone = i;
                break;
            }
        }
        // The point takes the coarser of its two axis zones, e.g. x in zone 0 and y in zone 2
        // gives zone 2.
        return Math.max(xZone, yZone);
    }

    private static String SZ_DEBUG = "BeepZones";
	protected static final boolean DEBUG = true;
    protected static void logd(String s) {
        if (DEBUG) Log.d(SZ_DEBUG,s);
    }

    public void playTone(int zone) {
        // Zone 0 plays at 2.0, zone 1 at 1.0, zone 2 at about 0.67 and zone 3 at 0.5, the
        // SoundPool rate range.
        float rate = 2.0f/(zone + 1);
        if (!playSounds) { //playSounds boolean gets set in setSoundActive()
            logd("not playing tones");
        } else {
            // Any zone at or beyond ZONES means the point is outside all zones, so the beep stops.
            if (ZONES <= zone) {
                beeper.stop(streamID);
                streamID = 0;
            } else if (streamID <= 0){
                // Loop count -1 repeats the beep until stopped; the returned id is kept so later
                // calls only change its rate.
                streamID = beeper.play(soundID, 1.0f, 1.0f, 1, -1, rate);
            } else {
                beeper.setRate(streamID, rate);
            }
        }
    }
    /**
     * Turning sound off stops a running stream and resets streamID so the next active playTone
     * starts a fresh one.
     */
    public void setSoundActive(boolean active)
    {
        playSounds = active;
        if (!playSounds) {
            if (streamID > 0) {
                beeper.stop(streamID);
                streamID = 0;
            }
        }
    }
}
