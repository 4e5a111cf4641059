/*
 * Declares the search screen's evidence contract: the presenter searches server-side and locally
 * stored evidence and deletes either kind. It reports back through the view, which has one
 * callback per search and one per delete.
 */
package com.veldafen.prirorex.search.contract;

import com.veldafen.prirorex.base.mvp.BaseMVPView;
import com.veldafen.prirorex.base.mvp.BasePresenter;
import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;

import java.util.List;

public interface RemoteEvidenceContract {

    interface RemoteEvidenceView extends BaseMVPView{
        void showRemoteEvidence(List<RemoteEvidenceInfo> list);
        void showLocalEvidence(List<LocalEvidenceInfo> list);
        void onFileStateLoaded(FileStateResult fileStateResult, RemoteEvidenceInfo remoteEvidence);
        void onLocalEvidenceDeleted(LocalEvidenceInfo localEvidence);
    }

    abstract class RemoteEvidencePresenter extends BasePresenter<RemoteEvidenceView> {

        public abstract void searchRemoteEvidence(String name, int to, int pageSize);
        /**
         * The implementation passes the boolean straight to the DAO query under the name isAll,
         * and reads the two ints as page and page size.
         */
        public abstract void searchLocalEvidence(String name, boolean evidenceBagNumerEmpty, int to, int pageSize);

        public abstract void deleteRemoteEvidence(RemoteEvidenceInfo evidence);
        public abstract void deleteLocalEvidence(LocalEvidenceInfo evidence);
    }
}
