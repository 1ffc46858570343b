/*
 * A menu row that inflates a layout holding an icon and a label into itself and offers setters for
 * both. Each constructor inflates before loadView, because the child lookups only find views once
 * the layout is attached. The XML constructor then reads the custom entryText and entryIcon
 * attributes and sends them through the same setters. Both constructors make the row clickable so
 * the row itself takes taps.
 */
package com.daltetro.chatbooster.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetro.chatbooster.core.R;

/**
 * Entry for the sliding panel menu
 * 
 */
public class SlidingMenuEntry extends LinearLayout {
    private Context context;
    private ImageView entryIcon;
    private TextView entryText;

    public SlidingMenuEntry(Context context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of this LinearLayout,
        // which is where loadView searches for them.
        inflater.inflate(R.layout.sliding_menu_entry, this);
        loadView();
        setClickable(true);
    }

    public SlidingMenuEntry(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sliding_menu_entry, this);
        loadView();

        // Apply styling attributes
        applyCustomValues(attrs);
        setClickable(true);
    }

    /**
     * Pick up the custom values specified by the user, and apply them to the corresponding
     * {@link android.view.View}.
     * 
     * @param attrs
     *            The original XML attributes.
     */
    private void applyCustomValues(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SlidingMenuEntry);
        // Only attributes actually set in XML or style are visited, so a missing attribute leaves
        // the layout's default icon or text unchanged.
        int attrCount = typedArray.getIndexCount();

        for (int i = 0; i < attrCount; ++i) {
            int attr = typedArray.getIndex(i);

            switch (attr) {
            case R.styleable.SlidingMenuEntry_entryText:
                String text = typedArray.getString(attr);
                setEntryText(text);
                break;
            case R.styleable.SlidingMenuEntry_entryIcon:
                Drawable icon = typedArray.getDrawable(attr);
                setEntryIcon(icon);
                break;
            }
        }

        // Recycling hands the TypedArray back to the framework, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    private void loadView() {
        entryIcon = (ImageView) findViewById(R.id.sliding_menu_entry_icon);
        entryText = (TextView) findViewById(R.id.sliding_menu_entry_text);
    }

    /**
     * This relies on loadView having filled the view fields, which both constructors do before
     * returning.
     */
    public void setEntryIcon(Drawable icon) {
        entryIcon.setImageDrawable(icon);
    }

    public void setEntryText(String text) {
        entryText.setText(text);
    }
}
