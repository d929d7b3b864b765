// Stand-in for piasy's RxAndroidAudio recorder (com.github.piasy.rxandroidaudio): no microphone here; it writes a silent AAC (ADTS) file as long as the recording.
package com.github.piasy.rxandroidaudio;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioRecorder {
    private static final int[] RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
    private static final AudioRecorder INSTANCE = new AudioRecorder();
    private File file;
    private int sampleRate = 8000;
    private long startedAt = -1;

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /**
     * This stub ignores the settings and always returns true, unlike the library, which prepares a
     * MediaRecorder that can fail.
     */
    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File outputFile) {
        file = outputFile;
        return true;
    }

    /** Starts a recording into outputFile (which is created empty now). */
    public synchronized boolean startRecord(int audioSource, int outputFormat, int audioEncoder, int sampleRate, int bitRate, File outputFile) {
        stopRecord();
        file = outputFile;
        this.sampleRate = sampleRate;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        } catch (IOException e) {
            return false;
        }
        startedAt = SystemClock.elapsedRealtime();
        return true;
    }

    /** Ends the recording and writes it; returns its length in seconds, or -1 when nothing was recording. */
    public synchronized int stopRecord() {
        if (startedAt < 0) return -1;
        long ms = SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
        int index = 11;
        for (int i = 0; i < RATES.length; i++) if (RATES[i] == sampleRate) index = i;
        long frames = Math.max(1, ms * RATES[index] / 1024 / 1000);
        // one AAC-LC mono frame of silence: an ADTS header (7 bytes, no CRC) and an empty single channel element
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, (byte) (0x40 | (index << 2)), (byte) 0x40, (byte) 0x01, (byte) 0x7F, (byte) 0xFC,
                0x00, 0x00, 0x00, 0x07};
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (long i = 0; i < frames; i++) out.write(frame);
        } catch (IOException e) {
            return -1;
        }
        return (int) (ms / 1000);
    }
}
