package com.evvivan.palabras.database;

import com.evvivan.palabras.lists.Lesson;
import com.evvivan.palabras.lists.Opponent;

import java.util.List;

/**
 * Each helper opens the database, makes one call and closes it before returning.
 */
public final class Queries {

    /**
     * The list comes from listSimpleMatches, and the database is already closed when the caller
     * gets it.
     */
    public static List<Opponent> loadOpponents(GameDatabase game){
        game.openDatabase();
        List<Opponent> opponents = game.listSimpleMatches();
        game.close();
        return opponents;
    }

    public static Opponent loadOpponent(GameDatabase game, int index) {
        game.openDatabase();
        Opponent rival = game.getMatch(index);
        game.close();
        return rival;
    }

    /**
     * Returns whatever createMatch gives for this rival.
     */
    public static int findOpponentIndex(GameDatabase game, Opponent rival) {
        game.openDatabase();
        int returnCode = game.createMatch(rival);
        game.close();
        return returnCode;
    }

    public static void saveOpponent(GameDatabase game, Opponent rival) {
        game.openDatabase();
        game.updateMatch(rival);
        game.close();
    }

    public static void deleteOpponent(GameDatabase game, int id) {
        game.openDatabase();
        game.deleteMatch(id);
        game.close();
    }

    public static List<Lesson> loadLessons(GameDatabase game, String code){
        game.openDatabase();
        List<Lesson> lessons = game.listLeagueEntries(code);
        game.close();
        return lessons;
    }

    /**
     * Returns the getPlayers result for the code and id.
     */
    public static List<String> loadWords(GameDatabase game, String code, int id){
        game.openDatabase();
        List<String> players = game.getPlayers(code,id);
        game.close();
        return players;
    }

    public static void saveWordList(GameDatabase game, String code, String title, List<String> teams) {

        game.openDatabase();
        game.createLeague(code,title,teams);
        game.close();
    }

    public static void deleteWordList(GameDatabase game, String code) {
        game.openDatabase();
        game.deleteLeague(code);
        game.close();
    }

    /**
     * Returns the getCurrentMatchId result for the code.
     */
    public static Integer findCount(GameDatabase game, String code) {
        game.openDatabase();
        Integer returnCode = game.getCurrentMatchId(code);
        game.close();
        return returnCode;
    }

    public static void updateScore(GameDatabase game, Integer leagueMatchId, Integer scoreHomeTeam, Integer ScoreVisitorTeam) {
        game.openDatabase();
        game.finishLeagueMatch(leagueMatchId,scoreHomeTeam,ScoreVisitorTeam);
        game.close();
    }

    /**
     * Returns the simulateMatches result for the two names, in that order.
     */
    public static String[] loadPair(GameDatabase game, String team1, String team2) {
        game.openDatabase();
        String[] goals = game.simulateMatches(team1,team2);
        game.close();
        return goals;
    }

    /**
     * Returns what isLeagueFinished reports for the code.
     */
    public static boolean hasWord(GameDatabase game, String code) {
        game.openDatabase();
        boolean returnCode = game.isLeagueFinished(code);
        game.close();
        return returnCode;
    }
}
