/*
 * Binds remote evidence records into list rows and supplies image thumbnails from a local cache
 * file, fetching and caching them over the network when the file is missing. convert tags each
 * preview view with its record, so an asynchronous thumbnail response is drawn only if the view is
 * still bound to that record. Records of type "22" show their algorithm instead of a size and,
 * unless flagged as images, a hash icon. getItemCount can cap the visible rows.
 */
package com.veldafen.prirorex.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.storage.StoragePaths;
import app.media.util.FileHelper;
import app.media.util.Base64Utils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldafen.prirorex.data.ImageResult;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.ApiClientManager;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.network.subscriber.BaseSubscriber;

import app.lib.common.image.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.ralledor.fury.utils.DateUtils;
import me.ralledor.fury.utils.FileIoUtils;
import me.ralledor.fury.utils.FileSizeUtils;
import me.ralledor.fury.utils.FileUtils;
import me.ralledor.fury.utils.RxTransformers;

/**
 * desc 远程证据列表适配器
 */
public class RemoteEvidenceAdapter extends BaseQuickAdapter<RemoteEvidenceInfo, BaseViewHolder> {

    private Context context;

    private boolean hideArrow;

    /**
     * 0 or less means no row cap.
     */
    private int maxCount;
    /**
     * 缩略图路径
     */
    private String thumbnailDir;


    public RemoteEvidenceAdapter(Context context) {
        this(context, false, 0);
    }

    public RemoteEvidenceAdapter(Context context, boolean hideArrow, int maxCount) {
        super(R.layout.layout_evidence_item);
        this.context = context;
        this.hideArrow = hideArrow;
        this.maxCount = maxCount;
        // Base directory for cached thumbnails; each cache file is this path plus "thumbnailcz"
        // plus the record id.
        thumbnailDir = StoragePaths.recordDirectory("");
    }

    @Override
    protected void convert(BaseViewHolder helper, final RemoteEvidenceInfo evidence) {
        if (evidence == null) {
            return;
        }
        helper.setGone(R.id.iv_select, evidence.isSelect());
        helper.setText(R.id.tv_file_name, evidence.getName());
        helper.setText(R.id.tv_create_time, DateUtils.formatTimestamp(evidence.getTime()));

        // Type "22" marks a hash record: the size column shows its algorithm text instead of a
        // formatted size.
        boolean isRemoteHash = evidence.getType().equals("22");
        helper.setText(R.id.tv_file_size, isRemoteHash ? evidence.getAlg()
                : FileSizeUtils.formatSize(evidence.getSize()));

        View iv_arrow = helper.getView(R.id.iv_arrow);
        iv_arrow.setVisibility(hideArrow ? View.GONE : View.VISIBLE);

        ImageView imageView = helper.getView(R.id.iv_evidence);
        // The record is stored as the view's tag so asynchronous callbacks can check, by
        // reference, that the row was not recycled for another record.
        imageView.setTag(R.id.iv_evidence, evidence);
        if (evidence.isImage()) {
            showThumbnail(evidence, imageView);
        } else {
            int iconFile = isRemoteHash ? R.drawable.ic_file_hash : FileHelper.getFileIcon(evidence.getName());
            ImageLoader.with(context)
                    .load(Integer.valueOf(iconFile))
                    .into(imageView);
        }
    }

    /**
     * 显示缩略图
     */
    private void showThumbnail(RemoteEvidenceInfo evidence, ImageView imageView) {
        // A cache hit loads from disk and a miss starts a network request, e.g. id 42 looks for
        // thumbnailDir + "thumbnailcz42".
        String filePath = thumbnailDir + "thumbnailcz" + evidence.getId();
        if (FileUtils.isFileExists(filePath)) {
            ImageLoader.with(context).load(new File(filePath)).into(imageView);
        } else {
            loadThumbnail(evidence, imageView);
        }
    }

    /**
     * 通过网络加载缩略图
     */
    @SuppressLint("CheckResult")
    private void loadThumbnail(final RemoteEvidenceInfo evidence, final ImageView imageView) {
        // Requests the thumbnail by record id with size "m"; the response carries the image as
        // Base64 text.
        Map<String, Object> options = new HashMap<>();
        options.put("id", evidence.getId());
        options.put("size", "m");
        ApiClientManager.getInstance(context).createService(FileServiceApi.class)
                .getImageList(options)
                .compose(RxTransformers.mainThreadTransformer())
                .subscribeWith(new BaseSubscriber<ImageResult>(context) {
                    @Override
                    public void onSuccess(ImageResult result) {
                        Base64Utils decoder = new Base64Utils();
                        byte[] data = decoder.decode(result.getImg().getBytes());
                        // The file is written before the tag check, so a recycled row still leaves
                        // a cached thumbnail for the next bind.
                        File toFile = saveThumbnail(evidence.getId(), data);
                        // Identity check: a record object replaced by a reload counts as a
                        // different record, and its result is not drawn.
                        if (imageView.getTag(R.id.iv_evidence) != evidence) {
                            return;
                        }
                        int iconFile = FileHelper.getFileIcon(evidence.getName());
                        // If the saved file cannot be loaded, the name-based file icon is shown
                        // instead.
                        ImageLoader.with(context).load(toFile).error(iconFile).into(imageView);
                    }

                    @Override
                    public void onErrorFinished(boolean onError, Throwable error) {
                        // On failure a still-bound row falls back to the file icon; nothing is
                        // cached, so the next bind retries the request.
                        if (imageView.getTag(R.id.iv_evidence) != evidence) {
                            return;
                        }
                        int iconFile = FileHelper.getFileIcon(evidence.getName());
                        ImageLoader.with(context).load(Integer.valueOf(iconFile)).into(imageView);
                    }
                });
    }

    @Override
    public int getItemCount() {
        int itemCount = super.getItemCount();
        // Same cap as in the local adapter: the smaller of item count and maxCount when maxCount
        // is positive.
        if (maxCount > 0) { // 限制最大显示数量
            int count = itemCount < maxCount ? itemCount : maxCount;
            return count;
        }
        return itemCount;
    }

    /**
     * 保存缩略图
     */
    private File saveThumbnail(String id, byte[] data) {
        // Uses the same path scheme as showThumbnail so the saved file is found on later binds.
        String filePath = thumbnailDir + "thumbnailcz" + id;
        File file = new File(filePath);
        FileIoUtils.writeBytes(file.getPath(), data);
        return file;
    }
}
