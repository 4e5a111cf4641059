/*
 * Reads and deletes locally stored evidence records through the DAO, synchronously on the calling
 * thread. onLoaded removes the given records from the database, removes their files when isConfirm
 * is true, then passes the same list to view.appendFiles.
 */
package com.veldafen.prirorex.evidence.presenter;

import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.contract.LocalEvidenceContract;

import java.io.File;
import java.util.List;

public class LocalEvidencePresenter extends LocalEvidenceContract.LocalEvidencePresenter {

    @Override
    public void loadLocalEvidence(int type, String userId, long startTime, long endTime, boolean isUploaded, int page, int pageSize) {
        List<LocalEvidenceInfo> localEvidenceList = mDaoHelper.queryLocalEvidence(type, userId, startTime, endTime, isUploaded, page, pageSize);
        if (isViewAttached()) {
            view.showFiles(localEvidenceList);
        }
    }

    @Override
    public void onLoaded(List<LocalEvidenceInfo> list, boolean isConfirm){
        /**
         *1.数据库删除选中的本地文件信息;2.删除本地选中文件
         */
        try {
            mDaoHelper.deleteLocalEvidence(list);
            for(int i=0;i<list.size();i++){
                LocalEvidenceInfo localEvidenceInfo = list.get(i);
                if(isConfirm) { //删除本地选中文件
                    File deleteFile = new File(localEvidenceInfo.getFilePath());
                    // The boolean result is ignored, so a file that could not be deleted goes
                    // unreported.
                    deleteFile.delete();
                }
            }
        }catch(Exception e) {
            // Any failure, including one in the database delete, is only printed; appendFiles
            // still runs with the full list.
            e.printStackTrace();
        }

        view.appendFiles(list);
    }
}
