package ui.widgets;

import androidx.annotation.NonNull;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.ui.views.MessageView;

/**
 * Model for a simple 'Message' UI widget that displays a stretchy view with a text
 * meant to be used for simple alerts, errors, success messages and such in a list
 */
public class MessageEpoxyModel extends BaseEpoxyModel<MessageView> {

    /** The text to display */
    final String text;

    /**
     * Constructor
     * @param text  the display string
     */
    public MessageEpoxyModel(@NonNull String text) {
        super();

        // text must be non-null, because equals and hashCode dereference it.
        this.text = text;
    }

    @Override
    public void bind(@NonNull MessageView view) {
        super.bind(view);

        view.setMessage(text);
    }

    @Override
    public void unbind(@NonNull MessageView view) {
        super.unbind(view);
    }

    @Override
    public boolean equals(Object obj) {
        // Base equality plus matching text, so a text change makes Epoxy see a changed model.
        return super.equals(obj)
                && obj instanceof MessageEpoxyModel
                && text.equals(((MessageEpoxyModel)obj).text);
    }

    @Override
    public int hashCode() {
        // Mixes the text hash into the base hash so it stays consistent with equals.
        return super.hashCode() * 31 + text.hashCode();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_model_message;
    }
}
