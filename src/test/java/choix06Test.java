/*
 * Tests start a choix06 sketch in a real window, drive it by posting key events, and poll its
 * fields until the expected state appears. Each test gets a fresh sketch from start(), which waits
 * for the first frames and raises the frame rate, and close() then disposes it. The helpers build
 * on each other: await polls a condition for up to 30 seconds, press posts one key press,
 * waitFrames waits past a number of frames, and playRound presses a key and waits for the round to
 * end. The eating and scoring tests recompute the game rules themselves and compare the result
 * with the worlds' populations and scores.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import processing.core.PApplet;
import processing.event.KeyEvent;

/** Runs the sketch in a real window (under Xvfb without a screen) and plays it with keys. */
public class choix06Test {
  /**
   * Race keys are counted from this code, so the tests use KEYPAD_1+1 for race two and treat
   * KEYPAD_1-1 and KEYPAD_1+4 as outside the races.
   */
  static final int KEYPAD_1=java.awt.event.KeyEvent.VK_NUMPAD1;
  choix06 s;

  @Before
  public void start(){
    s=new choix06();
    PApplet.runSketch(new String[]{"choix06"},s);
    // Waiting for a few drawn frames ensures setup() has finished before any test reads the
    // sketch's fields.
    await(() -> s.frameCount>2);
    // A high frame rate makes the timed phases of a round pass quickly.
    s.frameRate(1000);
  }

  @After
  public void close(){
    s.dispose();
    s.frame.dispose();
  }

  void await(BooleanSupplier condition){
    // The deadline makes a stuck condition fail with "timed out" instead of hanging the test run.
    long end=System.currentTimeMillis()+30000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out",System.currentTimeMillis()<end);
      try {Thread.sleep(1);} catch (InterruptedException e) {throw new RuntimeException(e);}
    }
  }

  void press(char key,int keyCode){
    // The event is queued and handled later on the sketch's own thread, which is why every press
    // is followed by an await or waitFrames.
    s.postEvent(new KeyEvent(null,System.currentTimeMillis(),KeyEvent.PRESS,0,key,keyCode));
  }

  void waitFrames(int n){
    // The start count is captured once, so f=10 and n=5 wait until frameCount reaches 16.
    int f=s.frameCount;
    await(() -> s.frameCount>f+n);
  }

  /** Presses a key in phase 0 and waits until the round is over (back to phase 0, or the podium). */
  void playRound(char key,int keyCode){
    int turns=s.nbTurns;
    press(key,keyCode);
    // The round is over once nbTurns has dropped and the game is on the podium (phase 1) or back
    // in phase 0 with turns left; from 6 turns this waits for 5 in phase 0, and from 1 turn it
    // waits for 0 on the podium.
    await(() -> s.nbTurns<turns&&(s.phase==1||s.phase==0&&s.nbTurns>0));
  }

  int[][] populations(){
    int[][] p=new int[s.worlds.length][];
    // Cloning keeps the snapshot fixed while later rounds change the worlds.
    for (int i=0 ; i<p.length ; i++) p[i]=s.worlds[i].population.clone();
    return p;
  }

  @Test
  public void startOpensTheGameWithThreeFullWorldsAndARandomEatTable(){
    assertEquals(500,s.width); assertEquals(500,s.height);
    assertNotNull(s.font);
    assertEquals(8,s.coins[2].width);
    assertEquals(0,s.phase); assertEquals(6,s.nbTurns); assertEquals(0,s.currentPlayer);
    assertEquals(4,s.raceManager.nbRaces);
    assertEquals(3,s.worlds.length);
    for (choix06.World w : s.worlds) assertArrayEquals(new int[]{30,30,30,30},w.population);
    assertEquals(50000,s.letspSounds[0].samples.length);
    for (int i=0 ; i<4 ; i++) {
      assertEquals("a race never eats itself",0,s.raceManager.eats[i][i]);
      int[] row=s.raceManager.eats[i].clone();
      Arrays.sort(row);
      // Each sorted row must be either {0,0,0,3} or {0,0,1,2}, so every race eats three in total
      // across the other races.
      assertTrue(Arrays.toString(row),Arrays.equals(row,new int[]{0,0,0,3})||Arrays.equals(row,new int[]{0,0,1,2}));
    }
  }

  @Test
  public void keypadOneStealsTenOfRaceOneFromTheNextPlayer(){
    press('1',KEYPAD_1);
    await(() -> s.phase==3);
    assertArrayEquals(new int[]{40,30,30,30},s.worlds[0].population);
    assertArrayEquals(new int[]{20,30,30,30},s.worlds[1].population);
    assertArrayEquals(new int[]{30,30,30,30},s.worlds[2].population);
    assertEquals(5,s.nbTurns);
    assertEquals(1,s.currentPlayer);
  }

  @Test
  public void enterPassesStraightOnToEating(){
    press('\n',PApplet.ENTER);
    await(() -> s.phase==3);
    for (choix06.World w : s.worlds) assertArrayEquals(new int[]{30,30,30,30},w.population);
    assertEquals(5,s.nbTurns);
    assertEquals(1,s.currentPlayer);
    // Back in phase 0 with player 2 choosing, each box keeps its left edge at x=30+150*i.
    await(() -> s.phase==0&&s.get(180,300)==0xffffffff&&s.get(30,300)==0xff404040);
  }

  @Test
  public void eachRacePresentEatsPerStartedPackOfTenAndNoCountFallsBelowZero(){
    s.worlds[0].population=new int[]{1,1,1,1};
    s.worlds[1].population=new int[]{0,25,30,11};
    int[][] before=populations();
    playRound('\n',PApplet.ENTER);
    for (int w=0 ; w<before.length ; w++) {
      int[] expected=new int[4];
      for (int i=0 ; i<4 ; i++) {
        expected[i]=before[w][i];
        for (int eater=0 ; eater<4 ; eater++) {
          // The number of started packs is (n+9)/10, so 25 creatures eat as three packs, 1
          // creature as one, and an absent race (0) eats nothing.
          if (before[w][eater]>0) expected[i]-=s.raceManager.eats[eater][i]*((before[w][eater]+9)/10);
        }
        expected[i]=Math.max(expected[i],0);
      }
      assertArrayEquals("world "+w,expected,s.worlds[w].population);
    }
  }

  @Test
  public void eachPlayerEarnsOnePointPerSurvivingCreature(){
    s.worlds[2].population=new int[]{3,0,30,7};
    playRound('\n',PApplet.ENTER);
    for (choix06.World w : s.worlds) {
      int survivors=0;
      for (int n : w.population) survivors+=n;
      // The game starts with 4×30=120 creatures per world, so a smaller total shows that eating
      // took place.
      assertTrue(survivors<120);
      assertEquals(survivors,w.score);
    }
  }

  @Test
  public void sixChoicesEndOnThePodiumWithTheBestScoreWinning(){
    for (int turn=0 ; turn<6 ; turn++) {
      assertEquals(0,s.phase);
      playRound('\n',PApplet.ENTER);
    }
    assertEquals(1,s.phase);
    // The scores are set after reaching the podium, so winner() is judged on these chosen values.
    s.worlds[0].score=5; s.worlds[1].score=9; s.worlds[2].score=2;
    assertEquals("Player 2 wins.",s.winner());
    s.worlds[2].score=9;
    assertEquals("Player 2 wins but player 3 also wins.",s.winner());
  }

  @Test
  public void aKeyOnThePodiumStartsANewGameWithTheOtherRaceCount(){
    // With one turn left, a single round reaches the podium.
    s.nbTurns=1;
    s.worlds[0].score=50;
    playRound('\n',PApplet.ENTER);
    assertEquals(1,s.phase);
    choix06.RaceManager oldTable=s.raceManager;
    press('a',65);
    await(() -> s.nbTurns==6);
    assertEquals(0,s.phase);
    assertNotSame(oldTable,s.raceManager);
    // The race count alternates: 4 becomes 5 here, and the next new game returns it to 4.
    assertEquals(5,s.raceManager.nbRaces);
    for (choix06.World w : s.worlds) {
      assertArrayEquals(new int[]{30,30,30,30,30},w.population);
      assertEquals(0,w.score);
    }
    s.nbTurns=1;
    playRound('\n',PApplet.ENTER);
    press('a',65);
    await(() -> s.nbTurns==6);
    assertEquals(4,s.raceManager.nbRaces);
  }

  @Test
  public void keysOutsideTheKeypadRacesChangeNothingInPhaseZero(){
    press('1','1');
    press((char)0,KEYPAD_1-1);
    press('5',KEYPAD_1+4);
    waitFrames(5);
    assertEquals(0,s.phase); assertEquals(6,s.nbTurns); assertEquals(0,s.currentPlayer);
    for (choix06.World w : s.worlds) assertArrayEquals(new int[]{30,30,30,30},w.population);
  }

  @Test
  public void keysDuringARoundAreIgnored(){
    press('1',KEYPAD_1);
    press('\n',PApplet.ENTER);
    await(() -> s.phase==3);
    // This key arrives while the round is running, so the state must still show 5 turns and player
    // 1.
    press('2',KEYPAD_1+1);
    await(() -> s.phase==0);
    waitFrames(5);
    assertEquals(0,s.phase); assertEquals(5,s.nbTurns); assertEquals(1,s.currentPlayer);
  }

  @Test
  public void soundGeneratorsGiveTheirLengthWithinOne(){
    for (int j=0 ; j<40 ; j++) {
      if (j<30) {assertSound(s.generatePop(j,500),500); assertSound(s.generateEarn(j,1000),1000); assertSound(s.generateMove(j,200),200);}
      if (j<20) assertSound(s.generateLetsp(j,50000),50000);
      assertSound(s.generateRand(j,20000),20000);
    }
  }

  void assertSound(float[] sound,int len){
    assertEquals(len,sound.length);
    for (float v : sound) assertTrue(v>=-1&&v<=1);
  }

  @Test
  public void popSweepStopsOnceOnEveryEatenCreature(){
    // In World(4,0), the 4 matches the four populations set below.
    choix06.World w=s.new World(4,0);
    w.population=new int[]{30,5,12,2};
    w.nextPopulation=new int[]{28,0,12,1};
    List<Integer> stops=new ArrayList<Integer>();
    while (!w.popNext()) {
      // Races occupy consecutive positions (race 1 from 30, race 2 from 35, race 3 from 47), so
      // eaten creatures are at 28–29, 30–34 and 48.
      if (w.updatedTo<w.getTotalPop()) stops.add(w.updatedTo);
    }
    assertEquals(Arrays.asList(28,29,30,31,32,33,34,48),stops);
  }
}
