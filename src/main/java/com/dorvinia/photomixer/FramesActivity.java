package com.dorvinia.photomixer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The overlays screen with frames instead: each frame image, a border round a clear centre, is
 * stretched over the whole photo at full opacity.
 */
public class FramesActivity extends OverlaysActivity {

	public FramesActivity() {
		// The images are set in the constructor, so they are in place before any lifecycle method
		// runs.
		images = new int[] { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3, R.drawable.frame4 };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.headertext)).setText("Frames");
		// The progress is pinned at 255, full opacity, before the slider is hidden, so a frame
		// cannot be faded.
		seekBar.setProgress(255);
		seekBar.setVisibility(View.GONE);
	}
}
