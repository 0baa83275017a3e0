/*
 * Stores NoticeItem objects in a HashMap keyed by Integer; a repeated key replaces the old item,
 * and the getter returns that same live map.
 */
package com.lanratra.ibraceletplus.wodong.utils;

import java.util.HashMap;

public class NoticeItems {
	private HashMap<Integer, NoticeItem> mapNoticeItems = new HashMap<Integer, NoticeItem>();
	
	public HashMap<Integer, NoticeItem> getAllNoticeItems() {
		return mapNoticeItems;
	}
	
	public void addHistoryItem(Integer key, NoticeItem noticeItem) {
		mapNoticeItems.put(key, noticeItem);
	}
}
