/*
 * A Processing sketch for a three-player, turn-based game about stealing and eating creatures. In
 * each turn the current player takes up to maxExchange creatures of one race from the next living
 * player. Then every world's creatures eat each other according to the RaceManager's eats table,
 * and each world scores one point per surviving creature. draw() works as a state machine on
 * phase: 0 waits for a key, 2 moves stolen creatures, 3 animates eaten ones, 4 counts up scores,
 * and 1 shows the podium once nbTurns runs out. Worlds read the sketch's shared phase,
 * currentAnimatedWorld and raceManager fields, so the RaceManager must be built before the Worlds.
 */
import ddf.minim.AudioSample;
import ddf.minim.Minim;

import java.awt.event.KeyEvent;

import krister.Ess.AudioChannel;
import krister.Ess.Ess;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class choix06 extends PApplet {


/**
 * One world per player. nbTurns starts at worlds.length*2 = 6, and nextPlayer spends one turn per
 * choice.
 */
World[] worlds=new World[3];
RaceManager raceManager;

PFont font; 
int currentPlayer=0,nbTurns=worlds.length*2;
/**
 * Advances 0.05 per frame and picks the sprite frame in displayImage, so each animation frame
 * lasts 20 frames.
 */
float currentCharactersAnim=0; 
/**
 * nbRacesDefault is read by the RaceManager constructor, and keyPressed toggles it between 4 and 5
 * for each new game.
 */
int nbRacesDefault=4,maxExchange=10; 
PImage[] coins;

// ---------------------------------------------------------------------

// one generator for each of the game events : pop = eat a creature; earn = earn money ; move = exchange a creature
// letsp = start a turn or a game ; randSounds = add some random input. All of them are basically
// sin(2*PI*n*freq/freqsamp) with a fading volume.
// Sounds are generated in setup() and played back depending on events

Minim minim;
AudioSample[]  sounds;
Proverb proverb;
public void setup(){
  noSmooth();
  size(500,500);
  colorMode(HSB);
  font=loadFont("DG-mono-1-8.vlw");
  textFont(font,8);  
  coins=new PImage[3];  
  for(int i=0 ; i<coins.length ; i++) {coins[i]=loadImage(dataPath("coin0"+i+".png"));}
  proverb=new Proverb();
  // Must come before the World loop, because each World is sized by raceManager.nbRaces.
  raceManager=new RaceManager();   
  for (int i=0 ; i<worlds.length ; i++){ 
    worlds[i]=new World(raceManager.nbRaces,i);
  } 
  // Ess has to be started before any AudioChannel is created below.
  Ess.start(this);  
  for(int i=0 ; i<popSounds.length ; i++) {
    // The channel holds len samples at freqEchant, so 500 samples last about 11 ms at 44100 Hz.
    popSounds[i]=new AudioChannel(); popSounds[i].sampleRate(freqEchant); int len=500; 
    popSounds[i].initChannel(len); popSounds[i].samples=generatePop(i,len);
  }
  for(int i=0 ; i<earnSounds.length ; i++) {
    earnSounds[i]=new AudioChannel(); earnSounds[i].sampleRate(freqEchant); int len=1000; 
    earnSounds[i].initChannel(len); earnSounds[i].samples=generateEarn(i,len);
  }
  for(int i=0 ; i<moveSounds.length ; i++) {
    moveSounds[i]=new AudioChannel(); moveSounds[i].sampleRate(freqEchant);   int len=200; 
    moveSounds[i].initChannel(len); moveSounds[i].samples=generateMove(i,len);
  }
  for(int i=0 ; i<letspSounds.length ; i++) {
    // 50000 samples last about 1.13 s, the longest of the sound sets.
    letspSounds[i]=new AudioChannel(); letspSounds[i].sampleRate(freqEchant); int len=50000; 
    letspSounds[i].initChannel(len); letspSounds[i].samples=generateLetsp(i,len);
  }
  for(int i=0 ; i<randSounds.length ; i++) {
    randSounds[i]=new AudioChannel(); randSounds[i].sampleRate(freqEchant); int len=20000; 
    randSounds[i].initChannel(len); randSounds[i].samples=generateRand(i,len);
  }
  // Plays a random jingle to open the first game.
  letspSounds[floor(random(letspSounds.length))].play(1);
}

/**
 * The array sizes only set how many variants exist; callers pick one by an index modulo the
 * length.
 */
AudioChannel[] popSounds=new AudioChannel[30]; 
AudioChannel[] earnSounds=new AudioChannel[30];
AudioChannel[] moveSounds=new AudioChannel[30];
AudioChannel[] letspSounds=new AudioChannel[20];
AudioChannel[] randSounds=new AudioChannel[40];
/**
 * The generators write sin(i*2*PI/(freqEchant/f)), which equals sin(2*PI*i*f/freqEchant).
 */
int freqEchant=44100; 

public float[] generatePop(int j,int len){
  // frequency falls off as a fifth power towards freqDep
  float[] sample=new float[len];  
  // For j from 0 to 29, the base frequency runs from 3500 Hz down to 600 Hz.
  float freqDep=3500-100*j;
  // The array first holds a frequency per sample; for j=0 it starts at 4500 Hz and settles toward
  // 3500 Hz.
  for (int i=0 ; i<sample.length ; i++) sample[i]=freqDep+pow(((float)sample.length-i) / (float)sample.length,5)*1000;
  for (int i=0 ; i<sample.length ; i++) 
    sample[i]=sin(i*2*PI/(freqEchant/sample[i]))*((float)sample.length-i)/(float)sample.length*min(1,(2*i)/(float)len); 
  return sample;
}

public float[] generateEarn(int j,int len){
  // volume falls off as a fifth power
  float[] sample=new float[len];
  // Stays within 4000±120 Hz; j/10 radians means the 30 channels cover about 3 radians of the
  // sine.
  float freqDep=4000+sin(j/10.0f)*120;
  for (int i=0 ; i<sample.length ; i++) 
    sample[i]=sin(i*2*PI/(freqEchant/freqDep))*pow(((float)sample.length-i)/(float)sample.length,5)*min(1,(4*i)/(float)len); 
  return sample;
}

public float[] generateMove(int j,int len){
  float[] sample=new float[len];  
  // One full sine cycle over the channels, spanning 500 to 3500 Hz.
  float freqDep=2000+sin(j*2*PI/moveSounds.length)*1500;
  // Over the sample, the frequency swings ±500 Hz around freqDep in one sine cycle.
  for (int i=0 ; i<sample.length ; i++) sample[i]=freqDep+sin((sample.length-i)*2*PI/sample.length)*500;
  for (int i=0 ; i<sample.length ; i++) 
    sample[i]=sin(i*2*PI/(freqEchant/sample[i]))*((float)sample.length-i)/(float)sample.length*min(1,(2*i)/(float)len); 
  return sample;
}

public float[] generateLetsp(int j,int len){
  // sum of a few random frequencies, the last one close to the first
  float[] sample=new float[len];  
  float[] freq=new float[3];
  // Three frequencies from 20 to 720 Hz. The last is replaced by the first ±10 Hz, so the two
  // beat; for example, 300 and 305 Hz beat at 5 Hz.
  for (int rm=0 ; rm<freq.length ; rm++) {freq[rm]=random(700)+20; if (rm==freq.length-1) freq[rm]=freq[0]+random(-10,10);}
  for (int i=0 ; i<sample.length ; i++) {
    sample[i]=0;
    for (int rm=0 ; rm<freq.length ; rm++) {
      sample[i]+=sin(i*2*PI/(freqEchant/freq[rm]));
    }
    // Dividing by freq.length keeps the sum of three sines within ±1.
    sample[i]*=((float)sample.length-i)/(float)sample.length*min(1,(5*i)/(float)len)/freq.length;
  }
  return sample;
}

public float[] generateRand(int j,int len){
  float[] sample=new float[len];  
  // One to five partials between 500 and 1200 Hz. With a single partial, index 0 is also the last,
  // so it is shifted by ±10 Hz.
  float[] freq=new float[floor(random(5))+1];
  for (int rm=0 ; rm<freq.length ; rm++) {freq[rm]=random(700)+500; if (rm==freq.length-1) freq[rm]=freq[0]+random(-10,10);}
  for (int i=0 ; i<sample.length ; i++) {
    sample[i]=0;
    for (int rm=0 ; rm<freq.length ; rm++) {
      sample[i]+=sin(i*2*PI/(freqEchant/freq[rm]));
    }
    // Dividing by freq.length+2 keeps these incidental sounds quieter than the others.
    sample[i]*=((float)sample.length-i)/(float)sample.length*min(1,(5*i)/(float)len)/(freq.length+2);
  }
  return sample;
}

public void draw() {
  // On average one frame in 1000 plays a random background sound.
  if (random(1000)<1) { 
    randSounds[floor(random(randSounds.length))].play(1);
  }
  background(0);
  if (phase==0) {
    displayStats();
  }
    if (phase==1) {
      displayPodium();
    }
    if (phase==2) {
      // Only phase 3 reloads thisFrameSkip, so once it reaches zero here, phase 2 moves one
      // creature every frame.
      if (thisFrameSkip>0) {
        thisFrameSkip--;
      } 
      else {
        if (toBeExchanged==0) {
          currentAnimatedWorld=-1;
          phase=3;
          // Every world's nextPopulation is computed before the pop animation reads it.
          pizzaTime();
        } 
        else {
          toBeExchanged--;
          // nextPlayer has already advanced currentPlayer, so the receiver is the previous index;
          // if player 0 chose, currentPlayer is 1 and (1-1+3)%3 gives 0.
          worlds[(currentPlayer-1+worlds.length)%worlds.length].population[targetRace]++;
          worlds[targetPlayer].population[targetRace]--;
          moveSounds[toBeExchanged%moveSounds.length].play(1);
        }
      }
      displayStats();
    }
    if (phase==3) {
      if (thisFrameSkip>0) {
        thisFrameSkip--;
      } 
      else {
        thisFrameSkip=frameSkip;
        if (currentAnimatedWorld==-1) currentAnimatedWorld=0;
        // popNext returns true once this world's walk reaches its total, and then the next world
        // is animated.
        if (worlds[currentAnimatedWorld].popNext()) currentAnimatedWorld++;
        if (currentAnimatedWorld>=worlds.length) {
          currentAnimatedWorld=-1; 
          phase=4;
          // Commits nextPopulation and clears the counters so animScore counts from 0 up to the
          // new totals.
          for(int i=0 ; i<worlds.length ; i++) {
            worlds[i].updatedTo=-1; worlds[i].totalPopulation=0;
            worlds[i].updatePopulation();
          }          
        }
      }
      displayStats();
      fill(160); noStroke();
      text("Creatures eat each other now.",140,90);
    }

    if (phase==4) {
      if (thisFrameSkip>0) {
        thisFrameSkip--;
      } 
      else {
        if (currentAnimatedWorld==-1) currentAnimatedWorld=0;
        if (worlds[currentAnimatedWorld].animScore()) currentAnimatedWorld++;
        if (currentAnimatedWorld>=worlds.length) {
          currentAnimatedWorld=-1; 
          phase=0; letspSounds[floor(random(letspSounds.length))].play(1);
          // nbTurns is only checked here, so the game ends after the eating and scoring of the
          // last turn have finished.
          if (nbTurns==0) {phase=1; letspSounds[floor(random(letspSounds.length))].play(1); }
        }
      }
      displayStats();
      fill(160); noStroke();
      text("Each player earns money for his remaining creatures.",50,90);
    }
  currentCharactersAnim+=0.05f;
}

public void displayPodium(){
  for(int i=0 ; i<worlds.length ; i++) {
    // Podium columns are 150 px apart, matching the layout in displayStats.
    pushMatrix(); translate(10+i*150,10); worlds[i].displayPodium(); popMatrix();
  }
  noStroke();
  fill(240);
  text(winner(),10,300);
  fill(32,255,255);
  for(int i=0 ; i<worlds.length ; i++){
    text("Player "+(i+1)+" score : "+worlds[i].score,10,315+i*15);
  }
  fill(240);
  text(proverb.theText,10,315+worlds.length*15,490,50);
}

public void displayTurn(){
  noStroke();
  fill(0,0,128);
  text("remaining turns : "+nbTurns,300,16);
  // The bar shrinks by 10 px per spent turn.
  rect(300,25,nbTurns*10,10);
}

public void displayStats(){
  displayTurn();
  displayGeneralStats();
  for(int i=0 ; i<worlds.length ; i++) {
    pushMatrix();
    translate(50+i*150,170);
    stroke(64);
    noFill();
    // A white frame marks the player whose choice is awaited.
    if (phase==0&&currentPlayer==i) {stroke(255);}  
    rect(-20,-30,140,340);
    worlds[i].displayScore();      
    noStroke();
    fill(160);
    text("Player "+(i+1),20,-10);
    // The creature grid starts 85 px below the score bars.
    translate(0,85);
    worlds[i].displayPopulation();
    popMatrix();
  }  
}

public void pizzaTime(){
  for(int i=0 ; i<worlds.length ; i++) {
    worlds[i].pizzaTime();
  }
}

public void keyPressed(){
  if (phase==0) {
    // Enter passes: with toBeExchanged at 0, phase 2 goes straight on to eating.
    if (keyCode==ENTER) {targetRace=-1; targetPlayer=-1; nextPlayer(); toBeExchanged=0;}
    // Numpad keys 1..nbRacesDefault map to races 0..nbRacesDefault-1.
    if (keyCode>KeyEvent.VK_NUMPAD0&&keyCode<(KeyEvent.VK_NUMPAD1+nbRacesDefault)) {
      // NUMPAD0 is excluded by the strict test, so NUMPAD1 gives race 0 and NUMPAD3 gives race 2.
      targetRace=keyCode-KeyEvent.VK_NUMPAD1;   
      // The target is found from the chooser's index before nextPlayer moves currentPlayer.
      targetPlayer=(currentPlayer+1)%worlds.length;
      while (!worlds[targetPlayer].alive) targetPlayer=(targetPlayer+1)%worlds.length;
      // Caps the steal at the target's stock and maxExchange: a stock of 30 gives 10, and a stock
      // of 4 gives 4.
      nextPlayer(); toBeExchanged=min(worlds[targetPlayer].population[targetRace],maxExchange);
    }
  } 
  else if(phase==1) {
    phase=0; letspSounds[floor(random(letspSounds.length))].play(1);
    // (4-3)%2+4 = 5 and (5-3)%2+4 = 4, so the race count alternates each game; it must be set
    // before the new RaceManager reads it.
    nbRacesDefault=(nbRacesDefault-3)%2+4;
    raceManager=new RaceManager();   
      for(int i=0 ; i<worlds.length ; i++) {worlds[i]=new World(raceManager.nbRaces,i);}

    nbTurns=worlds.length*2;
    proverb=new Proverb();
  }
}

int toBeExchanged;

/**
 * Skips worlds whose alive flag is false, then starts the exchange phase and spends one turn.
 */
public void nextPlayer(){
  currentPlayer=(currentPlayer+1)%worlds.length;
  while (!worlds[currentPlayer].alive) currentPlayer=(currentPlayer+1)%worlds.length;
  phase=2; nbTurns--;
}

public void mousePressed(){
  if (freePlayerChoice) {
    // Columns 150 px wide select the player, and 20 px rows from y=10 select the race; the whole
    // population is taken, with no maxExchange cap.
    targetPlayer=floor(mouseX/150)%worlds.length; 
    targetRace=floor((mouseY-10)/20)%raceManager.nbRaces;
    toBeExchanged=worlds[targetPlayer].population[targetRace];  nextPlayer();
  }
}

public void stop() {
  // Stops the Ess audio before the applet itself stops.
  Ess.stop();
  super.stop();
}

/**
 * Draws the legend of who eats whom, and in phase 0 also the choice prompt.
 */
public void displayGeneralStats(){
  pushMatrix();
  translate(100,10);
  text("each turn : ",-90,6);
  for(int i=0 ; i<nbRacesDefault ; i++) {
    noStroke();
    fill(160);
    raceManager.displayImageStill(i,10,i*15);
    text("kills",25,i*15+6);
    // one small image for each creature eaten
    int x=72;
    for(int k=0 ; k<nbRacesDefault ; k++) {
      for(int e=0 ; e<raceManager.eats[i][k] ; e++) {
        raceManager.displayImageStill(k,x,i*15);
        x+=10;
      }
    }
  }
  popMatrix();
  if (phase==0) {
    noStroke();
    fill(160);
    text("Player "+(currentPlayer+1)+" chooses a kind of ",140,90);
    // Names the index that follows currentPlayer, by plain modulo arithmetic.
    text("creature to steal from player "+((currentPlayer+1)%worlds.length+1)+".",120,100);
    text(maxExchange+" creatures max will be stolen. Use numeric pad.",60,110);
    fill(255);
    for(int i=0 ; i<=nbRacesDefault ; i++) {
      if (i<nbRacesDefault) {
        // Each race beyond 4 shifts the row 43 px left; with 5 races the options start at 70-43 =
        // 27.
        text((i+1)+" = ",70*(i+1)-(nbRacesDefault-4)*43,125);
        raceManager.displayImageStill(i,30+70*(i+1)-(nbRacesDefault-4)*43,118);
      } 
      else {
        text("enter = pass",70*(i+1)-(nbRacesDefault-4)*43,125);
      }
    }
  }
}

/**
 * The strict > keeps the lowest index among tied leaders, and the other tied players are appended;
 * scores 50, 70, 70 give "Player 2 wins but player 3 also wins."
 */
public String winner(){
  int best=0;
  int bestPlayer=-1;
  for(int i=0 ; i<worlds.length ; i++) {
    if (worlds[i].score>best) {best=worlds[i].score; bestPlayer=i;}
  }
  String result="Player "+(bestPlayer+1)+" wins";
  for(int i=0 ; i<worlds.length ; i++) {
    if (worlds[i].score==best&&i!=bestPlayer) result=result+" but player "+(i+1)+" also wins";
  }
  return result+".";
}

/**
 * Builds one random sentence: five tips are filled from random word lists, one fixed tip describes
 * eating, and one of the six is kept.
 */
class Proverb {
  String[] openings=new String[]{"Don't forget that ","Next time remember that ","The important thing you have to know is that ","Now let's add one rule : ","You didn't use this option : ","Here's a simple trick :"};
  String[] colors=new String[]{"red","green","spiky","strange"};
  String[] animals=new String[]{"fish","frog","shape","creature"};
  String[] actions=new String[]{"reaches the bottom of the screen","is completely extinct","eats everything on the screen","is owned by only one player"};
  String[] tips;
  String theText;
  
  Proverb(){
    tips=new String[]{openings[floor(random(openings.length))]+"you win a bonus when a "+colors[floor(random(colors.length))]+" "+animals[floor(random(animals.length))]+" "+actions[floor(random(actions.length))]+".",
      openings[floor(random(openings.length))]+"the secret level can only be accessed when a "+colors[floor(random(colors.length))]+" "+animals[floor(random(animals.length))]+" "+actions[floor(random(actions.length))]+".",
      openings[floor(random(openings.length))]+"you have more chances to loose when a "+colors[floor(random(colors.length))]+" "+animals[floor(random(animals.length))]+" "+actions[floor(random(actions.length))]+".",
      openings[floor(random(openings.length))]+"the gameplay completely changes when a "+colors[floor(random(colors.length))]+" "+animals[floor(random(animals.length))]+" "+actions[floor(random(actions.length))]+".",
      openings[floor(random(openings.length))]+"money has no value unless a "+colors[floor(random(colors.length))]+" "+animals[floor(random(animals.length))]+" "+actions[floor(random(actions.length))]+".",
      "Here's how the eating part works : let's say green eats 1 red & 2 blues ; if there is at least 1 green in a player's set, each turn 1 red & 2 blue will disappear + additional 1 red & 2 blues for each 10 greens there."};
    theText=tips[floor(random(tips.length))];
  }
}

int phase=0,currentAnimatedWorld=-1;  
int frameSkip=2,thisFrameSkip=frameSkip;
int targetRace,targetPlayer;
boolean freePlayerChoice=false;

/**
 * Builds a random predation table and a set of animated 8×8 sprites for each race.
 */
class RaceManager {
  int nbRaces;
  int[] raceColors;
  int[][] eats;
  PImage[][] raceImages;
  PImage popped;
  
  RaceManager(){
    nbRaces=nbRacesDefault;
    raceColors=new int[nbRaces];
    float cc=random(10);
    // cc lies in [0,10), so every race gets the same count of 2 to 11 frames.
    raceImages=new PImage[nbRaces][floor(random(cc)+2)];
    popped=loadImage(dataPath("pop00.png"));
    eats=new int[nbRaces][nbRaces];
    for(int i=0 ; i<nbRaces ; i++) {
      int[] rm=new int[2]; // each race eats 1 of rm[0] and 2 of rm[1]
      for(int e=0 ; e<rm.length ; e++) {
        rm[e]=floor(random(nbRaces));
        while (rm[e]==i) rm[e]=floor(random(nbRaces));  
      }
      for(int k=0 ; k<nbRaces ; k++) eats[i][k]=0;
      for(int k=0 ; k<nbRaces ; k++) {
        // Adds 1 for the first pick and 2 for the second, so when both picks are race k,
        // eats[i][k] = 3.
        for(int e=0 ; e<rm.length ; e++) if (rm[e]==k) eats[i][k]+=e+1;      
      }     
      // Spreads hues evenly; with 4 races they are 0, 63, 127 and 191.
      raceColors[i]=color(i*255/nbRaces,255,255);
      // ceil(20π)+10 = 73 entries, as a random walk bounded to 1..4 that starts at 2. It covers
      // the roughly 63 angles in generateRaceImage, whose index starts at 1.
      float[] rmRadiuses=new float[ceil(20*PI)+10];
      rmRadiuses[0]=2; for(int k=1 ; k<rmRadiuses.length ; k++) rmRadiuses[k]=constrain(rmRadiuses[k-1]+random(-1.5f,1.5f),1,4); 
      for(int k=0 ; k<raceImages[i].length ; k++) raceImages[i][k]=generateRaceImage(i,nbRaces,rmRadiuses);
    }
  }
  
  public PImage generateRaceImage(int no,int tot,float[] radiuses){
    // Fills the sprite with the race hue. For each angle it clears pixels from radius 8 inward to
    // the radius, and pixels within 1 of the radius get a darker outline.
    PImage b=createImage(8,8,HSB);
    int cc=floor(no*255.0f/tot);
    for(int x=0 ; x<b.width ; x++) for(int y=0 ; y<b.height ; y++) b.set(x,y,color(cc,208,248));
    int m=0;
    for(float f=0 ; f<2*PI ; f+=0.1f) {
      m++; 
      // Changes the shared array in place without bounds, so each later frame of the race drifts
      // from the previous one, which makes the wobble.
      radiuses[m]+=random(-1,1);
      for(int n=b.width ; (n>radiuses[m]) ; n--) {
        b.set(4+round(cos(f)*n),4+round(sin(f)*n),color(0,0));
        if (1>abs(n-radiuses[m])) b.set(4+round(cos(f)*n),4+round(sin(f)*n),color(cc,128,160));
      }
    }
    return b;
  }
  
  public void displayRect(int no,int x,int y){
    noStroke();
    fill(raceColors[no]);
    rect(x,y,10,10);
  }
  
  public void displayImage(int no,int x,int y){
    // Chooses the frame from floor(currentCharactersAnim) modulo this race's frame count.
    image(raceImages[no][floor(currentCharactersAnim%raceImages[no].length)],x,y);
  }
  
  public void displayImageStill(int no,int x,int y){
    image(raceImages[no][0],x,y);
  }
  
  /**
   * A burst of 1 to 16 random spokes with a flickering colour, marking a creature that was just
   * eaten.
   */
  public void displayPopped(int x,int y){
    noFill();
    stroke(0,random(80)+160,random(80)+160);
    int m=floor(random(16)+1);
    for(int n=0 ; n<m ; n++) {
      float r=random(3)+1;
      float a=n*TWO_PI/m;
      line(x+4+cos(a)*4,y+4+sin(a)*4,x+4+cos(a)*r,y+4+sin(a)*r);
    }    
  }
  
  public void displayCoin(int no,int x,int y){
    fill(32,random(64)+176,random(64)+176);
    stroke(32,random(80)+160,random(80)+160);
    // The random width each frame makes the coin appear to spin.
    ellipse(x+4,y+4,random(8),8);    
  }
  
}

/**
 * Holds one player's creature counts and score, plus the cursors used by the eat and score
 * animations.
 */
class World{
  int score;
  boolean alive;
  int[] population; // number of creatures for each race
  /**
   * The counts after eating: pizzaTime fills them and updatePopulation commits them.
   */
  int[] nextPopulation;
  /**
   * Global index of the last creature reached by the pop animation; -1 means not started.
   */
  int updatedTo=-1;
  int no;
  /**
   * During phase 4 this counts up to getTotalPop, one creature per call.
   */
  int totalPopulation;
  int eatingPack=10;
  int defaultPopulation=30;
  
  World(int nbRaces,int _no) {  
    no=_no;
    score=0;
    alive=true;
    population=new int[nbRaces];
    nextPopulation=new int[nbRaces];
    for(int i=0 ; i<population.length ; i++) {
      population[i]=defaultPopulation;
      nextPopulation[i]=population[i];
    }    
  }
  
  public void displayPopulation(){
    int ec=0;
    for(int i=0 ; i<population.length ; i++) {
      for(int k=0 ; k<population[i] ; k++) {
        // For the world being scored, creatures whose global index is within 10 of the count show
        // as coins.
        if ((phase==4)&&(currentAnimatedWorld==no)&&((totalPopulation>=getGlobalPopuNumber(i,k))&&(totalPopulation<=getGlobalPopuNumber(i,k)+10))) {
          raceManager.displayCoin((abs(totalPopulation-getGlobalPopuNumber(i,k)))/3%3,(ec%10)*10,floor(ec/10)*10);
        } 
        else if ((k<nextPopulation[i])||(getGlobalPopuNumber(i,k)>updatedTo)) {
          raceManager.displayImage(i,(ec%10)*10,floor(ec/10)*10);
        } 
        else {
          // Eaten creatures vanish, and only those near the cursor flash a burst.
          if ((getGlobalPopuNumber(i,k)>(updatedTo-2))&&(currentAnimatedWorld==no)) raceManager.displayPopped((ec%10)*10,floor(ec/10)*10);
        }
        ec++;
      }
    }
  }
  
  /**
   * The global index is the sum of the earlier races' counts plus k; with 30 of each race, i=2 and
   * k=5 give 65.
   */
  public int getGlobalPopuNumber(int i,int k){
    int z=0;
    for(int ii=0 ; ii<=i ; ii++) {
      if (ii<i) {
        z+=population[ii];
      } 
      else {
        z+=k;
      }
    }
    return z;
  }
  
  public void pizzaTime(){
    nextPopulation=new int[population.length];
    for (int i=0 ; i<population.length ; i++){
      nextPopulation[i]=population[i];
      for (int ii=0 ; ii<population.length ; ii++){
        if (population[ii]>0) {
          // Reads only the old population, so all races eat at once. 25 predators that eat 2 of
          // race i remove 2*ceil(2.5) = 6; the result is clamped at 0.
          nextPopulation[i]-=raceManager.eats[ii][i]*ceil(population[ii]/(float)eatingPack);
          nextPopulation[i]=max(nextPopulation[i],0);
        }
      }
    }
  }
  
  public boolean animScore(){
    // Adds one point and one coin sound per call, and returns true when the count reaches the
    // total.
    if (totalPopulation<getTotalPop()) {
      totalPopulation++;
      score++;
      earnSounds[totalPopulation%earnSounds.length].play(1);
      return false;
    } 
    else { 
      return true;
    }
  }
  
  public void displayScore(){
    for(int i=0 ; i<score ; i++) {
      noStroke();
      fill(32,255,255);
      rect(i%100,floor(i/100)*10,1,10);
    }    
  }
  
  public void displayPodium(){
    noStroke();
    fill(32,255,255);
    rect(0,0,50,score/5);
  }
  
  /**
   * Maps a global index to its race and offset; with population {30,30} and nextPopulation
   * {20,30}, index 25 falls in race 0 at offset 25 ≥ 20, so it was eaten.
   */
  public boolean isThisPopuStill(int idp){
    int iR=0; 
    while (iR<population.length) {
      if (idp<population[iR]) {
        if (idp<nextPopulation[iR]) return true; else return false;
      } 
      else {
        idp-=population[iR];
      }
      iR++;
    }
    return false;
  }
  
  public boolean popNext(){
    if (updatedTo<getTotalPop()) {
      updatedTo++;
      while (isThisPopuStill(updatedTo)) updatedTo++;
      if (updatedTo<getTotalPop()) {
        popSounds[updatedTo%popSounds.length].play(1);
      } 
      return false;
    } 
    else {
      return(true);
    }
  }
  
  public int getTotalPop(){
    int tot=0;
    for(int i=0 ; i<population.length ; i++) tot+=population[i];
    return tot;
  }
  
  public void updatePopulation(){
    // Must run only after the pop animation, since displayPopulation compares population with
    // nextPopulation.
    for(int i=0 ; i<population.length ; i++) population[i]=nextPopulation[i];
  }
  
}

static public void main(String[] args) {
    // Starts the sketch class by name through PApplet.main.
    PApplet.main(new String[] { "--bgcolor=#D4D0C8", "choix06" });
}
}
