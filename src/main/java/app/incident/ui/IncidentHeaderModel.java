/*
 * Epoxy model for a header row that shows one title, fixed at construction. bind passes the title
 * to ViewIncidentHeader.setTitle, and equals and hashCode include it, so a header with different
 * text is treated as changed content.
 */
package app.incident.ui;

import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentHeader;
import com.zallenia.zallenia.utilities.AlertUtils;

import ui.widgets.BaseEpoxyModel;

@EpoxyModelClass
public class IncidentHeaderModel extends BaseEpoxyModel<ViewIncidentHeader> {
    private final String title;

    public IncidentHeaderModel(String inTitle) {
        super();

        title = inTitle;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_model_incident_header;
    }

    @Override
    public void bind(@NonNull ViewIncidentHeader view) {
        super.bind(view);

        view.setTitle(title);
    }

    @Override
    public void unbind(@NonNull ViewIncidentHeader view) {
        super.unbind(view);
    }

    @Override
    public boolean equals(Object obj) {
        // Titles are compared through AlertUtils.objectEquals after the base model check.
        return super.equals(obj) && obj instanceof IncidentHeaderModel && AlertUtils.objectEquals(title, ((IncidentHeaderModel) obj).title);
    }

    @Override
    public int hashCode() {
        return AlertUtils.combineHashCodes(super.hashCode(), title);
    }
}
