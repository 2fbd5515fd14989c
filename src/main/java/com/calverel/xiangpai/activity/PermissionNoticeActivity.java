/*
 * Declares a class with no fields, methods or explicit superclass.
 */
package com.calverel.xiangpai.activity;

public class PermissionNoticeActivity  {
}
