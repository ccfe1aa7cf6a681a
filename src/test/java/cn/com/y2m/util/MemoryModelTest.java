/*
 * Checks the mapping from stored process 0 to 8 onto shown status 0 to 6, which merges two pairs
 * of stored values.
 */
package cn.com.y2m.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MemoryModelTest {

    /** Stored process 0..8 shows as status 0..6: 1,2 show as 1 and 6,7 as 5. */
    @Test
    public void storedProcessMapsToShownStatusAndBack() {
        int[] shown = new int[9];
        for (int p = 0; p <= 8; p++) {
            shown[p] = MemoryModel.getShowStatusFromDB(p);
        }
        assertArrayEquals(new int[] {0, 1, 1, 2, 3, 4, 5, 5, 6}, shown);
        for (int s = 0; s <= 6; s++) {
            // Each shown status maps back to one stored value, so only the
            // shown-to-stored-to-shown round trip holds.
            assertEquals(s, MemoryModel.getShowStatusFromDB(MemoryModel.getDBStatusFromShow(s)));
        }
        assertEquals(8, MemoryModel.getDBStatusFromShow(6));
    }
}
