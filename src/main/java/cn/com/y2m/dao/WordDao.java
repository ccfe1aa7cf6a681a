/*
 * Reads words from the word table of joyenglishword.db. getWordById and getRandomWord map full
 * rows into Word objects, and a non-empty audio value becomes a full URL by prefixing AUDIO_HEAD;
 * getWordList then decrypts each loaded word. getRandomWordsChineseExceptId builds quiz
 * distractors: getIDsExceptId picks random ids other than the answer, and their explain texts are
 * AES-decrypted. getQueryWordList does a prefix search that fills in only id and key.
 */
package cn.com.y2m.dao;

import android.content.Context;
import android.database.Cursor;

import cn.com.y2m.crypto.AES;
import cn.com.y2m.model.Word;
import cn.com.y2m.model.WordExperience;
import cn.com.y2m.util.WordUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WordDao extends WordBaseDao {
    private static final String AUDIO_HEAD = "http://mp3.dict.cn/mp3.php?q=";

    private static final String TAG = "WordDao";

    private static final String tblName = "word";

    /**
     * Columns 0 to 10 are fixed. The row readers below read ints up to index 21, which relies on
     * the grade columns filling indexes 11 to 21.
     */
    private static final String baseSql = "SELECT _id,type,key,explain,audio,pronounciation,stem_affix,example,add1,add2,add3"
            + WordUtil.getGradeColumns() + " FROM " + tblName;

    public WordDao(Context context) {
        super(context);
    }

    public int getCount() {
        String sql = "SELECT count(*) FROM word";
        Cursor cursor = this.rawQuery(sql, null);
        // count(*) always yields one row, so moveToFirst needs no check.
        cursor.moveToFirst();
        int cnt = cursor.getInt(0);
        cursor.close();
        return cnt;
    }

    public List<String> getRandomWordsChineseExceptId(int num, int answerId) {
        // The ids are joined into a comma list such as 12,40,7 for the IN clause.
        String[] wIds = getIDsExceptId(num, answerId);
        String str = wIds[0];
        for (int i = 1; i < num; i++) {
            str += "," + wIds[i];
        }
        String sql = "SELECT explain FROM word where _id in (" + str + ")";
        Cursor cursor = this.rawQuery(sql, null);
        List<String> list = new ArrayList<String>();
        // Rows come back in table order, not draw order. A row whose text fails to decrypt is
        // skipped, so the list can hold fewer than num entries, as it also does when a drawn id
        // has no row.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    list.add(AES.Decrypt(cursor.getString(0), 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
        return list;
    }

    private String[] getIDsExceptId(int num, int answerId) {
        // Seeding the set with answerId and drawing until it holds num + 1 ids yields num distinct
        // ids other than the answer: num 3 and answerId 5 may give {5, 12, 40, 7}, and removing 5
        // leaves three.
        Set<Integer> Ids = new HashSet<Integer>();
        String[] wIDs = new String[num];
        Ids.add(answerId);
        int cnt = this.getCount();
        while (Ids.size() < num + 1) {
            // Draws uniformly from 1 to the row count; the loop ends only once that range holds
            // enough distinct values besides answerId.
            Integer ran = (int) (Math.random() * cnt) + 1;
            Ids.add(ran);
        }
        Ids.remove(answerId);
        int j = 0;
        // HashSet order is unspecified, so the array order does not follow the draws.
        for (Integer i : Ids) {
            wIDs[j] = i.toString();
            j++;
        }
        return wIDs;
    }

    public Word getWordById(int _id) {
        String sql = baseSql + " where _id=" + _id;
        Cursor cursor = this.rawQuery(sql, null);
        Word word = null;

        // Any result other than exactly one row leaves word null.
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            word = new Word(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5),
                    cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getInt(11), cursor.getInt(12),
                    cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16),
                    cursor.getInt(17), cursor.getInt(18), cursor.getInt(19), cursor.getInt(20),
                    cursor.getInt(21));

            String audio = word.getAudio();
            if (audio != null && !audio.equals("")) {
                word.setAudio(AUDIO_HEAD + audio);
            }
        }
        cursor.close();
        return word;
    }

    public List<Word> getRandomWord(int grade, int num) {
        List<Word> words = new ArrayList<Word>();
        // WordUtil.getGradeColumnName picks the grade's flag column; only rows with that column
        // set to 1 qualify, shuffled by random() and capped at num.
        String sql = baseSql + " where " + WordUtil.getGradeColumnName(grade)
                + "=1 order by random() limit " + num;
        Cursor cursor = this.rawQuery(sql, null);
        Word word;
        while (cursor.moveToNext()) {
            word = new Word(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5),
                    cursor.getString(6), cursor.getString(7), cursor.getString(8),
                    cursor.getString(9), cursor.getString(10), cursor.getInt(11), cursor.getInt(12),
                    cursor.getInt(13), cursor.getInt(14), cursor.getInt(15), cursor.getInt(16),
                    cursor.getInt(17), cursor.getInt(18), cursor.getInt(19), cursor.getInt(20),
                    cursor.getInt(21));

            String audio = word.getAudio();
            if (audio != null && !audio.equals("")) {
                word.setAudio(AUDIO_HEAD + audio);
            }

            // Words are added as stored, without the decrypt step that getWordList applies.
            words.add(word);
        }
        cursor.close();
        return words;
    }

    public List<Word> getWordList(List<WordExperience> wordExperiences) {

        List<Word> words = new ArrayList<Word>();
        for (WordExperience we : wordExperiences) {
            // Each experience id must match exactly one row, because getWordById returns null
            // otherwise and decrypt is then called on null.
            Word word = this.getWordById(we.get_id()).decrypt(1);
            words.add(word);
        }

        return words;
    }

    public List<Word> getQueryWordList(String strWord) {
        List<Word> words = new ArrayList<Word>();
        String sql = "SELECT _id,keysrc from word where keysrc like ?";
        // The trailing % makes this a prefix match on keysrc: "ab" finds "about" and "absent".
        String[] selectionArgs = { strWord + "%" };
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                Word word = new Word();
                word.set_id(cursor.getInt(0));
                word.setKey(cursor.getString(1));
                words.add(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return words;
    }
}
