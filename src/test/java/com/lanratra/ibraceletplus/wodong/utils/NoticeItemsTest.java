/*
 * Checks that NoticeItems stores items under their integer key and that getAllNoticeItems gives
 * them back by that key.
 */
package com.lanratra.ibraceletplus.wodong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class NoticeItemsTest {

    @Test
    public void itemsAreKeptByKeyAndARepeatedKeyReplaces() {
        NoticeItems items = new NoticeItems();
        NoticeItem first = new NoticeItem();
        NoticeItem second = new NoticeItem();
        NoticeItem third = new NoticeItem();
        items.addHistoryItem(1, first);
        items.addHistoryItem(2, second);
        // Key 1 is used again, so the test expects third to replace first, leaving two items
        // rather than three.
        items.addHistoryItem(1, third);

        assertEquals(2, items.getAllNoticeItems().size());
        assertSame(third, items.getAllNoticeItems().get(1));
        assertSame(second, items.getAllNoticeItems().get(2));
    }
}
