/*
 * Fetches a promoted cartoon book through TortaZoLoader, stores it via TortaZoPrefs, then opens it
 * or offers it in a dialog. When no promoted book comes back, it opens the book encoded in the BK
 * channel instead. init starts a request chain on a main-looper Handler: it polls the network
 * every second, retries errors after one second up to three times, and retries empty replies with
 * set delays. Once a book arrives, the user is marked, listeners are told, and later requests stop
 * early because isTortaZo becomes true.
 */
package com.torbedor.ireadercartoon.tortazo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.tortazo.TortaZoDialog;
import app.tortazo.TortaZoLoader;
import app.tortazo.TortaZoPrefs;

import com.torbedor.datadispense.read.ReadPluginUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireadercartoon.PreDataManager;
import com.torbedor.ireadercartoon.tortazo.bean.BookInfoResponse;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.event.SensorEventUtil;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TortaZoManager {

    public interface BookInfoListener {
        public void onBookInfo(BookInfoResponse.Body body);
    }

    public static final String TAG = "TortaZo" ;
    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * fully built instance.
     */
    public static volatile TortaZoManager INSTANCE;

    /**
     * Walked by onBookInfoReceived's posted runnable; a listener must not register or unregister
     * inside onBookInfo, since the for-each over this LinkedList would then throw
     * ConcurrentModificationException.
     */
    public LinkedList<BookInfoListener> listeners = new LinkedList<BookInfoListener>();
    /**
     * Set only when a response had a non-empty resource_id.
     */
    private volatile BookInfoResponse.Body bookInfo ;

    public static final int MSG_NETWORK_CHECK = 101 ;
    public static final int MSG_REQUEST_RETRY = 102 ;
    public static final int MSG_REQUEST_RETRY_LATER = 103 ;

    /* 请求结果为空时，按请求次数取重试延迟 */
    private final long[] RETRY_DELAYS = {
        0,
        3  * 1000,
        2  * 1000,
        5  * 1000,
        50 * 1000,
        60 * 1000
    };

    /* 按请求次数上报的重试时间 */
    public final static long[] RETRY_TIMES = new long[] {
            1 * 1000,
            3 * 1000,
            5 * 1000,
            10 * 1000,
            1 * 60 * 1000,
            2 * 60 * 1000
    } ;

    /**
     * Counts consecutive errors in requestBookInfo; any response resets it to 0.
     */
    private int failCount; //失败次数
    /**
     * Counts responses received, not errors, across getBookInfoOnce and requestBookInfo; it picks
     * both the retry delay and the reported retry_time.
     */
    private int retryIndex; //请求次数的次数排序
    /**
     * Both retry messages restart the request, while the network check reposts itself every second
     * until a connection exists.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REQUEST_RETRY:
                case MSG_REQUEST_RETRY_LATER:

                    prepareRequest();
                    break;
                case MSG_NETWORK_CHECK:
                    if (NetWorkUtil.isNetworkConnected()) {
                        prepareRequest();
                    } else {
                        postNetworkCheck();
                    }
                    break;
            }
        }
    };

    public static TortaZoManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TortaZoManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new TortaZoManager();
            }
        }
        return INSTANCE;
    }

    public String getChannelId() {
        return TortaZoPrefs.getChannelId();
    }

    public void setChannelId(String channel_id) {
        TortaZoPrefs.saveChannelId(channel_id);
    }

    /**
     * Wraps one id as [{"book_id": id}]; a JSONException from put is only logged, leaving the
     * array empty.
     */
    public static JSONArray buildBookIdArray(String bookId) {
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("book_id", bookId);
            array.put(object);
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
        }
        return array;
    }


    /**
     * Created lazily by getBookInfoOnce or prepareRequest, so both use one loader.
     */
    public TortaZoLoader requester;

    /**
     * 发起单次 投放书籍 请求
     */
    public void getBookInfoOnce() {
        if (requester == null) {
            requester = new TortaZoLoader();
        }

        if (isTortaZo()) {
            // 不重复请求
            return;
        }

        LOG.E(TAG, "TortaZoManager # getBookInfoOnce()  " +
                "单次 投放书籍请求！");

        // Captured before the request so the report uses the count of earlier responses, not the
        // value after this reply increments it.
        final int retry_index = retryIndex ;

        // Unlike requestBookInfo, nothing here schedules a retry; an error or empty reply only
        // tries to open the BK book.
        requester.requestBookInfo(new TortaZoLoader.TortaZoBookInfoCallback() {
            @Override
            public void onResult(int code, String msg) {     // error
                PluginRely.captureMessage("tortazo_book_request_error msg: " + msg,"msg",msg,null);
                //打开 bk 书籍
                openCurrentBKBook();
            }

            @Override
            public void onBookInfo(BookInfoResponse.Body info) {   // GET bookinfo
                retryIndex++;
                if (info == null || TextUtils.isEmpty(info.resource_id)) {//根据结果判断是否需要打开BK书籍
                    openCurrentBKBook();
                } else {
                    // The user is marked and bookInfo is set before listeners run. This makes
                    // isTortaZo true, so later requests return early.
                    reportTFBookGet(retry_index, info.resource_id, info.campaign_id);
                    LOG.E(TAG, info.toString());
                    //获取到投放书籍信息，标记为投放用户
                    TortaZoPrefs.markCartoonUser();
                    TortaZoPrefs.saveChannelId(String.valueOf(info.channel_id));
                    bookInfo = info;
                    onBookInfoReceived(info);
                }

            }
        });
    }


    /**
     * 发起投放书籍请求
     */
    private void requestBookInfo() {
        // Also ends queued retry messages: once a book was received or the user was marked
        // earlier, no request is made.
        if (isTortaZo()) {
            // 不重复请求
            return;
        }

        LOG.E(TAG, "TortaZoManager # getBookinfo()  " +
                "第 " + retryIndex + " 次投放书籍请求！");

        final int retry_index = retryIndex ;

        requester.requestBookInfo(new TortaZoLoader.TortaZoBookInfoCallback() {
            @Override
            public void onResult(int code, String msg) {     // error
                PluginRely.captureMessage("tortazo_book_request_error msg: " + msg,"msg",msg,null);
                // 失败1s 后进行重试
                openCurrentBKBook();

                // The first error sets 1 and schedules a retry after 1000 ms; the fourth
                // consecutive error sets 4, which only captures a message and ends the chain.
                failCount++;
                if (failCount > 3) {
                    PluginRely.captureMessage("tortazo_book_request_error msg: " + "三次请求全部失败","msg","三次请求全部失败",null);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_REQUEST_RETRY, 1000);
                }
            }

            @Override
            public void onBookInfo(BookInfoResponse.Body info) {   // GET bookinfo

                failCount = 0;//失败次数全部清空
                retryIndex++;
                //根据请求结果判断是否 进行重试
                if (info == null || TextUtils.isEmpty(info.resource_id)) {//根据结果判断是否需要打开BK书籍
                    openCurrentBKBook();
                    // retryIndex is at least 1 here, so RETRY_DELAYS[0] is never used. The waits
                    // after successive empty replies are 3000, 2000, 5000, 50000 and 60000 ms, and
                    // from the sixth response on nothing more is scheduled.
                    if (retryIndex > 0 && retryIndex < RETRY_DELAYS.length) {
                        long delay = RETRY_DELAYS[retryIndex];
                        handler.sendEmptyMessageDelayed(MSG_REQUEST_RETRY_LATER, delay);
                    }
                } else {
                    reportTFBookGet(retry_index, info.resource_id, info.campaign_id);
                    LOG.E(TAG, info.toString());
                    //获取到投放书籍信息，标记为投放用户
                    TortaZoPrefs.markCartoonUser();
                    TortaZoPrefs.saveChannelId(String.valueOf(info.channel_id));
                    // bookInfo is written before onBookInfoReceived so that the dialog's open
                    // button can read it.
                    bookInfo = info;
                    onBookInfoReceived(info);
                }

            }
        });
    }

    /**
     * 打开 BK 渠道书籍
     */
    private void openCurrentBKBook() {
        //获取BK 书籍 id
        String bk_book_id = BKManager.getBookId();
        LOG.E( TAG, "TortaZoManager # getBookinfo() " +
                "打开BK书籍 bk_book_id: " + bk_book_id
                +"  chapterId: "+ BKManager.getChapterId());
        // Called on every error and empty reply; openBKBook makes repeat calls do nothing once
        // BKManager.hasOpenBK() is true or when the channel gives no book id.
        openBKBook(bk_book_id, BKManager.getChapterId());

    }

    public void init() {
        if (initialized) return;    // msg would be posted repeatedly.
        initialized = true;
        // With a connection, the first request starts from the calling thread; without one, the
        // check moves to the handler.
        if (NetWorkUtil.isNetworkConnected()) {
            prepareRequest();
        } else {
            postNetworkCheck();
        }

    }

    private void postNetworkCheck() {
        handler.sendEmptyMessageDelayed(MSG_NETWORK_CHECK, 1000);
    }

    private void prepareRequest() {
        if (requester == null) {
            requester = new TortaZoLoader();
        }

        requestBookInfo();
    }

    /**
     * True if TortaZoPrefs already marks the user or this process holds a book with a resource id.
     */
    public boolean isTortaZo() {
        return TortaZoPrefs.isCartoonUser() || (bookInfo != null && !TextUtils.isEmpty(bookInfo.resource_id ));
    }

    public String getBookId() {
        if (null != bookInfo && !TextUtils.isEmpty(bookInfo.resource_id)) {
            return bookInfo.resource_id ;
        }

        // Falls back to the first stored resource id when nothing was received in this process.
        return TortaZoPrefs.getFirstResourceId();
    }


    /*是否 打开过书籍*/
    public boolean hasOpen() {
        return TortaZoPrefs.hasOpened();
    }

    /**
     * Set by the first init call so the network check and request chain start only once.
     */
    public volatile boolean initialized;
    public void gotoCartoon(BookInfoResponse.Body info) {
        if (info == null) return;

        int chapter = 0;
        try {
            // A null or non-numeric chapter fails to parse and the book opens at chapter 0.
            chapter = Integer.parseInt(info.chapter);
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
        // Fully qualified because the imported PluginRely is a different class in another package.
        com.torbedor.ireadercartoon.plugin.PluginRely.openCartoonByTF(info.resource_id, chapter, info.campaign_id);
    }

    public BookInfoResponse.Body getBookInfo() {
        if (bookInfo != null) {
            return bookInfo ;
        }
        return TortaZoPrefs.getFirstBook() ;
    }

    public void register(BookInfoListener l) {
        if (l != null)
            listeners.add(l);
    }

    public void unregister(BookInfoListener l) {
        if (l != null)
            listeners.remove(l);
    }

    private void onBookInfoReceived(final BookInfoResponse.Body info) {
        // Handed to TortaZoPrefs before the runnable is posted, so this happens even when the open
        // step below returns early.
        TortaZoPrefs.addOpenBook(info);

        // 在主线程通知观察者并跳转书籍
        HandlerUtil.getCurrHandler().post(() -> {
            // Listeners are told every time, before the already-opened check.
            for (BookInfoListener l : listeners) {
                if (l == null) continue;
                l.onBookInfo(info);
            }

            // Once TortaZoPrefs records an opened book, nothing is opened or offered again.
            if (hasOpen()) return;

            Activity currentActivity = ActivityStack.getInstance().getTopActivity();

            if (currentActivity != null && info != null && !TextUtils.isEmpty(info.resource_id)) {//获取到数据后先预读

                //首次获取时插入预读书籍
                try {
                    // The flag limits the preload insert to one time; a non-numeric resource_id
                    // throws before the flag is set, and the empty catch lets opening go on.
                    boolean exchange = SPHelper.getInstance().getBoolean("predata_install_compare", false);
                    if (!exchange) {
                        int bookId = Integer.parseInt(info.resource_id);
                        PreDataManager.getInstance().insertPreBook(bookId);
                        SPHelper.getInstance().setBoolean("predata_install_compare", true);
                    }
                } catch (Throwable e) {

                }

                //当前是漫画书籍界面，不直接打开书籍
                String currentActivityName = currentActivity.getClass().getSimpleName();
                // In the cartoon reader the book is not opened directly; the user is asked
                // instead, unless the promoted book is the BK book being read now.
                if ("ActivityCartoon".equalsIgnoreCase(currentActivityName)) {

                    // 如果是当前正在阅读的bk 书籍，则不执行任何操作
                    String crtBookId = BKManager.getBookId();
                    // The promoted id must equal BKManager's cached channel book id, and that id
                    // must be the book ReadPluginUtils reports as being read.
                    if (isCurrentBook(crtBookId) && info.resource_id.equalsIgnoreCase(crtBookId)) {
                        return;
                    }

                    showConfirmDialog(currentActivity, info.resource_id, info.campaign_id);
                    return;
                }
            }
            // Reached with no top activity, a top activity other than the cartoon reader, or an
            // empty resource id.
            gotoCartoon(info);

        });
    }

    /**
     * @param bookid    书籍id
     * @param chapterId 章节 id
     */
    private void openBKBook(String bookid, int chapterId) {
        // An empty id means the channel held no BK book.
        if (TextUtils.isEmpty(bookid)) {
            return ;
        }

        // Stops repeated fallbacks from failed requests once BKManager reports a BK book was
        // opened.
        if (BKManager.hasOpenBK()) {
            LOG.E(TAG, "TortaZoManager # openBKBook()  已经打开过BK书了，不在重复打开  book_id: " + bookid
                    + "  chapterId: " + chapterId);
            return;
        }

        HandlerUtil.getCurrHandler().post(() -> {
            com.torbedor.ireadercartoon.plugin.PluginRely.openCartoonByBK(bookid, chapterId);
        });
    }

    private boolean isCurrentBook(String book_id) {
        if (TextUtils.isEmpty(book_id))return false;

        String bookId = ReadPluginUtils.getCurrentReadingBook().bookId;

        return book_id.equalsIgnoreCase(bookId);
    }

    private void showConfirmDialog(final Activity activity, final String bookId, final String campaignId) {
        // A finishing activity gets no dialog and no show report.
        if (activity == null || activity.isFinishing())return;
        reportTFDialogShow(bookId, campaignId);
        TortaZoDialog dialog = new TortaZoDialog(activity, bookId, new TortaZoDialog.TortaZoDialogListener() {
            @Override
            public void onOpenClicked() {
                reportTFDialogClick(true, bookId, campaignId);
                // Opens the bookInfo field rather than the bookId passed in; gotoCartoon does
                // nothing if that field is null.
                gotoCartoon(bookInfo);
            }

            @Override
            public void onCancelClicked() {
                reportTFDialogClick(false, bookId, campaignId);
            }
        });

        dialog.showDialogIfNeeded();
    }

    public static void reportTFBookGet(int retry_index ,String bookId, String campaign_id) {
        try {
            JSONObject object = new JSONObject();
            object.put("pointId", "2372");
            object.put("campaign_id", campaign_id);
            object.put("bookInfo", buildBookIdArray(bookId));
            // Maps the response count through RETRY_TIMES: index 0 reports 1000, index 5 reports
            // 120000, and any index outside 0..5 reports 1.
            object.put("retry_time", retry_index >= 0 && retry_index < RETRY_TIMES.length ? RETRY_TIMES[retry_index] : 1);
            LOG.E(TAG, "TortaZoManager # reportTFBookGet()  " +
                    "" + object.toString());
            SensorEventUtil.trackEvent("task_general_getbook_success", object);
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }

    public static void reportTFDialogClick(boolean isConfirm, String bookId,String campaign_id) {
        try {
            JSONObject object = new JSONObject();
            object.put("pointId", "2376");
            object.put("position", "tortazo_book_window");
            object.put("page", "阅读器");
            object.put("page_key", "");
            object.put("page_type", "reading");
            object.put("tortazo_book_id", bookId);
            object.put("campaign_id", campaign_id);
            // This array holds the book being read, while tortazo_book_id holds the promoted one.
            object.put("bookInfo", buildBookIdArray(ReadPluginUtils.getCurrentReadingBook().bookId));
            object.put("click_area", isConfirm ? "confirm" : "cancel");
            LOG.E(TAG, "TortaZoManager # reportTFDialogClick()  " +
                    "" + object.toString());
            SensorEventUtil.trackEvent("click_read_content", object);
        } catch (JSONException e) {
            // A runtime exception, such as one from a null current reading book, lands in the
            // second catch and is only logged.
            LOG.E(TAG, e.getMessage());
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }

    public static void reportTFDialogShow(String bookId, String campaign_id) {
        try {
            JSONObject object = new JSONObject();
            object.put("pointId", "2373");
            object.put("position", "tortazo_book_window");
            object.put("page", "阅读器");
            object.put("page_key", "");
            object.put("page_type", "reading");
            object.put("tortazo_book_id", bookId);
            object.put("campaign_id", campaign_id);
            object.put("bookInfo", buildBookIdArray(ReadPluginUtils.getCurrentReadingBook().bookId));
            LOG.E(TAG, "TortaZoManager # reportTFDialogShow()  " +
                    "" + object.toString());
            SensorEventUtil.trackEvent("get_read_content", object);
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
        } catch (Exception e) {
            LOG.E(TAG, e.getMessage());
        }
    }

    public void setHasOpen() {
        // Read back by hasOpen, which stops onBookInfoReceived from opening or offering another
        // book.
        TortaZoPrefs.markOpened();
    }
}
