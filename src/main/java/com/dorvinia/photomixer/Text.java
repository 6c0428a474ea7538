/*
 * Edits a text label: the user types text, picks one of fifteen asset fonts and picks a colour,
 * all shown on a live preview. State is shared through static fields of TextActivity1. onCreate
 * reads textString, textTypeface and textColor to restore the last edit, and Done writes them
 * back. Done also renders the preview layout into a bitmap and puts it in TextActivity1.textImage.
 * The colour is written to TextActivity1 as soon as it is chosen, but text and font are saved only
 * on Done. Cancel simply closes the screen.
 */
package com.dorvinia.photomixer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Text extends Activity {
	Button cancelButton, doneButton, colorButton;
	TextView previewText;
	EditText textInput;
	RelativeLayout canvasLayout;
	/**
	 * fontFace n is paired with fontButton n; the two sets of fields must stay in the same order.
	 */
	Typeface fontFace1, fontFace2, fontFace3, fontFace4, fontFace5, fontFace6,
			fontFace7, fontFace8, fontFace9, fontFace10, fontFace11, fontFace12,
			fontFace13, fontFace14, fontFace15;
	Button fontButton1, fontButton2, fontButton3, fontButton4, fontButton5,
			fontButton6, fontButton7, fontButton8, fontButton9, fontButton10,
			fontButton11, fontButton12, fontButton13, fontButton14,
			fontButton15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_textdialog);

		// This layout is the area that is captured as a bitmap on Done.
		canvasLayout = (RelativeLayout) findViewById(R.id.rt);
		previewText = (TextView) findViewById(R.id.text);
		textInput = (EditText) findViewById(R.id.edtext);
		colorButton = (Button) findViewById(R.id.textcolor);
		doneButton = (Button) findViewById(R.id.done);
		cancelButton = (Button) findViewById(R.id.cancel);
		fontButton1 = (Button) findViewById(R.id.tf1);
		fontButton2 = (Button) findViewById(R.id.tf2);
		fontButton3 = (Button) findViewById(R.id.tf3);
		fontButton4 = (Button) findViewById(R.id.tf4);
		fontButton5 = (Button) findViewById(R.id.tf5);
		fontButton6 = (Button) findViewById(R.id.tf6);
		fontButton7 = (Button) findViewById(R.id.tf7);
		fontButton8 = (Button) findViewById(R.id.tf8);
		fontButton9 = (Button) findViewById(R.id.tf9);
		fontButton10 = (Button) findViewById(R.id.tf10);
		fontButton11 = (Button) findViewById(R.id.tf11);
		fontButton12 = (Button) findViewById(R.id.tf12);
		fontButton13 = (Button) findViewById(R.id.tf13);
		fontButton14 = (Button) findViewById(R.id.tf14);
		fontButton15 = (Button) findViewById(R.id.tf15);

		// Every typeface is loaded from the app's assets each time the activity is created; the
		// file names must match the asset files exactly.
		fontFace1 = Typeface.createFromAsset(getAssets(),
				"Austie Bost Happy Holly.ttf");
		fontFace2 = Typeface.createFromAsset(getAssets(), "Beyond Wonderland.ttf");
		fontFace3 = Typeface.createFromAsset(getAssets(),
				"Christmas Snow.ttf");
		fontFace4 = Typeface.createFromAsset(getAssets(), "christmaseve.ttf");
		fontFace5 = Typeface.createFromAsset(getAssets(),
				"ChristmasLigtness.ttf");
		fontFace6 = Typeface.createFromAsset(getAssets(), "DickensianChristmas.ttf");
		fontFace7 = Typeface.createFromAsset(getAssets(), "FROSTY__.ttf");
		fontFace8 = Typeface.createFromAsset(getAssets(), "Gingerbread House.ttf");
		fontFace9 = Typeface.createFromAsset(getAssets(),
				"Kingthings Christmas 2.2.ttf");
		fontFace10 = Typeface.createFromAsset(getAssets(), "Kingthings Eggypeg.ttf");
		fontFace11 = Typeface.createFromAsset(getAssets(),
				"KR Cane Letters.ttf");
		fontFace12 = Typeface.createFromAsset(getAssets(), "MountainsofChristmas-Regular.ttf");
		fontFace13 = Typeface.createFromAsset(getAssets(), "PWHappyChristmas.ttf");
		fontFace14 = Typeface.createFromAsset(getAssets(), "SANTBSB_.ttf");
		fontFace15 = Typeface.createFromAsset(getAssets(),
				"Scars before christmas.ttf");

		// Each button is drawn in its own typeface, so the button acts as a sample of that font.
		fontButton1.setTypeface(fontFace1);
		fontButton2.setTypeface(fontFace2);
		fontButton3.setTypeface(fontFace3);
		fontButton4.setTypeface(fontFace4);
		fontButton5.setTypeface(fontFace5);
		fontButton6.setTypeface(fontFace6);
		fontButton7.setTypeface(fontFace7);
		fontButton8.setTypeface(fontFace8);
		fontButton9.setTypeface(fontFace9);
		fontButton10.setTypeface(fontFace10);
		fontButton11.setTypeface(fontFace11);
		fontButton12.setTypeface(fontFace12);
		fontButton13.setTypeface(fontFace13);
		fontButton14.setTypeface(fontFace14);
		fontButton15.setTypeface(fontFace15);

		// Restores the previous edit, so reopening the screen continues from the last saved text.
		previewText.setText(TextActivity1.textString);
		textInput.setText(TextActivity1.textString);
		// A null typeface means none was saved, and the preview keeps its layout font.
		if (TextActivity1.textTypeface != null) {
			previewText.setTypeface(TextActivity1.textTypeface);
		}
		// A colour of 0 is treated as unset, so the preview keeps its layout colour; a colour
		// whose int value is 0 cannot be restored.
		if (TextActivity1.textColor != 0) {
			previewText.setTextColor(TextActivity1.textColor);
		}

		// Only afterTextChanged is used; it copies the whole input into the preview after each
		// edit.
		textInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				previewText.setText(textInput.getText().toString());
			}
		});

		colorButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens at the last chosen colour, which is 0 before any choice has
				// been made.
				AmbilWarnaDialog colChoose = new AmbilWarnaDialog(Text.this, TextActivity1.textColor,
						new AmbilWarnaDialog.OnAmbilWarnaListener() {

							@Override
							public void onCancel(AmbilWarnaDialog dialog) {

							}

							@Override
							public void onOk(AmbilWarnaDialog dialog, int color) {
								previewText.setTextColor(color);
								// Stored right away, so the chosen colour remains even if the user
								// then presses Cancel.
								TextActivity1.textColor = color;
							}

						});
				colChoose.show();

			}
		});

		// Font clicks change only the preview; the typeface is saved to TextActivity1 only when
		// Done is pressed.
		fontButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace1);
			}
		});

		fontButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace2);
			}
		});

		fontButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace3);
			}
		});
		fontButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace4);
			}
		});
		fontButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace5);
			}
		});
		fontButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace6);
			}
		});
		fontButton7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace7);
			}
		});
		fontButton8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace8);
			}
		});
		fontButton9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace9);
			}
		});
		fontButton10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace10);
			}
		});
		fontButton11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace11);
			}
		});
		fontButton12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace12);
			}
		});
		fontButton13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace13);
			}
		});
		fontButton14.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace14);
			}
		});
		fontButton15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previewText.setTypeface(fontFace15);
			}
		});
		// Leaves TextActivity1's text, typeface and image as they were, but not its colour.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// render the preview layout into a bitmap for the caller
				canvasLayout.setDrawingCacheEnabled(true);
				Bitmap b = Bitmap.createBitmap(canvasLayout.getDrawingCache());
				canvasLayout.setDrawingCacheEnabled(false);
				// TextActivity1.textImage must already refer to a view before this screen's Done
				// is pressed.
				TextActivity1.textImage.setImageBitmap(b);
				TextActivity1.textString = previewText.getText().toString();
				// Saves the last font clicked, or the restored one if no font button was pressed.
				TextActivity1.textTypeface = previewText.getTypeface();
				finish();
			}
		});

	}
}
