package com.galvanix.webrtc.ui;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.tools.AppTools;

/**
 * Base of every screen: sets the layout, installs the toolbar (when the layout has one) as the
 * action bar, then calls initComponents.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, so the override must not depend on views.
        if (isWindowFullscreen()) {
            // The content draws behind a transparent status bar.
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            setStatusBarColor(Color.TRANSPARENT);
        }
        // Must come before findViewById, which looks in this layout.
        setContentView(getContentLayout());

        // Call and video screens have no toolbar.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Not null here, as setSupportActionBar has just installed the toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Set before initComponents, which may set its own title.
            if (getToolbarTitle() != 0) {
                // getToolbarTitle is called twice, so it must return the same value both times.
                setTitle(getToolbarTitle());
            }
        }
        // Runs last, so views can be found and a title set here replaces the one above.
        initComponents();
    }

    @LayoutRes
    protected abstract int getContentLayout();

    protected abstract void initComponents();

    /**
     * The title shown in the toolbar; 0 keeps the default.
     */
    @StringRes
    protected int getToolbarTitle() {
        return 0;
    }

    /**
     * Return true for edge-to-edge screens; only read in onCreate.
     */
    protected boolean isWindowFullscreen() {
        return false;
    }

    /**
     * Touches only the window, so it may be called before onCreate.
     */
    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow goes back the same way the back key does.
        onBackPressed();
        // True marks the Up press as handled.
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called for every open screen when the whole app goes to the background.
     */
    public void onAppInBackground() {

    }

    protected void showToastView(String message) {
        AppTools.showToastView(this, message);
    }

    protected void showToastView(@StringRes int res) {
        AppTools.showToastView(this, res);
    }

    public boolean stopService(Class<? extends Service> serviceClass) {
        // Returns what Context.stopService reports, true only if a running service was stopped.
        return stopService(new Intent(this, serviceClass));
    }

    protected void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    protected void unregisterLocalReceiver(BroadcastReceiver receiver) {
        AppTools.unregisterLocalReceiver(this, receiver);
    }

    protected void sendLocalBroadcast(Intent intent) {
        AppTools.sendLocalBroadcast(this, intent);
    }
}
