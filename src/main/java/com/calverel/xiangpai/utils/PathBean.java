/*
 * Holds a single path string with a getter and a setter.
 */
package com.calverel.xiangpai.utils;

/**
 * 路径实体
 */
public class PathBean {
    String Path;

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }
}
