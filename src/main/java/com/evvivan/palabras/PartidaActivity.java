package com.evvivan.palabras;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvivan.palabras.lists.Opponent;
import com.evvivan.palabras.database.GameDatabase;
import com.evvivan.palabras.database.Queries;
import com.evvivan.palabras.dictionary.GameUtils;
import com.evvivan.palabras.dictionary.LanguageData;
import com.evvivan.palabras.dictionary.PlayerRack;
import com.evvivan.palabras.dictionary.TrieDictionary;
import com.evvivan.palabras.dictionary.TrieNode;
import com.evvivan.palabras.dictionary.WordPlacer;
import com.evvivan.palabras.view.BoardCell;
import com.evvivan.palabras.view.DragController;
import com.evvivan.palabras.view.DragLayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Game screen; it must be started with an integer "ID" extra naming the opponent record to load,
 * and it hands results 1 to 5 back to its caller depending on how the game is left.
 */
public class PartidaActivity extends Activity implements View.OnTouchListener {

  private TextView bagCountView;
  private TextView humanNameView;
  private TextView machineNameView;
  private TextView humanScoreView;
  private TextView machineScoreView;
  private TrieDictionary dictionary;
  /**
   * Tiles still in the bag, one letter string per tile; its size is shown on screen and decides
   * whether a player without a move exchanges or passes.
   */
  private List<String> bag;
  private PlayerRack machine;
  private PlayerRack human;
  private Opponent game;
  private GameDatabase database;
  SharedPreferences prefs;
  GestureDetector gestureDetector;
  Display display;
  /**
   * Validated human word, set in submitWord and consumed when the confirmation popup returns with
   * request code 3.
   */
  TrieNode humanMove;
  /**
   * Written by MachineTask on its background thread and read in its onPostExecute; null means the
   * machine found no word.
   */
  TrieNode machineMove;
  /**
   * Written by HintTask; applyHint places it on the board and clears it back to null.
   */
  TrieNode hintMove;
  ProgressDialog progressDialog;
  /**
   * Intent of the most recent popup; request 99 reuses it as the result intent handed back to the
   * caller.
   */
  Intent pendingIntent;
  /**
   * The board cell holding "*" that the player tapped; request code 20 writes the chosen letter
   * into it.
   */
  BoardCell selectedTile;
  Dialog tutorialDialog;
  private DragController dragController;
  private DragLayer dragLayer;
  private ScrollView verticalScroll;
  private HorizontalScrollView horizontalScroll;
  private float lastTouchX;
  private float lastTouchY;
  private Typeface typeface;
  private LinearLayout rackLayout;
  private LinearLayout boardLayout;
  
  private Context context = this;
  /**
   * Pixel size of one layout unit, screen width divided by 320; a 720 px wide screen gives 2.25,
   * and every size on this screen is a multiple of it.
   */
  private double scale = 1;
  /**
   * True while the board is enlarged by a double tap; switches text styles, panning and
   * scrollToWord.
   */
  boolean zoomed = false;
  /**
   * True until some word is on the board; it enforces the centre-square rule in findPlacedWord and
   * picks placeFirstWord for the machine.
   */
  boolean firstMove = true;
  /**
   * Whose turn it is, saved with the game: playMachineTurn lets the machine open only when it is 2
   * and then sets 1, and the human's confirmed move sets 2 before the machine searches.
   */
  int turnState = 0;
  String language = "";
  int level = 1;
  /**
   * Time in milliseconds of the last click allowClick accepted.
   */
  private long lastClickTime;
  /**
   * Screen height over width; below 1.67 the shorter layout tablero2 is used.
   */
  private double aspectRatio = 2;
  /**
   * Word length from the last submitted move, kept as text until the confirmation arrives with
   * request code 3, then read for the stats bonus and reset to "".
   */
  private String wordLength = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    
    // The deprecated Display getters are wrapped so any failure falls back to fixed values instead
    // of aborting the screen.
    display = getWindowManager().getDefaultDisplay(); 
    try {
      // Width 1080 gives a scale of 3.375; a failure falls back to 2.0.
      scale = display.getWidth() / 320.0;
    } catch (Exception e) {
      scale = 2.0;
    }
    try {
      // A 1920x1080 screen gives 1.78 and the tall layout; 1024x768 gives 1.33 and tablero2; a
      // failure falls back to 1.5, which also picks tablero2.
      aspectRatio = (double)display.getHeight() / (double)display.getWidth();
    } catch (Exception e) {
      aspectRatio = 1.5;
    }
    
    if (aspectRatio < 1.67) {
      setContentView(R.layout.tablero2); 
    } else {
      setContentView(R.layout.tablero); 
    }
    
    // Full screen removes the status bar so the board square fits the width.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    
    GameUtils.requestConsent(this, (RelativeLayout) findViewById(R.id.publipartida));

    // Volume keys on this screen change the music stream, the one the game sounds use.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Private preferences shared with GameUtils for reputation and the one-time zoom tip.
    prefs = getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
    typeface = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
    gestureDetector = new GestureDetector(this, new ZoomGestureListener());

    verticalScroll = findViewById(R.id.vScroll);
    horizontalScroll = findViewById(R.id.hScroll);
    // The horizontal scroller is made 320 units tall, matching the 320-unit board width so the
    // unzoomed board is a square filling the screen width.
    RelativeLayout.LayoutParams params0= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(scale*320));
    params0.setMargins(0,(int)(scale*2),0,(int)(scale*2));
    horizontalScroll.setLayoutParams(params0);        

    // Controller and layer are wired to each other in both directions; BoardCells get the
    // controller later when they are built, so this has to come first.
    dragController = new DragController(this);
    dragLayer = findViewById(R.id.drag_layer);
    dragLayer.setDragController(dragController);
    dragController.setDragLayer(dragLayer);

    bagCountView = findViewById(R.id.saco);
    humanNameView = findViewById(R.id.p1nombre);
    machineNameView = findViewById(R.id.p2nombre);
    humanScoreView = findViewById(R.id.p1puntos);
    machineScoreView = findViewById(R.id.p2puntos);

    bagCountView.setTypeface(typeface);
    humanNameView.setTypeface(typeface);
    machineNameView.setTypeface(typeface);
    humanScoreView.setTypeface(typeface);
    machineScoreView.setTypeface(typeface);

    // Buttons are wired before loadGame so the visibility changes made by refreshViews apply to
    // live views.
    setupButtons();
    showZoomTip();

    Intent intent = this.getIntent(); 
    // Unboxing throws if the "ID" extra is missing, so callers must always supply it.
    int mId = (Integer)intent.getExtras().get("ID");

    database = new GameDatabase(this);
    // The opponent record carries the level, language, type and the saved game string used below.
    game = Queries.loadOpponent(database,mId);
    level = game.getLevel();
    language = game.getLanguage();

    // Only "es", "en", "us" and "pt" have a flag image; any other code leaves the layout default.
    if (language.equals("es")) {
      ((ImageView)findViewById(R.id.bandera)).setImageResource(R.drawable.es);
    } else if (language.equals("en")) {
      ((ImageView)findViewById(R.id.bandera)).setImageResource(R.drawable.en);
    } else if (language.equals("us")) {
      ((ImageView)findViewById(R.id.bandera)).setImageResource(R.drawable.us);
    } else if (language.equals("pt")) {
      ((ImageView)findViewById(R.id.bandera)).setImageResource(R.drawable.pt);
    } 

    // Must run last: it reads the name, score and board views found above and may start the
    // machine's first move.
    loadGame(game.getGameData());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Requests 2 and 4 are treated as accepted with a fresh empty intent whatever the popup
    // returned, so those steps continue even when the popup closes without data.
    if (requestCode == 2 || requestCode == 4) {
      data = new Intent();
      resultCode = RESULT_OK;
    }

    // Request code 1 is used for popups that only inform, so their return is ignored.
    if (data != null && requestCode != 1) { 

      // Request Code 2: a hint move is returned;
      if (requestCode == 2) {
        if (resultCode == RESULT_OK) {
          // A failed hint search leaves hintMove null and nothing is placed.
          if (hintMove != null) {
            // Tiles the player had already dragged out go back to the rack first, so the hint's
            // letters can be taken from a full rack.
            returnTilesToRack();
            // Hides the help button for the rest of this turn; refreshViews shows it again later
            // if hints remain.
            findViewById(R.id.btnayuda).setVisibility(View.GONE);
            applyHint();
          }
        }
      } 

      // Request Code 3: the human move has been confirmed;
      // apply it and let the machine play next.
      else if (requestCode == 3) {
        if (resultCode == RESULT_OK) {
          // Translate the human move to a tile layout
          WordPlacer.applyPlacement(getBoardLetters(),humanMove,human,bag,boardLayout,machine,getBoardScores());
          // Stats bonus by word length, at most one tier: 7 letters adds 3 to slot 5, 5 letters
          // adds 2 to slot 4, 4 letters adds 1 to slot 3, 3 letters adds nothing.
          if (!wordLength.equals("")) {
            int numCol = Integer.parseInt(wordLength);
            if (numCol >= 6) {
              human.getStats()[5] += 3;
            } else if (numCol >= 5) {
              human.getStats()[4] += 2;
            } else if (numCol >= 4) {
              human.getStats()[3] += 1;            
            }
            wordLength = "";
          }
          // The rack views are rebuilt from the model tiles that applyPlacement left for the
          // human.
          buildRack(human.getTiles());
          // A word resets the human's run of passes, which the end conditions for repeated passes
          // count.
          human.setTurns(0);
          firstMove = false;
          turnState = 2;
          refreshViews();
          // Redraws every board background so the committed tiles lose their placed-this-turn
          // look.
          refreshTileBackgrounds();
          // Throw the Game Over if this is the case, otherwise 
          // compute the machine move;
          if (human.getTiles().size() == 0) {
            // Freeze the table, Game Over;
            endGame();
          } else {
            new MachineTask().execute("");
          }
        }
      }

      // Request Code 4: Come from PopupActivity after the machine move;
      else if (requestCode == 4) {
        // Arrives after the machine's move popup; an empty machine rack ends the game, otherwise
        // the game is saved and the human plays.
        if (machine.getTiles().size() == 0) {
          endGame();
        } else {
          saveGame();
          turnState = 1;
          refreshViews();
        }
      }

      // Request Code 8: the game has been interrupted, save or delete it;
      else if (requestCode == 8) {  
        // Reached only from the back button on type "S" games: accepting saves and returns 2,
        // declining deletes the record and returns 3.
        if (resultCode == RESULT_OK) {
          saveGame();
          setResult(2);
        } else {
          // Delete the game
          Queries.deleteOpponent(database,game.getId());
          setResult(3);
        } 
        finish();
      } 

      // Request Code 10: Pass/exchange button has been touched, exchange or pass turn?
      else if (requestCode == 10) {
        // Accepting the popup exchanges the rack with the bag; cancelling passes the turn.
        if (resultCode == RESULT_OK) {
          // Tiles dragged onto the board are returned to the rack views before the exchange.
          returnTilesToRack();
          WordPlacer.exchangeTiles(human,bag);
          buildRack(human.getTiles());
          turnState = 2;
          refreshViews();
          new MachineTask().execute("");
        } else if (resultCode == RESULT_CANCELED) {
          // Counts passes in a row; when both players have reached two, for example human 2 and
          // machine 2, the game ends instead of handing over.
          human.setTurns(human.getTurns() + 1);
          turnState = 2;
          refreshViews();
          if (machine.getTurns() >= 2 && human.getTurns() >= 2) {
            endGame();
          } else {
            new MachineTask().execute("");
          }
        }
      } 

      // Request Code 11: Confirmation to use a hint;
      else if (requestCode == 11) {
        // Only an accepted confirmation starts the search; the hint is counted against the player
        // in HintTask once a word is found.
        if (resultCode == RESULT_OK) {
          new HintTask().execute("");
        }
      } 

      else if (requestCode == 20) {
        // The letter chosen in ComodinActivity replaces "*" and the score text is cleared; an
        // empty score is what marks the cell as a joker in findPlacedWord and returnTilesToRack.
        selectedTile.letterView.setText((String)data.getExtras().get("letra"));
        selectedTile.scoreView.setText("");
      }

      else if (requestCode == 99) {
        // The end-game screen's flag is forwarded to the caller; type "S" games return 1 and
        // others 4.
        boolean mensajeTeGusta = data.getBooleanExtra("mensajeTeGusta", false);
        pendingIntent.putExtra("mensajeTeGusta", mensajeTeGusta);
        // The result code sent to the caller depends on the game's type: 1 for "S", 4
        // otherwise.
        if (game.getType().equals("S")) {
          setResult(1, pendingIntent);
        } else {
          setResult(4, pendingIntent);
        }
        finish();    	  
      }

    }   
  }

  // Pass the request code along in the intent;
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // Every screen started from here receives its own request code as the "requestCode" extra.
    intent.putExtra("requestCode", requestCode);
    super.startActivityForResult(intent, requestCode);
  }

  // Load the game from its saved data string;
  private void loadGame(String saveData) {
    // Do some parsing
    StringTokenizer savedData = new StringTokenizer(saveData, "#");
    // The save string has six "#"-separated sections in this order: board letters, board scores,
    // bag, human, machine and game settings; nextToken throws if any is missing.
    String boardStr = savedData.nextToken();
    String boardScoreStr = savedData.nextToken();
    String bagStr = savedData.nextToken();
    String humanStr = savedData.nextToken();
    String machineStr = savedData.nextToken();
    String gameStr = savedData.nextToken();

    StringTokenizer gameData = new StringTokenizer(gameStr, ",");
    // The language stored in the save string replaces the one read from the game record.
    language = gameData.nextToken();
    // The settings section is "language,turnState,humanTurn".
    turnState = Integer.parseInt(gameData.nextToken());
    int humanTurn = Integer.parseInt(gameData.nextToken());

    // The score and count tables are static on LanguageData, so every later score lookup on this
    // screen uses the tables chosen here; "us" and any unknown code use the default tables.
    if (language.equals("es")) {
      LanguageData.letterScores  = LanguageData.esScores;
      LanguageData.letterCounts  = LanguageData.esCounts;
    } else if (language.equals("en")) {
      LanguageData.letterScores  = LanguageData.enScores;
      LanguageData.letterCounts  = LanguageData.enCounts;
    } else if (language.equals("pt")) {
      LanguageData.letterScores  = LanguageData.ptScores;
      LanguageData.letterCounts  = LanguageData.ptCounts;
    } else {
      LanguageData.letterScores  = LanguageData.defaultScores;
      LanguageData.letterCounts  = LanguageData.defaultCounts;
    }

    try {
      // If the dictionary fails to load the error is only printed and dictionary stays null.
      dictionary = new TrieDictionary(this,language);
    } catch (Exception e1) {
      e1.printStackTrace();
    }

    bag = new ArrayList<String>();

    StringTokenizer bagData = new StringTokenizer(bagStr, ",");
    while (bagData.hasMoreTokens()) {
      String tile = bagData.nextToken();
      // Tokens made of a single space are skipped, so they never count as tiles.
      if (!tile.equals(" ")) {
        bag.add(tile);
      }
    }

    // The player section is "code,score,lastScore,level,bestScore,stats,tiles", where tiles is one
    // string in which each character is one tile.
    StringTokenizer playerData = new StringTokenizer(humanStr, ",");
    // The human section is read field by field in fixed order; humanTurn from the settings section
    // goes to the constructor.
    human = new PlayerRack(playerData.nextToken(),0,humanTurn);
    human.setScore(Integer.parseInt(playerData.nextToken()));
    human.setLastScore(Integer.parseInt(playerData.nextToken()));
    human.setLevel(Integer.parseInt(playerData.nextToken()));
    human.setBestScore(Integer.parseInt(playerData.nextToken()));
    human.setStats(human.parseStats(playerData.nextToken()));

    String tileStr = playerData.nextToken();
    List<String> tileList = new ArrayList<String>();
    // Each character becomes one tile, so "AB*E" yields A, B, * and E.
    for (int i=0; i < tileStr.length(); i++) {
      tileList.add(""+tileStr.charAt(i));
    }
    human.setTiles(tileList);

    // The machine section has the same layout as the human one.
    playerData = new StringTokenizer(machineStr, ",");
    machine = new PlayerRack(playerData.nextToken(),0,0);
    machine.setScore(Integer.parseInt(playerData.nextToken()));
    machine.setLastScore(Integer.parseInt(playerData.nextToken()));
    machine.setLevel(Integer.parseInt(playerData.nextToken()));
    machine.setBestScore(Integer.parseInt(playerData.nextToken()));
    machine.setStats(human.parseStats(playerData.nextToken()));

    tileStr = playerData.nextToken();
    tileList = new ArrayList<String>();
    for (int i=0; i < tileStr.length(); i++) {
      tileList.add(""+tileStr.charAt(i));
    }
    machine.setTiles(tileList);

    // The human is always labelled with a fixed string, the machine with its code.
    humanNameView.setText(getResources().getString(R.string.tu));
    machineNameView.setText(machine.getCode());

    // Build the board and the rack
    buildBoard(boardStr,boardScoreStr);
    buildRack(human.getTiles());

    // Check is this is the first move
    firstMove = (machine.getScore() + human.getScore()) == 0;
    refreshViews();  

    // Make or wait for the move
    if (firstMove) {
      // Before the first word playMachineTurn decides from turnState whether the machine opens or
      // the human is told to.
      playMachineTurn();
    } else {

      // In a resumed game the popup only announces whose turn it is; with turnState 2 it names the
      // machine.
      String mensa = (turnState == 2) ? machine.getFirstWord() +
          getResources().getString(R.string.continuajugando) :
            getResources().getString(R.string.porfacontinuajugando);

            pendingIntent = new Intent(this, PopupActivity.class);
            pendingIntent.putExtra("mensa", mensa);
            // Request code 1, so closing this popup changes nothing.
            startActivityForResult(pendingIntent,1);	  
    }
  }

  private void playMachineTurn() {
    String mensa;
    pendingIntent = new Intent(this, PopupActivity.class);

    // The machine makes the first move;
    if (turnState == 2) {
      // The machine looks for an opening word straight away on the UI thread, with the flag false
      // where MachineTask passes true.
      TrieNode machineMove = WordPlacer.placeFirstWord(getBoardLetters(),bag,machine, dictionary, boardLayout, getBoardScores(), false);

      if (machineMove != null) {
        // The message is filled with the machine's first word, the placed word and the machine's
        // last score.
        mensa = String.format(""+getResources().getText(R.string.maqjuega),machine.getFirstWord(),machineMove.getWord(),machine.getLastScore());

        // The machine placed the first word
        machine.setTurns(0);
        firstMove = false;
        pendingIntent.putExtra("puntosMAQ", machine.getLastScore());
      } else {
        // With no opening word the machine exchanges while the bag has tiles and otherwise passes;
        // either way its pass count grows by one.
        if (bag.size() > 0) {
          mensa = String.format(""+getResources().getText(R.string.nopasacambia),machine.getFirstWord());
          WordPlacer.exchangeTiles(machine, bag);
        } else {
          mensa = String.format(""+getResources().getText(R.string.nopasa),machine.getFirstWord());
        }
        machine.setTurns(machine.getTurns() + 1);  
      }

      // The human plays next whatever the machine did.
      turnState = 1;

    } else {
      // With turnState other than 2 the human is asked to place the opening word.
      mensa = ""+getResources().getText(R.string.colocaprimera);
    }

    pendingIntent.putExtra("mensa", mensa);
    // Request code 1, so the game simply waits for the human's tiles.
    startActivityForResult(pendingIntent,1);
    refreshViews();
  }

  private void submitWord() {

    // findPlacedWord has already shown a message for any bad layout and returns null then, so
    // nothing more happens here.
    TrieNode humanWord = findPlacedWord();

    if (humanWord != null) {
      // Returns either a String, the invalid words, which is shown in the message, or the move to
      // play.
      Object validationResult = WordPlacer.validatePlacement(getBoardLetters(), humanWord, dictionary);

      if (validationResult instanceof String) {
        String mensa = String.format(""+getResources().getText(R.string.novalidas),(String)validationResult); 
        pendingIntent = new Intent(this, PopupActivity.class);
        pendingIntent.putExtra("mensa", mensa);
        startActivityForResult(pendingIntent,1);
      } else {
        humanMove = (TrieNode)validationResult;

        if (humanMove != null) {
          pendingIntent = new Intent(this, PopupActivity.class);
          
          // moveData is indexed by position: 0 word text, 1 points, 2 joker flag, 3 bomb flag, 4
          // hints gained, 5 word length, 6 tiles placed from the rack.
          String[] moveData = WordPlacer.computeMoveInfo(getBoardLetters(), humanMove, getBoardScores());
          String mensa = getResources().getText(R.string.jugaras) + " " + moveData[0] + "\n";
          wordLength = moveData[5];

          // The flags arrive as numeric strings and anything above 0 counts as set.
          if (Long.parseLong(moveData[2])>0) {
            mensa += "\n" + getResources().getText(R.string.conse1com);
            pendingIntent.putExtra("comodo", true);
          }
          if (Long.parseLong(moveData[3])>0) {
            // The message and extra show half of the machine's last score, rounded down by integer
            // division, so 25 becomes 12.
            mensa += "\n" + String.format("" + getResources().getText(R.string.restaspuntos), ""+machine.getLastScore()/2);
            pendingIntent.putExtra("puntosMAQ", "-" + machine.getLastScore()/2);
            pendingIntent.putExtra("bomba", true);
          } 
          if (Long.parseLong(moveData[4])>0) {
            mensa += "\n" + String.format("" + getResources().getText(R.string.conse1ayuda), moveData[4]);
            pendingIntent.putExtra("ayuda", true); 
          }

          // Coins from word length (6 or more 3, 5 gives 2, 4 gives 1) plus points (100 or more 3,
          // 80 to 99 gives 2, 61 to 79 gives 1) plus one for using all seven tiles; a 7-letter
          // word of 90 points gives 3+2+1 = 6.
          int numCoins = 0;
          if (!wordLength.equals("")) {
            int numCol = Integer.parseInt(wordLength);
            if (numCol >= 6) {
              numCoins = 3;
            } else if (numCol >= 5) {
              numCoins = 2;
            } else if (numCol >= 4) {
              numCoins = 1;            
            }
          }
          int puntosPalabra = Integer.parseInt(moveData[1]);
          if (puntosPalabra >= 100) {
            numCoins += 3;
          } else if (puntosPalabra >= 80) {
            numCoins += 2;
          } else if (puntosPalabra > 60) {
            numCoins += 1;
          }
          int tilesPlaced = Integer.parseInt(moveData[6]);
          // Placing all seven rack tiles adds one more coin.
          if (tilesPlaced == 7) numCoins++;
          if (numCoins > 0) {
            mensa += "\n" + String.format("" + getResources().getText(R.string.consecoins), ""+numCoins);
            pendingIntent.putExtra("coins", numCoins); 
          }           

          pendingIntent.putExtra("mensa", mensa);
          // Points travel as the move data's string, the form the popup receives.
          pendingIntent.putExtra("puntosHUM", moveData[1]); 

          // Request code 3: the word is only committed when this popup returns accepted.
          startActivityForResult(pendingIntent,3);	  
        }
      }
    }
  }

  /**
   * Settles the end bonus, announces the winner and hands the final figures to FinPartidaActivity;
   * its return comes back as request code 99.
   */
  private void endGame() {
    // Special bonus if a player finish the game without tiles 
    String mensa;
    // the machine has finished the game, but the human still has tiles in the rack
    if (machine.joinTiles().length()==0) {
      // A player with an empty rack gains the summed letter values of the other's remaining tiles;
      // GameUtils.firstChars reduces the tiles before they are summed.
      machine.setScore(machine.getScore() + GameUtils.sumLetterValues(GameUtils.firstChars(human.getTiles()))); 
    }
    // the human has finished the game, but the machine still has tiles in the rack
    if (human.joinTiles().length()==0) {
      human.setScore(human.getScore() + GameUtils.sumLetterValues(GameUtils.firstChars(machine.getTiles()))); 
    }
    // Announce the winner
    if (machine.getScore() > human.getScore()) {
      mensa = String.format(""+getResources().getText(R.string.maqgana),machine.getFirstWord());     
    } else {
      mensa = ""+getResources().getText(R.string.hasganado);     
    }

    // Save reputation
    String repu = GameUtils.addReputation(prefs, level, human.getScore());

    // Show the final dialog through another Activity
    Intent intent = new Intent(this, FinPartidaActivity.class);
    intent.putExtra("MENSA", mensa);   
    intent.putExtra("puntosMAQ", ""+machine.getScore());   
    intent.putExtra("puntosHUM", ""+human.getScore());    
    intent.putExtra("idpar", game.getId());   
    intent.putExtra("maquinaNombre", machine.getCode());  
    intent.putExtra("tipo", game.getType());
    intent.putExtra("idi", game.getLanguage());  
    intent.putExtra("repu", repu); 
    intent.putExtra("nivel", level);
    intent.putExtra("mejorjugada", human.getBestScore());  

    intent.putExtra("rewards", human.getStats());
    intent.putExtra("ayudassobra", human.getBonusCount());

    startActivityForResult(intent, 99);
  }

  public void onButtonClick(View v) {
    // Clicks within one second of the last accepted click are dropped.
    if (allowClick()) {
      switch (v.getId()) {
        case R.id.btnayuda:
          PalabrasApp.playSound(2);
          pendingIntent = new Intent(this, PopupActivity.class);
          pendingIntent.putExtra("mensa", "" + getResources().getText(R.string.usarayuda));
          startActivityForResult(pendingIntent,11);	  
          break;
        case R.id.btnjugar:	
          PalabrasApp.playSound(4);
          submitWord();
          break;
        case R.id.btnpasarcambiar:	
          PalabrasApp.playSound(1);
          pendingIntent = new Intent(this, PopupActivity.class);
          // With an empty bag the popup offers only a pass, and the "bolsavacia" flag tells it so.
          if (bag.size() == 0) {
            pendingIntent.putExtra("mensa", getResources().getText(R.string.pasarturno));
          } else {
            pendingIntent.putExtra("mensa", getResources().getText(R.string.cambiarpasar));
          }
          pendingIntent.putExtra("bolsavacia", bag.size()==0);
          startActivityForResult(pendingIntent,10);	  
          break;
        case R.id.btnremover:	
          PalabrasApp.playSound(1);
          shuffleRack();
          break;
        case R.id.btntraer:	
          PalabrasApp.playSound(3);
          returnTilesToRack();
          break;
      }

    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returns true, marking every event passed to it as consumed.
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // While zoomed, dragging pans the board by the finger's movement; each scroll view moves only
    // along its own axis, so both receive both deltas.
    if (zoomed) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          lastTouchX = event.getX();
          lastTouchY = event.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          float x = event.getX();
          float y = event.getY();
          // Moving the finger from x=200 to x=180 scrolls by +20, so the content follows the
          // finger.
          verticalScroll.scrollBy((int) (lastTouchX-x),(int) (lastTouchY-y));
          horizontalScroll.scrollBy((int) (lastTouchX-x),(int) (lastTouchY-y));
          lastTouchX=x;
          lastTouchY=y;
          break;
        case MotionEvent.ACTION_UP:
          float ux = event.getX();
          float uy = event.getY();
          // The last movement before lifting is applied too; the stored point is not updated since
          // the drag ends here.
          verticalScroll.scrollBy((int) (lastTouchX-ux),(int) (lastTouchY-uy));
          horizontalScroll.scrollBy((int) (lastTouchX-ux),(int) (lastTouchY-uy));
          break;

      }    
    }

    // Every touch also reaches the gesture detector, which handles the double tap that toggles
    // zoom.
    gestureDetector.onTouchEvent(event);
    return true;
  }

  private void buildBoard(String boardData, String boardScoresData) {

    boardLayout = findViewById(R.id.tablero);

    // Width of 15 cells at 21 units each; with scale 2.25 on a 720 px screen that is 47 * 15 = 705
    // px, leaving a 7 px margin on each side.
    int neto = (int) (21*scale) * 15;
    int fragmento = (display.getWidth() - neto)/2;

    // Get the board letters and scores from the saved game strings
    StringTokenizer tilesData = new StringTokenizer(boardData, ",");
    StringTokenizer tilesScoreData = new StringTokenizer(boardScoresData, ",");

    // Build the tile buttons in separate LinearLayouts to lay out in a horizontal fashion
    for (int row=0;row<GameUtils.boardSize;row++) {

      // Each board row is its own horizontal LinearLayout, so a cell is found as child col of
      // child row of the board layout.
      LinearLayout subLayout = new LinearLayout(this);

      LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lparams.setMargins(fragmento, 0, fragmento, 0);
      subLayout.setLayoutParams(lparams);	

      for (int col=0;col<GameUtils.boardWidth;col++) {
        BoardCell letterButton;
        String letter = tilesData.nextToken();
        String letterScore = tilesScoreData.nextToken();
        // kind 3: letter already on the board, kind 2: empty square
        if (!letter.equals(" ")) {
          int iScore = 0;
          if (!letterScore.equals(" ")) {
            iScore = Integer.parseInt(letterScore); 
          }
          // Saved letters become kind 3 cells tagged "G" plus the row, styled by the square type
          // for that position in LanguageData.cellTypes.
          letterButton = new BoardCell(this,
              row,
              col,
              letter,
              iScore,
              3,
              "G"+row,
              LanguageData.cellTypes[row][col],
              dragController,
              scale,
              typeface
              );
          letterButton.blank = false;
        } else {
          letterButton = new BoardCell(this,
              row,
              col,
              "",
              0,
              2,
              "G"+row,
              LanguageData.cellTypes[row][col],
              dragController,
              scale,
              typeface
              );
          letterButton.blank = true;
        }

        // A tap redraws the screen and, on a cell showing "*", opens the letter picker with
        // request code 20.
        letterButton.setEventListener(new BoardCell.TileListener() {
          @Override
          public void onTileClicked(BoardCell parent) {  
            refreshViews();
            if (parent.letterView.getText().toString().equals("*")) {
              selectedTile = parent;
              pendingIntent = new Intent(PartidaActivity.this, ComodinActivity.class);  
              startActivityForResult(pendingIntent,20);  
            }
          }

        });

        subLayout.addView(letterButton);

      }
      boardLayout.addView(subLayout);
    }
  }

  private void buildRack(List<String> playerTiles) {

    // The rack is placed under the board scroller at 48 units tall and cleared, so calling this
    // again after each move rebuilds it from the list.
    rackLayout = findViewById(R.id.atril);
    RelativeLayout.LayoutParams lparams0 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,(int)(48*scale));
    lparams0.addRule(RelativeLayout.BELOW, R.id.hScroll);
    rackLayout.setLayoutParams(lparams0); 
    rackLayout.removeAllViews();

    BoardCell letterButton;

    // Set the parameters of each letter tile
    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 17);
    lparams.setMargins((int)(3*scale), (int)(3*scale), 0, (int)(3*scale));

    // Add a tile (kind 1) for each letter in the rack
    for (int i=0;i<playerTiles.size();i++) {
      String playerTile = playerTiles.get(i);
      int iScore = 0;
      // Every letter other than "*" must be in the current letter score table; "*" scores 0.
      if (!playerTile.equals("*")) iScore = LanguageData.letterScores.get(playerTile);
      letterButton = new BoardCell(this,0,i,playerTile,iScore,1,
          "C"+i,"",
          dragController, scale, typeface); 
      letterButton.blank = false;
      rackLayout.addView(letterButton,lparams);
    }

    // Fill the rest of the rack with empty slots (kind 0)
    for (int i=0;i<GameUtils.rackSize - playerTiles.size();i++) {
      letterButton = new BoardCell(this,0,playerTiles.size() + i,"",0,0,
          "C"+(playerTiles.size() + i),"",
          dragController, scale, typeface);
      letterButton.blank = true;
      rackLayout.addView(letterButton,lparams);
    }

  }

  /**
   * Builds the letter grid the placement code works on by reading the board views in row and
   * column order.
   */
  private char[][] getBoardLetters() {

    char[][] boardLetters = new char[GameUtils.boardSize][GameUtils.boardWidth];
    BoardCell letterButton;
    LinearLayout subLayout;
    boardLayout = findViewById(R.id.tablero);

    for (int l=0;l<boardLayout.getChildCount();l++) {
      subLayout = (LinearLayout)boardLayout.getChildAt(l);
      for (int l2=0;l2<subLayout.getChildCount();l2++) {
        letterButton = (BoardCell)subLayout.getChildAt(l2);
        boardLetters[l][l2] = ' ';
        // Only committed kind 3 letters are reported; tiles placed this turn and empty squares
        // both read as ' '.
        if ((letterButton.kind == 3) && (letterButton.letterView.getText().length() > 0)) {
          boardLetters[l][l2] = letterButton.letterView.getText().charAt(0);
        }
      }
    }

    return boardLetters;
  }

  /**
   * Same walk as getBoardLetters, for the letter scores.
   */
  private int[][] getBoardScores() {
    int[][] boardScores = new int[GameUtils.boardSize][GameUtils.boardWidth];
    BoardCell letterButton;
    LinearLayout subLayout;
    boardLayout = findViewById(R.id.tablero);

    for (int l=0;l<boardLayout.getChildCount();l++) {
      subLayout = (LinearLayout)boardLayout.getChildAt(l);
      for (int l2=0;l2<subLayout.getChildCount();l2++) {
        letterButton = (BoardCell)subLayout.getChildAt(l2);
        boardScores[l][l2] = 0;
        // An empty score text reads as 0, which is how a committed joker keeps no value.
        if ((letterButton.kind == 3) && (letterButton.scoreView.getText().length() > 0)) {
          boardScores[l][l2] = Integer.parseInt(letterButton.scoreView.getText().toString());
        }
      }
    }
    return boardScores;
  }

  /**
   * Puts every kind 4 tile from the board back into the empty rack slots, in board order.
   */
  private void returnTilesToRack() {
    BoardCell letterButton;
    BoardCell rackTile;

    // Get the empty slots in the rack
    ArrayList<Integer> freeSlots = new ArrayList<Integer>();
    for (int l0=0;l0<rackLayout.getChildCount();l0++) {
      letterButton = (BoardCell) rackLayout.getChildAt(l0);
      if (letterButton.letterView.getText().length()==0) {
        freeSlots.add(l0);
      }
    }

    int lastPusher = 0;
    LinearLayout subLayout;
    for (int l=0;l<boardLayout.getChildCount();l++) {
      subLayout = (LinearLayout)boardLayout.getChildAt(l);
      for (int l2=0;l2<subLayout.getChildCount();l2++) {
        letterButton = (BoardCell)subLayout.getChildAt(l2);
        // kind 4: letter placed during this turn
        if (letterButton.kind == 4) {
          rackTile = (BoardCell)rackLayout.getChildAt(freeSlots.get(lastPusher)); 
          // A tile with no score is a joker and goes back to the rack as "*" whatever letter it
          // shows.
          if (letterButton.scoreView.getText().toString().length() == 0) {
            rackTile.setState(rackTile,1,"*","",false);
          } else {
            rackTile.setState(rackTile,1,letterButton.letterView.getText().toString(),
                letterButton.scoreView.getText().toString(),false);              
          }
          // A cell that recorded an original letter is set to state -1; otherwise it becomes an
          // empty kind 2 square.
          if (!letterButton.originalLetter.equals("")) {
            letterButton.setState(letterButton,-1,"","",true);
          } else {
            letterButton.setState(letterButton,2,"","",true);          
          }
          lastPusher ++;
          // Stops filling the current row once every free slot has been used.
          if (lastPusher >= freeSlots.size()) break;
        }
      }
    }
    refreshViews();
  }

  /**
   * Reorders the rack views at random, keeping the same BoardCell objects.
   */
  private void shuffleRack() {
    int col = 0;
    ArrayList<BoardCell> shuffledTiles = new ArrayList<BoardCell>();

    int rackSize = rackLayout.getChildCount();
    for (int l=0;l<rackSize;l++) {
      // Takes a random view from those left, removes it and appends it to the new order, so each
      // view is moved exactly once.
      int pos = GameUtils.randomInt(0,rackLayout.getChildCount()-1);
      shuffledTiles.add((BoardCell)rackLayout.getChildAt(pos));
      rackLayout.removeViewAt(pos);
    }

    for (BoardCell bc : shuffledTiles) {
      // Columns and tags are renumbered from 0 so the new order matches the positions; the view
      // first re-added gets col 0 and tag "C0".
      bc.col = col;
      bc.tag = "C"+col;	    
      rackLayout.addView(bc);
      col++;
    }
  }

  @Override
  public void onBackPressed() {
    // For type "S" the player chooses between saving and deleting (request code 8); otherwise
    // the game is saved and left with result 5.
    if (game.getType().equals("S")) {
      pendingIntent = new Intent(this, PopupActivity.class);
      pendingIntent.putExtra("mensa", getResources().getText(R.string.guardarinde));
      startActivityForResult(pendingIntent,8);
    } else {
      // Save and return to game list;
      saveGame();
      setResult(5);
      finish();
    }
  }

  /**
   * Works out the single line of tiles placed this turn, extends it with touching letters and
   * checks placement rules, showing a message and returning null on any breach.
   */
  private TrieNode findPlacedWord() {
    BoardCell letterButton;
    LinearLayout subLayout;

    // Return a TrieNode for the word having been placed (if any)
    TrieNode placedWord = null;

    // Find the extremes 
    int rmin = 100;
    int rmax = -100;
    int cmin = 100;
    int cmax = -100;

    for (int l=0;l<boardLayout.getChildCount();l++) {
      subLayout = (LinearLayout)boardLayout.getChildAt(l);
      for (int l2=0;l2<subLayout.getChildCount();l2++) {
        letterButton = (BoardCell)subLayout.getChildAt(l2);
        if (letterButton.kind == 4) {
          if (letterButton.row > rmax) rmax = letterButton.row;
          if (letterButton.row < rmin) rmin = letterButton.row;
          if (letterButton.col > cmax) cmax = letterButton.col;
          if (letterButton.col < cmin) cmin = letterButton.col;
        }
      }
    }

    // Check outside the board
    if ((rmin<0) || (rmin>14) || (rmax<0) || (rmax>14) ||
        (cmin<0) || (cmin>14) || (cmax<0) || (cmax>14)) return placedWord;

    // Tiles that differ in both row and column are not in one line.
    if ((rmin != rmax) && (cmin != cmax)) {
      Snackbar.make(getWindow().getDecorView(), ""+ getResources().getText(R.string.malapos), Snackbar.LENGTH_LONG).show();
      return placedWord;
    }

    // Words added in horizontal position
    if (((rmin == rmax) && (cmin != cmax)) || ((rmin == rmax) && (cmin == cmax))) {

      subLayout = (LinearLayout)boardLayout.getChildAt(rmin);
      LinearLayout subLay0;
      LinearLayout subLay2;

      // The rows above and below are fetched where they exist, to check whether the new tiles
      // touch existing letters.
      if (rmin>0) {
        subLay0 = (LinearLayout)boardLayout.getChildAt(rmin-1);
      } else {
        subLay0 = null;
      }
      if (rmin<14) {
        subLay2 = (LinearLayout)boardLayout.getChildAt(rmin+1);
      } else {
        subLay2 = null;
      }
      boolean attached = false;
      String word= "";
      // Every cell from the first to the last placed tile must hold a letter; one empty square in
      // between rejects the move.
      for (int col = cmin; col<=cmax; col++) {
        letterButton = (BoardCell)subLayout.getChildAt(col);
        if ((letterButton.kind == 4) || (letterButton.kind == 3)) {

          // A kind 4 tile with no score is a joker, and its letter is lower-cased so the word
          // records which letters are jokers.
          if ((letterButton.kind == 4) && letterButton.scoreView.getText().equals("")) {
            word += letterButton.letterView.getText().toString().toLowerCase(Locale.US);
          } else {
            word += letterButton.letterView.getText().toString();
          }

          // Added tiles must touch an existing letter, except for the very first move 
          attached = attached ||
              !((letterButton.kind != 3) &&
                  ((subLay2 == null) || (((BoardCell)subLay2.getChildAt(col)).kind != 3)) &&
                  ((subLay0 == null) || (((BoardCell)subLay0.getChildAt(col)).kind != 3)));
        } else {
          Snackbar.make(getWindow().getDecorView(), ""+getResources().getText(R.string.malapos), Snackbar.LENGTH_LONG).show();
          return null;
        }
      }

      // Extend the word with adjacent letters on both sides
      int col = cmin - 1;
      int wordStart = cmin;
      while (col>=0) {
        letterButton = (BoardCell)subLayout.getChildAt(col);
        if ((letterButton.kind == 4) || (letterButton.kind == 3)) {
          if ((letterButton.kind == 4) && letterButton.scoreView.getText().equals("")) {
            word = letterButton.letterView.getText().toString().toLowerCase(Locale.US) + word;
          } else {
            word = letterButton.letterView.getText().toString()+word;
          }
          wordStart = col;
          col--;
          attached = true;
        } else {
          // Setting col to -1 ends the scan at the first empty square.
          col = -1;
        }
      }
      col = cmax + 1;
      while (col <= 14) {
        letterButton = (BoardCell)subLayout.getChildAt(col);
        if ((letterButton.kind == 4) || (letterButton.kind == 3)) {
          if ((letterButton.kind == 4) && letterButton.scoreView.getText().equals("")) {
            word = word+letterButton.letterView.getText().toString().toLowerCase(Locale.US);
          } else {
            word = word+letterButton.letterView.getText().toString();
          }
          col++;
          attached = true;
        } else {
          // Setting col to 15 ends the scan at the first empty square.
          col = 15;
        }
      }

      // The opening word needs at least two letters and must lie on row 7 covering column 7: start
      // 5 with 3 letters covers 5 to 7 and passes, while start 5 with 2 letters ends at 6 and
      // fails.
      if (firstMove) {
        if (word.length() < 2) {
          Snackbar.make(getWindow().getDecorView(), ""+getResources().getText(R.string.pal2letras), Snackbar.LENGTH_LONG).show();
          return null;
        } else if ((rmin!=7) || (wordStart > 7) || (wordStart+word.length()<=7)) {
          Snackbar.make(getWindow().getDecorView(), ""+getResources().getText(R.string.ocupacentro), Snackbar.LENGTH_LONG).show();
          return null;
        }
      } else {
        // Later words must join existing letters.
        if (!attached) {
          Snackbar.make(getWindow().getDecorView(), ""+getResources().getText(R.string.malapos), Snackbar.LENGTH_LONG).show();
          return null;
        }
      }
      // Horizontal moves are described by start row, start column, word and 'H'.
      placedWord = new TrieNode(rmin,wordStart,word,0,'H');
    } 

    // Words added in vertical position:
    if (((rmin != rmax) && (cmin == cmax)) || ((rmin == rmax) && (cmin == cmax))) {

      // Only a true vertical line of two or more tiles gets here.
      if (((rmin != rmax) && (cmin == cmax))) {
        // The column to the left, the column itself and the column to the right are gathered as
        // lists indexed by row, so each check can look up the same row.
        List<BoardCell> row0 = new ArrayList<BoardCell>();
        List<BoardCell> row1 = new ArrayList<BoardCell>();
        List<BoardCell> row2 = new ArrayList<BoardCell>();

        for (int l = 0;l < boardLayout.getChildCount();l++) {
          subLayout = (LinearLayout)boardLayout.getChildAt(l);
          if (cmin > 0) {
            row0.add((BoardCell)subLayout.getChildAt(cmin-1));
          }
          row1.add((BoardCell)subLayout.getChildAt(cmin));
          if (cmax < 14) {
            row2.add((BoardCell)subLayout.getChildAt(cmin+1));
          }
        }

        boolean attached = false;
        String word= "";
        for (int row = rmin; row<=rmax; row++) {
          letterButton = row1.get(row);
          if ((letterButton.kind == 4) || (letterButton.kind == 3)) {

            if ((letterButton.kind == 4) && letterButton.scoreView.getText().equals("")) {
              word += letterButton.letterView.getText().toString().toLowerCase(Locale.US);
            } else {
              word += letterButton.letterView.getText().toString();
            }
            // Same attachment test as the horizontal case, using the columns on either side.
            attached = attached ||
                !((letterButton.kind != 3) &&
                    ((row0.size() <= 0) || (row0.get(row).kind != 3)) &&
                    ((row2.size() <= 0) || (row2.get(row).kind != 3)));

          } else {
            Snackbar.make(getWindow().getDecorView(), ""+getResources().getText(R.string.malapos), Snackbar.LENGTH_LONG).show();
            return null;
          }
        }

        // Extend the word with adjacent letters above and below
        int row = rmin - 1;
        int wordStart = rmin;
        // Letters touching the top end become part of the word and move wordStart up.
        while (row>=0) {
          letterButton = row1.get(row);
          if ((letterButton.kind == 4) || (letterButton.kind == 3)) {
            if ((letterButton.kind == 4) && letterButton.scoreView.getText().equals("")) {
              word = letterButton.letterView.getText().toString().toLowerCase(Locale.US) + word;
            } else {
              word = letterButton.letterView.getText().toString()+word;
            }
            wordStart = row;
            row--;
            attached = true;
          } else {
            row = -1;
          }
        }

        row = rmax + 1;
        while (row <= 14) {
          letterButton = row1.get(row);
          if ((letterButton.kind == 4) || (letterButton.kind == 3)) {
            if ((letterButton.kind == 4) && letterButton.scoreView.getText().equals("")) {
              word = word+letterButton.letterView.getText().toString().toLowerCase(Locale.US);
            } else {
              word = word+letterButton.letterView.getText().toString();
            }
            row++;
            attached = true;
          } else {
            row = 15;
          }
        }

        // The vertical opening word must lie on column 7 and cover row 7.
        if (firstMove) {
          if (word.length() < 2) {
            Snackbar.make(getWindow().getDecorView(), ""+getResources().getText(R.string.pal2letras), Snackbar.LENGTH_LONG).show();
            return null;
          } else if ((cmin!=7) || (wordStart > 7) || (wordStart+word.length()<=7)) {
            Snackbar.make(getWindow().getDecorView(), ""+getResources().getText(R.string.ocupacentro), Snackbar.LENGTH_LONG).show();
            return null;
          }
        } else {
          if (!attached) {
            Snackbar.make(getWindow().getDecorView(), ""+getResources().getText(R.string.malapos), Snackbar.LENGTH_LONG).show();
            return null;
          }
        }
        // Vertical moves are described by start row, column, word and 'V'.
        placedWord = new TrieNode(wordStart,cmin,word,0,'V');
      } 
    }

    return placedWord;	  
  }

  /**
   * Redraws the board cells and switches buttons and counters after any change to tiles, scores or
   * zoom.
   */
  private void refreshViews() {
    // Only show the help button when hints remain and it is not the first move
    if ((human.getBonusCount()>0) && (!firstMove)) {
      findViewById(R.id.btnayuda).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.btnayuda).setVisibility(View.GONE);
    }

    // Change the font size for the word tiles and switch shuffle/exchange menu
    // Also show the return - give up menu after touching the grid.
    BoardCell letterButton;
    LinearLayout subLayout;
    boolean playing = false;

    for (int l=0;l<boardLayout.getChildCount();l++) {

      subLayout = (LinearLayout)boardLayout.getChildAt(l);

      for (int l2=0;l2<subLayout.getChildCount();l2++) {
        letterButton = (BoardCell)subLayout.getChildAt(l2);

        // Any tile placed this turn switches the buttons to play and return; otherwise pass or
        // exchange and shuffle are shown.
        if (letterButton.kind == 4) playing = true;

        // The letter style follows the zoom state so redraws keep the size the double tap chose.
        if (!zoomed)  {
          letterButton.letterView.setTextAppearance(context, R.style.text15);
        } else {
          letterButton.letterView.setTextAppearance(context, R.style.text25_bold);
        }

        // Each cell picks its own background from its current state.
        letterButton.setFondo(letterButton);
      }
    }

    if (playing) {
      findViewById(R.id.btnpasarcambiar).setVisibility(View.GONE);
      findViewById(R.id.btntraer).setVisibility(View.VISIBLE);
      findViewById(R.id.btnremover).setVisibility(View.GONE);
      findViewById(R.id.btnjugar).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.btnpasarcambiar).setVisibility(View.VISIBLE);
      findViewById(R.id.btntraer).setVisibility(View.GONE);
      findViewById(R.id.btnremover).setVisibility(View.VISIBLE);
      findViewById(R.id.btnjugar).setVisibility(View.GONE);
    }

    bagCountView.setText("" + bag.size());
    humanScoreView.setText(""+human.getScore());
    machineScoreView.setText(""+machine.getScore());

    // Hide the hints counter when none remain
    if (human.getBonusCount() == 0) {
      findViewById(R.id.layayudas).setVisibility(View.GONE);

    } else {
      findViewById(R.id.layayudas).setVisibility(View.VISIBLE);
      ((TextView)findViewById(R.id.nayudas)).setText("" + human.getBonusCount());
    }

  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  private void saveGame() {
    // The saved string is kept as the game's data, which loadGame parses the next time the game
    // is opened.
    String saveData = GameUtils.buildSaveData(boardLayout,human,machine,bag,turnState,language);
    game.setGameData(saveData);
    game.setRivalScore(machine.getScore());
    game.setRemainingTiles(bag.size());
    game.setOwnScore(human.getScore());
    game.setName(machine.getCode());
    Queries.saveOpponent(database,game);
  }

  private void refreshTileBackgrounds() {
    LinearLayout subLayout;
    BoardCell letterButton;
    for (int l = 0;l < boardLayout.getChildCount();l++) {
      subLayout = (LinearLayout)boardLayout.getChildAt(l);
      for (int l2=0;l2<subLayout.getChildCount();l2++) {
        letterButton = (BoardCell)subLayout.getChildAt(l2);
        letterButton.setFondo(letterButton);
      }
    }
  }

  /**
   * All five buttons route to onButtonClick, which tells them apart by view id and applies the
   * one-second click guard.
   */
  private void setupButtons() {
    ((ImageView)findViewById(R.id.btnayuda)).setOnClickListener(new View.OnClickListener() {
      
      public void onClick(View v) {
        onButtonClick(v);     
      }
    });

    ((ImageView)findViewById(R.id.btnpasarcambiar)).setOnClickListener(new View.OnClickListener() {
      
      public void onClick(View v) {
        onButtonClick(v);     
      }
    });

    ((ImageView)findViewById(R.id.btntraer)).setOnClickListener(new View.OnClickListener() {
      
      public void onClick(View v) {
        onButtonClick(v);     
      }
    });

    ((ImageView)findViewById(R.id.btnremover)).setOnClickListener(new View.OnClickListener() {
      
      public void onClick(View v) {
        onButtonClick(v);     
      }
    });

    ((ImageView)findViewById(R.id.btnjugar)).setOnClickListener(new View.OnClickListener() {
      
      public void onClick(View v) {
        onButtonClick(v);     
      }
    });

  }

  /**
   * Places the hint word on the board as kind 4 tiles, from its start row and column in the
   * direction 'H' or 'V'.
   */
  private void applyHint() {
    // Translate the hint move to a tile layout, attempt to find all tiles
    String word = hintMove.getWord();
    int letterCounter;

    // The coordinate that stays fixed is set once and the other advances per letter; 'H' from row
    // 7 column 3 with a four-letter word fills cells (7,3) to (7,6).
    int rowCounter = 0;
    int colCounter = 0;
    if (hintMove.getDirection() == 'H') {
      rowCounter = hintMove.getRow();
    }
    if (hintMove.getDirection() == 'V') {
      colCounter = hintMove.getColumn();
    }

    String moveLetter;
    LinearLayout subLayout;
    BoardCell placed;
    int scoreLetter;
    for (int move=0; move< word.length();move++) {
      if (hintMove.getDirection() == 'H') {
        colCounter = move + hintMove.getColumn();
      }
      if (hintMove.getDirection() == 'V') {
        rowCounter = move + hintMove.getRow();
      }      	
      moveLetter = ""+word.charAt(move);
      subLayout = (LinearLayout)boardLayout.getChildAt(rowCounter);
      placed = ((BoardCell)subLayout.getChildAt(colCounter));
      // Only empty cells and kind 1 cells tagged as rack tiles receive a letter; squares already
      // holding a board letter are passed over.
      if (placed.blank || ((placed.kind == 1) && placed.tag.startsWith("C"))) {
        // A blank tile letter scores 0, so its cell gets no score text and is later read as a
        // joker.
        if (!LanguageData.isBlankTile(moveLetter)) {
          scoreLetter = LanguageData.letterScores.get(moveLetter);
        } else {
          scoreLetter = 0;
        }
        String mayuLetter = moveLetter.toUpperCase(Locale.US); 
        // Each filled cell becomes kind 4, a tile placed this turn, just as if the player had
        // dragged it.
        placed.setState(placed,4, mayuLetter,(scoreLetter==0) ? "" : "" + scoreLetter,false);
        // Empties the first rack tile that matches the letter, or for a scoreless letter the first
        // "*", so the rack loses exactly one tile per placed letter.
        for (letterCounter=0;letterCounter<rackLayout.getChildCount();letterCounter++) {
          placed = (BoardCell)rackLayout.getChildAt(letterCounter);
          if (!placed.letterView.getText().equals("")) {
            if ((placed.letterView.getText().equals(mayuLetter)) ||
                ((scoreLetter==0) && (placed.letterView.getText().equals("*")))) {
              placed.setState(placed,0,"","",true);
              break;
            }
          }
        }
      }
    }

    refreshViews();
    scrollToWord(hintMove.getRow(),hintMove.getColumn(),hintMove.getWord().length(),""+hintMove.getDirection());
    // Cleared so a later return with request code 2 places nothing twice.
    hintMove = null;
  }

  /**
   * Only acts while zoomed: it aims at the word's middle cell, using zoomed cells 35 units wide
   * and keeping about five cells before it.
   */
  private void scrollToWord(int rowStart, int colStart, int lon, String hv) {
    // Scroll the screen to the word just placed
    if (zoomed) {
      if (hv.equals("H")) {
        // Integer halving, so a four-letter word starting at column 3 centres on column 5.
        colStart += lon/2;
      } else {
        rowStart += lon/2;
      }
      // Column 5 gives an offset of 0 and column 9 gives 4 * 35 * scale; the current scroll is
      // subtracted so scrollBy lands at that offset.
      double wcol = (colStart-5) * 35 * scale;
      double wrow = (rowStart-5) * 35 * scale;
      int xpos = verticalScroll.getScrollX();
      int ypos = verticalScroll.getScrollY();
      int xpos2 = horizontalScroll.getScrollX();
      int ypos2 = horizontalScroll.getScrollY();
      verticalScroll.scrollBy((int)(wcol-xpos) ,(int)(wrow-ypos));
      horizontalScroll.scrollBy((int)(wcol-xpos2) ,(int)(wrow-ypos2));
    }
  }

  /**
   * Accepts a click only when more than 1000 ms have passed since the last accepted one; rejected
   * clicks do not move the timestamp, so clicks at 0, 800 and 1200 ms are accepted, dropped and
   * accepted.
   */
  private boolean allowClick() {
    long currTime = new java.util.Date().getTime();
    boolean allow;
    if (currTime - lastClickTime > 1000) {
      lastClickTime = currTime;
      allow = true;
    } else {
      allow = false;
    }
    return allow;
  }

  /**
   * The zoom tip keeps appearing until its button stores "1" under "mensajeDoubleTap".
   */
  private void showZoomTip() {
    String mensajeZ = GameUtils.getString(prefs, "mensajeDoubleTap");
    if (mensajeZ.equals("")) {
      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      tutorialDialog = new Dialog(PartidaActivity.this, R.style.AlertTheme);
      View ll = inflater.inflate(R.layout.mensaje_user, null);
      Button positive = ll.findViewById(R.id.nueva1);
      ll.findViewById(R.id.nueva2).setVisibility(View.GONE);
      TextView mensa = ll.findViewById(R.id.texto);
      positive.setText(getResources().getString(R.string.entendido));
      mensa.setText(getResources().getString(R.string.zoom));
      mensa.setTypeface(typeface);
      positive.setTypeface(typeface);
      ll.findViewById(R.id.icono).setVisibility(View.GONE);
      ll.findViewById(R.id.zoom).setVisibility(View.VISIBLE);
      positive.setOnClickListener(new View.OnClickListener() {
        
        public void onClick(View v) {
          tutorialDialog.cancel();
          GameUtils.putString(prefs, "mensajeDoubleTap", "1");              
        }
      });
      tutorialDialog.setContentView(ll);
      tutorialDialog.show();
    }
  }

  // Computes the machine move in a background thread and then plays it,
  // exchanges tiles or passes the turn.
  class MachineTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      return computeMachineMove(params);
    }

    // after executing the code in the thread
    @Override
    protected void onPostExecute(String result) {
      showMachineResult(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
      onMoveProgress(values);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // turnState is set to 1 before the search, so a save made after the machine's move records
      // the human as next.
      turnState = 1;
      progressDialog = new ProgressDialog(PartidaActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
      progressDialog.setMessage(String.format(""+getResources().getText(R.string.maqjugando),
          machine.getFirstWord()));
      progressDialog.setCancelable(false);
      progressDialog.show(); 

    }

    protected String computeMachineMove(String... params) {

      // Pause before the machine plays
      try {
        // A fixed three-second pause before the search; an interrupt only restores the thread's
        // interrupted flag.
        Thread.sleep(3000);    
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }

      // Look for the very first word to place
      if (firstMove) {
        // Before any word is on the board the machine uses the opening search, with the flag true.
        machineMove = WordPlacer.placeFirstWord(getBoardLetters(),bag,machine, dictionary, boardLayout, getBoardScores(), true);
      } else {
        machineMove = WordPlacer.findBestPlacement(getBoardLetters(),machine,dictionary, getBoardScores());
      }

      // The result is passed through machineMove rather than the return value.
      return null;
    }

    protected void onMoveProgress(String... values) {
    }

    protected void showMachineResult(String result) {
      String mensa;
      pendingIntent = new Intent(PartidaActivity.this, PopupActivity.class);

      if (machineMove != null) {
        firstMove = false;
        // Move data is computed before applyPlacement so it is worked out against the board
        // without the machine's word.
        String[] placementData = WordPlacer.computeMoveInfo(getBoardLetters(), machineMove, getBoardScores());
        mensa = String.format("" + getResources().getText(R.string.maqjuega), machine.getFirstWord(), placementData[0], placementData[1]) + "\n";

        // Was the machine able to place a joker?
        if (Long.parseLong(placementData[2])>0) {
          mensa += String.format(""+getResources().getText(R.string.conse1comotro),machine.getFirstWord()) + "\n";
          pendingIntent.putExtra("comodo", true);
        }

        if (Long.parseLong(placementData[3])>0) {
          // The message shows half of the human's last score, rounded down.
          mensa += String.format(""+getResources().getText(R.string.maqresta),"" + human.getLastScore() / 2);
          pendingIntent.putExtra("puntosHUM", "-" + human.getLastScore() / 2);
          pendingIntent.putExtra("bomba", true);
        }	          

        // Make the move
        WordPlacer.applyPlacement(getBoardLetters(),machineMove, machine, bag,boardLayout, human, getBoardScores());
        // A word resets the machine's run of passes.
        machine.setTurns(0);
        pendingIntent.putExtra("puntosMAQ", placementData[1]);	  
        pendingIntent.putExtra("mensa", mensa);

        scrollToWord(machineMove.getRow(),machineMove.getColumn(),machineMove.getWord().length(),""+machineMove.getDirection());

      } else {
        // The machine did not find any word to place
        if (bag.size()>0) {
          // Exchange the machine's tiles with the bag
          WordPlacer.exchangeTiles(machine,bag);
          pendingIntent.putExtra("mensa",String.format(""+getResources().getText(R.string.nopasacambia),machine.getFirstWord()));	    
        } else {
          // The machine passes; end the game when both players have passed repeatedly
          machine.setTurns(machine.getTurns()+1);
          // The game ends here only when both counts are above 2, for example 3 and 3; the dialog
          // is dismissed first because endGame leaves the screen.
          if (machine.getTurns() > 2) {
            if (human.getTurns() > 2) {
              progressDialog.dismiss();
              endGame();
              return;
            }
          }
          pendingIntent.putExtra("mensa",String.format(""+getResources().getText(R.string.nopasa),machine.getFirstWord()));
        }
      }

      progressDialog.dismiss();
      // Request code 4 continues the game in onActivityResult once the popup closes.
      startActivityForResult(pendingIntent,4);
    }  
  }

  // Look for a human move, the search is executed in a separated thread...
  class HintTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
      return searchWord(params);
    }

    // after executing the code in the thread
    @Override
    protected void onPostExecute(String result) {
      showHintResult(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
      onProgress(values);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      progressDialog = new ProgressDialog(PartidaActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
      progressDialog.setMessage(""+getResources().getText(R.string.buscando));
      progressDialog.setCancelable(false);
      progressDialog.show();          
    }

    protected String searchWord(String... params) {
      // Search with a copy of the human's tiles
      PlayerRack ficticio = new PlayerRack("ficticio",5,0);
      List<String> playerTiles = new ArrayList<String>();
      for (int i=0;i<human.getTiles().size();i++) {
        playerTiles.add(human.getTiles().get(i));
      }
      ficticio.setTiles(playerTiles);
      // The hint uses the same best-placement search as the machine.
      hintMove = WordPlacer.findBestPlacement(getBoardLetters(),ficticio,dictionary, getBoardScores()); 
      return null;
    }

    protected void onProgress(String... values) {

    }

    protected void showHintResult(String result) {
      String mensa;
      pendingIntent = new Intent(PartidaActivity.this, PopupActivity.class);

      if (hintMove != null) {
        mensa = getResources().getText(R.string.jugaras) + " '" + hintMove.getWord() +"'";
        pendingIntent.putExtra("hayayuda", true);
        // A hint is charged only when a word is found, and the count never drops below 0.
        if (human.getBonusCount() > 0) {
          human.setBonusCount(human.getBonusCount() - 1);
        }
        refreshViews(); 
      } else {
        mensa = ""+getResources().getText(R.string.nopalabras);
      }
      pendingIntent.putExtra("mensa", mensa);

      // Request code 2 is always treated as accepted, so applyHint runs whenever a hint was found.
      startActivityForResult(pendingIntent,2);
      progressDialog.dismiss();
    }  
  }

  private class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    @Override
    public boolean onDown (MotionEvent e) {
      return true;
    }

    /**
     * Toggles the board between 20-unit cells on a 320-unit board and 35-unit cells on a 560-unit
     * board; both ratios are 1.75.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
      BoardCell letterButton;
      LinearLayout subLayout;
      for (int l=0;l<boardLayout.getChildCount();l++) {
        subLayout = (LinearLayout)boardLayout.getChildAt(l);
        for (int l2=0;l2<subLayout.getChildCount();l2++) {
          letterButton = (BoardCell)subLayout.getChildAt(l2);
          // The branches test the old zoom state; the flag flips only at the end.
          if (!zoomed) {
            letterButton.letterView.setTextAppearance(context, R.style.text25_bold); 
            letterButton.scoreView.setTextAppearance(context, R.style.text12);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) (35 * scale), (int) (35 * scale));
            lparams.setMargins(0, 0, (int) (1.75 * scale), (int) (1.75 * scale));
            letterButton.setLayoutParams(lparams);	
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams((int) (35 * scale), (int) (35 * scale));
            rparams.setMargins(0, 0, (int) (1.75* scale), (int) (1.75 * scale));
            letterButton.overlay.setLayoutParams(rparams);
          } else {
            letterButton.letterView.setTextAppearance(context, R.style.text15);
            letterButton.scoreView.setTextAppearance(context, R.style.text7);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int)(20*scale), (int)(20*scale));
            lparams.setMargins(0, 0, (int)(1*scale),(int)(1*scale));
            letterButton.setLayoutParams(lparams);	
            RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams((int)(20*scale), (int)(20*scale));
            rparams.setMargins(0, 0, (int)(1*scale),(int)(1*scale));
            letterButton.overlay.setLayoutParams(rparams);
          }
          letterButton.setFondo(letterButton);
        }
      }

      // Zooming out resets both scrollers to the top left.
      if (zoomed) {
        // Restore the normal board size
        boardLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(320*scale), (int)(320*scale)));
        verticalScroll.scrollTo(0,0);
        horizontalScroll.scrollTo(0,0);
      } else {
        // Enlarge the board and scroll towards the tapped point
        boardLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(560*scale), (int)(560*scale)));
        // Zooming in scrolls by the tap position times 1.75, the board's growth factor, so a tap
        // at x=100 scrolls 175 px towards that spot.
        verticalScroll.scrollBy((int) (e.getX()*1.75) ,(int) (e.getY()*1.75));
        horizontalScroll.scrollBy((int) (e.getX()*1.75) ,(int) (e.getY()*1.75));
      }

      // Flipped last so the layout and scroll steps above all see the state before the tap.
      zoomed = !zoomed;
      return true;
    }

  }

}
