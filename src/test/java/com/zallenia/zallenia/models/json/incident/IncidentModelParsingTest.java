package com.zallenia.zallenia.models.json.incident;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import model.stage.Stage;

@RunWith(RobolectricTestRunner.class)
public class IncidentModelParsingTest {
    private final Gson gson = new Gson();

    @Test
    public void eventCategoryIsReadIgnoringCaseAndAnUnknownOneIsNull() {
        IncidentEvent known = gson.fromJson("{\"id\":\"e1\",\"groupId\":\"g1\",\"groupCategory\":\"Critical\","
                + "\"periods\":[{\"start\":5000,\"end\":9000},{\"start\":2000,\"end\":3000}]}", IncidentEvent.class);
        assertEquals(IncidentEvent.IncidentCategory.CRITICAL, known.getIncidentCategory());
        assertTrue(known.hasGroup());
        assertEquals(Long.valueOf(2000), known.getLowestTimestamp());
        assertEquals(Long.valueOf(9000), known.getEndTimestamp());
        // a reduced event (no details, no breaches) must be fetched again
        assertTrue(known.isIncompleteData());

        IncidentEvent unknown = gson.fromJson("{\"id\":\"e2\",\"groupCategory\":\"bogus\"}", IncidentEvent.class);
        assertNull(unknown.getIncidentCategory());
        assertFalse(unknown.hasGroup());
        assertNull(unknown.getLowestTimestamp());
    }

    @Test
    public void activeLinksAreDistinctStagesAndInvalidPhasesAreDropped() {
        IncidentEvent a = gson.fromJson("{\"id\":\"a\",\"attackPhases\":[1,3,3,42]}", IncidentEvent.class);
        IncidentEvent b = gson.fromJson("{\"id\":\"b\",\"attackPhases\":[3,6]}", IncidentEvent.class);
        IncidentEventList list = new IncidentEventList(Arrays.asList(a, b));
        assertArrayEquals(new Stage[]{Stage.INFECTION, Stage.PRIVILEGE, Stage.MISSION}, list.getActiveLinks());
        assertArrayEquals(new String[]{"a", "b"}, list.getIncidentIDs());
    }
}
