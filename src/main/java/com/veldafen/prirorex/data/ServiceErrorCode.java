/*
 * Gathers the error codes the server can return as String constants, grouped by area, so a
 * response's code string can be tested against a named value. Codes are five-digit strings:
 * general errors run from 10001, user, phone, mail, label, file, web page, certificate, property,
 * log and agreement errors sit in the 20xxx and 21xxx ranges, and organization chart errors in
 * 30xxx. Since the constants are Strings, compare them with equals, not ==. No two constants share
 * a value, so each code maps back to one name.
 */
package com.veldafen.prirorex.data;

/**
 * 服务器返回错误代码
 *
 */
public class ServiceErrorCode {

    //  --------------------------------通用错误码-------------------------- //
    public static final String SERVER_STOP = "10001";
    /**
     * The general block runs from 10001 to 10008 with no gaps; SERVER_STOP above is its first
     * entry.
     */
    public static final String SERVER_EXCEPTION = "10002";
    public static final String PARAMETER_ERROR = "10003";
    public static final String PARAMETER_IS_MISSING = "10004";
    public static final String ILLEGAL_CLIENT = "10005";
    public static final String CLIENT_VERSION_ERROR = "10006";
    public static final String INPUT_STREAM_ANOMALIES = "10007";
    public static final String NO_PERMISSION = "10008";

    //--------------------------------用户管理错误码------------------------//
    public static final String NEED_TO_LOGIN = "20001";
    public static final String SIGNED_ERROR = "20002";
    public static final String VERIFICATION_CODE_ERROR = "20003";
    public static final String THIRD_PARTY_LOGIN_FAILED = "20004";
    public static final String REFRESH_SESSION_FAILED = "20005";
    public static final String SESSION_FAILED = "20006";
    /**
     * Declaration order does not follow the numbers here: 20113 and 20114 come before 20110, so
     * look a code up by value, not by position.
     */
    public static final String NO_USER_RIGHTS = "20100";
    public static final String USER_NOT_EXIST = "20101";
    public static final String USER_NOT_ACTIVATED = "20102";
    public static final String PASSWORD_ERROR = "20103";
    public static final String INSUFFICIENT_DATA_USAGE = "20104";
    public static final String USER_HAS_SIGNEDIN = "20105";
    public static final String CERTIFICATE_FOR_BIDDEN = "20106";
    public static final String NEED_BIND_PHONE = "20107";
    /**
     * A space-full error arrives as either 20113 for a primary account or 20114 for a child
     * account, so a check meant to catch both cases has to test both codes.
     */
    public static final String PRIMARY_USER_SPACE_NOT_ENOUGH = "20113";//主账户录满空间
    public static final String CHILD_USER_SPACE_NOT_ENOUGH = "20114";//子账户录满空间
    public static final String NEED_AUTHENTICATION = "20110";//需要鉴权
    public static final String UNBIND_PHONE = "20118";

    //--------------------------------手机错误码------------------------//
    /** 电话号已存在 */
    public static final String PHONE_ALREADY_EXISTS = "20300";
    /** 电话号不存在 */
    public static final String PHONE_NOT_EXIST = "20301";
    /** IMSI不存在 */
    public static final String IMSI_NOT_EXIST = "20302";

    //--------------------------------邮箱错误码--------------------------//
    /** 邮箱已存在 */
    public static final String MAIL_ALREADY_EXISTS = "20200";

    //--------------------------------标签错误码-------------------------//
    /** 标签已存在 */
    public static final String LABEL_ALREADY_EXISTS = "20400";
    /** 标签不存在 */
    public static final String LABEL_NOT_EXIST = "20401";

    //--------------------------------网页错误码-------------------------//
    /** 网页不存在 */
    public static final String WEB_PAGE_NOT_EXIST = "20600";
    /** 网页已存在 */
    public static final String WEB_PAGE_ALREADY_EXISTS = "20601";


    //--------------------------------文件错误码--------------------------//
    /** 文件不存在 */
    public static final String FILE_NOT_EXIST= "20500";
    /** 文件名称重复 */
    public static final String DUPLICATION_FILE_NAME= "20501";
    /** 文件缩略图不存在*/
    public static final String FILE_THUMBNAIL_NOT_EXIST= "20502";
    /** 文件已上传 */
    public static final String FILE_UPLOADED= "20503";
    /** 上传文件时，位置不对 */
    public static final String FILE_UPLOAD_LOCATION_ERROR= "20504";
    /** 文件没有上传 */
    public static final String FILE_NO_UPLOADED= "20505";

    //----------------------------证书错误码--------------------------//
    public static final String CERTIFICATE_NOT_EXIST = "20700";


    //---------------------------日志错误码---------------------------//
    /*** 日志开始失败*/
    public static final String FILE_LOG_CREATE_FAIL = "21000";
    /*** 日志上报失败*/
    public static final String FILE_LOG_STEP_FAIL = "21001";

    //----------------------------协议错误码--------------------------//
    public static final String NEED_TO_AGREEMENT = "21100";

    //--------------------------------属性错误码-------------------------//
    /** 属性不存在 */
    public static final String PROPERTY_NOT_EXIST = "20900";
    /** 属性更新失败 */
    public static final String PROPERTY_UPDATE_FAIL = "20901";
    /** 属性证据已完善 */
    public static final String PROPERTY_COMPLETE = "20902";
    /** 属性证据编号错误 */
    public static final String PROPERTY_EVIDENCE_NO_ERROR = "20903";

    //--------------------------------组织结构图错误码-------------------------//
    /** 组织结构图路径缺失 */
    public static final String ORG_CODE_URI_MISS = "30002";
    /** 上传组织图片失败 */
    public static final String UPLOAD_ORG_IMAGE_ERROR = "30003";
    /** 认证户类型缺失或错误 */
    public static final String CERT_TYPE_ERROR = "30004";
    /** 认证次数超过最多限制 */
    public static final String AUTH_NUM_MAX_LIMIT = "30001";

}
