package com.torbedor.ireadercartoon.tortazo.bean;

/**
 * 投放书籍接口返回：{code, msg, body}
 */
public class BookInfoResponse {

    public int code;
    public String msg;
    public Body body;

    /**
     * Static, so fastjson can build it on its own (TortaZoPrefs stores a list of these).
     */
    public static class Body {
        public String resource_id;
        public String campaign_id;
        public String chapter;
        public String source;
        public String platform;
        public String channel_id;

        @Override
        public String toString() {
            return "Body{resource_id=" + resource_id
                    + ", campaign_id=" + campaign_id
                    + ", chapter=" + chapter
                    + ", source=" + source
                    + ", platform=" + platform
                    + ", channel_id=" + channel_id + "}";
        }
    }
}
