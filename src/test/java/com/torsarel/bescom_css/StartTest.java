package com.torsarel.bescom_css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.torsarel.bescom_css.Consumer.Activity.ConsumerLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ScreenTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ConsumerLoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(ConsumerLoginActivity.class, launch).setup().get();
        assertEquals("Log In", text(login, R.id.lbl_header));
        assertEquals("Version : 1.0", text(login, R.id.lblversion));
        assertTrue(text(login, R.id.lblcopyright).startsWith("©"));
    }

    @Test
    public void offlineStartShowsTheNoInternetDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes ConnectivityManager report no connection for the
        // start that follows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity login = start(ConsumerLoginActivity.class);
        // dialogMessage skips progress dialogs, so this reads the message dialog itself.
        assertEquals("Please check your internet connection and try again.", dialogMessage());
        assertEquals("Log In", text(login, R.id.lbl_header));
    }
}
