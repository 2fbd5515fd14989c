/*
 * Models a template with a name, a reminder text and a list of pages, in the shape of the JSON
 * sample in the class comment. Each page has a title (nam), an int value (val) and its units. The
 * units are kept as a raw Gson JsonArray, so callers must turn each element into a typed object
 * themselves, and the field names must match the JSON keys for binding to work.
 */
package com.calverel.xiangpai.bean;

import com.google.gson.JsonArray;

import java.util.List;

public class TemplateBean {


    /**
     * name : 示例模板
     * remind : 进入门店前，向同事表示问候。
     * pageList2 : [{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"门店卫生","val":1},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"工作台","val":2},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"上班签到","val":3},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"商品销售","val":4},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"添加活动","val":5},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"计划执行","val":6},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"加入我们","val":7},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"系统设置","val":8},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"查询门店","val":9},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"顾客洗手间","val":10},{"unit":[{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}],"nam":"溜达溜达","val":11}]
     */

    private String name;
    /**
     * Text shown with the template; in the sample it is a one-line instruction.
     */
    private String remind;
    /**
     * Holds one entry per page object in the JSON. In the sample there are eleven, with val
     * running from 1 to 11. If the key is absent, it stays null rather than becoming an empty
     * list.
     */
    private List<PageList2Bean> pageList2;

    /**
     * Describes one page. nam and val identify it, and unit holds the page's elements without
     * conversion.
     */
    public static class PageList2Bean {
        /**
         * unit : [{"mat":[],"mk":0,"mt":0,"na":"","prop":{},"bg":0,"ck":0,"dl":0,"fsize":0,"hide":0,"id":1,"tt":0,"cl":0,"modid":3,"wst":0,"align":0,"link":0,"metl":0}]
         * nam : 门店卫生
         * val : 1
         */

        private String nam;
        /**
         * Each element in the sample is an object with keys such as id, modid, hide and prop. They
         * stay as JsonElements, so reading modid means calling
         * getAsJsonObject().get("modid").getAsInt() on an element. If a key is missing, that call
         * path fails.
         */
        private JsonArray unit;
        /**
         * An int, so a page without val in the JSON reads as 0 rather than null.
         */
        private int val;

        public String getNam() {
            return nam;
        }

        public void setNam(String nam) {
            this.nam = nam;
        }

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }

        public JsonArray getUnit() {
            return unit;
        }

        public void setUnit(JsonArray unit) {
            this.unit = unit;
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public List<PageList2Bean> getPageList2() {
        return pageList2;
    }

    public void setPageList2(List<PageList2Bean> pageList2) {
        this.pageList2 = pageList2;
    }
}
