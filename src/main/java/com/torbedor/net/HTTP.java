/*
 * Shared constants for the HTTP layer: network types and carrier gateway addresses, request
 * methods, request and response header names, callback event codes, error-log keys and types,
 * error messages with matching numeric codes, and result finish types. Only mRespServerDateLen is
 * mutable.
 */
package com.torbedor.net;

public class HTTP {

    /*-----------------------------------网络-----------------------------------*/
    public static final int NET_TYPE_INVALID = -1;

    /**
     * 中国移动GWAP and 联通GWAP
     */
    public static final int NET_TYPE_CMWAP = 0;

    /**
     * 中国移动net和联通net
     */
    public static final int NET_TYPE_CMNET = 1;

    /**
     * 联通3GWAP
     */
    public static final int NET_TYPE_UNIWAP = 2;

    /**
     * Network-type values are not declared in numeric order: Wi-Fi is 3, 9 to 11 come next and 4
     * to 8 after them, with -1 for no valid network, so a new type needs a number unused across
     * the whole set.
     */
    public static final int NET_TYPE_WIFI = 3;

    /**
     * 中国电信CTWAP
     */
    public static final int NET_TYPE_CTWAP = 9;

    /**
     * 中国电信CTNET
     */
    public static final int NET_TYPE_CTNET = 10;

    /**
     * 中国电信4G CTLTE
     */
    public static final int NET_TYPE_CTLTE = 11;

    /**
     * 双卡3G的cmwap
     */
    public static final int NET_TYPE_3G_CMWAP = 4;

    /**
     * 双卡3G的cmnet
     */
    public static final int NET_TYPE_3G_CMNET = 5;

    /**
     * 4G cmwap
     */
    public static final int NET_TYPE_4G_CMWAP = 6;

    /**
     * 4G cmnet
     */
    public static final int NET_TYPE_4G_CMNET = 7;

    /**
     * 联通UNINET
     */
    public static final int NET_TYPE_UNINET = 8;

    /*-----网关-----*/
    public static final String HTTP_CMWAP_GATEWAY_IP = "10.0.0.172";

    /**
     * Gateway addresses for the WAP network types are kept as dotted strings, not InetAddress
     * values, so no lookup happens when the class loads.
     */
    public static final String HTTP_CTWAP_GATEWAY_IP = "10.0.0.200";

    /*-----------------------------------请求-----------------------------------*/
    /**
     * GET请求
     */
    public static final int REQUEST_TYPE_GET = 0;

    /**
     * POST请求
     */
    public static final int REQUEST_TYPE_POST = 1;

    /**
     * HEAD请求
     */
    public static final int REQUEST_TYPE_HEAD = 2;

    public static final String HTTP_UA = "User-Agent";

    public static final String HTTP_ACCEPT = "Accept";

    public static final String HTTP_CONTENT_TYPE = "Content-Type";

    /**
     * Despite the CONTENT_ENCODING name this is Accept-Encoding, the request header listing
     * encodings the client takes; the response's Content-Encoding is
     * HTTP_HEAD_RESP_CONTENTENCODING.
     */
    public static final String HTTP_CONTENT_ENCODING = "Accept-Encoding";

    /*-----------------------------------返回-----------------------------------*/
    /*-----状态码-----*/
    public static final int STATUS_CODE_699 = 699;

    /*-----内置头信息-----*/
    public static final String HTTP_HEAD_RESP_CONTENTENCODING = "Content-Encoding";
    public static final String HTTP_HEAD_RESP_CONTENTLENGTH = "Content-Length";
    /**
     * Same string as HTTP_CONTENT_TYPE, kept separately in the response-header group.
     */
    public static final String HTTP_HEAD_RESP_CONTENTTYPE = "Content-Type";
    public static final String HTTP_HEAD_RESP_CONTENTRANGE = "Content-Range";
    public static final String HTTP_HEAD_RESP_EXPIRES = "Expires";
    public static final String HTTP_HEAD_RESP_SERVER = "Server";
    public static final String HTTP_HEAD_RESP_DATE = "Date";
    public static final String HTTP_HEAD_RESP_LASTMODIFIED = "Last-Modified";
    /**
     * Header names are case-insensitive under the HTTP standard, so "Etag" matches a server's
     * "ETag" only where the comparison ignores case.
     */
    public static final String HTTP_HEAD_RESP_ETAG = "Etag";
    public static final String HTTP_HEAD_RESP_CACHECONTROL = "Cache-Control";

    /**
     * The only non-final field: a public static that starts at 0, is shared by every user of the
     * class, and has no synchronization of its own.
     */
    public static long mRespServerDateLen;
    /*-----------------------------------事件-----------------------------------*/
    /**
     * 网络请求出错
     */
    public static final int EVENT_ON_ERROR = 0;

    /**
     * Event codes skip 2, and the deprecated 1 and 3 keep their numbers, so a new event must not
     * reuse any listed value; 13 is the highest.
     */
    @Deprecated
    public static final int EVENT_ON_CONNECT = 1;

    /**
     * 发送请求
     */
    @Deprecated
    public static final int EVENT_ON_SEND = 3;

    /**
     * 接收到服务器数据
     */
    public static final int EVENT_ON_RECV = 4;

    /**
     * 字符串下载完毕
     */
    public static final int EVENT_ON_FINISH_STRING = 5;

    /**
     * 字节数组下载完毕
     */
    public static final int EVENT_ON_FINISH_BYTE_ARRAY = 6;

    /**
     * 下载文件完毕
     */
    public static final int EVENT_ON_FINISH_FILE = 7;

    /**
     * 文件写入状况
     */
    public static final int EVENT_ON_FILE_WRITE = 8;

    /**
     * 304完毕
     */
    public static final int EVENT_ON_FINISH_304 = 9;

    /**
     * 接收到响应头
     */
    public static final int EVENT_ON_RESP_HEAD = 10;

    /**
     * Https 返回错误
     */
    public static final int EVENT_ON_HTTPS_ERR_STATUS = 11;


    /**
     * 字符串写入状况
     */
    public static final int EVENT_ON_CACHE_STRING = 12;

    /**
     * 对象完毕
     */
    public static final int EVENT_ON_FINISH_OBJECT = 13;

    /*-----------------------------------参数-----------------------------------*/
    public static final String NET_ERROR_LOG_PARAM_FIXED = "fixed";

    /**
     * Parameter keys for a network error log entry.
     */
    public static final String NET_ERROR_LOG_PARAM_ERROR_DETAIL = "error_detail";

    public static final String NET_ERROR_LOG_PARAM_ERROR_NAME = "error_name";

    public static final String NET_ERROR_LOG_PARAM_STATUS_CODE = "code";

    public static final String NET_ERROR_LOG_PARAM_STATUS_PING = "ping";

    public static final String NET_ERROR_LOG_PARAM_STATUS_TRACEROUTE = "traceroute";

    public static final String NET_ERROR_LOG_PARAM_STATUS_LOCALGATEWAY = "localGateway";

    public static final String NET_ERROR_LOG_PARAM_STATUS_LOCALDNS = "localDNS";

    public static final String NET_ERROR_LOG_PARAM_STATUS_LOCALIP = "localIP";

    public static final String NET_ERROR_LOG_PARAM_API = "api";

    public static final String NET_ERROR_LOG_PARAM_QUERY = "query";

    public static final String NET_ERROR_LOG_PARAM_HOST = "host";

    public static final String NET_ERROR_LOG_PARAM_IP = "ip";

    public static final String NET_ERROR_LOG_PARAM_TYPE = "type";

    /**
     * 备用参数
     */
    public static final String NET_ERROR_LOG_PARAM_MORE = "more";

    /**
     * Error-log type codes run 1 to 7 without gaps, with 998 and 999 set apart for the
     * other-failure types.
     */
    public static final int NET_ERROR_LOG_TYPE_DNS_HIJACK = 1;

    public static final int NET_ERROR_LOG_TYPE_CONN_TIMEOUT = 2;

    public static final int NET_ERROR_LOG_TYPE_UNGZIP_ERROR = 3;

    public static final int NET_ERROR_LOG_TYPE_STATUS_CODE = 4;

    public static final int NET_ERROR_LOG_TYPE_DNS_FAIL = 5;   //该类型用于DnsUtils失败时记录

    public static final int NET_ERROR_LOG_TYPE_DNSPOD_FAIL = 6;

    public static final int NET_ERROR_LOG_TYPE_HTTPS_STATUS_CODE = 7;

    public static final int NET_ERROR_LOG_TYPE_HTTPS_ORTHER = 998;

    public static final int NET_ERROR_LOG_TYPE_OTHER = 999;

    /*-----------------------------------错误-----------------------------------*/
    public static final String ERROR_NET_INVALID = "net invalid";

    /**
     * Most messages pair by name with an ERROR_CODE_ constant below; ERROR_NET_INVALID and
     * ERROR_STATUS_304 have no code, and ERROR_CODE_LOCATION has no message.
     */
    public static final String ERROR_URL = "url error";

    public static final String ERROR_REQUEST_HEADER = "requst header error";

    public static final String ERROR_CONNECT_TIMEOUT = "connect timeout";

    public static final String ERROR_RECV_TIMEOUT = "recv timeout";

    public static final String ERROR_STATUS = "status parse error";

    public static final String ERROR_STATUS_4XX = "status 4xx error";

    public static final String ERROR_STATUS_5XX = "status 5xx error";

    public static final String ERROR_STATUS_UNKNOW = "status unknow error";

    public static final String ERROR_STATUS_481 = "status 481 error";

    public static final String ERROR_STATUS_304 = "status 304 error";

    public static final String ERROR_RECV_BODY = "recv body error";

    public static final String ERROR_RESPONSE_HEADER = "response header error";

    public static final String ERROR_FILE_WRITE = "file write error";

    public static final String ERROR_WML = "wml error";

    public static final String ERROR_CHUNKED = "chunked error";

    public static final String ERROR_LOCATION_MAX = "location max";

    public static final String ERROR_GZIP_FAIL = "gzip fail";

    /**
     * The same DNS failure carries 18 as ERROR_CODE_DNS_FAIL but 5 as NET_ERROR_LOG_TYPE_DNS_FAIL;
     * the two numberings are separate and their values are not interchangeable.
     */
    public static final String ERROR_DNS_FAIL = "dns fail";


    /*-----------------------------------Error Code-----------------------------------*/
    public static final int ERROR_CODE_URL = 1;

    /**
     * Error codes run 1 to 18 with no gaps, and none uses 0.
     */
    public static final int ERROR_CODE_REQUEST_HEADER = 2;

    public static final int ERROR_CODE_CONNECT_TIMEOUT = 3;

    public static final int ERROR_CODE_RECV_TIMEOUT = 4;

    public static final int ERROR_CODE_STATUS = 5;

    public static final int ERROR_CODE_STATUS_4XX = 6;

    public static final int ERROR_CODE_STATUS_5XX = 7;

    public static final int ERROR_CODE_STATUS_UNKNOW = 8;

    public static final int ERROR_CODE_STATUS_481 = 9;

    public static final int ERROR_CODE_RECV_BODY = 10;

    public static final int ERROR_CODE_RESPONSE_HEADER = 11;

    public static final int ERROR_CODE_FILE_WRITE = 12;

    public static final int ERROR_CODE_WML = 13;

    public static final int ERROR_CODE_CHUNKED = 14;

    public static final int ERROR_CODE_LOCATION_MAX = 15;

    public static final int ERROR_CODE_GZIP_FAIL = 16;

    public static final int ERROR_CODE_LOCATION = 17;

    public static final int ERROR_CODE_DNS_FAIL = 18;


    /*-----------------------------------callback-----------------------------------*/

    /**
     * 字符串类型
     */
    public static final int FINISH_TYPE_STRING = 0;

    /**
     * byte类型
     */
    public static final int FINISH_TYPE_BYTE_ARRAY = 1;

    /**
     * 文件类型
     */
    public static final int FINISH_TYPE_FILE = 2;

    /**
     * Finish types 0 to 3 name the form of a finished result; HEAD has no EVENT_ON_FINISH_
     * counterpart, while the 304 and object finishes have events but no finish type.
     */
    public static final int FINISH_TYPE_HEAD = 3;
}
