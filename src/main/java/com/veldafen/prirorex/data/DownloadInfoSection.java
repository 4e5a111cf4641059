/*
 * One row of a sectioned list: either a header that carries a title, or an item that wraps one
 * DownloadInfo.
 */
package com.veldafen.prirorex.data;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.veldafen.prirorex.data.dao.DownloadInfo;

/**
 * 传输记录列表的一行：分组标题或一条下载记录
 */
public class DownloadInfoSection extends SectionEntity<DownloadInfo> {

    /**
     * isHeader tells the list which kind of row this is.
     */
    public DownloadInfoSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DownloadInfoSection(DownloadInfo info) {
        super(info);
    }
}
