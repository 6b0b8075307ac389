package analytics;

/**
 * 上传结果监听回调，返回true表示监听方已自行处理
 */
public interface UploadListener {
    /**
     * 上传成功，返回true时不再安排后续上传
     */
    boolean onSuccess();

    /**
     * 上传失败，返回true时实时事件不再进入补传队列
     */
    boolean onFail();
}
