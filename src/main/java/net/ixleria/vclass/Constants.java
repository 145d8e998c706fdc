/*
 * Shared constants for the app: broadcast action strings, Handler message ids, Intent extra and
 * preference keys, request codes and statistic page types. Senders and receivers of each broadcast
 * or extra must use the same constant, because matching is by exact string or int value.
 */
package net.ixleria.vclass;

public class Constants {

    public static final String IXLERIA_DOWNLOAD_INFO_KEY = "ixleriaDownLoadInfo";

    public static final int PAGE_SIZE = 10;

    /**
     * The package-name prefix keeps these action strings apart from plain keys such as
     * EXIT_APP_ACTION.
     */
    public static final String LOGIN_SUCCESS_ACTION = "net.ixleria.vclass.LOGIN_SUCCESS_ACTION";

    public static final String LOGOUT_SUCCESS_ACTION = "net.ixleria.vclass.LOGOUT_SUCCESS_ACTION";

    // 收藏课程成功通知
    public static final String FAVOR_COURSE_SUCCESS_ACTION = "net.ixleria.vclass.FAVOR_COURSE_SUCCESS_ACTION";

    //删除课程列表成功通知
    public static final String DELETE_COURSE_LIST_SUCCESS_ACTION = "net.ixleria.vclass.DELETE_COURSE_LIST_SUCCESS_ACTOIN";
    // 更新
    public static final String UPDATE_COURSE_UNIT_DOWNLOAD_TYPE_SUCCESS = "net.ixleria.vclass.UPDATE_COURSE_UNIT_DOWNLOAD_TYPE_SUCCESS";
    // 下载课程列表
    public static final String ADD_COURSE_TO_DOWNLOAD_SUCCESS = "net.ixleria.vclass.ADD_COURSE_TO_DOWNLOAD_SUCCESS_ACTION";
    //下载课程章节列表
    public static final String ADD_COURSE_UNIT_TO_DOWNLOAD_SUCCESS = "net.ixleria.vclass.ADD_COURSE_UNIT_TO_DOWNLOAD_SUCCESS_ACTION";
    /**
     * The two constants above it have values that add an _ACTION suffix their names lack; this
     * value instead matches its own name after the package prefix.
     */
    public static final String REDOWNLOAD_COURSE_UNIT_ACTION = "net.ixleria.vclass.REDOWNLOAD_COURSE_UNIT_ACTION";
    // 由于下载章节，刷新当前播放课程
    public static final String REFRESH_CURRENT_COURSE_UNIT_ACTION = "net.ixleria.vclass.REFRESH_CURRENT_COURSE_UNIT_ACTION";

    // 退出APP广播acion
    public static final String EXIT_APP_ACTION = "ExitApp";

    public static final String PLATFORM_TYPE = "1";
    //专用线APP代码
    public static final int API_ENV_PRODUCT_CODE = 3;

    //退出登陆后再重新登陆的次数
    public static final int LOGING_COUNT = 10;
    //系列课
    public static final int SPECIAL_PAGE_TYPE = 1;

    public static final int SEARCH_LOGING_COUNT = 20;

    public static final String REFRESH_COURSE_LIST = "refresh_course_list";


    public static final String SITE_DOMAIN = "site_domain";
    /**
     * Knowledge types are strings, so compare them with equals, not ==. The normal type is the
     * string "-1", not a number.
     */
    public static final String KNOWLEDGE_TYPE_VEDIO = "0";
    public static final String KNOWLEDGE_TYPE_NORMAL = "-1";


    /**
     * Used as a request code, so a result handler can tell this screen's result apart by the value
     * 3001.
     */
    public static final int REQUEST_CODE_PRODUCTDETAIL = 3001;

    // 展示提示
    public static final int MSG_ID_SHOW_DIALOG = 0x7D1;
    // 隐藏提示
    public static final int MSG_ID_DISMISS_DIALOG = 0x7D2;
    // 显示Toast
    public static final int MSG_ID_SHOW_TOAST = 0x7D3;
    // 隐藏layout
    public static final int MSG_ID_HIDE_PROGRESS_LAYOUT = 0x7D4;
    // 刷新界面
    public static final int MSG_ID_FRESH_UI = 0x7D0;
    // 获取数据成功
    public static final int MSG_ID_GET_DATA_SUCCESS = 0x7D6;
    // 获取数据失败
    public static final int MSG_ID_GET_DATA_FAILED = 0x7D7;
    // 删除数据成功
    public static final int MSG_ID_DEL_DATA_SUCCESS = 0x7D8;
    // 删除数据失败
    public static final int MSG_ID_DEL_DATA_FAILED = 0x7D9;
    // 数据为空
    public static final int MSG_ID_DATA_EMPTY = 0x7DA;
    /**
     * All MSG_ID values differ from one another, so one Handler can switch on them without two
     * cases colliding.
     */
    public static final int MSG_ID_LOGIN_SUCCESS = 0x7DB;
    public static final int MSG_ID_GET_LIBRARY_SUCCESS = 0x7DC;
    //查询课程详情所用的productId
    public static final String PRODUCTID_KEY = "productId";
    //编辑模式，选中的课程传到下载界面
    public static final String COURSE_KEY = "course";
    public static final String IS_FROM_DOWNLOAD_PAGE = "isFromDownloadPage";

    public static final String DEFAULT_LIBRARYID = "librayId";

    /**
     * VClassApp.onCreate reads this with a default of false. Until it is stored as true, analytics
     * only pre-initialise and the app SDK is not set up.
     */
    public final static String KEY_PRIVACY_AGREE = "KEY_PRIVACY_AGREE";

    public static final String DOWNLOAD_COURSE_TIP = "downloadTip";
    //通知
    public static final int UPDATE_NOTIFICATION_ID = 1;
    public static final String COURSE_UNIT_KEY = "courseUnit";
    public static final String COURSE_UNIT_LAST_PLAY_POSITION = "lastPlayPosition";
    //从首页分类课程列表点击进入到课程详情界面的统计
    public static final int CATEGORY_PAGE_STATISTIC_TYPE = 1;
    //从课程列表点击进入到课程详情界面的统计
    public static final int COURSE_DETAIL_PAGE_STATISTIC_TYPE = 2;
    //从专区页面滑动专区列表进入到课程详情界面
    public static final int READING_PAGE_STATISTIC_TYPE = 3;
    //从专区页面滑动类目列表进入到课程详情界面
    public static final int SPECIAL_PAGE_STATISTIC_TYPE = 4;
    //从首页点击进入到课程详情界面的统计
    public static final int HOME_PAGE_STATISTIC_TYPE = 0;
    public static final String FROM_PAGE_TYPE = "fromPageType";
    public static final String SUB_ID = "subId";
    public static final String USER_INFO = "user_info";
    public static final String USER_NAME = "userName";
    //es查询的学学习状态 （学习中）
    public static final int STUDY_STATUS_LEARNING = 1;
    //es查询的学学习状态 （学习完）
    public static final int STUDY_STATUS_LEARNED = 2;
    //es查询的学学习状态 （收藏）
    public static final int STUDY_STATUS_FAVOR = 3;
    //收藏课程传递参数
    public static final String STUDY_STATUS_TYPE = "studyStatus";
    /**
     * Collect and cancel-collect are 1 and 2; 0 is assigned to neither.
     */
    public static final int OPERATOR_TYPE_COLLECT = 1;
    public static final int OPERATOR_TYPE_CANCEL_COLLECT = 2;
    public static final int Code_Require_login = 9801;
    /**
     * Request codes 1 and 2 only need to be distinct within one activity's result handling. They
     * share values with unrelated constants such as SPECIAL_PAGE_TYPE.
     */
    public static final int REQ_CODE_REGISTER = 1;
    public static final int REQ_CODE_BIND = 2;

}
