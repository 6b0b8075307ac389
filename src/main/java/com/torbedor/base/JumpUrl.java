/*
 * Fully qualified class names of the main fragments, built as compile-time constants from one
 * package prefix.
 */
package com.torbedor.base;

public class JumpUrl {

    /**
     * Keeps the trailing dot, so appending a simple name such as BookShelfFragment forms a class
     * name.
     */
    public static final String URL_BASE = "com.torbedor.ireadercartoon.ui.fragment.";

    /*漫画书城*/
    public static final String URL_BOOK_LIBRARY = URL_BASE + "BookLibraryFragment";
    /*搜索界面*/
    public static final String URL_BOOK_SEARCH = URL_BASE + "SearchFragment";
    /*书架*/
    public static final String URL_BOOK_SHELF = URL_BASE + "BookShelfFragment";
    /*我的*/
    public static final String URL_MINE = URL_BASE + "MineFragment";

    /*书籍详情页*/
    public static final String URL_BOOK_DETAIL = URL_BASE + "BookDetailFragment";
}
