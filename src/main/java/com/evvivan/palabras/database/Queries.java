/*
 * Wraps GameDatabase calls so that each static method opens the given database with openDatabase,
 * makes one call with its arguments passed through unchanged, then calls close before returning
 * that call's result, if it has one. No state is kept between methods. Callers therefore need not
 * open or close the database themselves, and two wrapper calls never share an open session.
 */
package com.evvivan.palabras.database;

import com.evvivan.palabras.lists.Lesson;
import com.evvivan.palabras.lists.Opponent;

import java.util.List;

public final class Queries {

    public static List<Opponent> loadOpponents(GameDatabase game){
        game.openDatabase();
        // The list is taken before close runs, so the caller receives it only after the database
        // has been closed again.
        List<Opponent> opponents = game.listSimpleMatches();
        game.close();
        return opponents;
    }

    public static Opponent loadOpponent(GameDatabase game, int matchId) {
        game.openDatabase();
        Opponent rival = game.getMatch(matchId);
        game.close();
        return rival;
    }

    public static int createOpponent(GameDatabase game, Opponent rival) {
        game.openDatabase();
        // returnCode is passed back exactly as createMatch gives it; this class attaches no
        // meaning to its value.
        int returnCode = game.createMatch(rival);
        game.close();
        return returnCode;
    }

    /**
     * The rival object is handed to updateMatch as is; nothing is returned.
     */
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

    public static List<Lesson> loadLessons(GameDatabase game, String type){
        game.openDatabase();
        List<Lesson> lessons = game.listLeagueEntries(type);
        game.close();
        return lessons;
    }

    /**
     * Returns the getPlayers result for the language and count.
     */
    public static List<String> loadPlayers(GameDatabase game, String lang, int count){
        game.openDatabase();
        List<String> players = game.getPlayers(lang,count);
        game.close();
        return players;
    }

    /**
     * The players list, for example one obtained from loadPlayers, goes to createLeague unchanged,
     * together with lang and type.
     */
    public static void createLeague(GameDatabase game, String lang, String type, List<String> players) {

        game.openDatabase();
        game.createLeague(lang,type,players);
        game.close();
    }

    public static void deleteLeague(GameDatabase game, String type) {
        game.openDatabase();
        game.deleteLeague(type);
        game.close();
    }

    /**
     * Returns the getCurrentMatchId result for the type.
     */
    public static Integer getCurrentMatchId(GameDatabase game, String type) {
        game.openDatabase();
        Integer returnCode = game.getCurrentMatchId(type);
        game.close();
        return returnCode;
    }

    /**
     * The matchId, own and rival values are passed as boxed Integers, exactly as received.
     */
    public static void finishLeagueMatch(GameDatabase game, Integer matchId, Integer own, Integer rival) {
        game.openDatabase();
        game.finishLeagueMatch(matchId,own,rival);
        game.close();
    }

    /**
     * Returns the simulateMatches result for the type and name, in that order.
     */
    public static String[] simulateMatches(GameDatabase game, String type, String name) {
        game.openDatabase();
        // The array comes back from simulateMatches unchanged; its length and order are set there.
        String[] ranking = game.simulateMatches(type,name);
        game.close();
        return ranking;
    }

    /**
     * Returns what isLeagueFinished reports for the type.
     */
    public static boolean isLeagueFinished(GameDatabase game, String type) {
        game.openDatabase();
        boolean returnCode = game.isLeagueFinished(type);
        game.close();
        return returnCode;
    }
}
