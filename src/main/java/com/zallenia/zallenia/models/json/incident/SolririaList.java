/*
 * Successful response carrying a list of SolririaItem entries in the field antigenas; the given
 * list is stored as passed.
 */
package com.zallenia.zallenia.models.json.incident;

import com.zallenia.zallenia.main.solriria.SolririaItem;
import com.zallenia.zallenia.models.json.BaseSuccess;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SolririaList extends BaseSuccess {

    public List<SolririaItem> antigenas;

    public SolririaList(@NotNull final List<SolririaItem> antigenas) {
        this.antigenas = antigenas;
    }
}
