/*
 * Hosts an art stock browser in a fullscreen activity and returns the user's picked image to the
 * caller. onCreate reads the resource type, creates a controller rooted at a pictures subfolder,
 * then initialises it, registers this activity as its callback and loads it, in that order. The
 * controller reports back through onExit, onImageSelected and onRetry. Back presses are passed to
 * the controller rather than handled here.
 */
package com.fennotro.androidmoduleartstock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import f1.ArtStockCallback;
import c1.ResourceType;

import java.io.File;

import z0.ArtStockController;
import z0.ArtStockFactory;

public class ArtStockActivity extends AppCompatActivity implements ArtStockCallback
{
    private ArtStockController artStockController;
    /**
     * Used when the launch intent carries no "ResourceType" extra.
     */
    private ResourceType resourceType = ResourceType.STICKER;

    /**
     * With cancelIntent, the activity finishes with no result set. Otherwise it calls the
     * superclass back handling, which skips this class's override and so does not loop back into
     * the controller.
     */
    @Override
    public void onExit(boolean cancelIntent)
    {
        if (cancelIntent)
            finish();
        else
            super.onBackPressed();
    }

    @Override
    public void onImageSelected(
            String imageName,
            String subDir,
            int orgWidth, int orgHeight,
            boolean isLocal, boolean isPremium, boolean isEncrypted)
    {
        // For example, subDir "stickers" and imageName "a.png" give "stickers/a.png".
        final String destName = subDir + "/" + imageName;

        // The image is looked up under the app-specific external files directory, without
        // creating anything there.
        final File file = new File(getExternalFilesDir(null), destName);
        // A result is set only for an existing, readable, non-empty file. Otherwise the activity
        // finishes without one. Extra keys must match what the caller reads; the isPremium flag
        // travels under "IsFree".
        if (file.exists() && file.canRead() && file.length() > 0)
        {
            Intent intent = new Intent();
            intent.putExtra("ImageName", imageName);
            intent.putExtra("RelativePath", subDir);
            intent.putExtra("ImageWidth", orgWidth);
            intent.putExtra("ImageHeight", orgHeight);
            intent.putExtra("IsLocal", isLocal);
            intent.putExtra("IsFree", isPremium);
            intent.putExtra("IsEncrypted", isEncrypted);

            setResult(RESULT_OK, intent);
        }

        finish();
    }

    @Override
    public void onRetry()
    {
        if (artStockController != null)
            artStockController.refresh();
    }

    @Override
    public void onBackPressed()
    {
        // If the controller is missing, back does nothing at all.
        if (artStockController != null)
            artStockController.handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.art_stock_activity);

        if (getIntent() != null && getIntent().hasExtra("ResourceType"))
            resourceType = (ResourceType) getIntent().getSerializableExtra("ResourceType");

        // The storage path becomes "Pictures/Art" under the given package name.
        artStockController = ArtStockFactory.create(
                ArtStockActivity.this,
                getPackageName(),

                Environment.DIRECTORY_PICTURES + "/Art", resourceType);

        // The container must be set up before the callback is registered and before load is
        // called.
        artStockController.init((RelativeLayout) findViewById(R.id.art_stock_container), resourceType);
        artStockController.setCallback(this);

        if (artStockController != null)
            artStockController.load(this);
    }
}
