package com.calverel.xiangpai.bean.taskunits;

/**
 * A multiple-choice unit ("uxw", or "uxy" with a picture) of a template module: question, picture
 * and options, as in the single-choice unit.
 */
public class UXWUnit extends DXWUnit {
}
