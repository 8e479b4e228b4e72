package com.android.gs.mi.ad.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * The placements of one ad type, parsed from its online config and handed out in turn.
 */
final class AdConfig {
    String lastConfig;
    private List<AdConfigEntry> entries = new ArrayList<AdConfigEntry>();
    private int next;

    /**
     * next restarts at 0, so it never points past a shorter new list.
     */
    void setEntries(List<AdConfigEntry> entries) {
        this.entries = entries;
        this.next = 0;
    }

    /** Returns the entries one per call, wrapping round; null while there are none. */
    AdConfigEntry currentEntry() {
        if (this.entries.isEmpty()) {
            return null;
        }
        AdConfigEntry entry = this.entries.get(this.next);
        // With three entries, next runs 0, 1, 2, 0.
        this.next = (this.next + 1) % this.entries.size();
        return entry;
    }

    static final class AdConfigEntry {
        final String placeId;
        final int type;

        AdConfigEntry(String placeId, int type) {
            this.placeId = placeId;
            this.type = type;
        }
    }
}
