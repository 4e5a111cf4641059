/*
 * Shows the details of one remote evidence item as a list of name/value rows. onCreate reads the
 * RemoteEvidenceInfo parcelled under "remote_data", asks the presenter for its details by id, and
 * finishes when no extra was passed. showDetail then adds rows for the file name, labels, evidence
 * numbers, comment and, outside production, two device flags to the info's special list, and hands
 * that list to the adapter.
 */
package com.veldafen.prirorex.evidence;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.AdditionalInfo;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.evidence.adapter.EvidenceDetailAdapter;
import com.veldafen.prirorex.evidence.contract.RemoteEvidenceContract;
import com.veldafen.prirorex.evidence.presenter.EvidenceDetailPresenter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.NetworkEnvironment;
import com.veldafen.ui.RecyclerListView;

import java.util.List;

public class EvidenceDetailActivity extends BaseActivity<RemoteEvidenceContract.RemoteEvidenceView, RemoteEvidenceContract.RemoteEvidencePresenter> implements RemoteEvidenceContract.RemoteEvidenceView {

    private RecyclerListView recyclerView;
    /**
     * Built at field initialization with the activity as its context; onPostSetContent attaches it
     * to the list.
     */
    private EvidenceDetailAdapter adapter = new EvidenceDetailAdapter(this);
    private RemoteEvidenceInfo remoteEvidenceInfo;

    @Override
    protected void onPostSetContent() {
        super.onPostSetContent();
        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showDetail(RemoteEvidenceInfo info) {
        hideLoading();

        // From here remoteEvidenceInfo is the fetched object, so the rows below go into that
        // object's own special list, which must not be null.
        this.remoteEvidenceInfo = info;
        //显示正式文件名
        AdditionalInfo formalName = new AdditionalInfo();
        formalName.setName(getString(R.string.edit_file_name_title));
        formalName.setValue(info.getName());
        // Inserted at index 0, so the file name comes ahead of the rows already in the list; every
        // later row is appended at the end.
        remoteEvidenceInfo.getSpecial().add(0, formalName);

        //标签信息
        if (info.getLabels() != null && info.getLabels().size() > 0) {
            AdditionalInfo labelName = new AdditionalInfo();
            labelName.setName(getString(R.string.edit_file_label));
            String labels = "";
            // Names are comma-joined with no spaces: labels A and B give "A,B".
            for (int i = 0; i < info.getLabels().size(); i++) {
                if (i == 0) {
                    labels += info.getLabels().get(i).getName();
                } else {
                    labels += "," + info.getLabels().get(i).getName();
                }
            }
            labelName.setValue(labels);

            remoteEvidenceInfo.getSpecial().add(labelName);
        }

        //证据编号
        List<String> evidenceNos = info.getEvidenceNos();
        if (evidenceNos != null && !evidenceNos.isEmpty()){
            AdditionalInfo evidenceNoItem = new AdditionalInfo();
            evidenceNoItem.setName(getString(R.string.ipr_evidence_bag_number));
            StringBuffer evidenceNoStr = new StringBuffer();
            // Same joining rule: numbers 7, 8 and 9 give "7,8,9"; an empty or null list adds no
            // row.
            for (int i = 0; i < evidenceNos.size(); i++){
                evidenceNoStr.append(evidenceNos.get(i));
                if (i != evidenceNos.size() - 1){
                    evidenceNoStr.append(",");
                }
            }
            evidenceNoItem.setValue(evidenceNoStr.toString());
            remoteEvidenceInfo.getSpecial().add(evidenceNoItem);
        }

        //备注
        if (!TextUtils.isEmpty(info.getComment())){
            AdditionalInfo commentInfo = new AdditionalInfo();
            commentInfo.setName(getString(R.string.edit_file_remark_title));
            commentInfo.setValue(info.getComment());
            remoteEvidenceInfo.getSpecial().add(commentInfo);
        }


        //test
        if (!NetworkEnvironment.isProduction()){
            AdditionalInfo isRootInfo = new AdditionalInfo();
            isRootInfo.setName(getString(R.string.is_root));
            isRootInfo.setValue(info.getIsRoot() == 1 ? getString(R.string.yes) : getString(R.string.no));

            AdditionalInfo isMockLocationInfo = new AdditionalInfo();
            isMockLocationInfo.setName(getString(R.string.has_mock_location_app));
            isMockLocationInfo.setValue(info.getHasMockLocationApp() == 1 ? getString(R.string.yes) : getString(R.string.no));

            remoteEvidenceInfo.getSpecial().add(isRootInfo);
            remoteEvidenceInfo.getSpecial().add(isMockLocationInfo);
        }

        // Final order: name, the existing special entries, labels, evidence numbers, comment, then
        // the two flags.
        adapter.setNewData(remoteEvidenceInfo.getSpecial());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evidence_detail);
        onPostSetContent();
        readRemoteData();
        requestDetail();

        // requestDetail already returned without a request when the extra was missing, so
        // finishing here leaves nothing pending.
        if (remoteEvidenceInfo == null) {
            finish();
        }
    }

    private void readRemoteData() {
        remoteEvidenceInfo = getIntent().getParcelableExtra("remote_data");
    }

    private void requestDetail() {
        if (remoteEvidenceInfo == null) {
            return;
        }

        presenter.fetchDetail(remoteEvidenceInfo.getId());
    }

    @Override
    public RemoteEvidenceContract.RemoteEvidencePresenter createPresenter() {
        return new EvidenceDetailPresenter();
    }

    /**
     * Parcels the info under the same "remote_data" key that readRemoteData reads.
     */
    public static void start(Context context, RemoteEvidenceInfo remoteEvidenceInfo) {
        Intent intent = new Intent(context, EvidenceDetailActivity.class);
        intent.putExtra("remote_data", remoteEvidenceInfo);
        context.startActivity(intent);
    }

}
