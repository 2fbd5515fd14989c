package com.calverel.xiangpai.activity;

/**
 * 多点二陈 (secondary display) task, first submission: the perfect-store submit screen, whose
 * groups of environment and theme photos serve the display points.
 */
public class DisplayTaskSubmitActivity extends PerfectTaskSubmitActivity2 {
}
