// Stand-in for the Ess sound library's AudioChannel (krister.Ess), which no registry serves: only
// the members the sketch calls. play() sends the samples to a Java Sound line of their own as
// 16-bit signed PCM, so channels overlap; with no output line (no sound card) it is silent.
package krister.Ess;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class AudioChannel {
  public float[] samples = new float[0];
  int sampleRate = 44100;

  public void sampleRate(int rate) {
    sampleRate = rate;
  }

  public void initChannel(int length) {
    samples = new float[length];
  }

  /** Plays the samples the given number of times, in the background. */
  public void play(int times) {
    final float[] source = samples;
    final byte[] pcm = new byte[source.length * 2 * times];
    final AudioFormat format = new AudioFormat(sampleRate, 16, 1, true, false);
    Thread player = new Thread(new Runnable() {
      public void run() {
        for (int i = 0; i < pcm.length / 2; i++) {
          int v = Math.round(Math.max(-1, Math.min(1, source[i % source.length])) * 32767);
          pcm[2 * i] = (byte) v;
          pcm[2 * i + 1] = (byte) (v >> 8);
        }
        try {
          SourceDataLine line = AudioSystem.getSourceDataLine(format);
          line.open(format);
          synchronized (Ess.playing) { Ess.playing.add(line); }
          line.start();
          line.write(pcm, 0, pcm.length);
          line.drain();
          line.close();
          synchronized (Ess.playing) { Ess.playing.remove(line); }
        } catch (Exception noOutputLine) {
          // no sound output here: the game goes on silently
        }
      }
    }, "AudioChannel");
    player.setDaemon(true);
    player.start();
  }
}
