/*
 * Shows one checkbox bound to the enable_service flag in floating_icon_usage. It turns the
 * floating icon on or off through FloatingHelper whenever the box changes.
 */
package com.daltetro.stickerslinepro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.daltetro.floatinghead.utils.FloatingHelper;

public class SettingsActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    CheckBox cbFloatingIcon;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_menu);
        setupUI();
    }

    private void setupUI() {
        cbFloatingIcon = (CheckBox) findViewById(R.id.cb_floating_icon);
        // The listener is attached before the stored value is applied, so if that value differs
        // from the box's current state, setChecked fires onCheckedChanged and runs enable or
        // disable right away.
        cbFloatingIcon.setOnCheckedChangeListener(this);
        SharedPreferences enable = getSharedPreferences("floating_icon_usage", MODE_PRIVATE);
        // Unchecked when the flag was never written.
        cbFloatingIcon.setChecked((enable.getBoolean("enable_service", false)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu is empty.
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Enabling passes the activity list from AppConstants.Floating; disabling also stops the
        // running service.
        if (cbFloatingIcon.isChecked()) {
            FloatingHelper.enableFloatingIcon(this, AppConstants.Floating.ACTIVITIES_TO_SHOW_FLOATING);
        } else {
            FloatingHelper.disableFloatingIcon(this);
        }
    }

}
