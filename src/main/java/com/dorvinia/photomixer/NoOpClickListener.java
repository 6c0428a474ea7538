/*
 * Dialog click listener whose onClick does nothing with the dialog or the button.
 */
package com.dorvinia.photomixer;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
