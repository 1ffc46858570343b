/*
 * Launches the app's launcher activity as the home screen would, under Robolectric, and prints its
 * title and its view tree. Each view gets one line with its type, id name, text, size, visibility
 * and any pager pages, and children are indented two spaces per level. There are no assertions:
 * the run fails only if the app cannot start.
 */
package com.daltetro.stickerslinepro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, on Robolectric, and prints the screen's view tree.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the manifest decides
        // which screen is printed.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and becoming visible, so its
        // views are attached and laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs work the activity posted during startup before the tree is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + launcher.getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that are not resource ids, such as ones made
                // at run time, so the raw number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Sizes are as Robolectric laid them out; a view that was never measured shows 0x0.
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getVisibility() != View.VISIBLE) {
            // Any visibility other than VISIBLE or GONE is INVISIBLE.
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            // the tab titles are drawn by the indicator, not views: list the pages, * on the shown one
            PagerAdapter pages = ((ViewPager) view).getAdapter();
            line.append(" pages:");
            for (int i = 0; i < pages.getCount(); i++) {
                line.append(i == ((ViewPager) view).getCurrentItem() ? " *" : " ").append(pages.getPageTitle(i));
            }
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
