/*
 * Shows the main layout with a splash view over it and passes onResume on to the splash while the
 * splash is still present. When the splash becomes invisible, it is taken out of its parent and
 * the field is cleared. A non-empty scheme in the starting intent is sent to DeepLinkHelper.
 */
package com.obraren.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.obraren.business.activity.BaseActivity;
import com.obraren.main.view.SplashScreen;

import unnamed.DeepLinkHelper;

/** The main screen. A scheme handed on by the launch or a push notification is opened here. */
public class MainActivity extends BaseActivity {

    /**
     * The extra key under which a launch or a push notification passes a scheme to this screen.
     */
    public static final String PUSH_KEY_SCHEME = "push_key_scheme";

    private SplashScreen splashScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        splashScreen = findViewById(R.id.splash_screen);
        // the splash goes invisible once it closes: it then leaves the screen
        splashScreen.setInvisibleListener(() -> {
            ((ViewGroup) splashScreen.getParent()).removeView(splashScreen);
            // Clearing the field stops onResume from calling a splash that has left the screen.
            splashScreen = null;
        });
        // Only the intent that created the screen is read here.
        String scheme = getIntent().getStringExtra(PUSH_KEY_SCHEME);
        // A missing or empty scheme is ignored.
        if (!TextUtils.isEmpty(scheme)) {
            openScheme(scheme);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped once the splash has closed and been removed.
        if (splashScreen != null) {
            splashScreen.onResume();
        }
    }

    private void openScheme(String scheme) {
        DeepLinkHelper.dispatch(this, scheme);
    }
}
