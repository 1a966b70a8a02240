/*
 * Keeps the game's SQLite data: saved matches in partidas, league fixtures in liga, and the
 * nombres and apellidos tables used to make up rival names. The database file is copied from a
 * bundled asset the first time it cannot be opened. openDatabase must run before any query,
 * because every method works through the shared db field, which stays null if both opening and
 * copying fail. A league runs in order: getPlayers draws rivals, createLeague writes 15 fixtures,
 * getCurrentMatchId turns a pending fixture into a partidas row, finishLeagueMatch stores the
 * user's score, simulateMatches scores two other fixtures, and isLeagueFinished checks for
 * completion. SQLite errors are logged rather than thrown, so callers get empty lists, zero, null
 * or blank objects instead.
 */
package com.evvivan.palabras.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.evvivan.palabras.lists.Lesson;
import com.evvivan.palabras.lists.Opponent;
import com.evvivan.palabras.dictionary.GameUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDatabase  extends SQLiteOpenHelper {

    /**
     * Absolute location where the asset copy is written and later opened. It is built from the
     * app's data directory plus the package folder.
     */
    private static String databasePath = Environment.getDataDirectory() + "/data/com.evvivan.palabras/databases/";
    private static String databaseName = "palabras.sqlite";

    /**
     * Inclusive id bounds in the apellidos table for each language code that getPlayers draws
     * from. The default pair is used for any code not listed.
     */
    private static int[] surnameRangeDefault = {1, 755};
    private static int[] surnameRangeEs = {756, 1750};
    private static int[] surnameRangeDe = {1751, 2455};
    private static int[] surnameRangeIt = {2456, 3158};
    private static int[] surnameRangePt = {3159, 3351};
    private static int[] surnameRangeFr = {3352, 3879};

    /**
     * Inclusive id bounds in the nombres table for each language code, chosen together with the
     * matching surname range.
     */
    private static int[] nameRangeDe = {1, 398};
    private static int[] nameRangePt = {399, 798};
    private static int[] nameRangeIt = {799, 1198};
    private static int[] nameRangeFr = {1199, 1498};
    private static int[] nameRangeEs = {1499, 1998};
    private static int[] nameRangeDefault = {1999, 2397};

    /**
     * Connection opened by openDatabase and shared by every query method. It is null until then,
     * and also stays null if the copy fails.
     */
    private SQLiteDatabase db;
    private final Context context;

    public GameDatabase (Context context) {
        super(context, databaseName, null, 1);
        this.context = context;
    }

    /**
     * Tries the existing file first. Only when that fails does it copy the asset and open again,
     * so a database already on the device is never overwritten.
     */
    public void openDatabase() {
        SQLiteDatabase openDb = null;
        try {
            openDb = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException sqle) {
            Log.v("xx","Error al abrir BD: " + sqle.toString());
        }

        if (openDb == null) {
            // Letting the helper create its own empty database makes the databases directory exist
            // before the asset is written over that file.
            getReadableDatabase().close();      // Provoca que se cree el fichero en /data/...

            try {
                this.copyDatabaseFromAssets();
                openDb = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (IOException ioe) {
                Log.v("xx","Error copiando base de datos: " + ioe.toString());
            }
        }
        // Holds null when both attempts failed. The query methods then fail on first use.
        db = openDb;
    }

    @Override
    public synchronized void close() {
        if(db != null) {
            db.close();
        }
        super.close();
    }

    /**
     * Copies the bundled asset byte for byte over the database path, in 1 KB chunks. An existing
     * file there is replaced.
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream iStream = context.getAssets().open(databaseName);
        OutputStream oStream = new FileOutputStream(databasePath + databaseName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while ((length = iStream.read(buffer)) > 0){
            oStream.write(buffer, 0, length);
        }

        oStream.flush();
        oStream.close();
        iStream.close();
    }

    /**
     * Empty because the schema comes ready-made in the copied asset rather than being created
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) { }

    /**
     * Version 1 is passed to the helper, so no upgrade path is written.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * Lists only type 'S' matches, newest id first. The data and tipo columns are left out, so
     * these Opponents carry no game data.
     */
    public List<Opponent> listSimpleMatches() {
        Cursor cursor;
        List<Opponent> list = new ArrayList<>();

        try {
            String sql = "select id, opoNombre, opoLevel, opoPtos, usuPtos, tambolsa, lang" +
                    " from partidas where tipo='S' order by id desc";
            cursor = db.rawQuery(sql, new String[] {});

            if (cursor.moveToFirst()) {
                do {
                    Opponent opponent = new Opponent();
                    opponent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    opponent.setName(cursor.getString(cursor.getColumnIndex("opoNombre")));
                    opponent.setLevel(cursor.getInt(cursor.getColumnIndex("opoLevel")));
                    opponent.setRivalScore(cursor.getInt(cursor.getColumnIndex("opoPtos")));
                    opponent.setOwnScore(cursor.getInt(cursor.getColumnIndex("usuPtos")));
                    opponent.setRemainingTiles(cursor.getInt(cursor.getColumnIndex("tambolsa")));
                    opponent.setLanguage(cursor.getString(cursor.getColumnIndex("lang")));

                    list.add(opponent);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException db_e) {
            Log.v("Excepcion en listarPartidasSimples: ", db_e.getMessage());
        }
        return list;
    }

    /**
     * If no row has this id, a blank Opponent is returned.
     */
    public Opponent getMatch(int matchId) {
        Cursor cursor;
        Opponent opponent = new Opponent();

        try {
            // Unlike listSimpleMatches, this also reads the saved game data and the type, so the
            // result can resume a match.
            String sql = "select id, opoNombre, opoLevel, opoPtos, usuPtos, tambolsa, lang, data, tipo" +
                    " from partidas where id = " + matchId;
            cursor = db.rawQuery(sql, new String[] {});

            if (cursor.moveToFirst()) {
                opponent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                opponent.setName(cursor.getString(cursor.getColumnIndex("opoNombre")));
                opponent.setLevel(cursor.getInt(cursor.getColumnIndex("opoLevel")));
                opponent.setRivalScore(cursor.getInt(cursor.getColumnIndex("opoPtos")));
                opponent.setOwnScore(cursor.getInt(cursor.getColumnIndex("usuPtos")));
                opponent.setRemainingTiles(cursor.getInt(cursor.getColumnIndex("tambolsa")));
                opponent.setLanguage(cursor.getString(cursor.getColumnIndex("lang")));
                opponent.setGameData(cursor.getString(cursor.getColumnIndex("data")));
                opponent.setType(cursor.getString(cursor.getColumnIndex("tipo")));
            }
            cursor.close();
        } catch (SQLiteException db_e) {
            Log.v("Excepcion en getPartida: ", db_e.getMessage());
        }
        return opponent;
    }

    /**
     * Returns the id of the new partidas row. It returns 0 when the insert or the lookup fails.
     */
    public int createMatch(Opponent opponent) {
        int lastId = 0;
        try {
            ContentValues registro = new ContentValues();
            registro.put("opoLevel", opponent.getLevel());
            registro.put("opoNombre", opponent.getName());
            registro.put("opoPtos", opponent.getRivalScore());
            registro.put("usuPtos", opponent.getOwnScore());
            registro.put("data", opponent.getGameData());
            registro.put("tambolsa", opponent.getRemainingTiles());
            registro.put("lang", opponent.getLanguage());
            registro.put("tipo", opponent.getType());

            // Se busca el id del registro insertado a partir de su rowid
            long rowId = db.insert("partidas", null, registro);
            // db.insert returns -1 on failure, and no row has that rowid, so lastId stays 0.
            String sql = "select id from partidas where rowid = " + rowId;
            Cursor cursor = db.rawQuery(sql, new String[]{});
            if (cursor.moveToFirst()) {
                lastId = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();
        } catch (SQLiteException db_e) {
            Log.v("Excepcion en crearPartida", db_e.getMessage());
        }
        return lastId;
    }

    /**
     * Overwrites every stored column of the row whose id equals opponent.getId(). If no row
     * matches, nothing changes and no error is raised.
     */
    public void updateMatch(Opponent opponent) {
        try {
            ContentValues registro = new ContentValues();
            registro.put("opoLevel", opponent.getLevel());
            registro.put("opoNombre", opponent.getName());
            registro.put("opoPtos", opponent.getRivalScore());
            registro.put("usuPtos", opponent.getOwnScore());
            registro.put("data", opponent.getGameData());
            registro.put("tambolsa", opponent.getRemainingTiles());
            registro.put("lang", opponent.getLanguage());
            registro.put("tipo", opponent.getType());

            // Passing a null where-args array is allowed here because the id is written straight
            // into the clause.
            db.update("partidas", registro, "id=" + opponent.getId(), null);
        } catch (SQLiteException db_e) {
            Log.v("Excepcion en actualizarPartida", db_e.getMessage());
        }
    }

    public void deleteMatch(int id) {
        try {
            String sql = "delete from partidas where id=" + id;
            db.execSQL(sql);
        } catch (SQLiteException db_e) {
            Log.v("Excepcion en borrarPartida: ", db_e.getMessage());
        }
    }

    /**
     * Removes a whole league of one type: its fixtures, plus the partidas rows that
     * getCurrentMatchId created with the same tipo.
     */
    public void deleteLeague(String type) {
        try {
            db.execSQL("delete from liga where tipo=?", new Object[]{String.valueOf(type)});
            db.execSQL("delete from partidas where tipo=?", new Object[]{String.valueOf(type)});
        } catch (SQLiteException db_e) {
            Log.v("Excepcion en borrarLiga: ", db_e.getMessage());
        }
    }

    /**
     * Returns every fixture of a league type, highest id first, so the rows come back in reverse
     * order of creation.
     */
    public List<Lesson> listLeagueEntries(String type) {
        List<Lesson> list = new ArrayList<>();
        try {
            Cursor cursor;

            String sql = "select id, nombre1, nombre2, nivel1, nivel2, ptos1, ptos2, estado" +
                    " from liga where tipo=? order by id desc";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});

            if (cursor.moveToFirst()) {
                do {
                    Lesson lesson = new Lesson();
                    lesson.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    lesson.setHomeName(cursor.getString(cursor.getColumnIndex("nombre1")));
                    lesson.setAwayName(cursor.getString(cursor.getColumnIndex("nombre2")));
                    lesson.setHomeLevel(cursor.getInt(cursor.getColumnIndex("nivel1")));
                    lesson.setAwayLevel(cursor.getInt(cursor.getColumnIndex("nivel2")));
                    lesson.setHomePoints(cursor.getInt(cursor.getColumnIndex("ptos1")));
                    lesson.setAwayPoints(cursor.getInt(cursor.getColumnIndex("ptos2")));
                    lesson.setState(cursor.getString(cursor.getColumnIndex("estado")));
                    list.add(lesson);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (SQLiteException sqle) {
            Log.v("Excepcion en listarLiga: ", sqle.getMessage());
        }
        return list;
    }

    /**
     * Returns up to count made-up full names for a language, drawing distinct random ids within
     * that language's name and surname ranges. count must be at least 1 and no larger than the
     * range size. Otherwise the trailing-comma trim throws, or the retry loop can never find an
     * unused number.
     */
    public List<String> getPlayers(String lang, int count) {
        int[] numRangeSurname, numRangeName;
        // Stores drawn ids as string keys, so a repeat draw is retried. For example, drawing 1500
        // twice for "es" keeps only the first and draws again.
        Map uids = new HashMap();
        if (lang.equals("es")) {
            numRangeSurname = surnameRangeEs;
            numRangeName = nameRangeEs;
        } else if (lang.equals("fr")) {
            numRangeSurname = surnameRangeFr;
            numRangeName = nameRangeFr;
        } else if (lang.equals("pt")) {
            numRangeSurname = surnameRangePt;
            numRangeName = nameRangePt;
        } else if (lang.equals("de")) {
            numRangeSurname = surnameRangeDe;
            numRangeName = nameRangeDe;
        } else if (lang.equals("it")) {
            numRangeSurname = surnameRangeIt;
            numRangeName = nameRangeIt;
        } else {
            numRangeSurname = surnameRangeDefault;
            numRangeName = nameRangeDefault;
        }

        int numName;
        String sql = "";
        // Builds a comma-separated id list such as "1503, 1720, 1611, " for the SQL in clause.
        for (int i = 0; i < count; i++) {
            while (true) {      // No repetir números
                numName = GameUtils.randomInt(numRangeName[0], numRangeName[1]);
                if (!uids.containsKey("" + numName)) {
                    uids.put("" + numName, null);
                    break;
                }
            }
            sql += numName + ", ";
        }
        // Cuts off the final ", " left by the loop.
        sql = sql.substring(0, sql.length() - 2);

        List<String> names = new ArrayList<>();

        try {
            // An in clause does not keep the order in which ids were drawn, and ids missing from
            // the table simply return fewer rows.
            sql = "select nombre from nombres where id in (" + sql + ")";
            Cursor cursor = db.rawQuery(sql, new String[]{});

            if (cursor.moveToFirst()) {
                do {
                    names.add(cursor.getString(cursor.getColumnIndex("nombre")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException sqle) {
            Log.v("Excepcion en getPlayers nombres: ", sqle.getMessage());
        }

        int numSurname;
        sql = "";
        uids = new HashMap();
        // Same distinct draw as above, but over the surname range and with a fresh map, so the
        // name and surname numbers do not block each other.
        for (int i = 0; i < count; i++) {
            while (true) {      // No repetir números
                numSurname = GameUtils.randomInt(numRangeSurname[0], numRangeSurname[1]);
                if (!uids.containsKey("" + numSurname)) {
                    uids.put("" + numSurname, null);
                    break;
                }
            }
            sql += numSurname + ", ";
        }
        sql = sql.substring(0, sql.length() - 2);

        List<String> surnames = new ArrayList<>();

        try {
            sql = "select apellido from apellidos where id in (" + sql + ")";
            Cursor cursor = db.rawQuery(sql, new String[]{});

            if (cursor.moveToFirst()) {
                do {
                    surnames.add(cursor.getString(cursor.getColumnIndex("apellido")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (SQLiteException sqle) {
            Log.v("Excepcion en getPlayers apellidos: ", sqle.getMessage());
        }

        // Pairs names and surnames by position. There is one player per name found, and a name
        // keeps no surname when fewer surnames came back.
        List<String> players = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            String player = names.get(i);
            if (i < surnames.size()) {
                player += (" " + surnames.get(i));
            }
            players.add(player);
        }

        return players;
    }

    /**
     * Writes a single round-robin league of six entrants as 15 liga rows, all marked 'N'. players
     * must hold at least five names, and it is changed in place by the insert at index 0.
     */
    public void createLeague(String lang, String type, List<String> players) {
        try {
            // "xxx" becomes entrant 0. Other methods use nombre1='xxx' to find the fixtures that
            // are played as real matches.
            players.add(0,"xxx");
            // Pairs i<j over entrants 0..5 give 5+4+3+2+1 = 15 rows. The first five are xxx
            // against entrants 1..5 in order, which simulateMatches depends on.
            for (int i = 0; i < 5; i++) {
                for (int j = 1; j < 6; j++) {
                    if (j > i) {
                        ContentValues registro = new ContentValues();
                        registro.put("tipo", type);
                        registro.put("lang", lang);
                        registro.put("estado", "N");
                        registro.put("nombre1", players.get(i));         // Nombre 1
                        registro.put("nombre2", players.get(j));         // Nombre 2
                        // In type "A" each entrant's level equals its position, so entrant 3 plays
                        // at level 3. In any other type every rival is level 5 and entrant 0 is
                        // level 0.
                        if (type.equals("A")) {
                            registro.put("nivel1", i);
                            registro.put("nivel2", j);
                        } else {
                            if (i == 0) {
                                registro.put("nivel1", 0);
                            } else {
                                registro.put("nivel1", 5);
                            }
                            registro.put("nivel2", 5);
                        }
                        registro.put("ptos1", 0);
                        registro.put("ptos2", 0);
                        db.insert("liga", null, registro);
                    }
                }
            }
        } catch (SQLiteException sqle) {
            Log.v("Excepcion en crearLiga: ", sqle.getMessage());
        }
    }

    /**
     * estado holds 'N' for an unstarted fixture, 'F' once scored, and otherwise the partidas id of
     * the match being played.
     */
    public Integer getCurrentMatchId(String type) {
        // Se devuelve null si ya se acabó la liga
        Integer id = null;

        try {
            // Any xxx fixture holding a match id in estado is resumed: the id is parsed straight
            // back from that column.
            String sql = "select estado from liga where tipo=? and estado!='N' and estado!='F' and nombre1='xxx'";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});

            if (cursor.getCount() != 0) {
                id = null;
                if (cursor.moveToFirst()) {
                    id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("estado")));
                }
                cursor.close();
            } else {
                cursor.close();
                // Otherwise one of the unstarted xxx fixtures is picked at random. If none is
                // left, id stays null.
                sql = "select id from liga where tipo=? and estado='N' and nombre1='xxx'";
                cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});

                List<Integer> list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getInt(cursor.getColumnIndex("id")));
                    } while (cursor.moveToNext());
                }
                cursor.close();

                if (list.size() > 0) {
                    // Shifted down by one so the draw from 1..size can index the list from zero.
                    int rnd = GameUtils.randomInt(1, list.size())-1;
                    Integer leagueId = list.get(rnd);

                    sql = "select nombre2, nivel2, lang from liga where id=" + leagueId;
                    cursor = db.rawQuery(sql, new String[]{});

                    Opponent opponent = null;
                    if (cursor.moveToFirst()) {
                        int advantage;
                        int level = cursor.getInt(cursor.getColumnIndex("nivel2"));
                        // Sets the advantage passed into the game data from the rival's level.
                        // Levels 3 and 4 give 2, level 5 gives 3, and any other level gives 1.
                        switch (level) {
                            case 3:
                            case 4:
                                advantage = 2;
                                break;
                            case 5:
                                advantage = 3;
                                break;
                            default:
                                advantage = 1;
                                break;
                        }
                        // The new match starts with both scores and the bag size at 0 and carries
                        // the league type, so deleteLeague can remove it later.
                        String data = GameUtils.buildGameData("xxx",
                                cursor.getString(cursor.getColumnIndex("nombre2")),
                                0, level, cursor.getString(cursor.getColumnIndex("lang")), advantage);
                        opponent = new Opponent(0, level,
                                cursor.getString(cursor.getColumnIndex("nombre2")),
                                0, 0, 0,
                                cursor.getString(cursor.getColumnIndex("lang")), type, data);
                    }
                    cursor.close();

                    if (opponent != null) {
                        // Links the fixture to the new partidas row by writing that row's id into
                        // estado, which later calls read back.
                        opponent.setId(createMatch(opponent));
                    }
                    db.execSQL("update liga set estado='" + opponent.getId() + "' where id=" + leagueId);
                    id = opponent.getId();
                }
            }
        } catch (SQLiteException sqle) {
            Log.v("Excepcion en getIdPartidaActual: ", sqle.getMessage());
        }
        return id;
    }

    /**
     * Finds the fixture by the match id held in estado, sets it to 'F' and stores the user's
     * points in ptos1 and the rival's in ptos2.
     */
    public void finishLeagueMatch(Integer matchId, Integer own, Integer rival) {
        try {
            db.execSQL("update liga set estado='F', ptos1=" + own + ", ptos2=" + rival + " where estado='" + matchId + "'");
        } catch (SQLiteException sqle) {
            Log.v("Excepcion en finPartidaLiga: ", sqle.getMessage());
        }
    }

    /**
     * Scores the two other fixtures played in the same round as the user's match against name. res
     * holds name1, score1, name2, score2 for the first and then for the second of those fixtures.
     */
    public String[] simulateMatches(String type, String name) {
        String res[] = new String[8];
        String sql;
        Cursor cursor;

        try {
            // id0 is the lowest xxx fixture id, which is the match against entrant 1 when
            // createLeague's 15 rows got consecutive ids.
            sql = "select id from liga where tipo=? and nombre1='xxx' order by id asc";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});
            int id0 = 0;
            if (cursor.moveToFirst()) {
                id0 = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();

            int id = 0;
            sql = "select id from liga where tipo=? and nombre1='xxx' and nombre2=?";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(type), String.valueOf(name)});
            if (cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
            cursor.close();

            // Partidos entre los demás jugadores que se simulan en la misma jornada
            int[] ids = new int[2];
            // The offset k says the user plays entrant k+1, and the two chosen ids pair off the
            // remaining four entrants. For example, k=0 gives id0+9 (2 vs 3) and id0+14 (4 vs 5),
            // and k=2 gives id0+8 (1 vs 5) and id0+10 (2 vs 4).
            switch (id - id0) {
                case 0:
                    ids[0] = id0 + 14;
                    ids[1] = id0 + 9;
                    break;
                case 1:
                    ids[0] = id0 + 13;
                    ids[1] = id0 + 7;
                    break;
                case 2:
                    ids[0] = id0 + 10;
                    ids[1] = id0 + 8;
                    break;
                case 3:
                    ids[0] = id0 + 11;
                    ids[1] = id0 + 6;
                    break;
                case 4:
                    ids[0] = id0 + 12;
                    ids[1] = id0 + 5;
                    break;
            }
            double[] thresholds;
            double thresholdsValue, thresholdsValue2;
            int playerLevel = -1, opponentLevel = -1;

            sql = "select nombre1, nombre2, nivel1, nivel2 from liga where id=" + ids[1];
            cursor = db.rawQuery(sql, new String[]{});

            if (cursor.moveToFirst()) {
                res[0] = cursor.getString(cursor.getColumnIndex("nombre1"));
                res[2] = cursor.getString(cursor.getColumnIndex("nombre2"));
                playerLevel = cursor.getInt(cursor.getColumnIndex("nivel1"));
                opponentLevel = cursor.getInt(cursor.getColumnIndex("nivel2"));
            }
            cursor.close();

            thresholds = GameUtils.getThresholds(opponentLevel);
            // nivel1 is at least 1 in these rows, because they never involve entrant 0, so
            // playerLevel-1 indexes the thresholds from zero.
            thresholdsValue = thresholds[playerLevel-1];

            thresholds = GameUtils.getThresholds(playerLevel);
            thresholdsValue2 = thresholds[opponentLevel-1];

            // Each score is drawn between 75% and 125% of the threshold for that pairing. A
            // threshold of 400 would give a score between 300 and 500.
            res[1] = "" + GameUtils.randomInt((int) (0.75 * thresholdsValue), (int) (thresholdsValue * 1.25));
            res[3] = "" + GameUtils.randomInt((int) (0.75 * thresholdsValue2), (int) (thresholdsValue2 * 1.25));

            // Marks the simulated fixture 'F' so it counts toward the 15 that isLeagueFinished
            // expects.
            sql = "update liga set estado='F', ptos1=" + res[1] + ", ptos2=" + res[3] + " where id=" + ids[1];
            db.execSQL(sql);

            playerLevel = -1;
            opponentLevel = -1;
            sql = "select nombre1, nombre2, nivel1, nivel2 from liga where id=" + ids[0];
            cursor = db.rawQuery(sql, new String[]{});

            if (cursor.moveToFirst()) {
                res[4] = cursor.getString(cursor.getColumnIndex("nombre1"));
                res[6] = cursor.getString(cursor.getColumnIndex("nombre2"));
                playerLevel = cursor.getInt(cursor.getColumnIndex("nivel1"));
                opponentLevel = cursor.getInt(cursor.getColumnIndex("nivel2"));
            }
            cursor.close();

            thresholds = GameUtils.getThresholds(opponentLevel);
            thresholdsValue = thresholds[playerLevel-1];

            thresholds = GameUtils.getThresholds(playerLevel);
            thresholdsValue2 = thresholds[opponentLevel-1];

            res[5] = "" + GameUtils.randomInt((int) (0.75 * thresholdsValue), (int) (thresholdsValue * 1.25));
            res[7] = "" + GameUtils.randomInt((int) (0.75 * thresholdsValue2), (int) (thresholdsValue2 * 1.25));

            sql = "update liga set estado='F', ptos1=" + res[5] + ", ptos2=" + res[7] + " where id=" + ids[0];
            db.execSQL(sql);
        } catch (SQLiteException sqle) {
            Log.v("Excepcion en simulaPartidas: ", sqle.getMessage());
        }
        return res;
    }

    /**
     * A league is finished only when all 15 of its fixtures have estado 'F', whether they were
     * played or simulated.
     */
    public boolean isLeagueFinished(String type) {
        try {
            String sql = "select count(*) from liga where tipo=? and estado='F'";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});

            int finishedCount = 0;
            if (cursor.moveToFirst()) {
                finishedCount = cursor.getInt(0);
            }
            cursor.close();

            if (finishedCount == 15) {
                return true;
            }
        } catch (SQLiteException db_e) {
            Log.v("Excepcion en finLiga: ", db_e.getMessage());
        }
        return false;
    }

}
