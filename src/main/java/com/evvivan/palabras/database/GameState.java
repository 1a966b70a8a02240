package com.evvivan.palabras.database;

import com.evvivan.palabras.dictionary.HexCodec;

import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds 4 flags, 7 win marks and 10 scores, and converts them to a hex string through AES and
 * back.
 */
public class GameState {

    private boolean[] flags = {false,false,false,false};
    private boolean[] wins = {false,false,false,false,false,false,false};
    private Long[] scores = {0L,0L,0L,0L,0L,0L,0L,0L,0L,0L};

    public boolean[] getFlags() {
        return flags;
    }

    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

    public boolean[] getWins() {
        return wins;
    }

    public void setWins(boolean[] wins) {
        this.wins = wins;
    }

    public Long[] getScores() {
        return scores;
    }

    public void setScores(Long[] scores) {
        this.scores = scores;
    }

    final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Returns the hex of the encrypted toString text, or an empty string if any step throws.
     */
    public String encrypt() {
        // Some key bytes are only set right before use
        key[3] = 72;
        // decrypt sets these bytes to the same values (0x48 is 72). Both must stay in step, or
        // text saved earlier can no longer be read.
        key[8] = (byte) 0xFA;
        key[11] = (byte) 0x88;

        String value = "";
        final java.security.Key aesKey = new SecretKeySpec(key, "AES");
        try {
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(new byte[16]));
            final byte[] encrypted = cipher.doFinal(this.toString().getBytes());
            value = HexCodec.encode(encrypted);
        } catch (final Exception e) {
        }
        return value;
    }

    /**
     * Any failure is swallowed, so bad input leaves the state wholly or partly unchanged.
     */
    public void decrypt(String content) {
        // Some key bytes are only set right before use
        key[3] = 0x48;
        key[8] = (byte) 0xFA;
        key[11] = (byte) 0x88;

        final java.security.Key aesKey = new SecretKeySpec(key, "AES");
        try {
            String value = "";
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(new byte[16]));
            final byte[] decrypted = cipher.doFinal(HexCodec.decode(content));
            value = new String(decrypted);

            // Expects the toString layout: flags, then wins, then scores joined by '#'. A token
            // longer than its array throws after the entries before it are written. A shorter
            // token only overwrites the leading entries.
            StringTokenizer st = new StringTokenizer(value, "|");

            value = st.nextToken();
            for (int i=0;i<value.length();i++) {
                flags[i] = (value.charAt(i) == '1');
            }

            value = st.nextToken();
            for (int i=0;i<value.length();i++) {
                wins[i] = (value.charAt(i) == '1');
            }

            int idx = 0;
            value = st.nextToken();
            StringTokenizer st2 = new StringTokenizer(value, "#");
            while (st2.hasMoreElements()) {
                scores[idx] = Long.parseLong(st2.nextToken());
                idx ++;
            }

        } catch (final Exception e) {
        }
    }

    @Override
    public String toString() {
        String value = "";
        int i;

        // With only flag 0 set and all scores zero this gives
        // "1000|0000000|0#0#0#0#0#0#0#0#0#0#|". Every score ends with '#'.
        for (i=0;i<this.flags.length;i++)
            value += this.flags[i] ? "1" : "0";
        value += "|";
        for (i=0;i<this.wins.length;i++)
            value += this.wins[i] ? "1": "0";
        value += "|";
        for (i=0;i<this.scores.length;i++)
            value += this.scores[i].toString()+"#";
        value += "|";
        return value;
    }


}
