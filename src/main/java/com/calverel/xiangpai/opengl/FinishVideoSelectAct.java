/*
 * Declares a class with no fields, methods or behavior.
 */
package com.calverel.xiangpai.opengl;

public class FinishVideoSelectAct {
}
