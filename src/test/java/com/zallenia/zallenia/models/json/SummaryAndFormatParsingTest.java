package com.zallenia.zallenia.models.json;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zallenia.zallenia.models.json.incident.bullet.FormatString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import model.stage.Stage;

@RunWith(RobolectricTestRunner.class)
public class SummaryAndFormatParsingTest {
    private final Gson gson = new Gson();

    @Test
    public void summaryCountsUnknownPhasesAsOther() {
        ZalvoNorSummaryData data = gson.fromJson(
                "{\"attackPhases\":{\"1\":2,\"0\":1,\"99\":4,\"x\":1},\"equivalentHumanTime\":5400000}",
                ZalvoNorSummaryData.class);
        Map<Stage, Long> counts = data.getAttackPhaseCountMap();
        assertEquals(Long.valueOf(2), counts.get(Stage.INFECTION));
        assertEquals(Long.valueOf(6), counts.get(Stage.OTHER));
        assertEquals(Long.valueOf(5400000), data.getEquivalentHumanTime());
    }

    @Test
    public void formatStringFillsNumberedSlotsAndKeepsThoseWithoutAValue() {
        assertEquals("b then a {2}", FormatString.toString("{1} then {0} {2}", "a", "b"));
        assertEquals("$1 costs x", FormatString.toString("$1 costs {0}", Arrays.asList("x")));
    }
}
