/*
 * Plain data holder for a unit with a custom string, an image URL string and a list of options,
 * where each option holds a question text, a rule string and a must flag. The getters and setters
 * only read and write fields, with no checks or defaults beyond Java's own.
 */
package com.calverel.xiangpai.bean.taskunits;

import java.util.List;

public class TKWUnit {

    /**
     * options : [{"quest":"请确认您的果树上有长腐烂果或病虫害果?","rule":"Y","must":false},{"quest":"您的果树上长腐烂果或病虫害果?","rule":"N","must":true}]
     * custom :
     * imgurl :
     */

    private String custom;
    private String imgurl;
    /**
     * Stays null until setOptions is called; the setter keeps the caller's list itself, so later
     * changes to that list show through getOptions.
     */
    private List<OptionsBean> options;

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public static class OptionsBean {

        /**
         * quest : 请确认您的果树上有长腐烂果或病虫害果?
         * rule : Y
         * must : false
         */

        private String quest;
        private String rule;
        /**
         * Defaults to false when the field is never set.
         */
        private boolean must;

        public String getQuest() {
            return quest;
        }

        public void setQuest(String quest) {
            this.quest = quest;
        }

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public boolean isMust() {
            return must;
        }

        public void setMust(boolean must) {
            this.must = must;
        }
    }
}
