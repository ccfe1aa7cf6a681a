package cn.com.y2m.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AESTest {

    /** A word's key, explain and pronounciation are stored encrypted with the word key number. */
    @Test
    public void wordTextsGoThroughTheWordKeyAndBack() throws Exception {
        for (String text : new String[] {"abandon", "v. 放弃；遗弃", "[ə'bændən]"}) {
            String stored = AES.Encrypt(text, AES.KEY_NUM_WORD_CET4);
            assertNotEquals(text, stored);
            assertEquals(text, AES.Decrypt(stored, AES.KEY_NUM_WORD_CET4));
        }
    }

    /** Blank texts and unknown key numbers pass unchanged; text under another key does not decrypt. */
    @Test
    public void blankUnknownKeyAndWrongKey() throws Exception {
        assertEquals("", AES.Encrypt("", AES.KEY_NUM_WORD_CET4));
        assertNull(AES.Decrypt(null, AES.KEY_NUM_WORD_CET4));
        assertEquals("plain", AES.Decrypt("plain", 99));
        String volume = AES.Encrypt("abandon", AES.KEY_NUM_VOLUME);
        assertNotEquals("abandon", AES.Decrypt(volume, AES.KEY_NUM_WORD_CET4));
    }
}
