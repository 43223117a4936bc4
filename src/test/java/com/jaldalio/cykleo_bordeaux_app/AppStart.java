/*
 * Boots the application under Robolectric the way a launcher would and prints what the screen
 * after the splash shows. StandInTest starts the local servers first, and they are stopped after
 * the test. The test takes the launch intent from the package manager, builds that activity, polls
 * for the next activity it starts, and builds that one in turn. It then walks the view tree of the
 * second screen and prints it.
 */
package com.jaldalio.cykleo_bordeaux_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not one of the tests: starts the back-office and payment stand-ins,
 * then the app as Android starts it (CykleoApplication, then the manifest's launcher activity),
 * waits out the splash and prints the texts of the screen that follows.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandInTest.startStandIns();
    }

    @AfterClass
    public static void stopStandIns() {
        StandInTest.stopStandIns();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + app.getClass().getSimpleName() + ", then " + splash.getClass().getSimpleName());

        Intent next = null;
        // Polls for at most 10 s in 100 ms steps. The sleep lets background threads work, idling
        // the main looper runs the tasks they posted, and the first started intent ends the loop.
        // If no intent comes, next stays null and the build below throws.
        for (int waited = 0; next == null && waited < 10000; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
        // The custom action bar view is walked on its own, and only when the screen has both an
        // action bar and a custom view.
        if (screen.getActionBar() != null && screen.getActionBar().getCustomView() != null)
            printTexts(screen.getActionBar().getCustomView());
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped along with its children,
     * and empty texts print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
