/*
 * Shows the instruction texts from the welcome_pages array as pages of a ViewPager, each page a
 * plain TextView. startWelcomeActivity reports where the request came from and passes how many
 * pages to show; onCreate reads that count back from the intent.
 */
package com.daltetro.chatbooster.core.ui.welcome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltetro.chatbooster.core.R;
import com.daltetro.chatbooster.core.utils.ApplicationHelper;

/**
 * The instructions: one page after another, their texts in the array welcome_pages.
 */
public class WelcomeActivity extends SherlockFragmentActivity {
    /**
     * Intent extra key shared by startWelcomeActivity and onCreate.
     */
    private static final String EXTRA_NUM_PAGES = "numPages";

    /**
     * @param comesFrom the screen that asks for the instructions, as reported
     */
    public static void startWelcomeActivity(Context context, String comesFrom, int numPages) {
        ApplicationHelper.Flurry.reportHelp(comesFrom);
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra(EXTRA_NUM_PAGES, numPages);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);

        final String[] pages = getResources().getStringArray(R.array.welcome_pages);
        // Without the extra all pages show; with it, the first numPages do, e.g. 3 shows pages[0]
        // to pages[2].
        final int numPages = getIntent().getIntExtra(EXTRA_NUM_PAGES, pages.length);
        ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return numPages;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The returned view is also the key the pager hands back to destroyItem and
                // isViewFromObject.
                TextView page = new TextView(WelcomeActivity.this);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes a page the pager no longer keeps, so the container holds only the pages
                // still in use.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Matches by identity, since instantiateItem returns the view itself as the key.
                return view == object;
            }
        });
    }
}
