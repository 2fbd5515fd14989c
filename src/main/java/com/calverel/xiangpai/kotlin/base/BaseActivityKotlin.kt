/*
 * Declares an empty class with no members or behaviour.
 */
package com.calverel.xiangpai.kotlin.base

class BaseActivityKotlin {
}
