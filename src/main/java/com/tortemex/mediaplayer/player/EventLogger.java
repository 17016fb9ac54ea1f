/*
 * Writes player callbacks to the Android log under the tag "EventLogger", most stamped with the
 * seconds elapsed since this logger was created. It implements several listener interfaces at
 * once, and many callbacks have no body and ignore their arguments. Load errors, audio underruns
 * and player failures go to the error level. The source-info callback reuses one window and one
 * period object in its loops. Metadata callbacks print each recognised entry on its own indented
 * line between bracket lines.
 */
package com.tortemex.mediaplayer.player;

import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.tortemex.mediaplayer.exoplayer2.ExoPlaybackException;
import com.tortemex.mediaplayer.exoplayer2.Format;
import com.tortemex.mediaplayer.exoplayer2.c.g;
import com.tortemex.mediaplayer.exoplayer2.d_2;
import com.tortemex.mediaplayer.exoplayer2.e.e;
import com.tortemex.mediaplayer.exoplayer2.metadata.Metadata;
import com.tortemex.mediaplayer.exoplayer2.metadata.emsg.EventMessage;
import com.tortemex.mediaplayer.exoplayer2.metadata.id3.ApicFrame;
import com.tortemex.mediaplayer.exoplayer2.metadata.id3.CommentFrame;
import com.tortemex.mediaplayer.exoplayer2.metadata.id3.GeobFrame;
import com.tortemex.mediaplayer.exoplayer2.metadata.id3.Id3Frame;
import com.tortemex.mediaplayer.exoplayer2.metadata.id3.PrivFrame;
import com.tortemex.mediaplayer.exoplayer2.metadata.id3.TextInformationFrame;
import com.tortemex.mediaplayer.exoplayer2.metadata.id3.UrlLinkFrame;
import com.tortemex.mediaplayer.exoplayer2.n;
import com.tortemex.mediaplayer.exoplayer2.source.l;
import com.tortemex.mediaplayer.exoplayer2.upstream.f;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

final class EventLogger implements com.tortemex.mediaplayer.exoplayer2.audio.c, d_2.a_2, e,
        com.tortemex.mediaplayer.exoplayer2.metadata.d.a_2, com.tortemex.mediaplayer.exoplayer2.source.a_2,
        com.tortemex.mediaplayer.exoplayer2.source.e.a_2 {
    /**
     * US locale, exactly two fraction digits and no grouping, so times such as 1.50 read the same
     * on every device.
     */
    private static final NumberFormat timeFormat;
    private final long startTimeMs;
    /**
     * Created once in the constructor and handed to timeline.a for each index in the source-info
     * callback, rather than a new object per line.
     */
    private final n.b_2 window;
    private final n.a_2 period;

    public EventLogger() {
        this.window = new n.b_2();
        this.period = new n.a_2();
        // elapsedRealtime counts from boot and is monotonic, so later differences give the
        // logger's age regardless of wall-clock changes.
        this.startTimeMs = SystemClock.elapsedRealtime();
    }

    private static String formatTime(long timeMs) {
        // The one sentinel value prints as "?". Any other value is divided by 1000 as a float,
        // e.g. 1500 becomes "1.50" and 1234 becomes "1.23".
        return timeMs == -9223372036854775807L ? "?" : timeFormat.format((float) timeMs / 1000.0F);
    }

    private void printMetadata(Metadata metadata, String prefix) {
        // Entries that match none of the types below and are not an EventMessage are skipped
        // without a line.
        for (int i = 0; i < metadata.a(); ++i) {
            Metadata.Entry entry = metadata.a(i);
            String message;
            // Types are tested in order, so an entry matching an earlier branch never reaches the
            // Id3Frame fallback.
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) entry;
                message = prefix + String.format("%s: value=%s", new Object[]{textInformationFrame.f, textInformationFrame.b});
            } else if (entry instanceof UrlLinkFrame) {
                UrlLinkFrame urlLinkFrame = (UrlLinkFrame) entry;
                message = prefix + String.format("%s: url=%s", new Object[]{urlLinkFrame.f, urlLinkFrame.b});
            } else if (entry instanceof PrivFrame) {
                PrivFrame frame = (PrivFrame) entry;
                message = prefix + String.format("%s: owner=%s", new Object[]{frame.f, frame.a});
            } else if (entry instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) entry;
                message = prefix + String.format("%s: mimeType=%s, filename=%s, description=%s", new Object[]{geobFrame.f, geobFrame.a, geobFrame.b, geobFrame.c});
            } else if (entry instanceof ApicFrame) {
                ApicFrame apicFrame = (ApicFrame) entry;
                message = prefix + String.format("%s: mimeType=%s, description=%s", new Object[]{apicFrame.f, apicFrame.a, apicFrame.b});
            } else if (entry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) entry;
                message = prefix + String.format("%s: language=%s, description=%s", new Object[]{commentFrame.f, commentFrame.a, commentFrame.b});
            } else if (entry instanceof Id3Frame) {
                Id3Frame id3Frame = (Id3Frame) entry;
                message = prefix + String.format("%s", new Object[]{id3Frame.f});
            } else {
                if (!(entry instanceof EventMessage)) {
                    continue;
                }

                EventMessage eventMessage = (EventMessage) entry;
                message = prefix + String.format("EMSG: scheme=%s, id=%d, value=%s", new Object[]{eventMessage.a, eventMessage.d, eventMessage.b});
            }

            Log.d("EventLogger", message);
        }

    }

    private void logInternalError(String type, Exception e) {
        // The exception may be null, as it is from the underrun callback; the line is then logged
        // at error level without a stack trace.
        Log.e("EventLogger", "internalError [" + this.getElapsedTime() + ", " + type + "]", e);
    }

    private String getElapsedTime() {
        return formatTime(SystemClock.elapsedRealtime() - this.startTimeMs);
    }

    private static String stateName(int state) {
        // Codes outside 1 to 4, including 0 or negative values, print as "?", so the state line
        // never fails on an unknown value.
        switch (state) {
            case 1:
                return "I";
            case 2:
                return "B";
            case 3:
                return "R";
            case 4:
                return "E";
            default:
                return "?";
        }
    }

    @Override
    public void a() {
        // Unlike most callbacks here, this one, the audio session callback and the loading
        // callback carry no elapsed time.
        Log.d("EventLogger", "positionDiscontinuity");
    }

    @Override
    public void a(int audioSessionId) {
        Log.d("EventLogger", "audioSessionId [" + audioSessionId + "]");
    }

    /**
     * Callbacks with an empty body accept their event and log nothing.
     */
    @Override
    public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    @Override
    public void a(int count, long elapsed) {
        Log.d("EventLogger", "droppedFrames [" + this.getElapsedTime() + ", " + count + "]");
    }

    @Override
    public void a(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        // Example message: "internalError [3.20, audioTrackUnderrun [4096, 46, 120]]", logged with
        // a null exception.
        this.logInternalError("audioTrackUnderrun [" + bufferSize + ", " + bufferSizeMs + ", " + elapsedSinceLastFeedMs + "]", null);
    }

    @Override
    public void a(int trackType, Format format, int selectionReason, Object selectionData, long timeMs) {
    }

    @Override
    public void a(Surface surface) {
    }

    @Override
    public void a(ExoPlaybackException e) {
        Log.e("EventLogger", "playerFailed [" + this.getElapsedTime() + "]", e);
    }

    @Override
    public void a(Format format) {
        Log.d("EventLogger", "videoFormatChanged [" + this.getElapsedTime() + ", " + Format.b(format) + "]");
    }

    @Override
    public void a(com.tortemex.mediaplayer.exoplayer2.a.d counters) {
        Log.d("EventLogger", "videoEnabled [" + this.getElapsedTime() + "]");
    }

    @Override
    public void a(Metadata metadata) {
        // The opening and closing lines bracket the entries, each printed with a two-space prefix.
        Log.d("EventLogger", "onMetadata [");
        this.printMetadata(metadata, "  ");
        Log.d("EventLogger", "]");
    }

    @Override
    public void a(n timeline, Object manifest) {
        // Only the first three periods and the first three windows are listed, with "  ..." after
        // each list that was cut. E.g. periodCount 5 prints indices 0 to 2 and then "  ...", while
        // 3 prints all three with no marker.
        int periodCount = timeline.c();
        int windowCount = timeline.b();
        Log.d("EventLogger", "sourceInfo [periodCount=" + periodCount + ", windowCount=" + windowCount);

        int i;
        for (i = 0; i < Math.min(periodCount, 3); ++i) {
            // The shared period object is passed to timeline.a with the index before period.a() is
            // formatted, so each line reads the object after that call.
            timeline.a(i, this.period);
            Log.d("EventLogger", "  period [" + formatTime(this.period.a()) + "]");
        }

        if (periodCount > 3) {
            Log.d("EventLogger", "  ...");
        }

        for (i = 0; i < Math.min(windowCount, 3); ++i) {
            timeline.a(i, this.window);
            // The window object is used the same way, and its d and e fields are printed as they
            // stand.
            Log.d("EventLogger", "  window [" + formatTime(this.window.b()) + ", " + this.window.d + ", " + this.window.e + "]");
        }

        if (windowCount > 3) {
            Log.d("EventLogger", "  ...");
        }

        // Closes the "[" opened by the sourceInfo line.
        Log.d("EventLogger", "]");
    }

    @Override
    public void a(l trackGroups, g trackSelections) {
    }

    @Override
    public void a(f dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs) {
    }

    @Override
    public void a(f dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    @Override
    public void a(f dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded, IOException error, boolean wasCanceled) {
        // Both load-error callbacks use the same "loadError" label, so the log does not tell them
        // apart.
        this.logInternalError("loadError", error);
    }

    @Override
    public void a(IOException error) {
        this.logInternalError("loadError", error);
    }

    @Override
    public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d("EventLogger", "videoDecoderInitialized [" + this.getElapsedTime() + ", " + decoderName + "]");
    }

    @Override
    public void a(boolean isLoading) {
        Log.d("EventLogger", "loading [" + isLoading + "]");
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Example: "state [12.34, true, R]" when playWhenReady is true and the state code is 3.
        Log.d("EventLogger", "state [" + this.getElapsedTime() + ", " + playWhenReady + ", " + stateName(playbackState) + "]");
    }

    @Override
    public void b(Format format) {
        Log.d("EventLogger", "audioFormatChanged [" + this.getElapsedTime() + ", " + Format.b(format) + "]");
    }

    @Override
    public void b(com.tortemex.mediaplayer.exoplayer2.a.d counters) {
        Log.d("EventLogger", "videoDisabled [" + this.getElapsedTime() + "]");
    }

    @Override
    public void b(f dataSpec, int dataType, int trackType, Format trackFormat, int trackSelectionReason, Object trackSelectionData, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
    }

    @Override
    public void b(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        Log.d("EventLogger", "audioDecoderInitialized [" + this.getElapsedTime() + ", " + decoderName + "]");
    }

    @Override
    public void c(com.tortemex.mediaplayer.exoplayer2.a.d counters) {
        Log.d("EventLogger", "audioEnabled [" + this.getElapsedTime() + "]");
    }

    @Override
    public void d(com.tortemex.mediaplayer.exoplayer2.a.d counters) {
        Log.d("EventLogger", "audioDisabled [" + this.getElapsedTime() + "]");
    }

    static {
        (timeFormat = NumberFormat.getInstance(Locale.US)).setMinimumFractionDigits(2);
        // Minimum and maximum fraction digits of 2 fix every time at exactly two decimals. With
        // grouping off, large values carry no separators, e.g. 1234567 ms prints as "1234.57".
        timeFormat.setMaximumFractionDigits(2);
        timeFormat.setGroupingUsed(false);
    }
}
