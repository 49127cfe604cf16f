/*
 * Edit text that picks its typeface from two XML attributes, language and style, defined in the
 * same styleable that AATextView uses. The constructors that take attributes read both values,
 * call applyFont, then recycle the TypedArray. The context-only constructor leaves both values
 * null, so it gets the default font. Font selection is skipped while the layout editor renders the
 * view.
 */
package com.melledex.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import core.common.fonts.FontUtils;
import com.ellatro.chakame.R;

public class AAEditText extends AppCompatEditText {

    private String language;
    private String style;

    public AAEditText(Context context) {
        super(context);
        this.applyFont();
    }

    public AAEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shares the AATextView styleable, so the same language and style attributes work on both
        // widgets.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, 0, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        this.applyFont();
        a.recycle();
    }

    public AAEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AATextView, defStyle, 0);
        language = a.getString(R.styleable.AATextView_language);
        style = a.getString(R.styleable.AATextView_style);
        this.applyFont();
        a.recycle();
    }

    /**
     * Picks a font file from language and style. A null language falls back to yekan_medium. For
     * "pe", a null style also gives yekan_medium, and each listed style maps to its own file. For
     * "en", a null style gives roboto_light, and only "bold" or "light" are mapped. Any other
     * language, or a style with no match, leaves the typeface set by the parent constructor.
     */
    private void applyFont() {
        // In the layout preview this is true, so no font is loaded there.
        if (!isInEditMode()) {
        Context c = getContext();

        if (language != null)
        {
            if (language.equals("pe"))
            {
                if (style != null)
                {
                    // For example, language "pe" with style "boldfa" loads yekan_bold_fa.ttf.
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
                        setTypeface(FontUtils.getTypeface(c, "sans_bold.ttf"));
                    }

                } else {
                    setTypeface(FontUtils.getTypeface(c, "yekan_medium.ttf"));
                }
            } else if (language.equals("en")){
                if (style != null)
                {
                    // English has only two mapped styles, so "medium" here changes nothing.
                    if ("bold".equals(style)){
                        setTypeface(FontUtils.getTypeface(c, "roboto_bold.ttf"));
                    } else if ("light".equals(style)) {
                        setTypeface(FontUtils.getTypeface(c, "roboto_light.ttf"));
                    }

                }  else {
                    setTypeface(FontUtils.getTypeface(c, "roboto_light.ttf"));
                }
            }
        }  else {
            // A missing language attribute gets the same font as "pe" with no style.
            setTypeface(FontUtils.getTypeface(c, "yekan_medium.ttf"));
        }

        } // End of if isInEdit mode
    }

}
