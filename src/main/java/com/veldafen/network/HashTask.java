/*
 * Hashes local evidence files and registers each hash with the server, all on one background
 * thread. enqueueHash and uploadUnsynced hand their work to the same single-thread executor, so
 * every process call runs alone and in submission order. process reuses a stored hash, or computes
 * SHA-256 and saves it with an empty secret. It then calls markFileSafe and saves the returned id
 * as the secret. Any exception is logged and dropped, which leaves the record for the next
 * uploadUnsynced.
 */
package com.veldafen.network;

import android.text.TextUtils;

import app.media.util.ByteUtils;
import app.media.util.HashUtil;
import app.preferences.AppPreferences;
import app.storage.DatabaseManager;
import app.storage.TransferRecordStore;

import com.veldafen.components.bus.EventBus;
import com.veldafen.network.api.FileServiceApi;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.FileIdResult;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfoDao;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import me.ralledor.fury.utils.LogUtils;

/**
 * 证据哈希任务：取证后在后台计算文件的 SHA-256（hash），并提交到服务器创建电子存证，
 * 服务器返回的存证 id 保存为 secret。没有 secret 的证据在登录后重新提交。
 */
public class HashTask {

    private static final String TAG = "HashTask";

    private static final class SingletonHolder {
        private static final HashTask INSTANCE = new HashTask();
    }

    public static HashTask getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Inject AppPreferences preference;
    @Inject TransferRecordStore daoHelper;
    @Inject FileServiceApi apiService;
    @Inject EventBus bus;

    // 按顺序逐个处理
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HashTask() {
        PrirorexApplicationLike.getDaggerComponent().inject(this);
    }

    /**
     * 计算并提交一条证据的哈希
     */
    public void enqueueHash(final LocalEvidenceInfo evidence) {
        // Null evidence or an empty path is dropped without queuing anything.
        if (evidence == null || TextUtils.isEmpty(evidence.getFilePath())) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                process(evidence);
            }
        });
    }

    /**
     * 当前用户还没有提交成功（没有 secret）的证据重新提交
     */
    public void uploadUnsynced() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // greenDAO joins the where and whereOr conditions with AND, so this selects the
                // current user's records whose secret is null or empty.
                List<LocalEvidenceInfo> list = DatabaseManager.getInstance().getDaoSession().getLocalEvidenceInfoDao().queryBuilder()
                        .where(LocalEvidenceInfoDao.Properties.UserId.eq(daoHelper.getCurrentUserId()))
                        .whereOr(LocalEvidenceInfoDao.Properties.Secret.isNull(), LocalEvidenceInfoDao.Properties.Secret.eq(""))
                        .list();
                // A failing record does not stop the loop, because process catches its own
                // exceptions.
                for (LocalEvidenceInfo evidence : list) {
                    process(evidence);
                }
            }
        });
    }

    private void process(LocalEvidenceInfo evidence) {
        try {
            File file = new File(evidence.getFilePath());
            // A missing file returns with the secret still empty, so every later uploadUnsynced
            // selects this record and skips it again.
            if (!file.exists()) {
                return;
            }
            String hash = evidence.getHash();
            if (TextUtils.isEmpty(hash)) {
                hash = ByteUtils.bytesToHex(HashUtil.digestStream("SHA-256", new FileInputStream(file)));
                // Saving the hash before the request means a failed request does not force the
                // file to be hashed again next time.
                daoHelper.updateLocalEvidenceHash(evidence.getFilePath(), hash, "");
            }

            Map<String, Object> map = new HashMap<>();
            map.put("hash", hash);
            map.put("alg", "SHA-256");
            map.put("name", file.getName());
            map.put("size", file.length());
            map.put("time", evidence.getCreateTime());
            map.put("type", FileTypeHelper.getFileTypeCode(evidence.getFileType()));
            map.put("client_id", "3");
            // Blocks the executor thread until the server answers. A failed request throws here
            // and lands in the catch, so the secret stays empty.
            FileIdResult result = apiService.markFileSafe(map).blockingFirst();
            daoHelper.updateLocalEvidenceHash(evidence.getFilePath(), hash, result.getId());
        } catch (Exception e) {
            // 没有网络或未登录时先保留哈希，登录后由 uploadUnsynced 再提交
            LogUtils.error(TAG, "hash evidence fail: " + e.getMessage());
        }
    }
}
