/*
 * Declares Retrofit endpoints on the main API host for files, labels, sessions, login, web-page
 * evidence tasks, hash checks, system config and update lookups. Each method returns an RxJava
 * Flowable that wraps one HTTP call. Requests take three shapes: JSON bodies through @Body
 * (createHash, createLabelInfo), form posts through @Field or @FieldMap, and GET queries through
 * @Query or @QueryMap. The Retrofit instance's converters turn each response into the declared
 * result type, or into a raw ResponseBody for the two download calls. Every path here begins with
 * "/", so it resolves from the host root and ignores any path segment in the base URL. Many of
 * these paths are also declared in MainApi.
 */
package com.veldafen.network.api;

import com.veldafen.prirorex.data.AddLabelResult;
import com.veldafen.prirorex.data.BannerList;
import com.veldafen.prirorex.data.EvidenceTypeResult;
import com.veldafen.prirorex.data.ExtractionCodeResult;
import com.veldafen.prirorex.data.FileIdResult;
import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.FileUploadLengthResult;
import com.veldafen.prirorex.data.HashCreateInfo;
import com.veldafen.prirorex.data.ImageResult;
import com.veldafen.prirorex.data.LabelCreateInfo;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.ShareUrlResult;
import com.veldafen.prirorex.data.SysConfigResult;
import com.veldafen.prirorex.data.UpdateInfo;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.data.dao.UserInfo;
import com.veldafen.network.NetworkEnvironment;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;

import java.util.Map;

public interface FileServiceApi {

    /**
     * 基础URL占位
     */
    @com.veldafen.network.api.BaseUrl
    String fileBaseUrl = NetworkEnvironment.getBaseUrl();
    /**
     * 创建哈希比对任务
     */
    @Streaming
    @POST("/3/hash/create.json")
    Flowable<Object> createHash(@Body HashCreateInfo jsonBody);

    /**
     * 创建标签
     */
    @POST("/3/user/label_create.json")
    Flowable<AddLabelResult> createLabelInfo(@Body LabelCreateInfo jsonBody);

    /**
     * 查询存证提取码接口
     */
    @GET("/3/user/get_confirm_code.json")
    Flowable<ExtractionCodeResult> getExtractionCode(@Query("file_id") String id);

    /**
     * 删除文件
     */
    @POST("/3/file/delete.json")
    @FormUrlEncoded
    Flowable<FileStateResult> deleteFilesByType(@Field("ids") String fileIds, @Field("type") int type);

    /**
     * 修改标签名称
     * 传递参数：
     * id	标签ID
     * name	标签的新名称
     */
    @POST("/3/user/label.json")
    @FormUrlEncoded
    Flowable<LabelInfo> updateLabelName(@Field("id") String id, @Field("name") String name);


    /**
     * 刷新会话时间接口
     */
    @POST("/3/flush.json")
    @FormUrlEncoded
    Flowable<LoginResult> flushSession(@FieldMap Map<String, Object> pramMap);

    /**
     * 查询指定文件ID的文件信息
     * 传递参数：
     * id	所要操作的文件ID
     */
    @GET("/3/file/info.json")
    Flowable<RemoteEvidenceInfo> getFileDetail(@Query("id") String id);

    /**
     * 重命名文件名称
     * 传递参数：
     * id	文件ID
     * name	新文件名
     */
    @POST("/3/file/rename.json")
    @FormUrlEncoded
    Flowable<FileIdResult> renameFileEntry(@Field("id") String id, @Field("name") String name);

    /**
     * 创建网页存证任务
     */
    @POST("/3/user/web_page_task.json")
    @FormUrlEncoded
    Flowable<WebTaskInfo> createWebTask(@FieldMap Map<String, Object> prarmMap);

    /**
     * 下载用户收发件确认文件
     */
    @GET("/3/user/download_confirm_file.json")
    Flowable<ResponseBody> confirmDownloadFile(@Query("file_id") String fileId);


    /**
     * 获取系统配置信息
     */
    @GET("/3/sys/config.json")
    Flowable<SysConfigResult> getSysConfig(@Query("module") String module, @Query("client_id") String clientId);

    /**
     * 获取图库
     */
    @GET("/3/file/image.json")
    Flowable<ImageResult> getImageList(@QueryMap Map<String, Object> map);

    /**
     * 获取用户当前信息
     */
    @GET("/3/user/info.json")
    Flowable<UserInfo> getUserProfile(@Query("type") String type);

    /**
     * 获取升级新版应用地址
     */
    @GET("/3/get_update_info.json")
    Flowable<UpdateInfo> getUpdateVersion(@QueryMap Map<String, Object> map);

    /**
     * 下载网页存证文件
     */
    @GET("/3/web/page/view.json")
    Flowable<ResponseBody> getWebPageView(@Query("id") String id);

    /**
     * 获取标签列表
     */
    @GET("/3/user/label.json")
    Flowable<ListInfo<LabelInfo>> listLabels(@QueryMap Map<String, Object> map);

    /**
     * 获取当前客户端所支持的存证类型
     */
    @FormUrlEncoded
    @POST("/3/file/evidence/type.json")
    Flowable<EvidenceTypeResult> getEvidenceTypes(@Field("client_id") String clientId);

    /**
     * 用户登录
     */
    @POST("/3/login.json")
    @FormUrlEncoded
    Flowable<LoginResult> loginAccount(@FieldMap Map<String, Object> pramMap);

    /**
     * 获取文件的存储长度
     */
    @GET("/3/file/length.json")
    Flowable<FileUploadLengthResult> getFileLength(@Query("id") String id);

    /**
     * 生成文件分享链接
     */
    @POST("/3/file/share.json")
    @FormUrlEncoded
    Flowable<ShareUrlResult> shareFileLink(@FieldMap Map<String, Object> body);


    /**
     * 查询用户文件列表
     */
    @GET("/3/file/query.json")
    Flowable<ListInfo<RemoteEvidenceInfo>> queryFileList(@QueryMap Map<String, Object> map);

    /**
     * 提交哈希比对数据
     */
    @FormUrlEncoded
    @POST("/3/checkcenter/filecheck.json")
    Flowable<RemoteEvidenceInfo> checkFileIntegrity(@FieldMap Map<String, Object> map);

    /**
     * 获取轮播图
     */
    @GET("/3/image.json")
    Flowable<BannerList> getBannerList(@QueryMap Map<String, Object> map);


    /**
     * 创建文件
     */
    @FormUrlEncoded
    @POST("/3/file/create.json")
    Flowable<FileIdResult> createFileRecord(@FieldMap Map<String, Object> map);

    /**
     * 获取网页存证任务列表
     */
    @GET("/3/user/web_page_task.json")
    Flowable<ListInfo<WebTaskInfo>> listWebTasks(@QueryMap Map<String, Object> body);

    /**
     * 修改文件名称备注
     */
    @POST("/3/file/name_comment.json")
    @FormUrlEncoded
    Flowable<RemoteEvidenceInfo> commentFileName(@FieldMap Map<String, Object> stringMap);

    /**
     * 提交哈希比对数据
     */
    @FormUrlEncoded
    @POST("/3/checkcenter/hashcheck.json")
    Flowable<RemoteEvidenceInfo> checkFileHash(@FieldMap Map<String, Object> map);

    /**
     * 创建电子存证
     */
    @FormUrlEncoded
    @POST("/3/file/safe.json")
    Flowable<FileIdResult> markFileSafe(@FieldMap Map<String, Object> map);

}
