/*
 * Plays one of four short platform tones through one ToneGenerator, which is created on the first
 * call and reused by every later caller.
 */
package com.evvivan.palabras;

import android.app.Application;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The application. Its four sounds are platform tones.
 */
public class PalabrasApp extends Application
{
    private static final int[] TONES = {ToneGenerator.TONE_PROP_BEEP, ToneGenerator.TONE_PROP_ACK, ToneGenerator.TONE_PROP_NACK, ToneGenerator.TONE_PROP_BEEP2};
    private static ToneGenerator toneGenerator;

    /** Plays sound 1 to 4. */
    public static void playSound(int sound)
    {
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
        }
        // Sound 1 to 4 maps to indexes 0 to 3, and any other value throws
        // ArrayIndexOutOfBoundsException. Each tone lasts 150 ms.
        toneGenerator.startTone(TONES[sound - 1], 150);
    }
}
