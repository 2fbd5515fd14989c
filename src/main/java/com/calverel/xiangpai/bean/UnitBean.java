package com.calverel.xiangpai.bean;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * One unit of a template module as Gson reads it: the module title ("bt") and its items ("dom"),
 * each with its type name, option, values, id, binding to other items' answers, must-fill flag and
 * option layout.
 */
public class UnitBean {

    /**
     * There are no setters, so these fields are filled only by reflection, and a missing JSON
     * field stays null, false or 0.
     */
    private String bt;
    private List<DomBean> dom;

    public String getBt() {
        return bt;
    }

    public List<DomBean> getDom() {
        return dom;
    }

    /**
     * One item of a unit.
     */
    public static class DomBean {

        private String name;
        private String option;
        /**
         * values stays a raw JSON tree, so this class does not fix which fields an item's values
         * carry.
         */
        private JsonObject values;
        /**
         * This is the id that other items' bind entries refer to.
         */
        private int modId;
        /**
         * bind is null when the JSON has no bind field.
         */
        private List<BindBean> bind;
        private String and;
        /**
         * must is false when the field is missing, so the item is then optional.
         */
        private boolean must;
        private String showMode;

        public String getName() {
            return name;
        }

        public String getOption() {
            return option;
        }

        public JsonObject getValues() {
            return values;
        }

        public int getModId() {
            return modId;
        }

        public List<BindBean> getBind() {
            return bind;
        }

        public String getAnd() {
            return and;
        }

        public boolean isMust() {
            return must;
        }

        public String getShowMode() {
            return showMode;
        }

        /**
         * The item is shown when the item with this id is answered with one of these choices.
         */
        public static class BindBean {

            private int id;
            private List<String> choice;

            public int getId() {
                return id;
            }

            public List<String> getChoice() {
                return choice;
            }
        }
    }
}
