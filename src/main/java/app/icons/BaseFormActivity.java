/*
 * Base activity adding a check for input at least four characters.
 */
package app.icons;

import com.zallenia.zallenia.base.BaseActivity;

public abstract class BaseFormActivity extends BaseActivity {
    protected boolean isLongEnough(String input) {
        return input.length() >= 4;
    }

}
