package com.calverel.xiangpai.activity;

/**
 * 多点二陈 (secondary display) task, changing a submitted one: the perfect-store update screen,
 * whose groups of environment and theme photos serve the display points.
 */
public class DisplayTaskUpdateActivity extends PerfectTaskUpdateActivity {
}
