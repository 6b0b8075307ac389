/*
 * Holds string keys for request parameters and JSON fields, alongside a few int values for types,
 * modes, steps, zero and an error code. Callers compare these by value, so two names holding the
 * same text are interchangeable in use, though each must be edited on its own.
 */
package app.net;

public class RequestKeys {
    //基础接口数据
    public static final String uniqCheck = "uniq_check";
    public static final String avatar = "avatar";
    public static final String floor = "floor";
    public static final String likeNum = "like_num";
    public static final String replyNum = "reply_num";
    /**
     * isAuthor and isAuthorKey both hold "is_author"; changing one leaves the other as it is.
     */
    public static final String isAuthor = "is_author";
    public static final String dateDesc = "date_desc";
    public static final String liked = "liked";
    public static final String isAuthorKey = "is_author";
    public static final String avatarFrame = "avatarFrame";
    public static final String userInfo = "user_info";
    public static final String isVip = "is_vip";
    public static final String level = "level";
    public static final String userVipStatus = "userVipStatus";
    public static final String icon = "icon";
    public static final String queryType = "queryType";
    /**
     * typeOne and typeTwo are plain ints, not keys.
     */
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final String bookId = "bookId";
    public static final String bid = "bid";
    public static final String startChapterId = "startChapterId";
    public static final String step = "step";
    /**
     * NetRequest.usrParams uses this as the key for the user id.
     */
    public static final String usr = "usr";
    public static final String fetchData = "fetchData";
    public static final int modeOne = 1;
    public static final int modeZero = 0;
    public static final int zeroValue = 0;
    /**
     * chapterIdKey and chapterIdParam both hold "chapterId".
     */
    public static final String chapterIdKey = "chapterId";
    /**
     * An int among the string keys, kept apart from the NetRequest status codes, which run from 0
     * down to -4.
     */
    public static final int unknownError = -9999;
    public static final String valueKey = "value";
    public static final int stepOne = 1;
    public static final String pageKey = "page";
    public static final int stepTwo = 2;
    public static final String sizeKey = "size";
    public static final String remark = "remark";
    public static final String uuids = "uuids";
    public static final String positionStart = "positionstart";
    public static final String positionEnd = "positionend";
    public static final String summary = "summary";
    public static final String chapterName = "chaptername";
    /**
     * Different text from uniqCheck, which is "uniq_check".
     */
    public static final String uniqueCheck ="uniquecheck";
    public static final String markTime = "marktime";
    public static final String chapterIdParam =  "chapterId";
    public static final String scale = "scale";
    public static final String notesType = "notesType";
    /**
     * code, msg and body match the JSON names that NetResponse maps.
     */
    public static final String code = "code";
    public static final String msg = "msg";
    public static final String body = "body";
    public static final String accessType = "access_type";
    public static final String chapterCounts = "chapter_counts";
    public static final String data = "data";
    public static final String cdn = "cdn";
    public static final String topicId = "topic_id";
    public static final String content = "content";
    public static final String nickName = "nick_name";
    public static final String user = "user";
    public static final String circleId = "circle_id";
}
