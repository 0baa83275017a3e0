/*
 * Declares a type with no fields and no methods.
 */
package com.lanratra.ibraceletplus.wodong.utils;

public class NoticeItem {
}
