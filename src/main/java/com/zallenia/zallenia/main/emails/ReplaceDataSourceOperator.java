/*
 * Maps the id that the listener's graph view currently shows to the listener's chosen source id,
 * and returns every other id unchanged, for use with List.replaceAll.
 */
package com.zallenia.zallenia.main.emails;

import java.util.Objects;
import java.util.function.UnaryOperator;

class ReplaceDataSourceOperator implements UnaryOperator<String> {

    private final AddDataSourceClickListener listener;

    ReplaceDataSourceOperator(AddDataSourceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String apply(String s) {
        return Objects.equals(s, listener.view.getDataSourceIDShowing()) ? listener.item.dataSourceId : s;
    }
}
