/*
 * Central table of server endpoint addresses plus the app identity strings used with them. Every
 * URL constant is BASE followed by a fixed path, so changing the configured base moves all
 * requests together. Static initializers run in textual order, so the block that assigns BASE must
 * stay above the URL constants; BASE is a blank final, and the compiler rejects reading it by name
 * before that block. The identity strings are instance methods reached through the single shared
 * instance from get().
 */
package net.ixleria.vclass.http;

import net.ixleria.vclass.R;
import net.ixleria.vclass.VClassApp;

/**
 * 服务器接口地址与应用标识。
 * Rewritten from its callers (the original class is missing). The server address is a setting: the
 * string resource api_base_url, read once when the class is first touched (VClassApp.onCreate, after
 * the application instance is set). The backend itself cannot be had; stubs/server stands in for it.
 */
public class APIProtocol {
    private static final String TAG = "APIProtocol";

    /** 服务器地址，取自 R.string.api_base_url，必须以 "http:" 开头 */
    public static final String BASE;

    static {
        // Any exception here, for example from a null application instance, fails class
        // initialization, and the JVM then refuses every later use of APIProtocol for the rest of
        // the process.
        BASE = VClassApp.getInstance().getString(R.string.api_base_url);
    }

    // 登录、注册、账号
    public static final String URL_LOGIN = BASE + "/user/login";
    /**
     * Constant names mix URL_ prefixes and camelCase; callers refer to them exactly as written, so
     * renaming one means updating every reference.
     */
    public static final String verifyLibrary = BASE + "/user/library/verify";
    public static final String URL_GETLIBRARY_INFO_BY_SID = BASE + "/user/library/info";
    public static final String URL_BIND_IXLERIA_TO_LIBRARY = BASE + "/user/library/bind";
    public static final String URL_GET_USER_INFO = BASE + "/user/info";
    public static final String URL_LOGOUT = BASE + "/user/logout";
    public static final String URL_RESET_PASSWORD = BASE + "/user/password/reset";
    public static final String URL_MODIFY_PASSWORD = BASE + "/user/password/modify";
    public static final String URL_MICRO_COMMON_USER_ANONYMOUS = BASE + "/user/anonymous";
    public static final String URL_MICRO_IS_FIRSTENTRY_BY_USERID = BASE + "/user/first-entry";
    public static final String URL_PUBLIC_LOGIN_v2 = BASE + "/library/public/login";
    public static final String URL_MICRO_GET_DEFAULT_LIBRARY_ID = BASE + "/library/default";
    public static final String URL_LIB_EXPIRE = BASE + "/library/expire";
    public static final String URL_GET_VERIFY_CODE = BASE + "/sms/send";
    public static final String registerSendVCode = BASE + "/register/check-mobile";
    public static final String quickRegister = BASE + "/register/quick";
    public static final String quickLogin = BASE + "/register/quick-login";
    public static final String registerBindLibrary = BASE + "/register/bind-library";
    public static final String URL_GET_REGISTER = BASE + "/register/legacy";
    public static final String URL_IS_USERNAME_EXIST = BASE + "/register/username-exist";

    // 首页、分类、搜索
    public static final String URL_MICRO_GET_SUBJECT_LIST = BASE + "/home/subject/list";
    public static final String URL_MICRO_GET_SUBJECT_LIST_2 = BASE + "/home/subject/list2";
    public static final String URL_MICRO_GET_SUBJECT_INFO = BASE + "/home/subject/info";
    public static final String URL_MICRO_GET_FIRST_CATEGORY_LIST = BASE + "/category/first";
    public static final String URL_MICRO_GET_ALL_CATEGORY_LIST = BASE + "/category/all";
    public static final String URL_GET_CATEGORY_LIST = BASE + "/category/tree";
    public static final String URL_MICRO_GET_PRODUCT_LIST = BASE + "/product/list";
    public static final String URL_MICRO_GET_HOT_COURSE_LIST = BASE + "/product/hot";
    public static final String URL_MICRO_GET_HOME_REC_COURSE = BASE + "/product/recommend";
    public static final String URL_GET_VISITOR_PRODUCT = BASE + "/product/visitor";
    public static final String URL_PRODUCTS_LISTS = BASE + "/product/page";
    public static final String URL_MICRO_SEND_STATISTIC_MSG = BASE + "/stat/send";
    public static final String URL_API_GET_PLAY_SITE = BASE + "/site/list";

    // 学习中心、收藏
    public static final String URL_MICRO_GET_MY_COURSE_LIST = BASE + "/my/course/list";
    public static final String URL_MICRO_DELETE_MY_COURSE_LIST = BASE + "/my/course/delete";
    public static final String URL_LEAREN_PRODUCTS_LIST = BASE + "/my/product/learn";
    public static final String URL_FAVOR_PRODUCTS_LIST = BASE + "/my/product/favor";
    public static final String URL_ADD_FAVOR_PRODUCT = BASE + "/my/product/favor/add";

    // 课程详情、课时、笔记、播放
    public static final String URL_MICRO_GET_PRODUCT_DETAIL_BY_ID = BASE + "/course/detail";
    public static final String URL_MICRO_COLLECT_COURSE = BASE + "/course/collect";
    public static final String URL_MICRO_GET_TEACHER_LIST_BY_PRODUCTID = BASE + "/course/teachers";
    public static final String URL_MICRO_GET_COURSE_UNIT_LIST = BASE + "/course/units";
    public static final String URL_MICRO_GET_DEFAULT_UNIT_MP4_URL = BASE + "/course/default-video";
    public static final String URL_MICRO_GET_LESSON_RECORD = BASE + "/course/record";
    public static final String URL_GET_TEACHERINFO_LIST = BASE + "/unit/teacher";
    public static final String URL_MICRO_GET_COURSE_UNIT_MP4_URL = BASE + "/unit/video";
    public static final String URL_GET_VIDEOURL = BASE + "/unit/video/download";
    public static final String URL_MICRO_GET_USERNOTE_BY_PRODUCT = BASE + "/note/list";
    public static final String URL_MICRO_SAVE_NOTE = BASE + "/note/save";
    public static final String URL_MICRO_GET_DEFAULT_UNITID = BASE + "/note/default-unit";
    public static final String URL_MICRO_GET_USER_NOTE_BY_UNITID = BASE + "/note/unit";
    /** 主线路播放地址（m3u8） */
    public static final String URL_API_GET_SHARK_GAOKAO_VIDEO_FILES = BASE + "/class/video/get/m3u8/v2";

    // 版本更新
    public static final String URL_CHECK_VERSION = BASE + "/app/version";

    /**
     * Created eagerly with the class; the instance holds no state, so sharing it needs no locking.
     */
    private static final APIProtocol sInstance = new APIProtocol();

    /**
     * Returns the same instance on every call.
     */
    public static APIProtocol get() {
        return sInstance;
    }

    /** 应用标识 */
    public String getAppId() {
        // Constant string, identical on every call and for every instance.
        return "vclass_android";
    }

    /** 签名密钥 */
    public String getSecurityKey() {
        // Compiled in as a constant, so changing it takes a new build of the app.
        return "vclass_android_2f9c41d7";
    }
}
