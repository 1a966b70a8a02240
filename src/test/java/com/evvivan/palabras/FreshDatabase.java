package com.evvivan.palabras;

import java.io.File;

/** The game database lives under ANDROID_DATA, which outlasts a test: each test starts from the bundled asset. */
public final class FreshDatabase {

  public static void reset() {
    new File(System.getenv("ANDROID_DATA"), "data/com.evvivan.palabras/databases/palabras.sqlite").delete();
  }
}
