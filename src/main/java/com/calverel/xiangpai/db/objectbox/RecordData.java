/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.calverel.xiangpai.db.objectbox;

public class RecordData {
}
