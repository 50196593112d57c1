/*
 * Epoxy model for one bullet-pair row that holds a title, a styled detail text and two optional
 * color resources, and passes all four to the view in a single call on bind. Equality and hashing
 * cover those four values plus the base model's state, so Epoxy's diffing sees a change in any of
 * them as a changed row.
 */
package app.incident.ui;

import android.text.Spanned;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModelClass;
import com.zallenia.zallenia.R;
import com.zallenia.zallenia.main.zalvonor.views.ViewIncidentBulletPair;
import com.zallenia.zallenia.utilities.AlertUtils;
import ui.widgets.BaseEpoxyModel;

@EpoxyModelClass
public class BulletPairModel extends BaseEpoxyModel<ViewIncidentBulletPair> {
    private final String title;
    private final Spanned detail;
    /**
     * Null means no color resource is given; the view receives the null as is.
     */
    private @Nullable @ColorRes Integer bulletColorRes = null;
    private @Nullable @ColorRes Integer textColorRes = null;

    public BulletPairModel(String title, Spanned detail) {
        this.title = title;
        this.detail = detail;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.view_model_incident_bullet_pair;
    }

    @Override
    public void bind(@NonNull ViewIncidentBulletPair view) {
        // The base bind runs before the row is filled in.
        super.bind(view);
        view.setBulletWithoutClick(title, bulletColorRes, detail, textColorRes);
    }

    @Override
    public boolean equals(Object o) {
        // The base comparison runs first, and the instanceof test guards the casts that follow, so
        // a non-BulletPairModel argument returns false before any field is read.
        return super.equals(o)
          && o instanceof BulletPairModel
          && AlertUtils.objectEquals(((BulletPairModel) o).title, title)
          && AlertUtils.objectEquals(((BulletPairModel) o).detail, detail)
          && AlertUtils.objectEquals(((BulletPairModel) o).bulletColorRes, bulletColorRes)
          && AlertUtils.objectEquals(((BulletPairModel) o).textColorRes, textColorRes);
    }

    @Override
    public int hashCode() {
        // Built from the same fields equals compares, so two models that are equal also share a
        // hash code.
        return AlertUtils.combineHashCodes(super.hashCode(), title, detail, bulletColorRes, textColorRes);
    }

    @Override
    public void unbind(@NonNull ViewIncidentBulletPair view) {
        super.unbind(view);
    }
}
