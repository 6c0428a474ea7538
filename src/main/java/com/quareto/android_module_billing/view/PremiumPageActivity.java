/*
 * Shows a premium page built from a PremiumPageData parcel passed in the launch intent under
 * "dataParcel". onCreate sets up the fullscreen layout, starts the data, asks it to create a view
 * and adds that view to the page container.
 */
package com.quareto.android_module_billing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quareto.android_module_billing.R;

import j0.PremiumPageData;

public class PremiumPageActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setPremiumLayout(this);

        Intent intent = getIntent();
        // The parcel is used without a null check, so every launch must supply "dataParcel".
        PremiumPageData mData = intent.getParcelableExtra("dataParcel");
        mData.start();
        showPremiumView(mData.createView(this));
    }

    public void setPremiumLayout(Context context)
    {
        setContentView(R.layout.premium_page);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The container exists only after setPremiumLayout has set the content view, so this must be
     * called after it.
     */
    public void showPremiumView(View view)
    {
        ((FrameLayout) findViewById(R.id.premium_container)).addView(view);
    }
}
