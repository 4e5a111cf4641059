/*
 * Search screen for evidence. A search action from the keyboard strips spaces from the typed
 * keyword and then does one of two things. It either runs a local and a remote search through the
 * presenter or, when a file type came in the intent, hands the keyword to EvidenceListActivity.
 * The presenter reports back through showLocalEvidence and showRemoteEvidence, and the local
 * result sets a flag that the remote result reads to decide whether the empty view shows. Tapping
 * a result opens a FileActionMenu that can preview, edit, share, download or delete; a confirmed
 * delete comes back through onFileStateLoaded or onLocalEvidenceDeleted.
 */
package com.veldafen.prirorex.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.storage.TransferRecordStore;
import app.media.util.ClickThrottle;
import app.media.util.FileHelper;
import app.media.util.ScreenUtils;
import app.media.util.UserAccountUtil;

import com.veldafen.prirorex.PrirorexApplicationLike;
import com.veldafen.prirorex.base.BaseActivity;
import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.dao.LocalEvidenceInfo;
import com.veldafen.prirorex.evidence.AudioPreviewActivity;
import com.veldafen.prirorex.evidence.AuthTipDialogActivity;
import com.veldafen.prirorex.evidence.ConfirmFilePreviewActivity;
import com.veldafen.prirorex.evidence.EvidenceDetailActivity;
import com.veldafen.prirorex.evidence.EvidenceListActivity;
import com.veldafen.prirorex.evidence.LocalEditActivity;
import com.veldafen.prirorex.evidence.PreviewActivity;
import com.veldafen.prirorex.evidence.RemoteEditActivity;
import com.veldafen.prirorex.search.contract.RemoteEvidenceContract;
import com.veldafen.prirorex.search.presenter.RemoteEvidencePresenterImpl;
import com.veldafen.prirorex.search.view.LabelListView;
import com.veldafen.prirorex.search.view.SearchResultView;
import com.veldafen.prirorex.share.ShareActivity;
import com.veldafen.prirorex.yeahip.R;
import com.veldafen.network.DownloadManager;
import com.veldafen.network.subscriber.BaseSubscriber;
import com.veldafen.ui.EmptyView;
import com.veldafen.ui.dialog.FileActionMenu;
import com.veldafen.ui.dialog.PromptDialog;

import io.reactivex.Flowable;

import java.util.List;

import javax.inject.Inject;

import me.ralledor.fury.utils.FileUtils;
import me.ralledor.fury.utils.NetworkUtils;
import me.ralledor.fury.utils.ToastUtils;

/**
 * 搜索证据界面
 */
public class SearchEvidenceActivity
    extends BaseActivity<RemoteEvidenceContract.RemoteEvidenceView, RemoteEvidenceContract.RemoteEvidencePresenter>
    implements RemoteEvidenceContract.RemoteEvidenceView {

  /**
   * Filled by the component injection in onCreate; the remote preview asks it whether this
   * evidence is still downloading.
   */
  @Inject public TransferRecordStore daoHelper;

  /**
   * Set only by the search action, with spaces removed; the read-more handlers reuse the last
   * searched value.
   */
  private String keyword;
  /**
   * Built on the first local tap and reused after that, while remote menus are built fresh each
   * time.
   */
  private FileActionMenu localEvidenceDialog;
  private SearchResultView localResultView;
  private SearchResultView remoteResultView;
  private LabelListView labelListView;
  /**
   * Written by showLocalEvidence and read by showRemoteEvidence, so the empty view depends on
   * whichever local result arrived last.
   */
  private boolean noLocalResults;
  private EmptyView emptyView;
  /**
   * When this is non-empty, searches are handed to EvidenceListActivity instead of being run on
   * this screen.
   */
  private String fileType;
  private boolean filterUploaded;

  /** 获取过滤条件 */
  private void readFilters() {
    // start sets only the uploaded flag and startWithFileType only the file type, so the missing
    // one falls back to null or false.
    Intent intent = getIntent();
    fileType = intent.getStringExtra("file_type");
    filterUploaded = intent.getBooleanExtra("is_filter_uploaded", false);
  }

  @SuppressLint("CheckResult")
  private void initViews() {

    // Emits 1 and then 2, so the local search is requested before the remote one.
    Flowable<Integer> observable = Flowable.just(1, 2);

    // 1 搜索本地证据，2 搜索云端证据
    observable.subscribeWith(new BaseSubscriber<Integer>(this) {
      @Override public void onNext(Integer type) {
        if (type == 1) {
          searchUploadedOnly();
        } else {
          searchIfOnline();
        }
      }
    });
  }

  private void searchUploadedOnly() {
    presenter.searchLocalEvidence(keyword, filterUploaded,1,3);
  }

  private void searchIfOnline() {
    // When offline, only a toast is shown: the remote list, empty view and label list keep their
    // last state.
    if (!NetworkUtils.isNetworkAvailable(getContext())) {
      showToast(R.string.current_network_unavailable);
      return;
    }
    presenter.searchRemoteEvidence(keyword,1,3);
  }

  /**
   * Package-private so ClearClickListener can clear it.
   */
  EditText searchEditText;
  private ImageView backButton;
  private ImageView clearButton;

  @Override protected boolean isToolbarEnabled() {
    return false;
  }

  /**
   * Needs the layout already set, since every view is looked up by id; onCreate calls it after
   * setContentView.
   */
  @Override protected void onPostSetContent() {
    backButton = (ImageView)findViewById(R.id.iv_back);
    clearButton = (ImageView) findViewById(R.id.iv_clear);
    searchEditText = (EditText) findViewById(R.id.et_search);
    remoteResultView = (SearchResultView) findViewById(R.id.mRemoteResultView);
    localResultView = (SearchResultView) findViewById(R.id.mLocalResultView);
    emptyView = (EmptyView) findViewById(R.id.mEmptyView);
    labelListView = (LabelListView) findViewById(R.id.mLabelListView);

    // Both buttons use listener classes that pass through LogAndDebounceAspect before acting.
    backButton.setOnClickListener(new BackClickListener(this));
    clearButton.setOnClickListener(new ClearClickListener(this));
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

          // When ClickThrottle reports a repeat, the action is consumed without searching again.
          if (ClickThrottle.isRepeatedKey(actionId)) {
            return true;
          }

          ScreenUtils.hideKeyboard(searchEditText);

          // Every space is removed, not only those at the ends: "red car" becomes "redcar". Other
          // whitespace, such as tabs, stays.
          keyword = searchEditText.getText().toString().replaceAll(" ", "");

          // Input made only of spaces also ends up empty here and shows the tip.
          if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showShort(getContext(), getString(R.string.search_tip));
            return true;
          }

          if (TextUtils.isEmpty(fileType)) {
            initViews();
          } else {
            EvidenceListActivity.startByNameAndType(getContext(), keyword, fileType);
          }

          // Returning true consumes the search action on every handled path; other actions fall
          // through with false.
          return true;
        }
        return false;
      }
    });

    searchEditText.addTextChangedListener(new TextWatcher() {
      // Only a blank box changes visibility here; typing text does not hide the labels, which
      // showRemoteEvidence does.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        String key = searchEditText.getText().toString().replaceAll(" ", "");
        if (TextUtils.isEmpty(key)) {
          labelListView.setVisibility(View.VISIBLE);
          emptyView.setVisibility(View.GONE);
        }
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void afterTextChanged(Editable s) {
      }
    });

    remoteResultView.setOnResultClickListener(new SearchResultView.OnResultClickListener() {

      @Override public void onReadMore() {
        EvidenceListActivity.startByName(SearchEvidenceActivity.this, keyword);
      }

      @Override public void onItemClick(Object obj) {
        showRemoteEvidenceMenu((RemoteEvidenceInfo) obj);
      }
    });
    localResultView.setOnResultClickListener(new SearchResultView.OnResultClickListener() {
      @Override public void onReadMore() {
        // The local list opens the filtered variant with true, while the remote one opens the
        // plain name search.
        EvidenceListActivity.startByNameFiltered(SearchEvidenceActivity.this, keyword, true);
      }

      @Override public void onItemClick(Object obj) {
        showLocalEvidenceMenu((LocalEvidenceInfo) obj);
      }
    });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_search_evidence);
    // Injection fills daoHelper, and readFilters has to run before any search action reads
    // fileType or filterUploaded.
    PrirorexApplicationLike.getDaggerComponent().inject(this);
    readFilters();
    onPostSetContent();
  }

  @Override public RemoteEvidenceContract.RemoteEvidencePresenter createPresenter() {
    return new RemoteEvidencePresenterImpl();
  }

  /**
   * Leaves file_type unset, so searches run on this screen.
   */
  public static void start(Context context, boolean filterUploaded) {
    Intent intent = new Intent(context, SearchEvidenceActivity.class);
    intent.putExtra("is_filter_uploaded", filterUploaded);
    context.startActivity(intent);
  }

  /**
   * Leaves the uploaded flag unset, so it reads as false; any non-empty type sends searches to
   * EvidenceListActivity.
   */
  public static void startWithFileType(Context context, String fileType) {
    Intent intent = new Intent(context, SearchEvidenceActivity.class);
    intent.putExtra("file_type", fileType);
    context.startActivity(intent);
  }

  @Override public void showLocalEvidence(List<LocalEvidenceInfo> result) {

    // A null list and an empty list both count as no local results; the list is passed to the view
    // either way.
    if (result != null && result.size() != 0) {
      noLocalResults = false;
    } else {
      noLocalResults = true;
    }

    localResultView.setLocalEvidence(result);
  }

  @Override public void showRemoteEvidence(List<RemoteEvidenceInfo> result) {

    // The empty view shows only when both lists came back empty: no remote hits but two local hits
    // keeps it hidden. The label list is hidden on every result.
    if (result != null && result.size() > 0) {
      emptyView.setVisibility(View.GONE);
    } else {
      if (noLocalResults) {
        emptyView.setVisibility(View.VISIBLE);
      } else {
        emptyView.setVisibility(View.GONE);
      }
    }
    remoteResultView.setRemoteEvidence(result);
    labelListView.setVisibility(View.GONE);
  }

  private void showRemoteEvidenceMenu(final RemoteEvidenceInfo info) {

    // A new menu is built for each tap, using the item's isBelong and isConfirm flags.
    FileActionMenu evidenceDialog =
        new FileActionMenu(getContext(), 1001, info.isBelong(), info.isConfirm());

    evidenceDialog.setTitle(info.getName());
    evidenceDialog.setActionListener(new FileActionMenu.ActionListener() {
      @Override public void onDelete() {
        confirmDelete(info);
      }

      @Override public void onDetail() {
        EvidenceDetailActivity.start(getContext(), info);
      }

      @Override public void onDownload() {
        DownloadManager.getInstance().startDownload(info);
      }

      @Override public void onEdit() {
        RemoteEditActivity.start(getContext(), info);
      }

      @Override public void onPreview() {
        // Preview is refused while the same id has an active download record.
        if (daoHelper.isDownloadActive(info.getId())) {
          showToast(getString(R.string.preview_tip_when_evidence_download));
        } else {
          String mimeType = FileHelper.getMimeType(info.getName());
          if ("audio/".equals(mimeType)) {
            // 取证音频
            AudioPreviewActivity.startRemote(getContext(), info);
          } else {
            // 其余类型证据
            PreviewActivity.startFromRemote(getContext(), info);
          }
        }
      }

      @Override public void onShare() {
        ShareActivity.startWithNameAndId(getContext(), info.getName(), info.getId());
      }

      @Override public void onViewConfirm() {
        ConfirmFilePreviewActivity.start(getContext(), info.getId());
      }
    });

    evidenceDialog.showMenu();
  }

  private void showLocalEvidenceMenu(final LocalEvidenceInfo info) {
    // Type 1000 by default and 1006 when getFileType() is 8; a reused menu gets the new type
    // through setType.
    int type = 1000;
    if (info.getFileType() == 8) {
      type = 1006;
    }
    if (localEvidenceDialog == null) {
      localEvidenceDialog = new FileActionMenu(getContext(),type
      );
    }else{
      localEvidenceDialog.setType(type);
    }
    localEvidenceDialog.setTitle(info.getFileName());
    // The listener is replaced on every tap, so the reused menu acts on the item just tapped.
    localEvidenceDialog.setActionListener(new FileActionMenu.ActionListener() {


      @Override public void onDelete() {
        confirmDelete(info);
      }

      @Override public void onUpload() {
        // Upload opens the edit screen only for an authorized account; otherwise the auth tip is
        // shown.
        if (UserAccountUtil.isAuthorized(getContext())) {
          LocalEditActivity.startForLocal(getContext(), info);
        } else {
          AuthTipDialogActivity.start(getContext());
        }
      }

      @Override public void onPreview() {

        String mimeType = FileHelper.getMimeType(info.getFileName());

        // The file must still exist on disk; the mime type above is looked up from the name either
        // way.
        if (!FileUtils.isFileExists(info.getFilePath())){
          ToastUtils.showShort(getContext(),getString(R.string.file_no_found));
          return;
        }

        if ("audio/".equals(mimeType)) {
          // 取证音频
          AudioPreviewActivity.startLocal(getContext(), info);
        } else {
          // 其余类型证据
          PreviewActivity.startFromLocal(getContext(), info);
        }
      }
    });

    localEvidenceDialog.showMenu();
  }

  private void confirmDelete(final Object target) {
    // Callers pass a RemoteEvidenceInfo or a LocalEvidenceInfo; anything not remote is cast to
    // LocalEvidenceInfo.
    final boolean isRemote = target instanceof RemoteEvidenceInfo;

      String titleTip = getString(R.string.prompt_tip);
      String message = getString(isRemote ? R.string.remote_evidence_delete_tip : R.string.local_evidence_delete_tip);

      new PromptDialog(getContext())
              .setTitleText(titleTip)
              .setMessage(message)
              .setPositiveListener(new PromptDialog.PositiveListener() {
            // The presenter is called only from the positive button; closing the dialog any other
            // way deletes nothing.
            @Override public void onPositive() {
              if (isRemote) {
                presenter.deleteRemoteEvidence((RemoteEvidenceInfo) target);
              } else {
                presenter.deleteLocalEvidence((LocalEvidenceInfo) target);
              }
            }
          }).show();
  }

  @Override
  public void onFileStateLoaded(FileStateResult result,RemoteEvidenceInfo info) {

    // The item is removed from the list before the state is read, so it disappears whatever code
    // comes back.
    remoteResultView.removeRemoteEvidence(info);

    // Only the first entry is read, so results must hold at least one; codes other than the four
    // listed show no toast.
    FileStateResult.FileStateInfo state = result.getResults().get(0);

    // 0 成功，1 不存在，2 已回收，3 已上锁
    
    if (state.getType() == 0) {
      ToastUtils.showShort(getContext(),getString(R.string.recycle_success));
    }else if (state.getType() == 1){
      ToastUtils.showShort(getContext(),getString(R.string.file_no_found));
    }else if (state.getType() == 2){
      ToastUtils.showShort(getContext(),getString(R.string.file_recycled));
    }else if (state.getType()==3){
      ToastUtils.showShort(getContext(),getString(R.string.recycle_file_lock));
    }
  }

  @Override public void onLocalEvidenceDeleted(LocalEvidenceInfo info) {
    // Removes the item only from the local list; the remote list and the empty view are left as
    // they are.
    localResultView.removeLocalEvidence(info);
    ToastUtils.showShort(getContext(), getString(R.string.delete_success));
  }
}
