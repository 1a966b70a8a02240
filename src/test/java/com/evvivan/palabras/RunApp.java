package com.evvivan.palabras;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric hosts the app. It opens MainActivity and then each tab, printing every
 * window's visible views and saving each window as a PNG under the build directory's screens/.
 * Like a first launch, it starts from the bundled database, not from what the tests left.
 * Run it with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {
  static final File DIR = new File(new File(System.getenv("ANDROID_DATA")).getParentFile(), "screens");

  @Test
  public void run() throws Exception {
    FreshDatabase.reset();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    TabLayout tabs = activity.findViewById(R.id.tabs);
    for (int i = 0; i < tabs.getTabCount(); i++) {
      tabs.getTabAt(i).select();
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("=== tab " + i + ": " + tabs.getTabAt(i).getText() + " (" + activity.getTitle() + ")");
      show("tab" + i);
    }
  }

  static void show(String name) throws Exception {
    DIR.mkdirs();
    List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
    for (int w = 0; w < windows.size(); w++) {
      View root = windows.get(w);
      File png = new File(DIR, name + "-window" + w + ".png");
      System.out.println("--- window " + w + " -> " + png);
      print(root, "");
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    }
  }

  /** Prints the visible views that have an id or a text, indented by depth. */
  static void print(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = "";
    try {
      if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException generatedId) {
    }
    String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
    if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id + text);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
  }
}
