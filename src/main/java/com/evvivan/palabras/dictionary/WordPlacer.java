/*
 * Chooses and applies word placements on a character board where ' ' marks an empty cell and rows
 * run over GameUtils.boardSize and columns over GameUtils.boardWidth. The engine path is
 * findBestPlacement → findBestPlacementForWord for each candidate → isValidPlacement as a cheap
 * fit-and-touch filter → validatePlacement, which gathers cross words with buildWordAt and
 * lengthens the main word with expandWordAt → pickHighestScoring. applyPlacement then writes the
 * chosen word into the board, the tileScoreMultiplier grid and the BoardCell views, updates both
 * players' scores and stats, and refills the rack through addTrays. The board, multiplier grid,
 * rack and bag are passed in and changed in place, so callers share that state with every method
 * here. placeFirstWord handles the opening move separately, because on an empty board
 * isValidPlacement finds no tile to touch and rejects every spot.
 */
package com.evvivan.palabras.dictionary;

import android.widget.LinearLayout;

import com.evvivan.palabras.R;
import com.evvivan.palabras.view.BoardCell;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and keeps no state of its own; everything it changes is passed in by
 * the caller.
 */
public class WordPlacer {

	/**
	 * Tries candidate words in the order LanguageData.candidateWords returns them and uses the
	 * first one the dictionary accepts; returns null if none is accepted.
	 */
	public static TrieNode placeFirstWord(char[][] board, List<String> tileBag, PlayerRack currentPlayer, TrieDictionary dictionary, LinearLayout boardLayout
			, int[][] tileScoreMultiplier, boolean justSimulate) {		
		List<TrieNode> processed = LanguageData.candidateWords(dictionary, currentPlayer);
		if (processed.size() > 0) {			
			// Held as an int but only ever 'V' or 'H', and cast back to char when the TrieNode is
			// built.
			int placementDirection;

			// One random direction is picked for the whole move, so every candidate in the loop is
			// tried along the same axis.
			if (GameUtils.randomInt(0, 1) == 1 )
				placementDirection = 'V';
			else
				placementDirection = 'H';

			for(int i=0;i<processed.size();i++){
				String currentWord=processed.get(i).getWord();
				// Words shorter than 5 are centred on cell 7; for example, length 3 gives 7 - 1 =
				// 6 and spans 6..8, and length 4 gives 5 and spans 5..8. Words of 5 or more start
				// at 7 and run right or down.
				int row = 7,col = 7;

				if (placementDirection == 'H') {
					if (currentWord.length() < 5){
						col = 7 - (currentWord.length()/2);
					}
				}else{
					if (currentWord.length() < 5){
						row = 7 - (currentWord.length()/2);
					}
				}								

				if (dictionary.isWord(currentWord)){
					TrieNode testPlacement = new TrieNode(row,col,currentWord,0,(char) placementDirection);

					// Unless justSimulate is set, the placement is scored and written to board,
					// rack and bag.
					if (!justSimulate){
						// applyPlacement reads the primary word's score through getScore, so
						// scoring has to happen before it.
						GameUtils.scorePlacedWord(testPlacement, board, tileScoreMultiplier);
						applyPlacement(board, testPlacement, currentPlayer, tileBag, boardLayout, null, tileScoreMultiplier);
					}

					return testPlacement;
				}				
			}					
		}

		return null;
	}	

	/**
	 * Returns null when there are no candidates or no valid placement, or when no placement scores
	 * above zero, since pickHighestScoring only accepts scores greater than 0.
	 */
	public static TrieNode findBestPlacement(char[][] board, PlayerRack currentPlayer, TrieDictionary dictionary, int[][] tileScoreMultiplier) {		
		List<TrieNode> processed = LanguageData.candidateWords(dictionary, currentPlayer);

		List<TrieNode> placements = new ArrayList<TrieNode>();
		TrieNode maxScorePlacement = null;

		if (processed.size() > 0) {

			for (TrieNode tn : processed){
				TrieNode testPlacement = findBestPlacementForWord(board,tn,dictionary, tileScoreMultiplier);
				if (testPlacement != null){
					placements.add(testPlacement);
				}
			}
			// Picks the best among each word's own best placement, so the winner is the
			// top-scoring placement over all candidates.
			maxScorePlacement = pickHighestScoring(placements,board,tileScoreMultiplier);
		}	
		return maxScorePlacement;
	}


	/**
	 * Sends every non-joker tile back to the bag, then draws that many replacements at random. A
	 * replacement may be a tile that was just returned, and jokers ("*") stay on the rack.
	 */
	public static void exchangeTiles(PlayerRack currentPlayer,List<String> tileBag){
		//check bounds
		if (tileBag != null && tileBag.size() != 0 && currentPlayer.getTiles().size() != 0){
			//Get letters other than jokers
			List<String> discards = new ArrayList<String>();
			for (int i =0;i<currentPlayer.getTiles().size();i++){
				if (!currentPlayer.getTiles().get(i).equals("*")){
					discards.add(currentPlayer.getTiles().get(i));
				}
			}
			//Remove from tiles
			currentPlayer.getTiles().removeAll(discards);
			//add discards back into bag
			tileBag.addAll(discards);
			//choose the same number of cards to replace
			for (int i =0;i<discards.size();i++){
				//check bounds
				if (tileBag.size() > 0){
					int choose = GameUtils.randomInt(0, tileBag.size()-1);
					String replaceTile = tileBag.get(choose);
					currentPlayer.getTiles().add(replaceTile);
					// remove(Object) drops the first equal string rather than the element at
					// choose. Equal strings are the same letter, so the bag ends up with the same
					// contents either way.
					tileBag.remove(replaceTile);					
				}						
			}
		}			
	}


	/**
	 * Scores are read from getScore() of bestWord and its children, so they must already be
	 * computed before this is called.
	 */
	public static void applyPlacement(char[][] board, TrieNode bestWord
			, PlayerRack currentPlayer, List<String> tileBag, LinearLayout boardLayout, PlayerRack opponent, int[][] tileScoreMultiplier){
		// Count newly covered cells whose LanguageData.cellTypes entry is "C", "B" or "A"; these
		// counts drive the joker, opponent penalty and bonusCount rules further down.
		int wildcards = 0;
		int bonuses = 0;
		int doublewords = 0;
		// One entry per newly placed tile, used to remove tiles from the rack and to detect a
		// 7-tile play.
		List<String> placedTiles = new ArrayList<String>();

		//Capture wildcard and doublescore tiles 
		String[][] tileType=LanguageData.cellTypes;

		switch (bestWord.getDirection()){
		case 'H' : {
			if ((bestWord.getWord().length() + bestWord.getColumn()) <= GameUtils.boardWidth) {

				wildcards = 0;
				bonuses = 0;
				doublewords = 0;

				for (int i=0;i<bestWord.getWord().length();i++){					
					// Only empty cells receive a tile; letters already on the board are part of
					// the word but do not come from the rack.
					if (board[bestWord.getRow()][bestWord.getColumn()+i] == ' '){
						//Update UI
						LinearLayout l = (LinearLayout) boardLayout.getChildAt(bestWord.getRow()); 
						BoardCell cellToUpdate = (BoardCell) l.getChildAt(bestWord.getColumn()+i);						
						String currentChar = String.valueOf(bestWord.getWord().charAt(i));
						int val = 0;
						if (!LanguageData.isBlankTile(currentChar))
							val = LanguageData.letterScores.get(currentChar);
						String upperCaseChar = currentChar.toUpperCase(Locale.US);
						cellToUpdate.setState(cellToUpdate, 3,upperCaseChar,""+val, false);
						// A player whose code is exactly "xxx" keeps the cell's default overlay.
						if (!currentPlayer.getCode().equals("xxx"))
							cellToUpdate.overlay.setBackgroundResource(R.drawable.tablero_letra2);
						// A zero-value letter is recorded as "*" so that a joker, not a lettered
						// tile, is taken off the rack.
						if (val == 0){							
							placedTiles.add("*");
						}
						else{
							placedTiles.add(upperCaseChar);
						}

						if (tileType[bestWord.getRow()][bestWord.getColumn()+i].equals("C"))
							wildcards++;
						if (tileType[bestWord.getRow()][bestWord.getColumn()+i].equals("B"))
							bonuses++;
						if (tileType[bestWord.getRow()][bestWord.getColumn()+i].equals("A"))
							doublewords++;
						board[bestWord.getRow()][bestWord.getColumn()+i] = upperCaseChar.charAt(0);
						// Overwrites this cell's tileScoreMultiplier entry with the placed
						// letter's score.
						tileScoreMultiplier[bestWord.getRow()][bestWord.getColumn()+i] = val;						
					}				
				}
			}			
		}break;
		case 'V' : {
			// The vertical bound is checked against boardSize (rows), while the horizontal branch
			// uses boardWidth (columns).
			if ((bestWord.getWord().length() + bestWord.getRow()) <= GameUtils.boardSize) {

				wildcards = 0;
				bonuses = 0;
				doublewords = 0;

				for (int i=0;i<bestWord.getWord().length();i++){					
					if (board[bestWord.getRow()+i][bestWord.getColumn()] == ' '){
						//Update UI
						LinearLayout l = (LinearLayout) boardLayout.getChildAt(bestWord.getRow()+i); 
						BoardCell cellToUpdate = (BoardCell) l.getChildAt(bestWord.getColumn());						
						String currentChar = String.valueOf(bestWord.getWord().charAt(i));						
						int val = 0;
						if (!LanguageData.isBlankTile(currentChar))
							val = LanguageData.letterScores.get(currentChar);

						String upperCaseChar = currentChar.toUpperCase(Locale.US);
						cellToUpdate.setState(cellToUpdate, 3,upperCaseChar,""+val, false);
						if (!currentPlayer.getCode().equals("xxx"))
							cellToUpdate.overlay.setBackgroundResource(R.drawable.tablero_letra2);

						if (val == 0){							
							placedTiles.add("*");
						}
						else{
							placedTiles.add(upperCaseChar);
						}

						if (tileType[bestWord.getRow()+i][bestWord.getColumn()].equals("C"))
							wildcards++;
						if (tileType[bestWord.getRow()+i][bestWord.getColumn()].equals("B"))
							bonuses++;
						if (tileType[bestWord.getRow()+i][bestWord.getColumn()].equals("A"))
							doublewords++;
						board[bestWord.getRow()+i][bestWord.getColumn()] = upperCaseChar.charAt(0);
						tileScoreMultiplier[bestWord.getRow()+i][bestWord.getColumn()] = val;
					}										
				}
			}
		}break;		
		}

		// Compute score
		int score = bestWord.getScore();

		// A one-letter main word that places one tile scores only through its cross words; placing
		// "A" below "L" counts "LA" as a child and gives the lone "A" zero.
		if (bestWord.getWord().length() == 1 && placedTiles.size() == 1)
			score = 0;

		// Children are the cross words that validatePlacement attached, and their scores must
		// already be set.
		for (TrieNode crossWord : bestWord.getChildren()){				
			score += crossWord.getScore();
		}

		//Compute bonuses
		if ( placedTiles.size() == 7 )
			score += 40;		

		//Update scores
		currentPlayer.setScore(currentPlayer.getScore() + score);
		currentPlayer.setLastScore(score);

		if (currentPlayer.getBestScore() == null)
			currentPlayer.setBestScore(0);
		if (score > currentPlayer.getBestScore())
			currentPlayer.setBestScore(score);

		// Only the first matching band counts. A score of 100 or more adds 3 to stats[2], 80–99
		// adds 2 to stats[1], and 61–79 adds 1 to stats[0]; exactly 60 adds nothing, and 85 adds 2
		// to stats[1].
		if (score >= 100)
			currentPlayer.getStats()[2] = currentPlayer.getStats()[2] + 3;
		else if (score >= 80)
			currentPlayer.getStats()[1] = currentPlayer.getStats()[1] + 2;
		else if (score > 60)
			currentPlayer.getStats()[0] = currentPlayer.getStats()[0] + 1;

		// stats[6] counts moves that placed all 7 tiles.
		if ( placedTiles.size() == 7 ){
			currentPlayer.getStats()[6] = currentPlayer.getStats()[6] + 1;
		}		

		// Integer division rounds down, so an opponent last score of 25 costs them 12. score is
		// reused here after lastScore was already saved. opponent must be non-null whenever a "B"
		// cell is covered, and placeFirstWord passes null.
		if (bonuses > 0) { // Minus half score, rounded down for opponent							
			score = opponent.getLastScore()/2;
			opponent.setScore(opponent.getScore() - score);		
		}

		// Each entry removes a single matching tile, so two placed "E"s take two "E"s off the
		// rack.
		for (int i = 0; i < placedTiles.size(); i++)
			currentPlayer.getTiles().remove(placedTiles.get(i));
		
		// Each "C" cell adds a joker while the rack holds fewer than 7 tiles and the bag is not
		// empty; the joker is not taken from the bag.
		for (int i = 0; i < wildcards; i++){
			if (currentPlayer.getTiles().size() < 7 && tileBag.size() > 0){
				currentPlayer.getTiles().add("*");
			}				
		}


		if (doublewords > 0) { // Bonus
			currentPlayer.setBonusCount(currentPlayer.getBonusCount() + doublewords);
		}				

		//   Transfer tiles
		addTrays(currentPlayer,tileBag);	    
	}

	/**
	 * Draws random tiles until the rack reaches GameUtils.rackSize or the bag runs out. If the
	 * rack is already at or above rackSize, tilesToDraw is zero or negative and nothing is drawn.
	 */
	public static void addTrays(PlayerRack currentPlayer, List<String> trays){
		//check bounds
		if (trays == null || trays.size() == 0)
			return;

		int tilesToDraw = GameUtils.rackSize-currentPlayer.getTiles().size();

		for (int i = 0; i < tilesToDraw; i++) {
			int choose = GameUtils.randomInt(0, trays.size()-1);
			String addTile = trays.get(choose);
			currentPlayer.getTiles().add(addTile);
			trays.remove(addTile);				
			// Stopping on an empty bag keeps the next pass from asking randomInt for an index in
			// 0..-1.
			if (trays.size() == 0)
				break;
		}		
	}
	/**
	 * <p>Finds maximum scoring positioning for a single word </p>
	 */
	public static TrieNode findBestPlacementForWord(char[][] board, TrieNode word,TrieDictionary dictionary, int[][] tileScoreMultiplier) {				
		List<TrieNode> validPlacements = new ArrayList<TrieNode>();

		TrieNode highestScoringPlacement = null;		
		// A null or empty word returns null.
		if ( (word !=null) && (word.getWord().length() != 0) ) {
			//Place word horizontally
			char[] wordParts = word.getWord().toCharArray();

			for (int j = 0; j < GameUtils.boardSize; j++){
				// The last start column is boardWidth minus the word length, so the final letter
				// lands in column boardWidth-1 and never past the edge.
				for (int k = 0; k <= (GameUtils.boardWidth - wordParts.length); k++) {
					TrieNode testPlacement = new TrieNode(j,k,word.getWord(),0, 'H');

					if (isValidPlacement(j, k, wordParts, 'H', board)){				
						// validatePlacement returns a TrieNode on success and a String of invalid
						// words otherwise, so instanceof keeps only the successes.
						Object validationOutcome = validatePlacement(board,testPlacement, dictionary);
						if (validationOutcome instanceof TrieNode){
							validPlacements.add((TrieNode) validationOutcome);
						}
					}										
				}		
			}
			//Place word vertically
			for (int j = 0; j < GameUtils.boardWidth; j++){
				for (int k = 0; k <= (GameUtils.boardSize - wordParts.length); k++){
					// Row and column are swapped compared with the horizontal loop: k is the row
					// and j is the column.
					TrieNode testPlacement = new TrieNode(k,j,word.getWord(),0, 'V');

					if (isValidPlacement(k, j, wordParts, 'V',board)){				
						Object validationOutcome = validatePlacement(board,testPlacement, dictionary);
						if (validationOutcome instanceof TrieNode){
							validPlacements.add((TrieNode) validationOutcome);
						}
					}											
				}				
			}										
			highestScoringPlacement = pickHighestScoring(validPlacements,board,tileScoreMultiplier);
		}		
		return highestScoringPlacement;			
	}
	
	/**
	 * i is the row and j the start column. A spot passes only if each letter matches the board or
	 * lands on an empty cell, at least one cell is empty, and the word touches a tile. Touching
	 * means the cell just before or just after it along the line is occupied, or a cell beside any
	 * letter on the other axis is occupied. On an empty board this always returns false.
	 */
	public static boolean isValidPlacement(int i, int j, char[] wordParts, char direction,char[][] board) {		
		int same = 0;

		if ( (direction == 'H')) {
			for (int k = 0; k < wordParts.length; k++) {
				if (board[i][j+k] != ' ' && board[i][j+k] != wordParts[k])
					return false;
				else if (board[i][j+k] == wordParts[k])
					same++;
			}

			// All same
			if (same == wordParts.length)
				return false;

			//Touches an existing tile
			if ( (j > 0 && board[i][j-1] != ' ') || (j < GameUtils.boardWidth-wordParts.length && board[i][j+wordParts.length] != ' ') )
				return true;
			else {				
				for (int k = 0; k < wordParts.length; k++) {					
					// The i > 0 and i < boardSize-1 guards skip neighbour rows that fall off the
					// board.
					if ( (i > 0 && board[i-1][j+k] != ' ') || (i < GameUtils.boardSize-1 && board[i+1][j+k] != ' ') )
						return true;	
				}				
			}
		}

		// A horizontal placement that touches nothing skips this block and returns false below.
		if ( (direction == 'V')) {
			for (int k = 0; k < wordParts.length; k++) {
				if (board[i+k][j] != ' ' && board[i+k][j] != wordParts[k])
					return false;
				else if (board[i+k][j] == wordParts[k])
					same++;
			}

			// All same
			if (same == wordParts.length)
				return false;

			//Touches an existing tile
			if ( (i > 0 && board[i-1][j] != ' ') || (i < GameUtils.boardSize-wordParts.length && board[i+wordParts.length][j] != ' ') )
				return true;
			else {
				for (int k = 0; k < wordParts.length; k++) {					
					if ( (j > 0 && board[i+k][j-1] != ' ') || (j < GameUtils.boardWidth-1 && board[i+k][j+1] != ' ') )
						return true;					
				}				
			}
		}

		return false;
	}

	/**
	 * Builds the full run of letters through (x,y) along direction, using letter for that cell
	 * instead of reading the board there. For example, with 'C' at (4,5), 'T' at (6,5) and 'A'
	 * placed at (5,5) going 'V', it returns "CAT" starting at row 4. It returns null when no
	 * neighbour extends the letter or the direction is unknown.
	 */
	public static TrieNode buildWordAt(int x, int y, char letter, char[][] board, char direction) {		
		String word = ""+letter;
		int wordX = 0, wordY = 0;
		if (direction == 'V') {			
			//scan up
			wordX = x;
			// wordX follows the topmost letter reached, so the returned node starts at the
			// beginning of the run.
			for (int i = x-1;(i > -1);i--) { //row,column
				if ( (board[i][y] != ' ') ) {
					word = board[i][y] + word;
					wordX = i;
				}
				else
					break;
			}
			//scan down
			for (int i = x+1;(i < GameUtils.boardSize);i++) {
				if ( (board[i][y] != ' ') ) {
					word = word + board[i][y];
				}
				else
					break;
			}

			//ignore if single letter
			if (word.length() > 1)
				return new TrieNode(wordX,y,word,0,'V');	
			else
				return null;
		}
		else if (direction == 'H') {
			//scan left
			wordY = y;
			for (int i = y-1;(i > -1);i--) { //row,column
				if ( (board[x][i] != ' ') ) {
					word = board[x][i] + word;
					wordY = i;
				}
				else
					break;
			}
			//scan right
			for (int i = y+1;(i < GameUtils.boardWidth);i++) {
				if ( (board[x][i] != ' ') )
					word = word + board[x][i];
				else
					break;
			}

			//ignore if single letter
			if (word.length() > 1)				
				return new TrieNode(x,wordY,word,0,'H');
			else

				return null;
		}
		else
			return null;		
	}

	/**
	 * Scans word left,right,top,bottom(depending on direction)
	 */
	public static String[] expandWordAt(int x, int y, String word, char[][] board, char direction, TrieDictionary dictionary) {		
		// Lengthens word through letters directly before its start and after its end, and never
		// reads the cells the word itself covers. It returns [word, "0"] when nothing is added,
		// [longer word, shift] when the longer word is in the dictionary, and [longer word, "N"]
		// otherwise. For example, "AT" placed 'H' at column 5 with 'C' at 4 and 'S' at 7 gives
		// ["CATS","1"] if CATS is a word.
		int newWordX = 0, newWordY = 0;
		int depthShift = 0,indexShift=0;
		String newWord = word;
		if (direction == 'H') {
			//scan left
			newWordY = y;
			for (int i = y-1;(i > -1);i--){ //row,column
				if  (board[x][i] != ' ') {
					newWord = board[x][i] + newWord;
					newWordY = i;
				}
				else
					break;
			}
			// Number of columns the start moves left; only the 'H' result uses it, while 'V' uses
			// indexShift.
			depthShift = y-newWordY;
			//scan right
			for (int i = y+word.length();(i < GameUtils.boardWidth);i++)
				if  (board[x][i] != ' ') 
					newWord = newWord + board[x][i];							
				else					
					break;			
		}		
		
		if (direction == 'V') {
			//scan up
			newWordX = x;
			for (int i = x-1;(i > -1);i--) { //row,column
				if (board[i][y] != ' ') {
					newWord = board[i][y] + newWord;
					newWordX = i;
				}
				else
					break;
			}
			indexShift = x - newWordX;
			//scan down
			for (int i = x+word.length();(i < GameUtils.boardSize);i++)
				if  (board[i][y] != ' ') 				
					newWord = newWord + board[i][y];					
				else					
					break;			
		}
			
		// An unextended word is not checked against the dictionary here; validatePlacement does
		// that check.
		if (newWord.equals(word)) //no expansions																	
			return new String[]{newWord,"0"};		
		else if (dictionary.isWord(newWord)) {						
			return new String[]{newWord,direction == 'H'?String.valueOf(depthShift):String.valueOf(indexShift)};
		}		
		else
			return new String[]{newWord, "N"};					
	}	

	/**
	 * maxScore starts at 0, so only placements scoring above zero can win, and the strict > keeps
	 * the earlier placement on a tie. Unlike applyPlacement, a one-letter main word's own score is
	 * included here.
	 */
	public static TrieNode pickHighestScoring(List<TrieNode> validatedPlacements, char[][] board ,int[][] tileScoreMultiplier) {		
		TrieNode highestNode = null;
		int score,maxScore = 0;
		if (validatedPlacements.size() != 0){
			for (TrieNode t : validatedPlacements){
				score = GameUtils.scorePlacedWord(t, board, tileScoreMultiplier);

				for (int i=0;i<t.getChildren().size();i++)
					score = score + GameUtils.scorePlacedWord(t.getChildren().get(i), board, tileScoreMultiplier);

				if (score > maxScore){
					maxScore = score;
					highestNode = t;
				}											
			}
		}				
		return highestNode;
	}

	/**
	 * Scores the word and creates a user-friendly representation
	 * @return [words,score,C-count,B-count,A-count,word count,tile count]
	 */
	public static String[] computeMoveInfo(char[][] board, TrieNode currentWord, int[][] tileScoreMultiplier) {
		// Counts only cells that are still empty, so tileCount equals the number of tiles this
		// move would place.
		int tileCount=0;
		int wildCount = 0;
		int bonusCount = 0;
		int doubleCount = 0;
		String[][] tileType=LanguageData.cellTypes;
		//Compute wildcards, bonuses and double-words for primary word
		switch (currentWord.getDirection()){
		case 'H' : {
			if ((currentWord.getWord().length() + currentWord.getColumn()) <= GameUtils.boardWidth) {
				for (int i=0;i<currentWord.getWord().length();i++){
					if (board[currentWord.getRow()][currentWord.getColumn()+i] == ' '){
						tileCount++;						
						if (tileType[currentWord.getRow()][currentWord.getColumn()+i].equals("C"))
							wildCount++;
						if (tileType[currentWord.getRow()][currentWord.getColumn()+i].equals("B"))
							bonusCount++;						
						if (tileType[currentWord.getRow()][currentWord.getColumn()+i].equals("A")) 
							doubleCount++;
					}					
				}			
			}
		}break;
		case 'V' : {
			if ((currentWord.getWord().length() + currentWord.getRow()) <= GameUtils.boardSize) {
				for (int i=0;i<currentWord.getWord().length();i++){
					if (board[currentWord.getRow()+i][currentWord.getColumn()] == ' '){
						tileCount++;						
						if (tileType[currentWord.getRow()+i][currentWord.getColumn()].equals("C"))
							wildCount++;
						if (tileType[currentWord.getRow()+i][currentWord.getColumn()].equals("B"))
							bonusCount++;						
						if (tileType[currentWord.getRow()+i][currentWord.getColumn()].equals("A")) 				
							doubleCount++;
					}					
				}				
			}
		}break;		
		}

		//Determine number of words, generate the message
		int wordCount=0;
		String word = "";
		// A one-letter main word is left out of the message and the word count; only its cross
		// words are listed.
		if (currentWord.getWord().length() > 1)	{
			word = "'"+currentWord.getWord().toUpperCase(Locale.US)+"' , ";
			wordCount++;
		}
		
		// Return values are ignored and the totals below are read from getScore(), so these calls
		// must come first.
		GameUtils.scorePlacedWord(currentWord, board, tileScoreMultiplier);
		
		//Add child words to message
		for (TrieNode crossWord : currentWord.getChildren()){
			GameUtils.scorePlacedWord(crossWord, board, tileScoreMultiplier);
			
			word += "'"+crossWord.getWord().toUpperCase(Locale.US)+"' , ";
			wordCount++;
		}		

		// Cuts the trailing " , ". At least one word must have been listed, because with an empty
		// string the end index would be -3.
		word = word.substring(0,word.length()-3);	
		
		int score = currentWord.getScore(); // primary word score first
		// Zeroes a one-letter main word's score whatever tileCount is, while applyPlacement also
		// requires exactly one placed tile.
		if (currentWord.getWord().length() == 1)
			score = 0; 	

		for (TrieNode crossWord : currentWord.getChildren()){				
			score += crossWord.getScore();
		}
		
		if ( tileCount == 7 )
			score += 40;

		// For example: ["'CAT' , 'AN'", "14", "0", "1", "0", "2", "2"].
		return new String[]{ word, String.valueOf(score), String.valueOf(wildCount), String.valueOf(bonusCount), String.valueOf(doubleCount), String.valueOf(wordCount)
				, String.valueOf(tileCount) };			
	}

	/**
	 * Returns the placement with its cross words attached as children when every word formed is
	 * valid. Otherwise it returns a String listing the bad words, for example "'XQ', 'ZZ'". The
	 * 'H' branch changes the passed placement in place, while 'V' works on a fresh copy.
	 */
	public static Object validatePlacement(char[][] board, TrieNode placement, TrieDictionary dictionary){
		String invalidWords = "";
		char[] wordParts = placement.getWord().toCharArray();
		int row = placement.getRow();
		int col = placement.getColumn();
		//Take primary word by reference if failed horiz/vertical
		Object returnCode = placement; 		

		if (placement.getDirection() == 'H') {
			for (int i =0;i<wordParts.length;i++){
				//Check up,down for all crossing words
				TrieNode temp = buildWordAt(row,col+i,wordParts[i],board,'V');
				// A cross word is attached only when its cell is empty, since a cross word through
				// an existing letter was not formed by this move.
				if (temp != null)
					if (!dictionary.isWord(temp.getWord())) 
						invalidWords += "'"+temp.getWord()+"', ";
					else if (board[row][col+i] == ' ')
						//valid word, add
						placement.getChildren().add(temp);
			}

			//Expand primary word
			String[] expandedWord = expandWordAt(row,col,placement.getWord(),board,'H',dictionary);
			if (!expandedWord[1].equals("N")) {
				// When the word grew, the start column moves back by the shift; for example, shift
				// "1" moves column 5 to 4.
				if (expandedWord[0].length() > placement.getWord().length()) {
					placement.setWord(expandedWord[0]);
					placement.setColumn(placement.getColumn()-Integer.parseInt(expandedWord[1]));
				}
				else if ((placement.getWord().length() > 1) && (!dictionary.isWord(placement.getWord()))) {
					// With no extension the placed word itself must be in the dictionary. A single
					// letter is exempt and depends only on its cross words.
					invalidWords += "'"+placement.getWord()+"', ";
				}
			} else {
				invalidWords += "'"+placement.getWord()+"', ";
			}			
		}
		if (placement.getDirection() == 'V') {
			// Stash away for inspection
			returnCode = new TrieNode(row,col,placement.getWord(),0,'V');
			for (int i = 0;i<wordParts.length;i++){				
				//Check left,right for all crossing words
				TrieNode temp = buildWordAt(row+i,col,wordParts[i],board,'H');
				if (temp != null) {
					if (!dictionary.isWord(temp.getWord())) 
						invalidWords += "'"+temp.getWord()+"', ";
					else if (board[row+i][col] == ' ')
						((TrieNode) returnCode).getChildren().add(temp);
				}
			}

			//Expand primary word
			String[] expandedWord = expandWordAt(row,col,((TrieNode) returnCode).getWord(),board,'V',dictionary);
			if (!expandedWord[1].equals("N")) {  
				if ( expandedWord[0].length() > ((TrieNode) returnCode).getWord().length()) {
					((TrieNode) returnCode).setWord(expandedWord[0]);
					((TrieNode) returnCode).setRow(((TrieNode) returnCode).getRow()-Integer.parseInt(expandedWord[1]));
				}
				else if ((((TrieNode) returnCode).getWord().length() > 1) && (!dictionary.isWord(((TrieNode) returnCode).getWord()))){
					invalidWords += "'"+((TrieNode) returnCode).getWord()+"', ";								
				}

			} else {
				invalidWords += "'"+((TrieNode) returnCode).getWord()+"', ";
			}						
		}

		// Any invalid word turns the result into a String, which findBestPlacementForWord then
		// skips.
		if (!invalidWords.equals(""))
			returnCode = invalidWords.substring(0,invalidWords.length()-2);

		return returnCode;
	}
}
