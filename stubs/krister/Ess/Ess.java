// Stand-in for the Ess sound library (krister.Ess), which no registry serves: only the members
// the sketch calls. Sound goes out through Java Sound; see AudioChannel.
package krister.Ess;

import java.util.HashSet;
import java.util.Set;
import javax.sound.sampled.SourceDataLine;
import processing.core.PApplet;

public class Ess {
  static final Set<SourceDataLine> playing = new HashSet<SourceDataLine>();

  public static void start(PApplet applet) {
  }

  /** Ends every sound still playing. */
  public static void stop() {
    synchronized (playing) {
      for (SourceDataLine line : playing) line.close();
      playing.clear();
    }
  }
}
