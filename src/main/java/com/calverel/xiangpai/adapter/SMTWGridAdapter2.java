package com.calverel.xiangpai.adapter;

import android.content.Context;

import java.util.List;

/**
 * The material-picture grid of TemplateModuleActivity2's picture-and-text questions.
 */
public class SMTWGridAdapter2 extends SMTWGridAdapter {

    /**
     * This narrows the URLs to strings; all behaviour is SMTWGridAdapter's.
     */
    public SMTWGridAdapter2(Context context, int index, List<String> urls) {
        super(context, index, urls);
    }
}
