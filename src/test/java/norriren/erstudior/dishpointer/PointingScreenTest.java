/*
 * Tests the loaded pointing screen, placed in Munich. Rotation-vector events must move the
 * satellite into and out of the overlay. Magnetic events must set the field display. The overlay
 * must draw in the chosen colour, and beeps must vary by zone. The camera must follow its
 * surface's lifecycle. Private fields are reached by reflection.
 */
package norriren.erstudior.dishpointer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

/** Orientation, magnetic field, overlay, beeps and camera preview on the loaded pointing screen. */
@RunWith(RobolectricTestRunner.class)
public class PointingScreenTest {

	/**
	 * getDeclaredField looks only at the object's own class, not its superclasses. A field
	 * declared higher up throws NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Loads the screen in Munich and draws the overlay once, as the screen does when shown. */
	static MainView loadAndDraw() throws Exception {
		Launcher.prepareDevice();
		MainView main = Launcher.startLoaded(48.14, 11.58).get();
		draw(main.mArcView);
		return main;
	}

	/**
	 * The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
	 * height.
	 */
	static Bitmap draw(OrbitalArcView arc) {
		Bitmap bitmap = Bitmap.createBitmap(arc.getWidth(), arc.getHeight(), Bitmap.Config.ARGB_8888);
		arc.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Points the phone towards the selected satellite's azimuth, the compass corrected for the
	 * declination, at the pitch given.
	 */
	static void pointAtSatellite(MainView main, double pitch) {
		// pointAt expects a magnetic azimuth, so the true azimuth is reduced by the declination.
		// For example, a true azimuth of 150 with a declination of 3.5 gives pointAt(146.5).
		float declination = new GeomagneticField(48.14f, 11.58f, 0f, System.currentTimeMillis()).getDeclination();
		Launcher.pointAt(main.mSat.mAz - declination, pitch);
	}

	@Test
	public void orientationBringsTheSatelliteIntoView() throws Exception {
		Launcher.prepareDevice();
		ActivityController<MainView> controller = Launcher.startLoaded(48.14, 11.58);
		MainView main = controller.get();
		// Paused before any rotation event, the screen still wants that sensor when it comes back
		controller.pause().resume();
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(main, sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)));
		draw(main.mArcView);
		Launcher.pointAt(0, 0);
		// Pointed level at north, the satellite is out of view, so it has no position.
		assertNull(main.mArcView.getSatPosition());
		pointAtSatellite(main, main.mSat.mEl);
		Point position = main.mArcView.getSatPosition();
		assertNotNull(position);
		Bitmap picture = (Bitmap) field(main.mArcView, "mSatelliteBM");
		// getSatPosition is the picture's top-left corner, so half the picture's size is added to
		// find its centre. The centre must lie within 3 px of the view's centre.
		assertEquals(main.mArcView.getWidth() / 2, position.x + picture.getWidth() / 2, 3);
		assertEquals(main.mArcView.getHeight() / 2, position.y + picture.getHeight() / 2, 3);
		// Tilting down by as much as the satellite stands up is a change too
		pointAtSatellite(main, -main.mSat.mEl);
		assertNull(main.mArcView.getSatPosition());
	}

	@Test
	public void magneticFieldShowsItsStrength() throws Exception {
		MainView main = loadAndDraw();
		// The field strength is the vector's length: sqrt(30² + 40² + 0²) = 50 µT. The bar shows
		// the same value.
		Launcher.sendSensorEvent(Sensor.TYPE_MAGNETIC_FIELD, 30f, -40f, 0f);
		assertEquals("50 µT", ((TextView) main.findViewById(R.id.text_mag_field)).getText().toString());
		assertEquals(50, ((ProgressBar) main.findViewById(R.id.magFieldBar)).getProgress());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void overlayDrawsTheSatellitePictureInItsColour() throws Exception {
		MainView main = loadAndDraw();
		pointAtSatellite(main, main.mSat.mEl);
		Point position = main.mArcView.getSatPosition();
		// Samples a pixel 12 px inside the picture's corner. It must be opaque and show the
		// overlay's colour.
		int pixel = draw(main.mArcView).getPixel(position.x + 12, position.y + 12);
		assertEquals(255, Color.alpha(pixel));
		assertEquals(0xFA, Color.red(pixel));
		Launcher.pointAt(0, 0);
		// After pointing away, nothing is drawn at that spot any more.
		assertEquals(0, Color.alpha(draw(main.mArcView).getPixel(position.x + 12, position.y + 12)));

		// With no satellite selected there is nothing to place or point at
		main.mArcView.mSat = null;
		for (Object sat : main.mSatList) {
			((SatelliteEntry) sat).fSelected = false;
		}
		main.setLocation(main.mCurrentLocation);
		assertNull(main.mArcView.getSatPosition());
		draw(main.mArcView);
	}

	@Test
	public void beepRateRisesTowardsTheCentre() throws Exception {
		MainView main = loadAndDraw();
		BeepZones zones = (BeepZones) field(main.mArcView, "mBeepZones");
		ShadowSoundPool pool = shadowOf((SoundPool) field(zones, "beeper"));
		pointAtSatellite(main, main.mSat.mEl);
		draw(main.mArcView);
		Launcher.pointAt(0, 0);
		draw(main.mArcView);
		zones.playTone(1);
		main.setSoundActive(false);
		zones.playTone(0);
		List<Float> rates = new ArrayList<Float>();
		// Every recorded playback loops (loop -1). Their rates are collected in the order they
		// were played.
		for (ShadowSoundPool.Playback playback : pool.getResourcePlaybacks(R.raw.beep)) {
			assertEquals(-1, playback.loop);
			rates.add(playback.rate);
		}
		assertEquals(List.of(2.0f, 1.0f), rates);

		// A separate 800x800 BeepZones is probed at five points: the centre gives zone 0, three
		// points inside give 1 to 3, and a point just left of the view (x -5) gives zone 4.
		BeepZones square = new BeepZones(RuntimeEnvironment.getApplication(), 800, 800, 40);
		assertEquals(0, square.getZone(400, 400));
		assertEquals(1, square.getZone(250, 400));
		assertEquals(2, square.getZone(400, 250));
		assertEquals(3, square.getZone(50, 400));
		assertEquals(4, square.getZone(-5, 400));
	}

	@Test
	public void cameraPreviewFollowsItsSurface() throws Exception {
		Launcher.prepareDevice();
		MainView main = Launcher.startLoaded(48.14, 11.58).get();
		CameraPreview preview = (CameraPreview) main.findViewById(R.id.surfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The test calls the holder's registered callbacks itself to simulate the surface being
		// created and later destroyed.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		Camera camera = (Camera) field(preview, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// 90 degrees is the preview's display orientation, which the test expects on this portrait
		// screen.
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
		// Destroying the surface must release the camera.
		assertTrue(shadowOf(camera).isReleased());
	}
}
