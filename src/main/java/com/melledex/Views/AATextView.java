/*
 * Text view that chooses its typeface from the language and style XML attributes, using the same
 * rules and font files as AAEditText. A constructor that receives attributes reads both values
 * before applyFont and recycles the TypedArray afterward. The context-only constructor has no
 * attributes, so it gets the default font. Nothing is loaded while the layout editor renders the
 * view.
 */
package com.melledex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import core.common.fonts.FontUtils;
import com.ellatro.chakame.R;

public class AATextView extends AppCompatTextView
{
    private String language;
    private String style;

    public AATextView(Context context) {
        super(context);
        this.applyFont();
    }

    public AATextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, 0, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        this.applyFont();
        a.recycle();
    }

    public AATextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Passing defStyle lets a style attribute from the theme supply language and style when
        // the XML does not set them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, defStyle, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        this.applyFont();
        a.recycle();
    }

    /**
     * Choice order: a null language gives yekan_medium. "pe" then maps its seven named styles,
     * falling back to yekan_medium when style is null. "en" maps only "bold" and "light", falling
     * back to roboto_light when style is null. An unknown language or unmatched style keeps the
     * inherited typeface.
     */
    private void applyFont() {
        // Skips asset loading in the layout preview, where isInEditMode returns true.
        if (!isInEditMode()) {
        Context c = getContext();

        if (language != null)
        {
            if (language.equals("pe"))
            {
                if (style != null)
                {
                    if ("bold".equals(style)){
                        setTypeface(FontUtils.getTypeface(c, "yekan_bold.ttf"));
                    } else if ("light".equals(style)) {
                        setTypeface(FontUtils.getTypeface(c, "yekan_light.ttf"));
                    } else if ("medium".equals(style)) {
                        setTypeface(FontUtils.getTypeface(c, "yekan_medium.ttf"));
                    } else if ("lightfa".equals(style)){
                        setTypeface(FontUtils.getTypeface(c, "yekan_light_fa.ttf"));
                    } else if ("mediumfa".equals(style)){
                        setTypeface(FontUtils.getTypeface(c, "yekan_medium_fa.ttf"));
                    } else if ("boldfa".equals(style)){
                        setTypeface(FontUtils.getTypeface(c, "yekan_bold_fa.ttf"));
                    } else if ("sansbold".equals(style)) {
                        // For example, "pe" with style "sansbold" switches to sans_bold.ttf rather
                        // than a yekan file.
                        setTypeface(FontUtils.getTypeface(c, "sans_bold.ttf"));
                    }

                } else {
                    setTypeface(FontUtils.getTypeface(c, "yekan_medium.ttf"));
                }
            } else if (language.equals("en")){
                if (style != null)
                {
                    if ("bold".equals(style)){
                        setTypeface(FontUtils.getTypeface(c, "roboto_bold.ttf"));
                    } else if ("light".equals(style)) {
                        setTypeface(FontUtils.getTypeface(c, "roboto_light.ttf"));
                    }

                }  else {
                    // English text with no style gets the light Roboto file rather than the
                    // regular one.
                    setTypeface(FontUtils.getTypeface(c, "roboto_light.ttf"));
                }
            }
        }  else {
            // The default when the language attribute is absent is the Persian medium font.
            setTypeface(FontUtils.getTypeface(c, "yekan_medium.ttf"));
        }

        } // End of if isInEdit mode
    }


}
