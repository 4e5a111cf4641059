/*
 * Declares the main client's Retrofit endpoints on the host from NetworkEnvironment.getBaseUrl().
 * They cover login (password, SMS, third-party), registration, password reset and change, SMS and
 * email codes, profile and phone or email binding, personal and enterprise verification,
 * agreements, packages and purchase orders, messages, and the file, label and web-page-task calls
 * that FileServiceApi also declares. Each method returns a cold Flowable: nothing is sent until it
 * is subscribed, and each subscription sends a fresh request. Most parameters travel as form
 * fields or query maps built by callers. Raw uploads (uploadOfflineFile, uploadLogo, dumpData)
 * take an okhttp RequestBody whose content type the caller sets.
 */
package com.veldafen.network.api;

import com.veldafen.prirorex.data.AgreementLatestVersionResult;
import com.veldafen.prirorex.data.AuthenticationResult;
import com.veldafen.prirorex.data.BannerList;
import com.veldafen.prirorex.data.BooleanResult;
import com.veldafen.prirorex.data.CheckOrderResult;
import com.veldafen.prirorex.data.EnterpriseAuthInfo;
import com.veldafen.prirorex.data.EvidenceTypeResult;
import com.veldafen.prirorex.data.ExtractionCodeResult;
import com.veldafen.prirorex.data.FileIdResult;
import com.veldafen.prirorex.data.FileStateResult;
import com.veldafen.prirorex.data.FileUploadLengthResult;
import com.veldafen.prirorex.data.ImageResult;
import com.veldafen.prirorex.data.LabelInfo;
import com.veldafen.prirorex.data.ListInfo;
import com.veldafen.prirorex.data.LoginResult;
import com.veldafen.prirorex.data.MessageInfo;
import com.veldafen.prirorex.data.PackageResult;
import com.veldafen.prirorex.data.PhoneInfo;
import com.veldafen.prirorex.data.PurchaseOrderResult;
import com.veldafen.prirorex.data.RemoteEvidenceInfo;
import com.veldafen.prirorex.data.ServerTimeResult;
import com.veldafen.prirorex.data.ShareUrlResult;
import com.veldafen.prirorex.data.UpdateInfo;
import com.veldafen.prirorex.data.UserNameResult;
import com.veldafen.prirorex.data.VerificationCodeResult;
import com.veldafen.prirorex.data.WebTaskInfo;
import com.veldafen.prirorex.data.dao.UserInfo;
import com.veldafen.network.NetworkEnvironment;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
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
import retrofit2.http.Url;

import java.util.Map;

/**
 * The path /3/user/label.json serves three calls. GET getLabels lists labels. POST updateLabel
 * sends id and name, and POST createLabel sends only name, so on the wire the id field alone tells
 * renaming apart from creating. /3/user/web_page_task.json is POSTed by createWebPageTask and read
 * by getWebPageTasks, while createFileWebTask posts to the separate /3/file/web_page_task.json.
 * deleteFiles, recycleFiles and restoreFiles each send a single ids string field. Unlike
 * FileServiceApi.deleteFilesByType, they send no type field. getWebPageView here reads
 * /3/user/web_page_view.json.
 */
public interface MainApi {

    @com.veldafen.network.api.BaseUrl
    String mainBaseUrl = NetworkEnvironment.getBaseUrl();

    //获取最新版本本地用户协议信息
    @GET("/3/agreement/version.json")
    Flowable<AgreementLatestVersionResult> getAgreementVersion(@QueryMap Map<String, Object> map);

    //获取服务器时间
    @GET("/3/time.json")
    Flowable<ServerTimeResult> getServerTime(@QueryMap Map<String, Object> map);

    //用户注册
    @FormUrlEncoded
    @POST("/3/register.json")
    Flowable<LoginResult> register(@FieldMap Map<String, Object> map);

    //修改邮箱地址
    @FormUrlEncoded
    @POST("/3/user/email/change.json")
    Flowable<PhoneInfo> changeEmail(@FieldMap Map<String, Object> map);

    //新绑定手机号
    @FormUrlEncoded
    @POST("/3/user/phone/bind.json")
    Flowable<PhoneInfo> bindPhone(@FieldMap Map<String, Object> map);

    //提交企业认证信息
    @FormUrlEncoded
    @POST("/3/user/enterprise/auth.json")
    Flowable<AuthenticationResult> submitEnterpriseAuth(@FieldMap Map<String, Object> body);

    //绑定邮箱地址
    @FormUrlEncoded
    @POST("/3/user/email_bind.json")
    Flowable<PhoneInfo> bindEmail(@FieldMap Map<String, Object> map);

    //短信一键登录接口
    @FormUrlEncoded
    @POST("/3/login_sms.json")
    Flowable<LoginResult> loginBySms(@FieldMap Map<String, Object> map);

    //获取绑定手机号列表
    @GET("/3/user/phone.json")
    Flowable<ListInfo<PhoneInfo>> getPhone();


    //获取最新版本对应用户协议信息
    @GET("/3/user/agreement/version.json")
    Flowable<AgreementLatestVersionResult> getUserAgreementVersion(@Query("type") int type);

    //上传用户离线文件
    @POST("/3/user/offline/upload.json")
    @Streaming
    Flowable<Object> uploadOfflineFile(@Query("agent_type") int agent_type, @Query("file_name") String file_name, @Query("file_length") long file_length, @Body RequestBody file);

    //修改用户头像
    @POST("/3/user/logo.json")
    Flowable<Object> uploadLogo(@Body RequestBody file);

    //查询存证提取码接口
    @GET("/3/user/get_confirm_code.json")
    Flowable<ExtractionCodeResult> getConfirmCode(@Query("file_id") String fileId);

    //发送邮箱验证码
    @FormUrlEncoded
    @POST("/3/user/email.json")
    Flowable<VerificationCodeResult> sendEmailCode(@Field("email") String newEmail, @Field("type") int type);

    //用户允许协议
    @FormUrlEncoded
    @POST("/3/user/agreement/allow.json")
    Flowable<BooleanResult> allowAgreement(@Field("model") String model, @Field("agreement_version") int version, @Field("type") int type);

    //生成购买套餐订单
    @FormUrlEncoded
    @POST("/3/user/purchase_create.json")
    Flowable<PurchaseOrderResult> createPurchase(@Field("package_id") String packageId, @Field("count") int count, @Field("pay_type") int payType, @Field("source_type") int sourceType);

    //修改标签名称
    @FormUrlEncoded
    @POST("/3/user/label.json")
    Flowable<LabelInfo> updateLabel(@Field("id") String id, @Field("name") String name);

    //刷新会话时间
    @FormUrlEncoded
    @POST("/3/flush.json")
    Flowable<LoginResult> flush(@FieldMap Map<String, Object> map);

    //上报转储数据
    @POST("/3/dump.json")
    Flowable<Object> dumpData(@QueryMap Map<String, Object> map, @Body RequestBody data);

    //查询用户套餐
    @GET("/3/user/packages.json")
    Flowable<PackageResult> getPackages();

    //查询指定文件ID的文件信息
    @GET("/3/file/info.json")
    Flowable<RemoteEvidenceInfo> getFileInfo(@Query("id") String id);

    //重命名文件名称
    @FormUrlEncoded
    @POST("/3/file/rename.json")
    Flowable<FileIdResult> renameFile(@Field("id") String id, @Field("name") String name);

    //创建网页存证任务
    @FormUrlEncoded
    @POST("/3/user/web_page_task.json")
    Flowable<WebTaskInfo> createWebPageTask(@FieldMap Map<String, Object> map);

    //获取企业认证判断信息
    @GET("/3/user/get_auth_info.json")
    Flowable<EnterpriseAuthInfo> getAuthInfo();

    //下载用户收发件确认文件
    @GET("/3/user/download_confirm_file.json")
    Flowable<ResponseBody> downloadConfirmFile(@Query("file_id") String fileId);

    //查阅消息
    @FormUrlEncoded
    @POST("/3/user/message.json")
    Flowable<MessageInfo> markMessage(@Field("id") String id, @Field("type") String messageId);

    //获取图库
    @GET("/3/file/image.json")
    Flowable<ImageResult> getImages(@QueryMap Map<String, Object> map);

    //获取用户当前信息
    @GET("/3/user/info.json")
    Flowable<UserInfo> getUserInfo(@Query("type") String type);

    //下载委托书
    @GET("/3/user/download_entrust.json")
    @Streaming
    Flowable<ResponseBody> downloadEntrust(@Query("agent_name") String agentName, @Query("card") String card);

    //获取升级新版应用地址信息
    @GET("/3/get_update_info.json")
    Flowable<UpdateInfo> getUpdateInfo(@QueryMap Map<String, Object> map);

    //网页存证下载网页存证文件
    @GET("/3/user/web_page_view.json")
    Flowable<ResponseBody> getWebPageView(@Query("id") String id);

    //获取标签列表
    @GET("/3/user/label.json")
    Flowable<ListInfo<LabelInfo>> getLabels(@QueryMap Map<String, Object> map);

    //获取当前客户端所支持的存证类型
    @GET("/3/file/get_evidence_type.json")
    Flowable<EvidenceTypeResult> getEvidenceTypes(@Query("client_id") String clientId);

    //用户登录
    @FormUrlEncoded
    @POST("/3/login.json")
    Flowable<LoginResult> login(@FieldMap Map<String, Object> map);

    //获取文件的存储长度
    @GET("/3/file/length.json")
    Flowable<FileUploadLengthResult> getFileLength(@Query("id") String id);

    //生成文件分享链接
    @FormUrlEncoded
    @POST("/3/file/share.json")
    Flowable<ShareUrlResult> shareFile(@FieldMap Map<String, Object> map);

    //验证订单状态
    @FormUrlEncoded
    @POST("/3/user/purchase_check.json")
    Flowable<CheckOrderResult> checkPurchaseOrder(@Field("order_no") String orderNo);

    //查询当前用户的文件列表
    @GET("/3/file/query.json")
    Flowable<ListInfo<RemoteEvidenceInfo>> queryFiles(@QueryMap Map<String, Object> map);

    //按完整地址下载文件
    @GET
    @Streaming
    Flowable<ResponseBody> downloadByUrl(@Url String url);

    //提交哈希比对数据
    @FormUrlEncoded
    @POST("/3/checkcenter/filecheck.json")
    Flowable<RemoteEvidenceInfo> checkFile(@FieldMap Map<String, Object> map);

    //验证企业认证金额
    @FormUrlEncoded
    @POST("/3/user/enterprise/amount.json")
    Flowable<AuthenticationResult> verifyEnterpriseAmount(@Field("amount") String amount);

    //获取轮播图
    @GET("/3/image.json")
    Flowable<BannerList> getBanners(@QueryMap Map<String, Object> map);

    //验证电子存证证书编号是否有效
    @GET("/3/file/verify_evidence_no.json")
    Flowable<BooleanResult> verifyEvidenceNo(@Query("evidence_no") String evidenceNo);

    //创建文件
    @FormUrlEncoded
    @POST("/3/file/create.json")
    Flowable<FileIdResult> createFile(@FieldMap Map<String, Object> map);

    //逻辑删除文件
    @FormUrlEncoded
    @POST("/3/file/recycle.json")
    Flowable<FileStateResult> recycleFiles(@Field("ids") String fileIds);

    //获取用户网页存证任务状态
    @GET("/3/user/web_page_task.json")
    Flowable<ListInfo<WebTaskInfo>> getWebPageTasks(@QueryMap Map<String, Object> map);

    //恢复已删除文件
    @FormUrlEncoded
    @POST("/3/file/restore.json")
    Flowable<FileStateResult> restoreFiles(@Field("ids") String map);

    //修改文件名称备注
    @FormUrlEncoded
    @POST("/3/file/name_comment.json")
    Flowable<RemoteEvidenceInfo> commentFileName(@FieldMap Map<String, Object> map);

    //提交哈希比对数据
    @FormUrlEncoded
    @POST("/3/checkcenter/hashcheck.json")
    Flowable<RemoteEvidenceInfo> checkHash(@FieldMap Map<String, Object> map);

    //修改用户名
    @FormUrlEncoded
    @POST("/3/user/chang_name.json")
    Flowable<BooleanResult> changeUserName(@Field("name") String name);

    //新建标签
    @FormUrlEncoded
    @POST("/3/user/label.json")
    Flowable<LabelInfo> createLabel(@Field("name") String name);

    //创建电子存证
    @FormUrlEncoded
    @POST("/3/file/safe.json")
    Flowable<FileIdResult> safeFile(@FieldMap Map<String, Object> map);

    //删除文件
    @FormUrlEncoded
    @POST("/3/file/delete.json")
    Flowable<FileStateResult> deleteFiles(@Field("ids") String fileIds);

    //验证用户名密码是否正确
    @GET("/3/pwd/valid.json")
    Flowable<BooleanResult> validatePassword(@QueryMap Map<String, Object> map);

    //重置用户密码
    @FormUrlEncoded
    @POST("/3/pwd/reset.json")
    Flowable<BooleanResult> resetPassword(@FieldMap Map<String, Object> map);

    //修改用户密码接口
    @FormUrlEncoded
    @POST("/3/user/password.json")
    Flowable<UserNameResult> changePassword(@FieldMap Map<String, Object> map);

    //获取用户消息列表
    @GET("/3/user/message.json")
    Flowable<ListInfo<MessageInfo>> getMessages(@QueryMap Map<String, Object> map);

    //创建网页存证请求
    @FormUrlEncoded
    @POST("/3/file/web_page_task.json")
    Flowable<Object> createFileWebTask(@FieldMap Map<String, Object> map);

    //获取短信验证码
    @FormUrlEncoded
    @POST("/3/sms.json")
    Flowable<VerificationCodeResult> sendSms(@FieldMap Map<String, Object> map);

    //提交用户认证信息
    @FormUrlEncoded
    @POST("/3/user/auth_info.json")
    Flowable<AuthenticationResult> submitAuthInfo(@FieldMap Map<String, Object> body);

    //用第三方账号登陆
    @FormUrlEncoded
    @POST("/3/login_third.json")
    Flowable<LoginResult> loginThird(@FieldMap Map<String, Object> map);

    //修改手机号
    @FormUrlEncoded
    @POST("/3/user/phone/change.json")
    Flowable<PhoneInfo> changePhone(@FieldMap Map<String, Object> map);

    //提交意见反馈信息
    @FormUrlEncoded
    @POST("/3/user/advice.json")
    Flowable<Object> submitAdvice(@FieldMap Map<String, Object> map);

    //获取密码短信（邮箱）重置验证码
    @FormUrlEncoded
    @POST("/3/pwd/sent.json")
    Flowable<VerificationCodeResult> sendPasswordCode(@FieldMap Map<String, Object> map);
}
