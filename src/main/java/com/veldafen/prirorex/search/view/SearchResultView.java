/*
 * Shows one section of search results: server-side evidence when mode is 0, local evidence
 * otherwise, read from the first styleable attribute. Callers push results through
 * setRemoteEvidence or setLocalEvidence, which copy them into this view's own list. The section is
 * hidden when empty, and the read-more row appears past two rows. While attached to a window it
 * listens on the event bus to update edited rows in place, and item and read-more clicks go to the
 * OnResultClickListener.
 */
package com.veldafen.prirorex.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veldafen.components.bus.EventBus;
import com.veldafen.components.bus.annotation.Subscribe;
import com.veldafen.components.bus.event.LocalEvidenceEvent;
import com.veldafen.components.bus.event.RemoteEvidenceEvent;
import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.home.adapter.LocalEvidenceAdapter;
import com.veldafen.prirorex.home.adapter.RemoteEvidenceAdapter;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.ui.RecyclerListView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SearchResultView extends FrameLayout {

    @Inject
    public EventBus bus;

    /**
     * Package-private so ReadMoreClickListener can read it directly; null means item and read-more
     * clicks are ignored.
     */
    OnResultClickListener resultClickListener;

    public interface OnResultClickListener{
        void onItemClick(Object info);

        void onReadMore();
    }

    private TextView title;

    private RecyclerListView recyclerView;
    private LinearLayout readMoreLayout;
    private BaseQuickAdapter adapter ;

    /**
     * The setters copy into these lists, so later changes to a caller's list do not reach this
     * view.
     */
    private List<RemoteEvidenceInfo> remoteEvidenceList = new ArrayList<>();
    private List<LocalEvidenceInfo> localEvidenceList = new ArrayList<>();


    /**
     * 0 selects the remote adapter and title; any other value selects the local ones.
     */
    private int mode = 0;

    public SearchResultView(@NonNull Context context) {
        this(context, null);
    }

    public SearchResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Without attributes, as from the one-argument constructor, mode stays 0 and the remote
        // adapter is used.
        if ( attrs != null ){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchResultView);
            mode = typedArray.getInteger(0, 0);
            typedArray.recycle();
        }

        // initView must run after mode is read, because the adapter type and the title depend on
        // it.
        initView(context);
    }

    private void initView(Context context) {

        // Injection comes first so bus is set before onAttachedToWindow registers on it.
        PrirorexApplicationLike.getDaggerComponent().inject(this);

        View v = inflate(context, R.layout.layout_search_result, this);

        title = v.findViewById(R.id.tv_search_title);
        recyclerView = v.findViewById(R.id.mRecyclerView);
        readMoreLayout = v.findViewById(R.id.read_more_layout);
        readMoreLayout.setOnClickListener(new ReadMoreClickListener(this));

        String titleText ;
        if ( mode == 0 ){
            adapter = new RemoteEvidenceAdapter( context, true,3);
            titleText = context.getString(R.string.storage_state);
        }else {
            adapter = new LocalEvidenceAdapter( context, true, 3);
            titleText = context.getString(R.string.not_storage_state);
        }

        title.setText(titleText);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if ( resultClickListener !=null ){
                    // Uses this view's adapter field, not the callback parameter, and passes the
                    // raw row: whichever evidence type the setters stored.
                    resultClickListener.onItemClick( SearchResultView.this.adapter.getData().get(position));
                }
            }
        });

        // null counts as empty, so the section starts GONE until results arrive.
        updateVisibility(null);
    }

    /**
     * Null or empty hides the whole view; 1 or 2 rows show it without read-more; 3 or more also
     * show read-more, so five results give a visible section with read-more.
     */
    private void updateVisibility(List list) {
        if ( list != null && list.size() > 0){
            setVisibility(VISIBLE);
            if ( list.size() > 2 ){
                readMoreLayout.setVisibility(VISIBLE);
            }else {
                readMoreLayout.setVisibility(GONE);
            }
        }else {
            setVisibility(GONE);
        }
    }

    public void setRemoteEvidence(List<RemoteEvidenceInfo> resultList) {
        remoteEvidenceList.clear();
        // A null resultList makes addAll throw after the old rows have already been cleared.
        remoteEvidenceList.addAll(resultList);
        // Visibility is computed from the new contents before the adapter is given them.
        updateVisibility(remoteEvidenceList);
        adapter.setNewData( remoteEvidenceList);
    }

    public void setLocalEvidence(List<LocalEvidenceInfo> localList) {
        localEvidenceList.clear();
        localEvidenceList.addAll(localList);
        updateVisibility(localEvidenceList);
        adapter.setNewData( localEvidenceList);
    }

    public void removeRemoteEvidence(RemoteEvidenceInfo evidence) {
        // Only the first equal entry is removed, and updateVisibility is not called, so the
        // section and read-more row keep their last state.
        remoteEvidenceList.remove(evidence);
        adapter.setNewData( remoteEvidenceList);
    }

    public void removeLocalEvidence(LocalEvidenceInfo evidence) {
        localEvidenceList.remove(evidence);
        adapter.setNewData( localEvidenceList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means events reach the view only while
        // it is in a window, and each re-attach registers it again.
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        bus.unregister(this);
    }

    @Subscribe
    public void onEvent(RemoteEvidenceEvent event) {
        // Events without evidence are ignored.
        if (event.evidence == null) {
            return;
        }

        for (int i = 0; i < adapter.getData().size(); i++) {

            RemoteEvidenceInfo info = null;
            try {
                // A remote event reaching a view that holds local rows fails the cast on the first
                // row and returns without changes.
                info = (RemoteEvidenceInfo) adapter.getData().get(i);
            } catch (ClassCastException cce) {
                return;
            }

            // Objects.equals accepts a null id on either side, and two null ids count as a match.
            if (!java.util.Objects.equals(info.getId(), event.evidence.getId()))
                continue;


            // Only name, labels and comment are copied into the existing row object; its other
            // fields stay as loaded.
            info.setName(event.evidence.getName());
            info.setLabels(event.evidence.getLabels());
            info.setComment(event.evidence.getComment());

            // Redraws the whole list, then the loop stops, so later rows with the same id stay
            // unchanged.
            adapter.notifyDataSetChanged();

            break;
        }
    }

    @Subscribe
    public void onEvent(LocalEvidenceEvent event) {
        if (event.evidence == null) {
            return;
        }

        for (int i = 0; i < adapter.getData().size(); i++) {

            LocalEvidenceInfo info = null;
            try {
                // As in the remote handler, a failed cast on the first row means this view holds
                // the other row type, and nothing changes.
                info = (LocalEvidenceInfo) adapter.getData().get(i);
            } catch (ClassCastException cce) {
                return;
            }

            // Unlike the remote handler, this calls equals on the row's own id, so that id must
            // not be null.
            if (!info.getId().equals(event.evidence.getId()))
                continue;

            // Copies file name, tag JSON, comment and evidence bag number; other fields stay as
            // loaded.
            info.setFileName(event.evidence.getFileName());
            info.setTagJson(event.evidence.getTagJson());
            info.setComment(event.evidence.getComment());
            info.setEvidenceBagNumber(event.evidence.getEvidenceBagNumber());

            adapter.notifyDataSetChanged();

            break;
        }
    }

    public void setOnResultClickListener(OnResultClickListener resultClickListener) {
        // Setting null turns off both the item and the read-more callbacks.
        this.resultClickListener = resultClickListener;
    }


}
