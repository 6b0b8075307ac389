/*
 * Holds the id of the book currently being read; bookId starts null.
 */
package com.torbedor.datadispense.bean;

/**
 * 当前正在阅读的书籍信息
 */
public  class BookInfoBean {

    /** 书籍id */
    public String bookId;

    public BookInfoBean() {}
}
