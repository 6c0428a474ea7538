/*
 * Robolectric tests that drive the photo editor's Enhance and Effects screens and check the
 * GPUImage filter that each slider or effect button installs. Before each test, the shadow
 * ActivityManager is set to report OpenGL ES 2.0, a 40x30 bitmap is handed over through
 * MainActivity.editorBitmap, and PhotoEditor is started. tool() then clicks a button on the editor
 * and builds the screen it launched. Both tests index the shared FILTERS table, and value() reads
 * the named parameter field by reflection. Each test ends in doneWaitsForTheRender, which expects
 * the screen to still be open.
 */
package com.dorvinia.photomixer;

import static com.dorvinia.photomixer.FilterFactory.FilterType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * NATIVE graphics mode gives real bitmap pixels and drawing. The qualifiers fix the screen size
 * that the layouts are measured against.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class FilterFactoryTest {

	// Every filter type: the four of Enhance, then the effects in the order of their buttons e1..e25;
	// the filter's field that the slider sets, and its value with the slider at 0 and at 100
	// (no field: the filter has no slider).
	private static final Object[][] FILTERS = {
			{CONTRAST, "mContrast", 0f, 2f}, {BRIGHTNESS, "mBrightness", -1f, 1f},
			{SATURATION, "mSaturation", 0f, 2f}, {SHARPEN, "mSharpness", -4f, 4f},
			{SEPIA, "mIntensity", 0f, 2f}, {HUE, "mHue", 0f, 360f}, {PIXELATION, "mPixel", 1f, 100f}, {GRAYSCALE},
			{GAMMA, "mGamma", 0f, 3f}, {POSTERIZE, "mColorLevels", 1f, 50f}, {EMBOSS, "mIntensity", 0f, 4f},
			{HIGHLIGHT_SHADOW, "mShadows", 0f, 1f}, {RGB, "mRed", 0f, 1f}, {MONOCHROME, "mIntensity", 0f, 1f},
			{WHITE_BALANCE, "mTemperature", 2000f, 8000f}, {VIGNETTE, "mVignetteStart", 0f, 1f}, {TONE_CURVE},
			{LOOKUP_AMATORKA, "mIntensity", 0f, 1f}, {GAUSSIAN_BLUR, "mBlurSize", 0f, 1f}, {DILATION},
			{KUWAHARA, "mRadius", 1f, 10f}, {RGB_DILATION}, {TOON, "mThreshold", 0f, 1f},
			{BULGE_DISTORTION, "mRadius", 0f, 1f}, {EXPOSURE, "mExposure", -10f, 10f}, {SWIRL, "mAngle", 0f, 2f},
			{FALSE_COLOR}, {COLOR_BALANCE}, {LEVELS_FILTER_MIN, "mMid", 0f, 1f}};

	/**
	 * This is the only bitmap given to the editor. Done is checked by identity to have left
	 * PhotoEditor.sourceBitmap pointing at it.
	 */
	private final Bitmap image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
	private PhotoEditor editor;

	@Before
	public void openEditorOnADeviceWithOpenGlEs2() {
		// The value 0x20000 in reqGlEsVersion means OpenGL ES 2.0, with the major version in the
		// high 16 bits. It is set on the shadow before the activity is built, so setup already
		// sees it.
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		// This is a static hand-off, so it must be set before buildActivity sets PhotoEditor up.
		MainActivity.editorBitmap = image;
		editor = Robolectric.buildActivity(PhotoEditor.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/**
	 * Clicks the editor button and checks that the started intent names the expected screen class.
	 * It then builds that screen from the same intent, so any extras carry over. Finally it idles
	 * the main looper, so work posted during setup has run before the test looks.
	 */
	private <T extends Activity> T tool(int button, Class<T> screen) {
		editor.findViewById(button).performClick();
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * A field holding a float[] yields its first element. Any other value must be a Number.
	 */
	private static float value(Object filter, Object field) {
		Object value = ReflectionHelpers.getField(filter, (String) field);
		return value instanceof float[] ? ((float[]) value)[0] : ((Number) value).floatValue();
	}

	/**
	 * Done captures the render, which waits for the GL thread that this host cannot run: the wait
	 * is interrupted, so the screen stays open with the image as it was.
	 */
	private void doneWaitsForTheRender(Activity screen) {
		// Raising the interrupt flag first makes the wait inside Done's capture end at once
		// instead of blocking the test.
		Thread.currentThread().interrupt();
		screen.findViewById(R.id.done).performClick();
		// Thread.interrupted() reads and also clears the flag. A false result shows the capture
		// consumed the interrupt, and clearing it keeps the interrupt out of later tests.
		assertFalse("capture() took the interrupt", Thread.interrupted());
		assertFalse(screen.isFinishing());
		// The editor's source is still the bitmap from setup, so nothing was replaced.
		assertSame(image, PhotoEditor.sourceBitmap);
	}

	@Test
	public void enhanceSlidersBuildOneGroupOfTheFourFilters() {
		CBSSActivity enhance = tool(R.id.enhancer, CBSSActivity.class);
		GPUImageView view = enhance.findViewById(R.id.gpuimage);
		int[] seeks = {R.id.coseek, R.id.brseek, R.id.saseek, R.id.shseek};
		// These are the values each filter holds with its slider untouched: contrast and
		// saturation 1, brightness and sharpness 0.
		float[] neutral = {1f, 0f, 1f, 0f};
		// Each pass moves one more seek to 100. After pass `moved`, filters 0..moved sit at their
		// column-3 value and the rest stay neutral. For example, at moved = 1 contrast is 2 and
		// brightness 1, while saturation is 1 and sharpness 0.
		for (int moved = 0; moved < 4; moved++) {
			((SeekBar) enhance.findViewById(seeks[moved])).setProgress(100);
			// The view must hold one group of exactly four filters, in the order of the first four
			// FILTERS rows.
			List<GPUImageFilter> group = ((GPUImageFilterGroup) view.getFilter()).getFilters();
			assertEquals(4, group.size());
			for (int i = 0; i < 4; i++) {
				// The expected class comes from a fresh FilterFactory filter, so the test follows
				// whatever class the factory maps each type to.
				assertEquals(FilterFactory.createFilter(enhance, (FilterFactory.FilterType) FILTERS[i][0]).getClass(), group.get(i).getClass());
				assertEquals(i <= moved ? (float) FILTERS[i][3] : neutral[i], value(group.get(i), FILTERS[i][1]), 0.001f);
			}
		}
		doneWaitsForTheRender(enhance);
	}

	@Test
	public void effectButtonsSetTheirFilterAndItsSlider() {
		EffectsActivity effects = tool(R.id.effects, EffectsActivity.class);
		GPUImageView view = effects.findViewById(R.id.gpuimage);
		SeekBar seek = effects.findViewById(R.id.seek);
		// No effect is chosen yet, so the slider starts hidden.
		assertEquals(View.GONE, seek.getVisibility());
		for (int i = 1; i <= 25; i++) {
			Object[] filter = FILTERS[3 + i];
			// Buttons are looked up by resource name e1..e25, so each of those ids must exist.
			effects.findViewById(effects.getResources().getIdentifier("e" + i, "id", effects.getPackageName())).performClick();
			assertEquals(FilterFactory.createFilter(effects, (FilterFactory.FilterType) filter[0]).getClass(), view.getFilter().getClass());
			// The type name is the failure message, so a failure says which effect broke.
			assertEquals(filter[0].toString(), filter.length > 1 ? View.VISIBLE : View.GONE, seek.getVisibility());
			// Each newly chosen effect puts the slider back to 50, even though the previous effect
			// left it at 100.
			assertEquals(50, seek.getProgress());
			if (filter.length > 1) {
				// Only filters that have a slider are driven to 100 and checked against column 3.
				seek.setProgress(100);
				assertEquals((float) filter[3], value(view.getFilter(), filter[1]), 0.001f);
			}
		}
		// the effect already shown keeps its slider
		effects.findViewById(R.id.e25).performClick();
		// e25 (LEVELS_FILTER_MIN) was left at 100 by the loop. Clicking it again did not reset it
		// to 50.
		assertEquals(100, seek.getProgress());
		doneWaitsForTheRender(effects);
	}
}
