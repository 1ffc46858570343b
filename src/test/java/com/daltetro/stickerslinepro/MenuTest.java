/*
 * Drives the launcher grid and the single-picture screen through their menus and checks what they
 * start, show and record: first-launch and update handling with the changelog, the instructions
 * pages, and the left sliding menu with its contact and settings entries. launch starts the grid
 * with the launch intent the package manager gives for this app. anyEventStartsWith searches the
 * events that events() returns.
 */
package com.daltetro.stickerslinepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.daltetro.chatbooster.core.ui.SlidingMenuEntry;
import com.daltetro.chatbooster.core.ui.welcome.WelcomeActivity;
import com.daltetro.chatbooster.core.utils.ApplicationVersionHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Changelog and first use, instructions, contact us (and the left menu). */
public class MenuTest extends AppTestSupport {

    private StandAloneGridActivity launch() {
        // The intent is the one the launcher would send, taken from the package manager instead of
        // built by hand.
        return start(StandAloneGridActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Matches by prefix because recorded events can carry details after the name, as in "Help
     * {Comes from=Preview}".
     */
    private boolean anyEventStartsWith(String name) {
        for (String event : events()) {
            if (event.startsWith(name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFirstLaunchIsReportedAndAnUpdateShowsTheChangelogOnce() throws Exception {
        // The first launch is recorded as a new install and counted as one use; there is no
        // earlier version, so no changelog dialog.
        launch();
        assertTrue(anyEventStartsWith("New install"));
        assertEquals(1, ApplicationVersionHelper.getNumUses(app));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Raising the installed version code to 2 makes the next launch look like the first after
        // an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChangelogDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A third launch on the same version adds no dialog, still one in all, while the use count
        // reaches 3.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(3, ApplicationVersionHelper.getNumUses(app));
    }

    @Test
    public void instructionsShowTheWelcomePages() {
        StandAloneSinglePictureActivity single = start(StandAloneSinglePictureActivity.class,
                pictureIntent(StandAloneSinglePictureActivity.class, picture(1, 0)));
        // Asked from the single-picture screen, so the recorded event names Preview as where help
        // came from.
        selectMenuItem(single, R.id.menu_instructions);

        WelcomeActivity welcome = startNext(WelcomeActivity.class);
        assertEquals(3, ((ViewPager) welcome.findViewById(R.id.welcome_pager)).getAdapter().getCount());
        assertTrue(events().contains("Help {Comes from=Preview}"));
    }

    @Test
    public void theLeftMenuOpensTheFloatingHeadSettingsAndContactUs() {
        StandAloneGridActivity grid = launch();
        View contact = grid.findViewById(R.id.menu_entry_contact_us);
        // The menu starts closed; the home button opens it here and closes it again further down.
        assertFalse(contact.isShown());
        selectMenuItem(grid, android.R.id.home);
        assertTrue(contact.isShown());

        contact.performClick();
        // Contact us goes through a chooser whose inner mail intent carries one recipient and a
        // subject naming the app and version 1.0.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("support@toolkit.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Chat Stickers v1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // This entry starts SettingsActivity directly, with no chooser.
        grid.findViewById(R.id.menu_entry_floating_head).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        selectMenuItem(grid, android.R.id.home);
        assertFalse(contact.isShown());

        // A fresh entry built outside the menu; setEntryText writes into the entry's own text
        // view.
        SlidingMenuEntry entry = new SlidingMenuEntry(grid);
        entry.setEntryText("Rate us");
        assertEquals("Rate us", ((TextView) entry.findViewById(R.id.sliding_menu_entry_text)).getText().toString());
    }
}
