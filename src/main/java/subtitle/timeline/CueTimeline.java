/*
 * Holds a fixed list of subtitle cues and answers questions about time. Each cue's start and end
 * sit side by side in bounds, in cue order, so cue i spans bounds[2i] to bounds[2i+1]. A sorted
 * copy lists every time at which the visible cues may change, and findNextBoundIndex, getBoundTime
 * and getBoundCount read it by index. getCuesAt scans every cue and returns those active at the
 * given time.
 */
package subtitle.timeline;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import subtitle.SubtitleTimeline;
import text.Cue;
import util.Assertions;
import util.Util;

final class CueTimeline implements SubtitleTimeline {
    private final List<LoadingBinding> cues;
    private final long[] bounds;
    private final long[] sortedBounds;

    public CueTimeline(List<LoadingBinding> cues) {
        this.cues = Collections.unmodifiableList(new ArrayList<>(cues));
        // Two slots per cue, so three cues give six entries; equal times are kept, so sortedBounds
        // can hold duplicates.
        this.bounds = new long[cues.size() * 2];
        for (int cueIndex = 0; cueIndex < cues.size(); cueIndex++) {
            LoadingBinding cue = cues.get(cueIndex);
            int offset = cueIndex * 2;
            this.bounds[offset] = cue.startTime;
            this.bounds[offset + 1] = cue.endTime;
        }
        long[] jArr = this.bounds;
        this.sortedBounds = Arrays.copyOf(jArr, jArr.length);
        Arrays.sort(this.sortedBounds);
    }

    @Override // subtitle.SubtitleTimeline
    public int findNextBoundIndex(long timeUs) {
        int index = Util.binarySearchCeil(this.sortedBounds, timeUs, false, false);
        // A result past the last entry means no bound lies ahead of timeUs and is reported as -1.
        // With sorted bounds {0, 1000, 2000}, a time of 2500 gives -1.
        if (index >= this.sortedBounds.length) {
            return -1;
        }
        return index;
    }

    @Override // subtitle.SubtitleTimeline
    public List<Cue> getCuesAt(long timeUs) {
        List<Cue> visibleCues = new ArrayList<>();
        List<LoadingBinding> visibleVerticalCues = new ArrayList<>();
        for (int cueIndex = 0; cueIndex < this.cues.size(); cueIndex++) {
            // The start is inclusive and the end exclusive: a cue spanning 1000 to 2000 shows at
            // 1000 but not at 2000.
            if (this.bounds[cueIndex * 2] <= timeUs && timeUs < this.bounds[(cueIndex * 2) + 1]) {
                LoadingBinding cueInfo = this.cues.get(cueIndex);
                // Cues whose line equals -Float.MAX_VALUE are the ones with no line set; they are
                // held back and given a line below.
                if (cueInfo.cue.line == -3.4028235E38f) {
                    visibleVerticalCues.add(cueInfo);
                } else {
                    visibleCues.add(cueInfo.cue);
                }
            }
        }
        // Cues without a line are stacked in order of their start time.
        Collections.sort(visibleVerticalCues, (c, n) -> {
            return compareByStart(c, n);
        });
        for (int i = 0; i < visibleVerticalCues.size(); i++) {
            // The earliest-starting cue gets line -1, the next -2, and so on, so cues without a
            // line never share a line.
            visibleCues.add(visibleVerticalCues.get(i).cue.buildUpon().setLine(-1 - i, 1).build());
        }
        return visibleCues;
    }

    @Override // subtitle.SubtitleTimeline
    public long getBoundTime(int index) {
        // The index must lie in the range from 0 up to, but not including, getBoundCount().
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < this.sortedBounds.length);
        return this.sortedBounds[index];
    }

    @Override // subtitle.SubtitleTimeline
    public int getBoundCount() {
        return this.sortedBounds.length;
    }

    private static int compareByStart(LoadingBinding _cueInfo1, LoadingBinding _cueInfo2) {
        return Long.compare(_cueInfo1.startTime, _cueInfo2.startTime);
    }
}
