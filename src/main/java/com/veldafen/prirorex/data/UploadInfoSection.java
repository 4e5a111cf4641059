/*
 * Row type for a sectioned list. The first constructor makes a header row with a title; the second
 * wraps one UploadInfo record as a content row.
 */
package com.veldafen.prirorex.data;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.veldafen.prirorex.data.dao.UploadInfo;

/**
 * 传输记录列表的一行：分组标题或一条上传记录
 */
public class UploadInfoSection extends SectionEntity<UploadInfo> {

    public UploadInfoSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public UploadInfoSection(UploadInfo info) {
        super(info);
    }
}
