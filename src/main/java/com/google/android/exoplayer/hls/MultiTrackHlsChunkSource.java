package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.ExoPlayer$ExoPlayerComponent;
import com.google.android.exoplayer.MultiTrackSource;
import com.google.android.exoplayer.util.Assertions;

import java.util.List;

/**
 * Selects one of several HLS chunk sources.
 */
public class MultiTrackHlsChunkSource implements ExoPlayer$ExoPlayerComponent, MultiTrackSource {

    private final HlsChunkSource allSources[];
    private HlsChunkSource selectedSource;
    private boolean enabled;

    /**
     * @param sources The sources to choose from.
     */
    public MultiTrackHlsChunkSource(HlsChunkSource... sources) {
        // The array is kept as given, not copied, so later writes by the caller change the
        // choices.
        this.allSources = sources;
        // The first source is selected until a message picks another; an empty array throws here.
        this.selectedSource = sources[0];
    }

    /**
     * @param sources The sources to choose from.
     */
    public MultiTrackHlsChunkSource(List<HlsChunkSource> sources) {
        this(toHlsChunkSourceArray(sources));
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        // Selection may only change while not enabled; otherwise checkState throws
        // IllegalStateException.
        Assertions.checkState(!enabled);
        // Message type 1 selects the source at the given index.
        if (messageType == 1) {
            // The message must be a non-null Integer within the array bounds, or this throws.
            int variantIndex = (Integer) message;
            selectedSource = allSources[variantIndex];
        }
    }

    private static HlsChunkSource[] toHlsChunkSourceArray(List<HlsChunkSource> sources) {
        // Sized to the list so toArray fills this array rather than allocating another.
        HlsChunkSource[] sourceArray = new HlsChunkSource[sources.size()];
        sources.toArray(sourceArray);
        return sourceArray;
    }


}
