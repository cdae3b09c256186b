package com.midator.queryparser;

import java.io.IOException;

import org.apache.lucene.search.Query;

/**
 * 
 * TermParser是一个抽象类，提供了一种对词汇的查询解析策略
 *
 */
public abstract class TermParser {

    /**
     * 词汇查询的实现方法
     * @param field 检索字段
     * @param querytext  检索值
     * @return Query对象
     * @throws IOException 
     */
    public abstract Query getPerQuery(String field, String querytext)
            throws IOException;

    /**
     * 如果是null的话返回""，否则去除首尾空格
     * @param strWord 原词
     * @return 如果是null的话返回""
     */
    protected String notNull(String strWord) {
        if (strWord == null) {
            return "";
        }
        return strWord.trim();
    }

    /**
     * Returns a new DefaultTermParser on every call; no instance is shared between callers.
     */
    public static TermParser getDefault() {
        return new DefaultTermParser();
    }
}
