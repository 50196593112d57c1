/*
 * Shows HTML-formatted text in a single bound TextView. setHtmlText parses the markup into styled
 * text, and it must be called only after the constructor has inflated and bound the layout.
 */
package com.zallenia.zallenia.main.zalvonor.views;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallenia.zallenia.R;

public class ViewTextPart extends LinearLayout {
    @BindView(R.id.text)
    TextView text;

    public ViewTextPart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_text_part, this, true);
        ButterKnife.bind(this);
    }

    public void setHtmlText(String htmlText){
        // The fromHtml form that takes flags exists from API 24 onward. Older releases use the
        // one-argument form, which behaves like FROM_HTML_MODE_LEGACY.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            text.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            text.setText(Html.fromHtml(htmlText));
        }
    }
}
