/*
 * Tab layout that draws the text of each tab in yekan_medium.ttf. Each constructor loads that
 * typeface from assets into a field. Both addTab overrides call the parent first, so the tab's
 * view exists. They then set the stored typeface on each TextView that is a direct child of that
 * tab's view.
 */
package com.melledex.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AATabLayout extends TabLayout {

    private Typeface typeface;

    public AATabLayout(Context context) {
        super(context);
        this.applyFont();
    }

    public AATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.applyFont();
    }

    public AATabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.applyFont();
    }

    private void applyFont()
    {
        this.typeface = Typeface.createFromAsset(this.getContext().getAssets(),"yekan_medium.ttf");
    }

    private void setTabTypeFace(TabLayout.Tab tab) {
        // Expects the first child to be the strip holding one view per tab, in tab order. For
        // example, a tab at position 2 maps to strip child 2.
        ViewGroup tabStrip = (ViewGroup) this.getChildAt(0);
        ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(tab.getPosition());
        int tabsChildCount = tabView.getChildCount();
        for (int i = 0; i < tabsChildCount; i++) {
            View tabViewChild = tabView.getChildAt(i);
            // Only direct children are checked, so a TextView nested deeper in a custom tab view
            // keeps its own font.
            if ((tabViewChild instanceof TextView)) {
                ((TextView) tabViewChild).setTypeface(this.typeface, 0);
            }
        }
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        this.setTabTypeFace(tab);
    }

    @Override
    public void addTab(Tab tab, boolean updateIndicator) {
        super.addTab(tab, updateIndicator);
        this.setTabTypeFace(tab);
    }
}
