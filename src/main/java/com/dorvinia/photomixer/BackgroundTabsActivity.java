package com.dorvinia.photomixer;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The "download more backgrounds" screen. BackgroundFetcher fetches the category list and hands
 * it to CategoryScreen, which fills the pager with one tab per category.
 */
public class BackgroundTabsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background_tabs);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This runs on every onCreate, so a recreated screen, after a rotation for instance,
        // fetches the category list again.
        new BackgroundFetcher().start(this, getApplicationContext());
    }
}
