/*
 * Robolectric tests read the word databases that WordSetup.install() puts in place, through
 * WordDao, StemAffixDao and WordExperienceDao on WordSetup.ctx().
 */
package cn.com.y2m.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.y2m.model.Word;
import cn.com.y2m.word.WordSetup;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The word databases as the app installs them, read through the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class WordDataTest {

    @Test
    public void wordReadDecryptedByIdAndFoundByPrefix() {
        // Each test installs again, so no state is shared between tests.
        WordSetup.install();
        WordDao dao = new WordDao(WordSetup.ctx());
        // The stored texts are encrypted; decrypt(1) returns a word whose key, explain and
        // pronunciation read as plain text.
        Word w = dao.getWordById(1).decrypt(1);
        assertEquals("abandon", w.getKey());
        assertEquals("v. 放弃；遗弃", w.getExplain());
        assertEquals("əˈbændən", w.getPronounciation());
        assertEquals("http://mp3.dict.cn/mp3.php?q=abandon", w.getAudio());
        assertEquals(1, w.getCet4());
        assertEquals(20, dao.getCount());
        List<String> keys = new ArrayList<String>();
        for (Word f : dao.getQueryWordList("accu")) {
            keys.add(f.getKey());
        }
        assertEquals("[accumulate]", keys.toString());
        // The prefix "accu" matches one word and "acce" matches five.
        assertEquals(5, dao.getQueryWordList("acce").size());
        dao.close();
        StemAffixDao sa = new StemAffixDao(WordSetup.ctx());
        assertEquals("a-", sa.getStemAffixByNum(1).getKey());
        sa.close();
    }

    @Test
    public void resetAllCopiesTheLibraryTable() {
        WordSetup.install();
        WordExperienceDao dao = new WordExperienceDao(WordSetup.ctx());
        // The experience table does not exist until resetAll creates it.
        assertFalse(dao.exists());
        dao.resetAll(1);
        assertTrue(dao.exists());
        assertEquals(6, dao.getCount());
        assertEquals(6, dao.getLeftCount());
        assertEquals(6, dao.getNewWord(1).get_id());
        // A second resetAll replaces the six rows with three; it does not add to them.
        dao.resetAll(11);
        assertEquals(3, dao.getCount());
        // All three words sit in the first of the seven process counts.
        assertEquals("[3, 0, 0, 0, 0, 0, 0]", dao.getProcessNumList().toString());
        dao.close();
    }
}
